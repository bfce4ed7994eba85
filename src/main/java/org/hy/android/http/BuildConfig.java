package org.hy.android.http;

public final class BuildConfig
{
    public static final boolean DEBUG                 = false;
    public static final String  LIBRARY_PACKAGE_NAME  = "org.hy.android.http";
    public static final String  BUILD_TYPE            = "release";
    public static final String  LOGIN_BASE_API        = "/mja/v250603";
    public static final String  APP_BASE_API          = "/mja/v250603";
    // -Dsxbsmmj.api.url=http://127.0.0.1:PORT points the app at another server (the stand-in of stubs/server)
    public static final String  LOGIN_URL             = System.getProperty("sxbsmmj.api.url", "https://api.example");
    public static final String  OTHER_URL             = System.getProperty("sxbsmmj.api.url", "https://api.example");
    public static final boolean IS_DEBUG              = false;
}
