/*
 * A Retrofit callback for ResultInfo responses that carry no data. A success code calls onSucc();
 * any code other than success or re-login reports the server message; HTTP and network errors get
 * fixed messages through onFailure. disLoading is called first on each path, so loading UI is
 * dismissed before the subclass handles the outcome.
 */
package org.hy.android.http.callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.hy.android.http.LogUtil;
import org.hy.android.http.contants.MessageID;
import org.hy.android.http.model.ResultInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：网络请求回调
 *
 */
public abstract class AbstractNotValueCallback implements Callback<ResultInfo>
{

    private static final String TAG = "AbstractNotValueCallback";
    private long lastTime = 0;

    @Override
    public void onResponse(Call<ResultInfo> call, Response<ResultInfo> response)
    {
        disLoading();
        if (response.isSuccessful())
        {
            ResultInfo info = response.body();
            // A successful status with a null body reports nothing beyond disLoading.
            if (info != null)
            {
                switch (info.getCode())
                {
                    case MessageID.S_SUCC: // 成功
                        onSucc();
                        break;
                    case MessageID.LOGIN_OVERTIME: // 重登
                        // The re-login code calls neither onSucc nor onFail, so the subclass hears
                        // nothing except disLoading.
                        break;
                    default:
                        onFail(info.getMessage());
                        onFail(info.getCode(),info.getMessage());
                        break;
                }
            }
        } else
        {
            if(response.code() != 2){
                // The raw response description is wrapped in a RuntimeException, which onFailure
                // maps to 连接异常, calling disLoading again.
                String msg = response.raw().toString();
                onFailure(call, new RuntimeException("相应失败，详情：" + msg));
            }
        }
    }

    @Override
    public void onFailure(Call<ResultInfo> call, Throwable t)
    {
        disLoading();
        // Same type-to-message mapping as the other callbacks, but every case is logged only at
        // info level and the throwable itself is not logged.
        if(t instanceof SocketTimeoutException){
            onFail("连接超时");
            LogUtil.i(TAG,"连接超时");
        }else if(t instanceof ConnectException){
            onFail("网络连接异常");
            LogUtil.i(TAG,"网络连接异常");
        }else if(t instanceof RuntimeException){
            onFail("连接异常");
            LogUtil.i(TAG, "连接异常");
        }else if(t instanceof UnknownHostException){
            onFail("连接异常，请检查网络");
            LogUtil.i(TAG,"连接异常，请检查网络");
        }else{
            onFail("连接异常");
            LogUtil.i(TAG,"连接异常");
        }
    }

    public abstract void onSucc();

    public abstract void onFail(String msg);

    /**
     * Optional hook that receives the server's code alongside the message for unexpected codes.
     */
    protected void onFail(int code, String msg){}

    public abstract void disLoading();
}
