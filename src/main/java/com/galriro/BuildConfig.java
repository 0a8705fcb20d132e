package com.galriro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
