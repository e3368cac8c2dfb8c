package com.selvaria.klondikeplanet;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
