package com.briladex.mysterious.world;

public final class BuildConfig {

    public final static boolean DEBUG = false;

}
