/*
 * A Retrofit callback for Result<T> responses from login calls; it turns each outcome into onSucc,
 * onFail, or both onFail forms. disLoading runs on every path before or just after the subclass
 * hears the result. Non-2xx HTTP statuses are rerouted into onFailure, which maps exception types
 * to fixed messages. Unlike AbstractResultCallback, the re-login code goes to onFail with the
 * server message instead of being posted to RxBus.
 */
package org.hy.android.http.callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.hy.android.http.LogUtil;
import org.hy.android.http.contants.MessageID;
import org.hy.android.http.model.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：网络请求回调
 *
 */
public abstract class AbstractLoginResultCallback<T> implements Callback<Result<T>>
{

    private static final String TAG = "AbstractLoginResultCallback";
    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response)
    {
        // A null response reports onFail("") and only then calls disLoading, the reverse of the
        // order on every other path.
        if (response == null){
            onFail("");
            disLoading();
            return;
        }
        disLoading();
        if (response.isSuccessful())
        {
            Result<T> info = response.body();
            if (info != null)
            {
                switch (info.getCode())
                {
                    case MessageID.S_SUCC: // 成功
                        onSucc(info.getData());
                        break;
                    case MessageID.LOGIN_OVERTIME: // 重登
                        onFail(info.getMessage());
                        break;
                    default:
                        // For any other code the subclass first gets the message through
                        // onFail(String) and then the code and message through onFail(int,
                        // String), which does nothing unless overridden.
                        onFail(info.getMessage());
                        onFail(info.getCode(),info.getMessage());
                        break;
                }
            } else
            {
                // A successful HTTP status with no body is reported as a failure with an empty
                // message.
                onFail("");
            }
        } else
        {
            String msg = response.raw().toString();
            // The non-2xx status becomes a RuntimeException, so onFailure takes its
            // RuntimeException branch and reports 连接异常; disLoading then runs a second time.
            onFailure(call, new RuntimeException("响应失败，详情：" + msg));
        }
    }

    @Override
    public void onFailure(Call<Result<T>> call, Throwable t)
    {
        disLoading();
        // The checked exception types here are IOException subclasses, not RuntimeExceptions, so
        // each one reaches its own branch despite the RuntimeException test coming before
        // UnknownHostException.
        if(t instanceof SocketTimeoutException){
            onFail("连接超时");
            LogUtil.e(TAG,"连接超时");
        }else if(t instanceof ConnectException){
            onFail("网络连接异常");
            LogUtil.e(TAG,"网络连接异常");
        }else if(t instanceof RuntimeException){
            onFail("连接异常");
            LogUtil.e(TAG,"连接异常");
        }else if(t instanceof UnknownHostException){
            onFail("连接异常，请检查网络");
            LogUtil.i(TAG,"连接异常，请检查网络");
        }else{
            onFail("连接异常");
            LogUtil.e(TAG,t.toString());
        }
        LogUtil.e(TAG, t.toString());
    }

    public abstract void onSucc(T data);

    public abstract void onFail(String msg);

    /**
     * An optional hook that receives the numeric server code for codes other than success and
     * re-login.
     */
    protected void onFail(int code, String msg){}

    public abstract void disLoading();
}
