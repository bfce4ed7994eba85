/*
 * Holds url and fullurl; only fullurl has a setter, so it can be replaced after receipt while url
 * cannot.
 */
package org.hy.android.http.response;

public class UploadRsp {

    private String url;

    // 路径
    private String fullurl;

    public String getUrl() {
        return url;
    }

    public String getFullurl() {
        return fullurl;
    }

    public void setFullurl(String fullurl) {
        this.fullurl = fullurl;
    }
}
