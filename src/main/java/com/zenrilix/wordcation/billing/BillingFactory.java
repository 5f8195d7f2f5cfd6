/*
 * Picks the billing back end for the build's Constants.VERSION: Amazon or SlideMe for their
 * versions, and Google for any other value.
 */
package com.zenrilix.wordcation.billing;

import com.zenrilix.wordcation.Constants;
import com.zenrilix.wordcation.billing.amazon.AmazonBilling;
import com.zenrilix.wordcation.billing.google_v3.GoogleBillingV3;
import com.zenrilix.wordcation.billing.slideme.SlideMeBilling;

public class BillingFactory {

	public static BillingInterface makeBillingInterface() {
		BillingInterface bi;
		switch (Constants.VERSION) {
			case AMAZON:
				bi = new AmazonBilling();
				break;
			case SLIDEME:
				bi = new SlideMeBilling();
				break;
			// Every version not named above falls through to Google billing.
			default:
				bi = new GoogleBillingV3();
				break;
		}
		return bi;
	}

}
