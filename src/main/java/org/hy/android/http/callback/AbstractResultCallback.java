/*
 * A general Retrofit callback for Result<T> responses. It passes data to onSucc on the success
 * code and reports other codes through both onFail forms. The re-login code triggers an app-wide
 * RxBus post instead of a failure. HTTP and network errors go through onFailure, which maps
 * exception types to fixed messages. disLoading is called before any outcome is delivered.
 */
package org.hy.android.http.callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.hy.android.http.LogUtil;
import org.hy.android.http.RxBus;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.contants.MessageID;
import org.hy.android.http.model.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：网络请求回调
 *
 */
public abstract class AbstractResultCallback<T> implements Callback<Result<T>>
{

    private static final String TAG = "AbstractResultCallback";
	/**
	 * Time in milliseconds of this callback's last re-login post. Starting at 0 lets the first
	 * post through, and because the field belongs to each callback object, separate callbacks do
	 * not throttle one another.
	 */
	private long lastTime = 0;
	
    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response)
    {
        // A null response only dismisses loading; no failure is reported.
        if (response == null){
            disLoading();
            return;
        }
        disLoading();
        if (response.isSuccessful())
        {
            Result<T> info = response.body();
            // A successful status with no body delivers nothing beyond disLoading.
            if (info != null)
            {
                switch (info.getCode())
                {
                    case MessageID.S_SUCC: // 成功
                        onSucc(info.getData());
                        break;
                    case MessageID.LOGIN_OVERTIME: // 重登，50秒内只通知一次
                        // Example: with a post at t = 100 s, a second re-login at 130 s differs by
                        // 30,000 ms, which is under 50,000, so it returns silently; one at 160 s
                        // posts again and moves lastTime.
                        if (System.currentTimeMillis() - lastTime < 50 * 1000)
                        	return;
                    	lastTime = System.currentTimeMillis();
                        // Receivers must register on RxbusConfig.HOME_TAB_CHANGE; since the bus
                        // uses PublishSubjects, only subscribers present at this moment get
                        // HOME_RE_LOGIN.
                        RxBus.get().post(RxbusConfig.HOME_TAB_CHANGE, RxbusConfig.HOME_RE_LOGIN);
                        break;
                    default:
                    	LogUtil.e(TAG,info.getCode()+"");
                        onFail(info.getMessage());
                        onFail(info.getCode(),info.getMessage());
                        break;
                }
            }
        } else
        {
            if(response.code() != 2){
                // The non-2xx status is wrapped in a RuntimeException, so onFailure reports 连接异常
                // and calls disLoading a second time.
                String msg = response.raw().toString();
                onFailure(call, new RuntimeException("相应失败，详情：" + msg));
            }
        }
    }

    @Override
    public void onFailure(Call<Result<T>> call, Throwable t)
    {
        disLoading();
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
            LogUtil.i(TAG, "连接异常，请检查网络");
        }else{
            onFail("连接异常");
            LogUtil.e(TAG, "连接异常");
        }
        // The full throwable is logged after the mapped message, and like all LogUtil calls it is
        // dropped unless LogUtil debugging is enabled.
        LogUtil.e(TAG,t.toString());
    }

    public abstract void onSucc(T data);

    public abstract void onFail(String msg);

    protected void onFail(int code, String msg){}

    public abstract void disLoading();


}
