/*
 * Constructor receives the billing instance but keeps no reference to it.
 */
package com.zenrilix.wordcation.billing.slideme;

public class SlideMePurchaseObserver {

    public SlideMePurchaseObserver(SlideMeBilling slideMeBilling) {
    }
}
