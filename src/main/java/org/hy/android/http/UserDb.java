/*
 * Keeps the user's login data in two SharedPreferences files. DB_NAME holds the login JSON, the
 * token and the setpwdsn value, and DB_NAME_AGREE holds only the show-agree flag. Every setter
 * writes with commit, which blocks until the write is stored, and ignores its boolean result.
 * clear empties only the user file, so the agree flag survives a logout.
 */
package org.hy.android.http;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * UserDb
 * 
 *
 */
public class UserDb
{
    
    private static final String DB_NAME       = "mj_android_user_db";
    /**
     * A separate file from DB_NAME, so clear leaves the agree flag untouched.
     */
    private static final String DB_NAME_AGREE = "mj_android_agree_db";

    private static final String KEY_USER_LOGIN   = "user_login";
    private static final String KEY_USER_TOKEN   = "userToken";
    private static final String KEY_SET_PWD_SN   = "setpwdsn";
    private static final String KEY_SHOW_AGREE   = "showAgree";
    
    public static void setShowAgree(Context context,boolean value)
    {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME_AGREE, Context.MODE_PRIVATE);
        // commit writes synchronously; its success result is discarded here and in every other
        // setter.
        sp.edit().putBoolean(KEY_SHOW_AGREE, value).commit();
    }

    public static final boolean getShowAgree(Context context)
    {
        if(context!=null){
            SharedPreferences sp = context.getSharedPreferences(DB_NAME_AGREE, Context.MODE_PRIVATE);
            // Defaults to true, so before anything is stored the flag reads as "show".
            return sp.getBoolean(KEY_SHOW_AGREE, true);
        }else{
            // A null Context also yields true, while every other method here except clear
            // dereferences the Context and needs it non-null.
            return true;
        }

    }

    public static void setUserLogin(Context context,String json)
    {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_USER_LOGIN, json).commit();
    }
    
    public static final String getUserLogin(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when nothing is stored or after clear; getUserToken and
        // getSetPwdSn behave the same way.
        return sp.getString(KEY_USER_LOGIN, "");
    }
    
    public static void setUserToken(Context context,String token)
    {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_USER_TOKEN, token).commit();
    }
    
    public static final String getUserToken(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_USER_TOKEN, "");
    }
    
    public static void setSetPwdSn(Context context,String setPwdSn)
    {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_SET_PWD_SN, setPwdSn).commit();
    }
    
    public static final String getSetPwdSn(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_SET_PWD_SN, "");
    }
    
    
    /** 
     * <p>Description : 清空所有 </p> 
     * @param context  
     */  
    public static void clear(Context context)
    {
        // A null Context makes clear do nothing instead of throwing.
        if(context != null)
        {
            SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            sp.edit().clear().commit();
        }
    }
    
  
}
