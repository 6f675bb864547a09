package com.zenmelin.wanya;

/**
 * The build's constants (Gradle would generate this class; the Maven build keeps it as source).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenmelin.wanya";
    public static final String BUILD_TYPE = "release";
    /** Verbose logging build: LtSdkManager picks its server id from it. */
    public static final boolean VERBOSE_LOG = false;
}
