/*
 * Persists the user name and a memo string in one private SharedPreferences file, opened by name
 * on every call. Each getter returns "" when its key was never written, and with a null Context
 * the setters do nothing and the getters return "".
 */
package org.hy.android.http;

import android.content.Context;

public class AppDb {

    private static final String DB_NAME = "lz_android_app_db";  // 真正写本地文件的名字

    private static final String KEY_USER_NAME   = "KEY_USER_NAME";
    private static final String KEY_USER_MEMO = "KEY_USER_MEMO";

    public static final void setUserName(Context pContext, String pUserName) {
        if (pContext != null) {
            // commit writes to disk synchronously on the calling thread; its success result is
            // ignored.
            pContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).edit().putString(KEY_USER_NAME, pUserName).commit();
        }
    }
    public static final String getUserName(Context pContext) {
        if (pContext != null) {
            return pContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(KEY_USER_NAME, "");
        }

        return "";
    }

    public static final void setUserMemo(Context pContext, String pUserMemo) {
        if (pContext != null) {
            pContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).edit().putString(KEY_USER_MEMO, pUserMemo).commit();
        }
    }

    /**
     * 获取用户的Memo
     */
    public static final String getUserMemo(Context pContext) {
        if (pContext != null) {
            return pContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(KEY_USER_MEMO, "");
        }

        return "";
    }
}
