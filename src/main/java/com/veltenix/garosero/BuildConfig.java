package com.veltenix.garosero;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
