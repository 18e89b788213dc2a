package com.qr.config;

/**
 * Settings of the splash module: the app's key at the ads-status API and the class that opens
 * after the splash.
 */
public class config {
    public static String appkey;
    public static String pkg;

    public static void init() {
        appkey = "org.vv.children.story";
        pkg = "org.vv.children.story.MainActivity";
    }
}
