package com.zenrilix.wordcation.gdprmanager;

/**
 * May be called from inside the GdprManager constructor or later, once the web lookup completes.
 */
public interface GdprManagerListener {

    /**
     * This is fired when initialization completes, which may come back asynchronously,
     * particularly when we remote fetch the user's country location.
     */
    void onInitializationComplete();
}
