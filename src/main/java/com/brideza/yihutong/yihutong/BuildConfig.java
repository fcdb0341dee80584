package com.brideza.yihutong.yihutong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
