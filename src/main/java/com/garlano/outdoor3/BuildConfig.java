package com.garlano.outdoor3;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
