package org.hy.android.http;

import android.util.Log;

/**
 * 
 * LogUtil 打印
 * 
 */
public abstract class LogUtil
{

    /**
     * Static and on by default: logging stays enabled for every caller until setDebugDisable() is
     * called.
     */
    private static boolean isDebug = true;
    
    /** 
     * <p>Description : 设置Log打印是否可用----开放 </p> 
     */  
    public static final void setDebugEnable()
    {
        isDebug = true;
    }
    
    /** 
     * <p>Description : 设置Log打印是否可用--关闭 </p> 
     */  
    public static final void setDebugDisable()
    {
        isDebug = false;
    }
    
    /**
     * 控制台打印
     * @param TAG 识别Key
     * @param log 打印信息
     */
    public static final void d(String TAG, String log)
    {
        // Each level method drops the message while disabled; otherwise TAG and log go to
        // android.util.Log as they are.
        if(isDebug) Log.d(TAG, log);
    }

    /**
     * 控制台打印
     * @param TAG 识别Key
     * @param log 打印信息
     */
    public static final void i(String TAG, String log)
    {
        if(isDebug) Log.i(TAG, log);
    }
    
    /**
     * 控制台打印
     * @param TAG 识别Key
     * @param log 打印信息
     */
    public static final void e(String TAG, String log)
    {
        if(isDebug) Log.e(TAG, log);
    }
    
    /**
     * 控制台打印
     * @param TAG 识别Key
     * @param log 打印信息
     */
    public static final void v(String TAG, String log)
    {
        if(isDebug) Log.v(TAG, log);
    }
    
    /**
     * 控制台打印
     * @param TAG 识别Key
     * @param log 打印信息
     */
    public static final void w(String TAG, String log)
    {
        if(isDebug) Log.w(TAG, log);
    }
    
}
