package stubserver;

import static stubserver.Json.map;

/** Publogin/*: start-up texts, agreement links, SMS codes, code and password login, passwords, logout, deluser. */
public final class LoginApi {
    private final StubServer s;

    LoginApi(StubServer s) {
        this.s = s;
        s.post("Publogin/androidup", this::androidUp);
        s.post("Publogin/index", this::index);
        s.post("Publogin/smssend", r -> smsSend(r, "login"));
        s.post("Publogin/smssend2", r -> smsSend(r, "reset"));
        s.post("Publogin/getsalt", this::getSalt);
        s.post("Publogin/smslogin", this::smsLogin);
        s.post("Publogin/pwdlogin", this::pwdLogin);
        s.post("Publogin/setpwdokk", this::setPwdOkk);
        s.post("Publogin/resetokk", this::resetOkk);
        s.post("Publogin/logout", this::logout);
        s.post("Publogin/deluser", this::delUser);
    }

    /** The privacy dialog of the first start: intro holds txt1 and txt2, which link to url1 and url2. */
    private Object androidUp(Req r) {
        return map("upstate", 0,
                "title", "温馨提示",
                "intro", "为了保障您的权益，请您在使用前仔细阅读并同意《用户协议》和《隐私政策》。我们会按照政策收集和使用您的信息，用于下单、配送和账号服务。",
                "txt1", "用户协议",
                "txt2", "隐私政策",
                "url1", s.url("pages/agreement.html"),
                "url2", s.url("pages/privacy.html"));
    }

    /** ServiceAgreementActivity: url1 the user agreement, url2 the privacy policy. */
    private Object index(Req r) {
        return map("url1", s.url("pages/agreement.html"), "url2", s.url("pages/privacy.html"));
    }

    private static String mobile(Req r) throws Fail {
        String m = r.need("mobile", "请输入手机号");
        if (!m.matches("1\\d{10}")) {
            throw Fail.msg("手机号格式不正确");
        }
        return m;
    }

    private Object smsSend(Req r, String purpose) throws Fail {
        String m = mobile(r);
        if (purpose.equals("reset") && s.users.byMobile(m) == null) {
            throw Fail.msg("该手机号未注册");
        }
        String code = s.users.newCode(m, purpose);
        r.log("SMS code " + code + " for " + m + " (" + purpose + ")");
        return new StubServer.Reply("验证码已发送", null);
    }

    private Object getSalt(Req r) throws Fail {
        String m = mobile(r);
        return map("salt", s.users.salt(m));
    }

    private Object loginReply(Req r, Users.User u) {
        String token = s.users.issueToken(u);
        r.setUser(u);
        r.log("token issued for user " + u.id + " (" + u.mobile + ")");
        return new StubServer.Reply("登录成功", map(
                "userToken", token,
                "issetpwd", u.pwd == null ? 1 : 0,
                "setpwdsn", u.setpwdsn == null ? "" : u.setpwdsn));
    }

    private Object smsLogin(Req r) throws Fail {
        String m = mobile(r);
        String code = r.need("smscode", "请输入验证码");
        s.users.useCode(m, "login", code);
        boolean isNew = s.users.byMobile(m) == null;
        Users.User u = s.users.create(m);
        if (isNew) {
            r.log("new user " + u.id);
        }
        return loginReply(r, u);
    }

    private Object pwdLogin(Req r) throws Fail {
        String m = mobile(r);
        String pwd = r.need("password", "请输入密码");
        Users.User u = s.users.byMobile(m);
        if (u == null) {
            throw Fail.msg("账号不存在，请先用验证码登录");
        }
        if (u.pwd == null) {
            throw Fail.msg("该账号未设置密码，请用验证码登录");
        }
        if (!u.pwd.equals(pwd)) {
            throw Fail.msg("账号或密码错误");
        }
        return loginReply(r, u);
    }

    /** First password after a code login: allowed by the setpwdsn the login gave. */
    private Object setPwdOkk(Req r) throws Fail {
        String m = mobile(r);
        String pwd = r.need("password", "请输入密码");
        Users.User u = s.users.byMobile(m);
        String sn = r.str("setpwdsn");
        if (u == null || u.setpwdsn == null || !u.setpwdsn.equals(sn)) {
            throw Fail.msg("设置密码已失效，请重新登录");
        }
        u.pwd = pwd;
        u.setpwdsn = null;
        r.log("password set for user " + u.id);
        return new StubServer.Reply("设置成功", null);
    }

    private Object resetOkk(Req r) throws Fail {
        String m = mobile(r);
        String code = r.need("smscode", "请输入验证码");
        String pwd = r.need("password", "请输入密码");
        Users.User u = s.users.byMobile(m);
        if (u == null) {
            throw Fail.msg("该手机号未注册");
        }
        s.users.useCode(m, "reset", code);
        u.pwd = pwd;
        u.setpwdsn = null;
        r.log("password reset for user " + u.id);
        return new StubServer.Reply("密码已重置", null);
    }

    private Object logout(Req r) throws Fail {
        Users.User u = r.user();
        s.users.dropToken(r.str("userToken"));
        r.log("token cleared for user " + u.id);
        return new StubServer.Reply("已退出登录", null);
    }

    private Object delUser(Req r) throws Fail {
        Users.User u = r.user();
        s.users.delete(u);
        r.log("user " + u.id + " (" + u.mobile + ") deleted");
        return new StubServer.Reply("账号已注销", null);
    }
}
