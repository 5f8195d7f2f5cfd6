/*
 * Exposes native lookup of text by key to the sharing code.
 */
package com.zenrilix.wordcation;

public class StringManager {
	
	public static native String getString(String name);
}
