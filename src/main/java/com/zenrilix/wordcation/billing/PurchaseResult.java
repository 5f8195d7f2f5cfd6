/*
 * Possible outcomes of a purchase attempt passed to listeners.
 */
package com.zenrilix.wordcation.billing;

public enum PurchaseResult {

	SUCCESS,
	FAILURE,
	ALREADY_OWNED,
	USER_CANCELLED;

}
