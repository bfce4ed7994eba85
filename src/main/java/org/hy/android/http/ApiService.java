/*
 * Declares the Retrofit interface for the whole server API: each method binds one Api path
 * constant through @POST and returns a Call that does nothing until the caller executes or
 * enqueues it. Methods whose endpoints return data are typed Call<Result<T>> with the payload type
 * T, while those that only report an outcome use ResultInfo. Every method except loginIndex and
 * upload posts a single @Body object, which the converter configured on the Retrofit instance
 * serializes. Several request types are reused across endpoints, so a field added to one of them
 * is sent to each of those endpoints.
 */
package org.hy.android.http;

import okhttp3.MultipartBody;

import org.hy.android.http.model.Result;
import org.hy.android.http.model.ResultInfo;
import org.hy.android.http.request.ActVipActInfoReq;
import org.hy.android.http.request.ActVipIndexReq;
import org.hy.android.http.request.ActVipOkkSnReq;
import org.hy.android.http.request.AdIndexReq;
import org.hy.android.http.request.AdWLogOkkReq;
import org.hy.android.http.request.AdWOkkReq;
import org.hy.android.http.request.AdWOrderReq;
import org.hy.android.http.request.AddCartReq;
import org.hy.android.http.request.AndroidUpReq;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.request.BmInfoReq;
import org.hy.android.http.request.BmOkkReq;
import org.hy.android.http.request.CustomerDevolveReq;
import org.hy.android.http.request.CustomerOrLogReq;
import org.hy.android.http.request.CustomerReq;
import org.hy.android.http.request.FeedbackOkkReq;
import org.hy.android.http.request.LogReq;
import org.hy.android.http.request.MainIndexReq;
import org.hy.android.http.request.MyOrderInfoReq;
import org.hy.android.http.request.MyOrderReq;
import org.hy.android.http.request.NewOrderReq;
import org.hy.android.http.request.OperaDefaultReq;
import org.hy.android.http.request.OrderOperaReq;
import org.hy.android.http.request.PageReq;
import org.hy.android.http.request.PayReq;
import org.hy.android.http.request.PwdLoginReq;
import org.hy.android.http.request.SaveAddressReq;
import org.hy.android.http.request.SaveMyReq;
import org.hy.android.http.request.SetPwdOkkReq;
import org.hy.android.http.request.SmsLoginReq;
import org.hy.android.http.request.SmsSendReq;
import org.hy.android.http.request.SpuInfoReq;
import org.hy.android.http.request.SpuOkkOrderReq;
import org.hy.android.http.response.ActVipActInfoRsp;
import org.hy.android.http.response.ActVipIndexRsp;
import org.hy.android.http.response.ActVipOkkSnRsp;
import org.hy.android.http.response.AdGetQxRsp;
import org.hy.android.http.response.AdIndexRsp;
import org.hy.android.http.response.AdWOrderRsp;
import org.hy.android.http.response.AddCartRsp;
import org.hy.android.http.response.AddressRsp;
import org.hy.android.http.response.AgainOrderRsp;
import org.hy.android.http.response.AndroidUpRsp;
import org.hy.android.http.response.BmIndexRsp;
import org.hy.android.http.response.BmInfoRsp;
import org.hy.android.http.response.BmLogRsp;
import org.hy.android.http.response.CartIndexRsp;
import org.hy.android.http.response.CustomerRsp;
import org.hy.android.http.response.CustomerTipsRsp;
import org.hy.android.http.response.EditAddressRsp;
import org.hy.android.http.response.FeedbackRsp;
import org.hy.android.http.response.FxIndexRsp;
import org.hy.android.http.response.GetHkRsp;
import org.hy.android.http.response.GetSaltRsp;
import org.hy.android.http.response.HtListRsp;
import org.hy.android.http.response.LogRsp;
import org.hy.android.http.response.LoginIndexRsp;
import org.hy.android.http.response.LoginRsp;
import org.hy.android.http.response.MainIndexRsp;
import org.hy.android.http.response.MyIndexRsp;
import org.hy.android.http.response.MyOrderRsp;
import org.hy.android.http.response.MyPosterRsp;
import org.hy.android.http.response.NewOrderRsp;
import org.hy.android.http.response.OrderInfoRsp;
import org.hy.android.http.response.PayRsp;
import org.hy.android.http.response.SpuInfoRsp;
import org.hy.android.http.response.SpuOkkOrderRsp;
import org.hy.android.http.response.UploadRsp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 统一接口
 */

public interface ApiService {

    /**
     * The only method with no parameters, so this POST carries no body.
     */
    @POST(Api.LOGIN_INDEX)
    Call<Result<LoginIndexRsp>> loginIndex();

    @POST(Api.MAIN_INDEX)
    Call<Result<MainIndexRsp>> mainIndex(@Body MainIndexReq req);

    @POST(Api.SPU_INFO)
    Call<Result<SpuInfoRsp>> spuInfo(@Body SpuInfoReq req);

    @POST(Api.MY_POSTER)
    Call<Result<MyPosterRsp>> myPoster(@Body BaseReq req);

    @POST(Api.MY_INDEX)
    Call<Result<MyIndexRsp>> myIndex(@Body BaseReq req);

    /**
     * smsSend and smsSend2 differ only in path; both return just a status.
     */
    @POST(Api.SMS_SEND)
    Call<ResultInfo> smsSend(@Body SmsSendReq req);

    @POST(Api.SMS_SEND2)
    Call<ResultInfo> smsSend2(@Body SmsSendReq req);

    /**
     * Reuses the SMS request type but returns a GetSaltRsp payload.
     */
    @POST(Api.GET_SALT)
    Call<Result<GetSaltRsp>> getSalt(@Body SmsSendReq req);

    /**
     * smsLogin and pwdLogin both decode into the same LoginRsp type.
     */
    @POST(Api.SMS_LOGIN)
    Call<Result<LoginRsp>> smsLogin(@Body SmsLoginReq req);

    @POST(Api.PWD_LOGIN)
    Call<Result<LoginRsp>> pwdLogin(@Body PwdLoginReq req);

    /**
     * resetPwdOkk and setPwdOkk post the same SetPwdOkkReq to different actions.
     */
    @POST(Api.RESET_PWD_OKK)
    Call<ResultInfo> resetPwdOkk(@Body SetPwdOkkReq req);

    @POST(Api.SET_PWD_OKK)
    Call<ResultInfo> setPwdOkk(@Body SetPwdOkkReq req);

    @POST(Api.ADDRESS_LIST)
    Call<Result<AddressRsp>> addressList(@Body BaseReq req);

    @POST(Api.SAVE_ADDRESS)
    Call<ResultInfo> saveAddress(@Body SaveAddressReq req);

    /**
     * editAddress, delAddress and addressDefault all take OperaDefaultReq; only editAddress
     * returns a payload.
     */
    @POST(Api.EDIT_ADDRESS)
    Call<Result<EditAddressRsp>> editAddress(@Body OperaDefaultReq req);

    @POST(Api.DEL_ADDRESS)
    Call<ResultInfo> delAddress(@Body OperaDefaultReq req);

    @POST(Api.ADDRESS_DEFAULT)
    Call<ResultInfo> addressDefault(@Body OperaDefaultReq req);

    @POST(Api.ACTVIP_INDEX)
    Call<Result<ActVipIndexRsp>> actVipIndex(@Body ActVipIndexReq req);

    @POST(Api.ACTVIP_ACT_INFO)
    Call<Result<ActVipActInfoRsp>> actVipActInfo(@Body ActVipActInfoReq req);

    @Multipart
    @POST(Api.UPLOAD)
    Call<Result<UploadRsp>> upload(@Part("timestamp") int timestamp, @Part("sign") String info, @Part("platform") String platform, @Part("userToken") String userToken,
                                   @Part MultipartBody.Part file);

    /**
     * Posts the same ActVipActInfoReq as actVipActInfo but returns only a status.
     */
    @POST(Api.ACTVIP_OKK)
    Call<ResultInfo> actVipOkk(@Body ActVipActInfoReq req);

    @POST(Api.ACTVIP_NEW_SN)
    Call<ResultInfo> actVipNewSn(@Body BaseReq req);

    @POST(Api.ACTVIP_OKK_SN)
    Call<Result<ActVipOkkSnRsp>> actVipOkkSn(@Body ActVipOkkSnReq req);

    @POST(Api.FEEDBACK)
    Call<Result<FeedbackRsp>> feedback(@Body BaseReq req);

    @POST(Api.FEEDBACK_OKK)
    Call<ResultInfo> feedbackOkk(@Body FeedbackOkkReq req);

    /**
     * newOrder, fxOkk and bmOkk all decode into NewOrderRsp.
     */
    @POST(Api.NEW_ORDER)
    Call<Result<NewOrderRsp>> newOrder(@Body NewOrderReq req);

    @POST(Api.SPU_OKK_ORDER)
    Call<Result<SpuOkkOrderRsp>> spuOkkOrder(@Body SpuOkkOrderReq req);

    @POST(Api.NOW_PAY)
    Call<Result<PayRsp>> nowPay(@Body PayReq req);

    @POST(Api.MY_ORDER)
    Call<Result<MyOrderRsp>> myOrder(@Body MyOrderReq req);

    @POST(Api.MY_ORDER_INFO)
    Call<Result<OrderInfoRsp>> myOrderInfo(@Body MyOrderInfoReq req);

    /**
     * Api.CANCEL_ORDER spells its action "cancleOrder", as the server expects.
     */
    @POST(Api.CANCEL_ORDER)
    Call<ResultInfo> cancelOrder(@Body OrderOperaReq req);

    /**
     * delOrder, againOrder, endOrder and cancelOrder all post an OrderOperaReq; only againOrder
     * returns a payload.
     */
    @POST(Api.DEL_ORDER)
    Call<ResultInfo> delOrder(@Body OrderOperaReq req);

    @POST(Api.AGAIN_ORDER)
    Call<Result<AgainOrderRsp>> againOrder(@Body OrderOperaReq req);

    @POST(Api.BUY_CART_INDEX)
    Call<Result<CartIndexRsp>> buyCartIndex(@Body BaseReq req);

    @POST(Api.ADD_CART)
    Call<Result<AddCartRsp>> addCart(@Body AddCartReq req);

    /**
     * Takes the same AddCartReq as addCart but returns only a status.
     */
    @POST(Api.OKK_CART)
    Call<ResultInfo> okkCart(@Body AddCartReq req);

    @POST(Api.END_ORDER)
    Call<ResultInfo> endOrder(@Body OrderOperaReq req);

    @POST(Api.FX_INDEX)
    Call<Result<FxIndexRsp>> fxIndex(@Body BaseReq req);

    /**
     * fxOkk and bmOkk share BmOkkReq and NewOrderRsp but hit different Bm actions.
     */
    @POST(Api.FX_OKK)
    Call<Result<NewOrderRsp>> fxOkk(@Body BmOkkReq req);

    @POST(Api.BM_INDEX)
    Call<Result<BmIndexRsp>> bmIndex(@Body BaseReq req);

    @POST(Api.BM_INFO)
    Call<Result<BmInfoRsp>> bmInfo(@Body BmInfoReq req);

    @POST(Api.BM_OKK)
    Call<Result<NewOrderRsp>> bmOkk(@Body BmOkkReq req);

    @POST(Api.HT_LIST)
    Call<Result<HtListRsp>> htList(@Body BaseReq req);

    @POST(Api.LOGOUT)
    Call<ResultInfo> logout(@Body BaseReq req);

    /**
     * The only endpoint here that takes a PageReq.
     */
    @POST(Api.BM_LOG)
    Call<Result<BmLogRsp>> bmLog(@Body PageReq req);

    @POST(Api.CUSTOMER)
    Call<Result<CustomerRsp>> customer(@Body CustomerReq req);

    /**
     * customerOrLog, adWLog, adOaLog and adOLog all decode into LogRsp; the three ad ones take
     * LogReq instead of CustomerOrLogReq.
     */
    @POST(Api.CUSTOMER_OR_LOG)
    Call<Result<LogRsp>> customerOrLog(@Body CustomerOrLogReq req);

    /**
     * customerOkkAmount and customerTips share CustomerDevolveReq; only customerTips returns a
     * payload.
     */
    @POST(Api.CUSTOMER_OKK_AMOUNT)
    Call<ResultInfo> customerOkkAmount(@Body CustomerDevolveReq req);

    @POST(Api.AD_INDEX)
    Call<Result<AdIndexRsp>> adIndex(@Body AdIndexReq req);

    @POST(Api.AD_W_ORDER)
    Call<Result<AdWOrderRsp>> adWOrder(@Body AdWOrderReq req);

    @POST(Api.AD_W_LOG)
    Call<Result<LogRsp>> adWLog(@Body LogReq req);

    @POST(Api.AD_W_LOG_OKK)
    Call<ResultInfo> adWLogOkk(@Body AdWLogOkkReq req);

    @POST(Api.AD_W_OKK)
    Call<ResultInfo> adWOkk(@Body AdWOkkReq req);

    /**
     * Reuses AdIndexReq from adIndex but decodes an AdGetQxRsp.
     */
    @POST(Api.AD_GET_QX)
    Call<Result<AdGetQxRsp>> adGetQx(@Body AdIndexReq req);

    @POST(Api.AD_OA_LOG)
    Call<Result<LogRsp>> adOaLog(@Body LogReq req);

    @POST(Api.AD_O_LOG)
    Call<Result<LogRsp>> adOLog(@Body LogReq req);

    @POST(Api.SAVE_MY)
    Call<ResultInfo> saveMy(@Body SaveMyReq req);

    @POST(Api.CUSTOMER_TIPS)
    Call<Result<CustomerTipsRsp>> customerTips(@Body CustomerDevolveReq req);

    /**
     * Returns the same ActVipActInfoRsp as actVipActInfo but sends only the base request.
     */
    @POST(Api.STORE_ACT_INFO)
    Call<Result<ActVipActInfoRsp>> storeActInfo(@Body BaseReq req);

    @POST(Api.GET_HK)
    Call<Result<GetHkRsp>> getHk(@Body BaseReq req);

    @POST(Api.ANDROID_UP)
    Call<Result<AndroidUpRsp>> androidUp(@Body AndroidUpReq req);

    /**
     * Posted to the login prefix like logout; returns only a status.
     */
    @POST(Api.DEL_USER)
    Call<ResultInfo> delUser(@Body BaseReq req);
}
