package stubserver;

import static stubserver.Json.map;
import static stubserver.Json.money;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My/index, savemy, myposter, htlist, Respon/upload, Feedback/*, Actvip/*, Store/actinfo: the profile, uploads,
 * contracts, feedback and recharge codes.
 */
public final class MyApi {
    /** A recharge code: made by a user with newsn_auth (Actvip/newsn); redeemed (okksn then okk) it adds VALUE to the goods balance. */
    public static final class Code {
        public final int id;
        public final int sn;
        public final int makerId;
        public final double value;
        public final long made;
        public int usedBy;
        public long usedAt;
        /** The user whose okksn last validated it (okk must come from that user). */
        int checkedBy;

        Code(int id, int sn, int makerId, double value, long made) {
            this.id = id;
            this.sn = sn;
            this.makerId = makerId;
            this.value = value;
            this.made = made;
        }
    }

    public static final class Feedback {
        public final int userId;
        public final String type;
        public final String des;
        /** The pictures' urls, comma-separated; empty when none was sent. */
        public final String imgs;
        public final long at;

        Feedback(int userId, String type, String des, String imgs, long at) {
            this.userId = userId;
            this.type = type;
            this.des = des;
            this.imgs = imgs;
            this.at = at;
        }
    }

    /** What one recharge code adds to the goods balance. */
    public static final double CODE_VALUE = 500;
    public static final String[][] FEEDBACK_TYPES = {{"功能异常", "1"}, {"商品问题", "2"}, {"物流配送", "3"}, {"其他建议", "4"}};
    static final int LIMIT = 10;

    private final StubServer s;
    private final SecureRandom random = new SecureRandom();
    final Map<Integer, Code> codesById = new LinkedHashMap<>();
    final Map<Integer, Code> codesBySn = new LinkedHashMap<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    private int nextCodeId = 1;

    MyApi(StubServer s) {
        this.s = s;
        s.post("My/index", this::index);
        s.post("My/savemy", this::saveMy);
        s.post("My/myposter", this::poster);
        s.post("My/htlist", this::htList);
        s.post("Respon/upload", this::upload);
        s.post("Feedback/feedback", this::feedbackTypes);
        s.post("Feedback/okk", this::feedbackOkk);
        s.post("Actvip/index", this::codeList);
        s.post("Actvip/newsn", this::newSn);
        s.post("Actvip/okksn", this::okkSn);
        s.post("Actvip/okk", this::okk);
        s.post("Actvip/actinfo", this::codeInfo);
        s.post("Store/actinfo", this::storeInfo);
    }

    /** A new user's start: two codes it made (one already used by someone else). */
    void seed(Users.User u) {
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        Code used = makeCode(u.id, now - 5 * day);
        used.usedBy = -1;
        used.usedAt = now - 4 * day;
        makeCode(u.id, now - day);
    }

    private Code makeCode(int makerId, long when) {
        int sn;
        do {
            sn = 10_000_000 + random.nextInt(90_000_000);
        } while (codesBySn.containsKey(sn));
        Code c = new Code(nextCodeId++, sn, makerId, CODE_VALUE, when);
        codesById.put(c.id, c);
        codesBySn.put(c.sn, c);
        return c;
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    /** A stored path ("/uploads/1.png") or a full URL, as a full URL. */
    String full(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        return url.startsWith("http") ? url : s.baseUrl() + (url.startsWith("/") ? "" : "/") + url;
    }

    public String avatarOf(Users.User u) {
        return u.avatar != null ? full(u.avatar) : s.img("avatar" + u.id);
    }

    private Object index(Req r) throws Fail {
        String token = r.str("userToken");
        if (token == null || token.isEmpty()) {
            // logged out: the service line and notice only
            return map("ismrs", 0, "newsn_auth", 0, "notice", "登录后查看会员信息", "tel", OrderApi.KFTEL);
        }
        Users.User u = r.user();
        return map("avatar", avatarOf(u), "gender", u.gender, "nickname", u.nickname,
                "des", "ID：" + u.id, "notice", "会员专享：满199元包邮，货款余额 ¥" + money(s.orders.balanceOf(u)),
                "ismrs", u.ismrs, "newsn_auth", u.newsn_auth, "tel", OrderApi.KFTEL);
    }

    /** code nickname | gender ("0" female, "1" male) | avatar (the url Respon/upload gave). */
    private Object saveMy(Req r) throws Fail {
        Users.User u = r.user();
        String code = r.str("code", "");
        String value = r.str("value");
        switch (code) {
            case "nickname":
                if (value == null) {
                    throw Fail.msg("请输入昵称");
                }
                if (value.length() > 20) {
                    throw Fail.msg("昵称不能超过20个字");
                }
                u.nickname = value;
                break;
            case "gender":
                if (!"0".equals(value) && !"1".equals(value)) {
                    throw Fail.msg("请选择性别");
                }
                u.gender = Integer.parseInt(value);
                break;
            case "avatar":
                if (value == null) {
                    throw Fail.msg("请上传头像");
                }
                u.avatar = value;
                break;
            default:
                throw Fail.msg("不支持修改该项");
        }
        r.log(code + " = " + value);
        return new StubServer.Reply("保存成功", null);
    }

    private Object poster(Req r) throws Fail {
        Users.User u = r.user();
        return map("pic", s.img("poster" + u.id));
    }

    /** Contracts: the member service contract (signed), and the store contract (to sign until the store pack is paid). */
    private Object htList(Req r) throws Fail {
        Users.User u = r.user();
        List<Object> list = new ArrayList<>();
        list.add(map("title", "会员服务合同", "des", "已签署", "descolor", "4CAF50", "url", s.url("pages/contract-member-" + u.id + ".pdf"),
                "btnshow", 1, "btntxt", "查看"));
        boolean store = hasPaidStorePack(u);
        list.add(map("title", "门店合作协议", "des", store ? "已签署" : "待签署", "descolor", store ? "4CAF50" : "FF5722",
                "url", s.url("pages/contract-store-" + u.id + ".pdf"), "btnshow", 1, "btntxt", store ? "查看" : "去签署"));
        list.add(map("title", "隐私政策", "des", "已同意", "descolor", "999999", "url", s.url("pages/privacy.html"),
                "btnshow", 0, "btntxt", ""));
        return map("list", list);
    }

    private Object upload(Req r) throws Fail {
        Users.User u = r.user();
        if (r.fileBytes == null || r.fileBytes.length == 0) {
            throw Fail.msg("请选择图片");
        }
        String path = s.storeUpload(r.fileBytes, r.fileName, r.fileType);
        r.log("stored " + r.fileBytes.length + " bytes (" + r.fileName + ") at " + path + " for user " + u.id);
        return map("url", path, "fullurl", s.baseUrl() + path);
    }

    private Object feedbackTypes(Req r) throws Fail {
        r.user();
        List<Object> types = new ArrayList<>();
        for (String[] t : FEEDBACK_TYPES) {
            types.add(map("n", t[0], "v", t[1]));
        }
        return map("type", types);
    }

    private Object feedbackOkk(Req r) throws Fail {
        Users.User u = r.user();
        String type = r.str("type");
        boolean known = false;
        for (String[] t : FEEDBACK_TYPES) {
            known |= t[1].equals(type);
        }
        if (!known) {
            throw Fail.msg("请选择反馈类型");
        }
        String des = r.need("des", "请输入反馈内容");
        String imgs = r.str("imgs", "");
        feedbacks.add(new Feedback(u.id, type, des, imgs, System.currentTimeMillis()));
        r.log("feedback #" + feedbacks.size() + " type " + type + ": " + des + (imgs.isEmpty() ? "" : " | pictures " + imgs));
        return new StubServer.Reply("提交成功，感谢您的反馈", null);
    }

    private Object codeList(Req r) throws Fail {
        Users.User u = r.user();
        List<Code> mine = new ArrayList<>();
        for (Code c : codesById.values()) {
            if (c.makerId == u.id) {
                mine.add(0, c);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Code c : Json.pageOf(mine, r.page(), LIMIT)) {
            List<Object> des = Json.list("面值：¥" + money(c.value), "生成时间：" + time(c.made),
                    c.usedBy != 0 ? "状态：已使用" + (c.usedAt > 0 ? "（" + time(c.usedAt) + "）" : "") : "状态：未使用");
            list.add(map("sn", c.sn, "title", "货款充值码", "des", des));
        }
        return map("list", list, "page", Json.pageInfo(r.page(), LIMIT, mine.size()));
    }

    private Object newSn(Req r) throws Fail {
        Users.User u = r.user();
        if (u.newsn_auth != 1) {
            throw Fail.msg("暂无生成充值码权限");
        }
        Code c = makeCode(u.id, System.currentTimeMillis());
        r.log("recharge code " + c.sn + " (actid " + c.id + ") made");
        return new StubServer.Reply("生成成功", null);
    }

    private Object okkSn(Req r) throws Fail {
        Users.User u = r.user();
        String sn = r.need("sn", "请输入充值码");
        Code c = null;
        try {
            c = codesBySn.get(Integer.parseInt(sn));
        } catch (NumberFormatException ignored) {
        }
        if (c == null) {
            throw Fail.msg("充值码不存在");
        }
        if (c.usedBy != 0) {
            throw Fail.msg("该充值码已被使用");
        }
        c.checkedBy = u.id;
        r.log("code " + c.sn + " valid -> actid " + c.id);
        return new StubServer.Reply("验证成功", map("actid", c.id));
    }

    private Object okk(Req r) throws Fail {
        Users.User u = r.user();
        Code c = codesById.get(r.integer("actid", -1));
        if (c == null || c.checkedBy != u.id) {
            throw Fail.msg("请先验证充值码");
        }
        if (c.usedBy != 0) {
            throw Fail.msg("该充值码已被使用");
        }
        c.usedBy = u.id;
        c.usedAt = System.currentTimeMillis();
        s.orders.addBalance(u, c.value, "充值码充值 " + c.sn);
        r.log("code " + c.sn + " used: +" + money(c.value) + " goods balance, now " + money(s.orders.balanceOf(u)));
        return new StubServer.Reply("充值成功", null);
    }

    /** Actvip/actinfo: the code's details (actid from okksn); nothing to pay. */
    private Object codeInfo(Req r) throws Fail {
        r.user();
        Code c = codesById.get(r.integer("actid", -1));
        if (c == null) {
            throw Fail.msg("充值码不存在");
        }
        return map("pics", Json.list(s.img("code" + c.id)), "isok", 0, "btntxt", c.usedBy != 0 ? "已使用" : "未使用",
                "phone", "", "page_title", "充值码详情", "old_price", "面值 ¥" + money(c.value),
                "des1", "充值码 " + c.sn + "，使用后面值计入货款余额。", "cart_id", "");
    }

    public boolean hasPaidStorePack(Users.User u) {
        synchronized (s) {
            for (OrderApi.Order o : s.orders.orders.values()) {
                if (o.userId == u.id && o.kind.equals("vip") && o.state == OrderApi.DONE) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Store/actinfo: the store application pack; its pay row's cart_id is a fresh buy-now row (isok 0 once bought). */
    private Object storeInfo(Req r) throws Fail {
        Users.User u = r.user();
        ShopApi.Product p = s.shop.product(ShopApi.VIP_PACK_ID);
        boolean bought = hasPaidStorePack(u);
        String cartId = "";
        if (!bought) {
            cartId = String.valueOf(s.shop.buyNowRow(u.id, p.id, 1).id);
            r.log("store pack pay row " + cartId);
        }
        return map("pics", Json.list(s.img("store1") + "?w=750&h=400", s.img("store2") + "?w=750&h=400"),
                "isok", bought ? 0 : 1, "btntxt", bought ? "已开通" : "限时优惠 " + ShopApi.yuan(p.vipprice),
                "phone", u.mobile, "page_title", "门店申请", "old_price", "原价 " + ShopApi.yuan(p.price),
                "des1", "开通门店即得护肤礼盒一份，并可生成充值码、管理顾客。", "cart_id", cartId);
    }
}
