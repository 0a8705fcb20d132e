package com.galriro;

import com.sollavel.liban.Config2;

/**
 * The app's own values for the library's settings in Config2; init runs before anything reads them.
 */
public class Config3 {
    static {
        System.out.println("galriro.Config3 static block enter");
    }

    /**
     * Overwrites the library's values on every call, so it must run before any reader of Config2.
     */
    public static void init() {
        Config2.VersionToCheck = "1.0";
        Config2.VersionTypeToCheck = "android";
        Config2.ActivityDealPushLast = ActivityHome.class;
    }
}
