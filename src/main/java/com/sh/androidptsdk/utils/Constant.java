package com.sh.androidptsdk.utils;

/**
 * Server address; the manifest meta "domain" replaces the default at initialisation.
 */
public class Constant {
    public static String Base_URL = "https://sdk-host.example";

    public static void setBase_URL(String url) {
        Base_URL = url;
    }
}
