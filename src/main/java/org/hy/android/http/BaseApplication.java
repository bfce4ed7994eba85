/*
 * Keeps a process-wide handle to the Application and its application Context, and tracks open
 * Activities in one shared static stack. onCreate fills the static fields, so getInstance and
 * getContext return null until the platform has created the Application. Activities must add
 * themselves through addActivity. Each finish method works against that stack, and
 * finishActivity(Activity) both removes the entry and calls finish. exitApp finishes everything
 * still tracked.
 */
package org.hy.android.http;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 
 * 描述：Android 根应用Application
 * 功能：1. 单例模式获取全局变量
 *      2. 全局统一管理Activity
 *
 *
 */
public class BaseApplication extends Application
{
    
    /**
     * Set in onCreate to the instance the platform created.
     */
    private static BaseApplication singleton;
    
    private static Context         context;
    
    /**
     * Created lazily by the first addActivity, so every reader checks it for null first; being
     * public and static, any code can change it.
     */
    public static Stack<Activity>  activityStack;
    
    /**
     * 在 onCreate() 之前返回 null，如需取系统Context，请使用 getContext();
     */
    public static BaseApplication getInstance()
    {
        return singleton;
    }

    
    @Override
    public void onCreate()
    {
        super.onCreate();
        // The application Context lives as long as the process, so holding it statically keeps no
        // Activity alive.
        context = getApplicationContext();
        singleton = this;
    }
    
    public static Context getContext()
    {
        return context;
    }
    
    // 添加Activity到堆栈
    public void addActivity(Activity activity)
    {
        if ( activityStack == null )
        {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }
    
    // 获取当前Activity（堆栈中最后一个压入的)
    public Activity currentActivity(Activity activity)
    {
        // The argument is only a fallback and comes back unchanged when the stack is absent or
        // empty; otherwise the most recently added Activity is returned, whatever was passed.
        Activity v_Activity = activity;
        if ( activityStack != null && activityStack.size() > 0 )
        {
            v_Activity = activityStack.lastElement();
        }
        return v_Activity;
    }
    
    // 结束当前Activity（堆栈中最后一个压入的）
    public void finishActivity()
    {
        if ( activityStack != null && activityStack.size() > 0 )
        {
            Activity activity = activityStack.lastElement();
            finishActivity(activity);
        }
    }
    
    // 结束指定类的Activity（遍历副本，因为结束时会从堆栈中移除）
    public void finishActivity(Class<?> cls)
    {
        if ( activityStack != null && activityStack.size() > 0 )
        {
            for (Activity va_Activity : new ArrayList<Activity>(activityStack))
            {
                // Exact class match, so an instance of a subclass of cls is not finished.
                if ( va_Activity.getClass().equals(cls) )
                {
                    finishActivity(va_Activity);
                }
            }
        }
    }
    
    // 遍历所有栈内实例
    public void printAllActivitys()
    {
        if ( activityStack != null && activityStack.size() > 0 )
        {
            for (Activity va_Activity : activityStack)
            {
            }
        }
    }
    
    // 结束指定的Activity
    public void finishActivity(Activity activity)
    {
        if ( activity != null )
        {
            // Stack.remove drops only the first matching entry, so an Activity added twice stays
            // in the stack once. Before any addActivity there is no stack to remove it from.
            if ( activityStack != null )
                activityStack.remove(activity);
            activity.finish();
        }
    }
    
    // 结束所有Activity
    public void finishAllActivity()
    {
        if ( activityStack != null && activityStack.size() > 0 )
        {
            Activity    va_Activity;
            // The size is read once and the loop walks from the oldest entry upward, only calling
            // finish; removal is left to the single clear afterwards so indices stay stable during
            // the loop.
            int         vi_Size = activityStack.size();
            for (int i=0; i<vi_Size; i++)
            {
                va_Activity = activityStack.get(i);
                
                if ( va_Activity != null )
                {
                    va_Activity.finish();
                }
            }
            activityStack.clear();
        }
    }
    
    //退出程序
    public void exitApp()
    {
        try
        {
            finishAllActivity();
        }
        catch (Exception e)
        {
            // Any exception thrown while finishing is printed and swallowed, so exitApp itself
            // never throws.
            e.printStackTrace();
        }
    }
    
}
