package org.hy.android.http;

public final class BuildConfig
{
    public static final boolean DEBUG                 = false;
    public static final String  LIBRARY_PACKAGE_NAME  = "org.hy.android.http";
    public static final String  BUILD_TYPE            = "release";
    public static final String  LOGIN_BASE_API        = "/mja/v250603";
    public static final String  APP_BASE_API          = "/mja/v250603";
    public static final String  LOGIN_URL             = "https://api.example";
    public static final String  OTHER_URL             = "https://api.example";
    public static final boolean IS_DEBUG              = false;
}
