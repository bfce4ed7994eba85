/*
 * Builds and caches one Retrofit client for the general API server (OTHER_URL) and creates service
 * interfaces from it. It uses the same interceptor chain, 15 second timeouts, Gson parsing and
 * RxJava call adapter as LoginNetHelper, but keeps its own static client. getService builds lazily
 * under a lock, and clear forces a rebuild on the next call.
 */
package org.hy.android.http;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.hy.android.http.interceptor.MDHTTPInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 
 * 功能：网络请求类  
 *
 *
 */
public class NetHelper
{
    /**
     * Shared by every NetHelper object; clear sets it back to null.
     */
    private static       Retrofit mRetrofit;
    private static final int      NET_TIMEOUT = 15; // 接口默认超时时间
    
    private static Retrofit initRetrofit()
    {
        // 构建okHttpClient对象
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger()
        {
            @Override
            public void log(String message)
            {
                Log.i("HttpHelper", message);
            }
        });
        // 请求体中可能含有凭据，仅调试时打印完整内容
        interceptor.setLevel(BuildConfig.IS_DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // MDHTTPInterceptor runs first, so the request the logger prints already includes whatever
        // that interceptor changed.
        builder.addInterceptor(new MDHTTPInterceptor());
        builder.addInterceptor(interceptor);
        builder.connectTimeout(NET_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(NET_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(NET_TIMEOUT, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BuildConfig.OTHER_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return mRetrofit;
    }
    
    public <T> T getService(Class<T> tClass)
    {
        if (mRetrofit == null)
        {
            // Locks on Retrofit.class, shared with LoginNetHelper; the inner null check prevents a
            // second build by a thread that was waiting for the lock.
            synchronized (Retrofit.class)
            {
                if (mRetrofit == null)
                {
                    mRetrofit = initRetrofit();
                }
            }
        }

        return mRetrofit.create(tClass);
    }
    
    public void clear(){
        mRetrofit = null;
    }
}
