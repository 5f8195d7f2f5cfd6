/*
 * Three outcomes of an in-app purchase response: success, failure or cancellation.
 */
package com.zenrilix.wordcation.data;

public enum IapResponseState {

    IapResponseStateSuccess, IapResponseStateFailure, IapResponseStateCancelled
}
