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

    @POST("/mja/v250603/Publogin/index")
    Call<Result<LoginIndexRsp>> loginIndex();

    @POST("/mja/v250603/Index/index")
    Call<Result<MainIndexRsp>> mainIndex(@Body MainIndexReq req);

    @POST("/mja/v250603/Spu/info")
    Call<Result<SpuInfoRsp>> spuInfo(@Body SpuInfoReq req);

    @POST("/mja/v250603/My/myposter")
    Call<Result<MyPosterRsp>> myPoster(@Body BaseReq req);

    @POST("/mja/v250603/My/index")
    Call<Result<MyIndexRsp>> myIndex(@Body BaseReq req);

    /**
     * smsSend, smsSend2 and getSalt all post a SmsSendReq and differ only in their action path.
     */
    @POST("/mja/v250603/Publogin/smssend")
    Call<ResultInfo> smsSend(@Body SmsSendReq req);

    @POST("/mja/v250603/Publogin/smssend2")
    Call<ResultInfo> smsSend2(@Body SmsSendReq req);

    @POST("/mja/v250603/Publogin/getsalt")
    Call<Result<GetSaltRsp>> getSalt(@Body SmsSendReq req);

    @POST("/mja/v250603/Publogin/smslogin")
    Call<Result<LoginRsp>> smsLogin(@Body SmsLoginReq req);

    @POST("/mja/v250603/Publogin/pwdlogin")
    Call<Result<LoginRsp>> pwdLogin(@Body PwdLoginReq req);

    /**
     * resetPwdOkk and setPwdOkk share SetPwdOkkReq, but the server routes them to different
     * actions.
     */
    @POST("/mja/v250603/Publogin/resetokk")
    Call<ResultInfo> resetPwdOkk(@Body SetPwdOkkReq req);

    @POST("/mja/v250603/Publogin/setpwdokk")
    Call<ResultInfo> setPwdOkk(@Body SetPwdOkkReq req);

    /**
     * Calls typed Result<T> expect a T payload in the reply. Calls typed ResultInfo declare no
     * payload type.
     */
    @POST("/mja/v250603/Address/address")
    Call<Result<AddressRsp>> addressList(@Body BaseReq req);

    @POST("/mja/v250603/Address/saveAddress")
    Call<ResultInfo> saveAddress(@Body SaveAddressReq req);

    /**
     * Edit, delete and set-default all take OperaDefaultReq; only the path decides the operation.
     */
    @POST("/mja/v250603/Address/editAddress")
    Call<Result<EditAddressRsp>> editAddress(@Body OperaDefaultReq req);

    @POST("/mja/v250603/Address/delAddress")
    Call<ResultInfo> delAddress(@Body OperaDefaultReq req);

    @POST("/mja/v250603/Address/addressDefault")
    Call<ResultInfo> addressDefault(@Body OperaDefaultReq req);

    @POST("/mja/v250603/Actvip/index")
    Call<Result<ActVipIndexRsp>> actVipIndex(@Body ActVipIndexReq req);

    @POST("/mja/v250603/Actvip/actinfo")
    Call<Result<ActVipActInfoRsp>> actVipActInfo(@Body ActVipActInfoReq req);

    /**
     * Multipart form instead of JSON. The Java parameter info is sent under the part name "sign".
     * The file part has no name here, so it must carry its own form-data name, for example one
     * built with MultipartBody.Part.createFormData.
     */
    @Multipart
    @POST("/mja/v250603/Respon/upload")
    Call<Result<UploadRsp>> upload(@Part("timestamp") int timestamp, @Part("sign") String info, @Part("platform") String platform, @Part("userToken") String userToken,
                                   @Part MultipartBody.Part file);

    @POST("/mja/v250603/Actvip/okk")
    Call<ResultInfo> actVipOkk(@Body ActVipActInfoReq req);

    @POST("/mja/v250603/Actvip/newsn")
    Call<ResultInfo> actVipNewSn(@Body BaseReq req);

    @POST("/mja/v250603/Actvip/okksn")
    Call<Result<ActVipOkkSnRsp>> actVipOkkSn(@Body ActVipOkkSnReq req);

    @POST("/mja/v250603/Feedback/feedback")
    Call<Result<FeedbackRsp>> feedback(@Body BaseReq req);

    @POST("/mja/v250603/Feedback/okk")
    Call<ResultInfo> feedbackOkk(@Body FeedbackOkkReq req);

    @POST("/mja/v250603/Spu/neworder")
    Call<Result<NewOrderRsp>> newOrder(@Body NewOrderReq req);

    @POST("/mja/v250603/Spu/okkorder")
    Call<Result<SpuOkkOrderRsp>> spuOkkOrder(@Body SpuOkkOrderReq req);

    @POST("/mja/v250603/Spu/nowPay")
    Call<Result<PayRsp>> nowPay(@Body PayReq req);

    @POST("/mja/v250603/Spu/myorder")
    Call<Result<MyOrderRsp>> myOrder(@Body MyOrderReq req);

    @POST("/mja/v250603/Spu/myorderinfo")
    Call<Result<OrderInfoRsp>> myOrderInfo(@Body MyOrderInfoReq req);

    /**
     * The path must match Api.CANCEL_ORDER character for character.
     */
    @POST("/mja/v250603/Spu/cancleOrder")
    Call<ResultInfo> cancelOrder(@Body OrderOperaReq req);

    @POST("/mja/v250603/Spu/delOrder")
    Call<ResultInfo> delOrder(@Body OrderOperaReq req);

    @POST("/mja/v250603/Spu/againOrder")
    Call<Result<AgainOrderRsp>> againOrder(@Body OrderOperaReq req);

    @POST("/mja/v250603/Buycart/index")
    Call<Result<CartIndexRsp>> bugCartIndex(@Body BaseReq req);

    @POST("/mja/v250603/Buycart/addcart")
    Call<Result<AddCartRsp>> addCart(@Body AddCartReq req);

    /**
     * okkCart reuses AddCartReq, so any field added there is also sent to this endpoint.
     */
    @POST("/mja/v250603/Buycart/okkcart")
    Call<ResultInfo> okkCart(@Body AddCartReq req);

    @POST("/mja/v250603/Spu/endOrder")
    Call<ResultInfo> endOrder(@Body OrderOperaReq req);

    @POST("/mja/v250603/Bm/fxindex")
    Call<Result<FxIndexRsp>> fxIndex(@Body BaseReq req);

    /**
     * fxOkk and bmOkk both post BmOkkReq and both parse the reply as NewOrderRsp.
     */
    @POST("/mja/v250603/Bm/fxokk")
    Call<Result<NewOrderRsp>> fxOkk(@Body BmOkkReq req);

    @POST("/mja/v250603/Bm/index")
    Call<Result<BmIndexRsp>> bmIndex(@Body BaseReq req);

    @POST("/mja/v250603/Bm/bminfo")
    Call<Result<BmInfoRsp>> bmInfo(@Body BmInfoReq req);

    @POST("/mja/v250603/Bm/bmokk")
    Call<Result<NewOrderRsp>> bmOkk(@Body BmOkkReq req);

    @POST("/mja/v250603/My/htlist")
    Call<Result<HtListRsp>> htList(@Body BaseReq req);

    @POST("/mja/v250603/Publogin/logout")
    Call<ResultInfo> logout(@Body BaseReq req);

    @POST("/mja/v250603/Bm/bmlog")
    Call<Result<BmLogRsp>> bmLog(@Body PageReq req);

    @POST("/mja/v250603/My/customer")
    Call<Result<CustomerRsp>> customer(@Body CustomerReq req);

    /**
     * customerOrLog, adWLog, adOaLog and adOLog all parse into LogRsp, so a change to LogRsp
     * affects all four.
     */
    @POST("/mja/v250603/My/customeroalog")
    Call<Result<LogRsp>> customerOrLog(@Body CustomerOrLogReq req);

    /**
     * customerOkkAmount and customerTips share CustomerDevolveReq.
     */
    @POST("/mja/v250603/My/okkamount")
    Call<ResultInfo> customerOkkAmount(@Body CustomerDevolveReq req);

    @POST("/mja/v250603/Adad/index")
    Call<Result<AdIndexRsp>> adIndex(@Body AdIndexReq req);

    @POST("/mja/v250603/Adad/worder")
    Call<Result<AdWOrderRsp>> adWOrder(@Body AdWOrderReq req);

    @POST("/mja/v250603/Adad/wlog")
    Call<Result<LogRsp>> adWLog(@Body LogReq req);

    @POST("/mja/v250603/Adad/wlogokk")
    Call<ResultInfo> adWLogOkk(@Body AdWLogOkkReq req);

    @POST("/mja/v250603/Adad/wokk")
    Call<ResultInfo> adWOkk(@Body AdWOkkReq req);

    /**
     * adGetQx reuses AdIndexReq, the same request type as adIndex.
     */
    @POST("/mja/v250603/Adad/getqx")
    Call<Result<AdGetQxRsp>> adGetQx(@Body AdIndexReq req);

    @POST("/mja/v250603/Adad/oalog")
    Call<Result<LogRsp>> adOaLog(@Body LogReq req);

    @POST("/mja/v250603/Adad/olog")
    Call<Result<LogRsp>> adOLog(@Body LogReq req);

    @POST("/mja/v250603/My/savemy")
    Call<ResultInfo> saveMy(@Body SaveMyReq req);

    @POST("/mja/v250603/My/tips")
    Call<Result<CustomerTipsRsp>> customerTips(@Body CustomerDevolveReq req);

    /**
     * The reply is parsed into ActVipActInfoRsp, the same type actVipActInfo uses.
     */
    @POST("/mja/v250603/Store/actinfo")
    Call<Result<ActVipActInfoRsp>> storeActInfo(@Body BaseReq req);

    @POST("/mja/v250603/Spu/gethk")
    Call<Result<GetHkRsp>> getHk(@Body BaseReq req);

    @POST("/mja/v250603/Publogin/androidup")
    Call<Result<AndroidUpRsp>> androidUp(@Body AndroidUpReq req);

    @POST("/mja/v250603/Publogin/deluser")
    Call<ResultInfo> delUser(@Body BaseReq req);
}
