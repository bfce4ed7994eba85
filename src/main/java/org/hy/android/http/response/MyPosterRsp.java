/*
 * Holds one picture string, pic, which is exposed by a getter only.
 */
package org.hy.android.http.response;

public class MyPosterRsp {

    private String pic;

    public String getPic() {
        return pic;
    }
}
