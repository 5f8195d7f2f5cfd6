/*
 * Declares native entry points for dynamic links, device ids and the shop popup.
 */
package com.zenrilix.wordcation;

public class DynamicLinkManager {

    public static native void handleDynamicLink(String path);

    public static native void setDeviceId(String path);

    public static native void openShopPopup();

}
