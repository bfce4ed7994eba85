/*
 * Builds each server endpoint path as a string constant joined from a base prefix in BuildConfig,
 * a controller segment and an action segment. Paths under the Publogin controller take
 * LOGIN_BASE_API and all others take APP_BASE_API. Because ApiService uses these values inside
 * @POST annotations, each must stay a compile-time constant expression: BuildConfig fields and
 * literals joined with + satisfy that, whereas a value computed at run time would not compile
 * there. Changing a controller segment moves every path built from it at once.
 */
package org.hy.android.http;

/**
 * 项接口的定义
 */
public class Api {

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String TOKEN = "YOUR_TOKEN";

    /**
     * Every controller segment and every action segment starts with a slash, so plain + joins give
     * single separators when the BuildConfig prefix has no trailing slash, as in the example
     * below.
     */
    private static final String PROJECT_INDEX = "/Index";
    private static final String PROJECT_ADDRESS = "/Address";
    private static final String PROJECT_SPU = "/Spu";
    private static final String PROJECT_STORE = "/Store";
    private static final String PROJECT_MY = "/My";
    private static final String PROJECT_ACTVIP = "/Actvip";
    private static final String PROJECT_LOGIN = "/Publogin";
    private static final String PROJECT_FEEDBACK = "/Feedback";
    private static final String PROJECT_RESPON = "/Respon";
    private static final String PROJECT_BUY_CART = "/Buycart";
    private static final String PROJECT_BM = "/Bm";
    private static final String PROJECT_AD_AD = "/Adad";

    /**
     * Example: BuildConfig.APP_BASE_API ("/mja/v250603") + "/Index" + "/index" gives
     * "/mja/v250603/Index/index"; the login controller's paths start with BuildConfig.LOGIN_BASE_API.
     * ApiService's annotations name these constants.
     */
    public static final String MAIN_INDEX = BuildConfig.APP_BASE_API + PROJECT_INDEX + "/index";
    public static final String SPU_INFO = BuildConfig.APP_BASE_API + PROJECT_SPU + "/info";
    public static final String MY_INDEX = BuildConfig.APP_BASE_API + PROJECT_MY + "/index";
    /**
     * SMS_SEND and SMS_SEND2 are distinct actions on the same controller; ApiService posts the
     * same SmsSendReq body to both.
     */
    public static final String SMS_SEND = BuildConfig.LOGIN_BASE_API + PROJECT_LOGIN + "/smssend";
    public static final String SMS_SEND2 = BuildConfig.LOGIN_BASE_API + PROJECT_LOGIN + "/smssend2";
    public static final String SMS_LOGIN = BuildConfig.LOGIN_BASE_API + PROJECT_LOGIN + "/smslogin";
    /**
     * ApiService sends the SMS request type here too but expects a GetSaltRsp payload instead of a
     * bare status.
     */
    public static final String GET_SALT = BuildConfig.LOGIN_BASE_API + PROJECT_LOGIN + "/getsalt";
    public static final String PWD_LOGIN = BuildConfig.LOGIN_BASE_API + PROJECT_LOGIN + "/pwdlogin";
    /**
     * SET_PWD_OKK and RESET_PWD_OKK differ only in action name ("setpwdokk" vs "resetokk"); both
     * receive a SetPwdOkkReq.
     */
    public static final String SET_PWD_OKK = BuildConfig.LOGIN_BASE_API + PROJECT_LOGIN + "/setpwdokk";
    public static final String RESET_PWD_OKK = BuildConfig.LOGIN_BASE_API + PROJECT_LOGIN + "/resetokk";
    public static final String ADDRESS_LIST = BuildConfig.APP_BASE_API + PROJECT_ADDRESS + "/address";
    public static final String SAVE_ADDRESS = BuildConfig.APP_BASE_API + PROJECT_ADDRESS + "/saveAddress";
    public static final String EDIT_ADDRESS = BuildConfig.APP_BASE_API + PROJECT_ADDRESS + "/editAddress";
    public static final String DEL_ADDRESS = BuildConfig.APP_BASE_API + PROJECT_ADDRESS + "/delAddress";
    public static final String ADDRESS_DEFAULT = BuildConfig.APP_BASE_API + PROJECT_ADDRESS + "/addressDefault";
    public static final String ACTVIP_INDEX = BuildConfig.APP_BASE_API + PROJECT_ACTVIP + "/index";
    /**
     * The same action name appears under Store as STORE_ACT_INFO; ApiService decodes both into
     * ActVipActInfoRsp but sends different request types.
     */
    public static final String ACTVIP_ACT_INFO = BuildConfig.APP_BASE_API + PROJECT_ACTVIP + "/actinfo";
    public static final String ACTVIP_OKK = BuildConfig.APP_BASE_API + PROJECT_ACTVIP + "/okk";
    public static final String ACTVIP_NEW_SN = BuildConfig.APP_BASE_API + PROJECT_ACTVIP + "/newsn";
    public static final String ACTVIP_OKK_SN = BuildConfig.APP_BASE_API + PROJECT_ACTVIP + "/okksn";
    /**
     * Lives under the Spu controller even though it is declared among the Actvip paths.
     */
    public static final String GET_HK = BuildConfig.APP_BASE_API + PROJECT_SPU + "/gethk";
    /**
     * Account deletion goes through the login prefix, not APP_BASE_API.
     */
    public static final String DEL_USER = BuildConfig.LOGIN_BASE_API + PROJECT_LOGIN + "/deluser";
    /**
     * The only path that ApiService posts as multipart form data rather than a single body object.
     */
    public static final String UPLOAD = BuildConfig.APP_BASE_API + PROJECT_RESPON + "/upload";
    public static final String FEEDBACK = BuildConfig.APP_BASE_API + PROJECT_FEEDBACK + "/feedback";
    public static final String FEEDBACK_OKK = BuildConfig.APP_BASE_API + PROJECT_FEEDBACK + "/okk";
    /**
     * Order actions from here through AGAIN_ORDER, plus END_ORDER below, all share the Spu
     * controller.
     */
    public static final String NEW_ORDER = BuildConfig.APP_BASE_API + PROJECT_SPU + "/neworder";
    public static final String SPU_OKK_ORDER = BuildConfig.APP_BASE_API + PROJECT_SPU + "/okkorder";
    public static final String NOW_PAY = BuildConfig.APP_BASE_API + PROJECT_SPU + "/nowPay";
    public static final String MY_ORDER = BuildConfig.APP_BASE_API + PROJECT_SPU + "/myorder";
    public static final String MY_ORDER_INFO = BuildConfig.APP_BASE_API + PROJECT_SPU + "/myorderinfo";
    /**
     * The action segment is sent exactly as spelled. ApiService.cancelOrder posts to this path.
     */
    public static final String CANCEL_ORDER = BuildConfig.APP_BASE_API + PROJECT_SPU + "/cancleOrder";
    public static final String DEL_ORDER = BuildConfig.APP_BASE_API + PROJECT_SPU + "/delOrder";
    public static final String AGAIN_ORDER = BuildConfig.APP_BASE_API + PROJECT_SPU + "/againOrder";
    public static final String BUY_CART_INDEX = BuildConfig.APP_BASE_API + PROJECT_BUY_CART + "/index";
    public static final String ADD_CART = BuildConfig.APP_BASE_API + PROJECT_BUY_CART + "/addcart";
    public static final String OKK_CART = BuildConfig.APP_BASE_API + PROJECT_BUY_CART + "/okkcart";
    public static final String END_ORDER = BuildConfig.APP_BASE_API + PROJECT_SPU + "/endOrder";
    /**
     * The fx actions share the Bm controller with the bm ones; ApiService sends BmOkkReq to both
     * FX_OKK and BM_OKK.
     */
    public static final String FX_INDEX = BuildConfig.APP_BASE_API + PROJECT_BM + "/fxindex";
    public static final String FX_OKK = BuildConfig.APP_BASE_API + PROJECT_BM + "/fxokk";
    public static final String BM_INDEX = BuildConfig.APP_BASE_API + PROJECT_BM + "/index";
    public static final String BM_INFO = BuildConfig.APP_BASE_API + PROJECT_BM + "/bminfo";
    public static final String BM_OKK = BuildConfig.APP_BASE_API + PROJECT_BM + "/bmokk";
    public static final String MY_POSTER = BuildConfig.APP_BASE_API + PROJECT_MY + "/myposter";
    public static final String HT_LIST = BuildConfig.APP_BASE_API + PROJECT_MY + "/htlist";
    public static final String LOGOUT = BuildConfig.LOGIN_BASE_API + PROJECT_LOGIN + "/logout";
    public static final String BM_LOG = BuildConfig.APP_BASE_API + PROJECT_BM + "/bmlog";
    public static final String CUSTOMER = BuildConfig.APP_BASE_API + PROJECT_MY + "/customer";
    /**
     * The constant name and its action segment differ ("customeroalog"); the server only sees the
     * segment.
     */
    public static final String CUSTOMER_OR_LOG = BuildConfig.APP_BASE_API + PROJECT_MY + "/customeroalog";
    /**
     * Action "okkamount" under the My controller; the CUSTOMER prefix in the constant name is not
     * part of the path.
     */
    public static final String CUSTOMER_OKK_AMOUNT = BuildConfig.APP_BASE_API + PROJECT_MY + "/okkamount";
    public static final String AD_INDEX = BuildConfig.APP_BASE_API + PROJECT_AD_AD + "/index";
    public static final String AD_W_ORDER = BuildConfig.APP_BASE_API + PROJECT_AD_AD + "/worder";
    public static final String AD_W_LOG = BuildConfig.APP_BASE_API + PROJECT_AD_AD + "/wlog";
    public static final String AD_W_LOG_OKK = BuildConfig.APP_BASE_API + PROJECT_AD_AD + "/wlogokk";
    public static final String AD_W_OKK = BuildConfig.APP_BASE_API + PROJECT_AD_AD + "/wokk";
    public static final String AD_GET_QX = BuildConfig.APP_BASE_API + PROJECT_AD_AD + "/getqx";
    public static final String AD_OA_LOG = BuildConfig.APP_BASE_API + PROJECT_AD_AD + "/oalog";
    public static final String AD_O_LOG = BuildConfig.APP_BASE_API + PROJECT_AD_AD + "/olog";
    public static final String SAVE_MY = BuildConfig.APP_BASE_API + PROJECT_MY + "/savemy";
    /**
     * Built on the login prefix like LOGOUT and LOGIN_INDEX, so it follows LOGIN_BASE_API rather
     * than APP_BASE_API.
     */
    public static final String ANDROID_UP = BuildConfig.LOGIN_BASE_API + PROJECT_LOGIN + "/androidup";
    /**
     * ApiService.loginIndex posts here with no request body at all.
     */
    public static final String LOGIN_INDEX = BuildConfig.LOGIN_BASE_API + PROJECT_LOGIN + "/index";
    public static final String STORE_ACT_INFO = BuildConfig.APP_BASE_API + PROJECT_STORE + "/actinfo";
    /**
     * Action "tips" under My; ApiService sends it the same CustomerDevolveReq as
     * CUSTOMER_OKK_AMOUNT.
     */
    public static final String CUSTOMER_TIPS = BuildConfig.APP_BASE_API + PROJECT_MY + "/tips";
}
