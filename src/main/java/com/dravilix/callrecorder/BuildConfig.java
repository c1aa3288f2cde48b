package com.dravilix.callrecorder;

/**
 * This class provides configuration value which depends on build type.
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

}
