package com.norbedex.songs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
