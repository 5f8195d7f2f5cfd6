/*
 * Callback that reports whether billing setup succeeded.
 */
package com.zenrilix.wordcation.billing;

public interface OnInitializationCompleteListener {

	void onInitializationComplete(boolean success);

}
