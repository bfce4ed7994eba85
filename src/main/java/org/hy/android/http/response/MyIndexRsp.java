/*
 * Read-only record of strings and int codes with getters only; ints read 0 and strings read null
 * when never filled.
 */
package org.hy.android.http.response;

public class MyIndexRsp {

    private String avatar;
    /**
     * gender and newsn_auth are plain int codes whose meanings aren't defined in this class, and
     * an unset value reads 0.
     */
    private int gender;
    private String nickname;

    private String des;

    // 每日惠9
    private String notice;

    // 是否是惠9会员 1 是，0 否
    private int ismrs;

    private int newsn_auth;

    private String tel;

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDes() {
        return des;
    }

    public String getNotice() {
        return notice;
    }

    public int getIsmrs() {
        return ismrs;
    }

    public int getNewsn_auth() {
        return newsn_auth;
    }

    public String getTel() {
        return tel;
    }
}
