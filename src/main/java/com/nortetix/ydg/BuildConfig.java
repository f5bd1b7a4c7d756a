package com.nortetix.ydg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
