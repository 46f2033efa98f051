package com.minelor.gameofolympus;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
