/*
 * Payment reply filled by Gson: getters only, every field a string. The nested Wxpay holds a
 * WeChat Pay request's fields and is filled separately from the wxpay string.
 */
package org.hy.android.http.response;

/**
 * wxpay is a JSON string that PaymentActivity parses into Wxpay; content is the Alipay order string.
 */
public class PayRsp {

    private String oid;

    private String wxpay;

    private String content;

    public String getOid() {
        return oid;
    }

    public String getWxpay() {
        return wxpay;
    }

    public String getContent() {
        return content;
    }

    public static class Wxpay {

        private String appid;

        private String partnerid;

        private String prepayid;

        private String noncestr;

        private String timestamp;

        /**
         * Java reserves the word package, so the field can't take that name; under Gson's default
         * naming it matches the JSON key packageValue.
         */
        private String packageValue;

        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getSign() {
            return sign;
        }
    }
}
