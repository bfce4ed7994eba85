/*
 * Serves the customer, meeting and registration endpoints that the constructor registers on the
 * StubServer, from in-memory maps, and the constructor also fills in five fixed meetings. seed
 * gives a user twelve customers, each with a held amount, and one paid registration for meeting
 * 203 made through the order API. A release goes through tips, which previews it, and then
 * okkamount; both check the request with own and amount. okkamount moves the rounded amount from
 * held to released, appends a log row and credits the user's balance through s.orders. Each
 * registration creates a service order, and bmLog derives each row's state from that order. Lists
 * are paged ten at a time.
 */
package stubserver;

import static stubserver.Json.map;
import static stubserver.Json.money;
import static stubserver.Json.nv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My/customer, customeroalog, tips, okkamount and Bm/*: the user's customers (types, held goods payments to release,
 * logs), meetings and re-training sessions, and the user's registrations (payable orders).
 */
public final class PeopleApi {
    /** Customer types (the tab values of My/customer; "0" = all). */
    public static final String[][] CUSTOMER_TYPES = {{"全部", "0"}, {"门店顾客", "1"}, {"推广顾客", "2"}};
    static final int LIMIT = 10;

    public static final class Customer {
        public final int id;
        public final int ownerId;
        public final int type;
        public final String nickname;
        public final String phone;
        public final String email;
        /** Goods payment held for this customer, to be released into the owner's goods balance. */
        public double held;
        public double released;
        public final long since;
        final List<Object[]> logs = new ArrayList<>(); // {id, title, amount(+/-), after, time}

        Customer(int id, int ownerId, int type, String nickname, String phone, long since) {
            this.id = id;
            this.ownerId = ownerId;
            this.type = type;
            this.nickname = nickname;
            this.phone = phone;
            this.email = phone + "@example.com";
            this.since = since;
        }
    }

    public static final class Meeting {
        public final int id;
        public final boolean retrain;
        public final String title;
        public final String lecturer;
        public final String when;
        public final String where;
        public final double price;

        Meeting(int id, boolean retrain, String title, String lecturer, String when, String where, double price) {
            this.id = id;
            this.retrain = retrain;
            this.title = title;
            this.lecturer = lecturer;
            this.when = when;
            this.where = where;
            this.price = price;
        }
    }

    public static final class Registration {
        public final int id;
        public final int userId;
        public final int meetingId;
        public final String name, gender, phone, yqname;
        public final int orderId;
        public final long at;

        Registration(int id, int userId, int meetingId, String name, String gender, String phone, String yqname, int orderId, long at) {
            this.id = id;
            this.userId = userId;
            this.meetingId = meetingId;
            this.name = name;
            this.gender = gender;
            this.phone = phone;
            this.yqname = yqname;
            this.orderId = orderId;
            this.at = at;
        }
    }

    private static final String[] NAMES = {"王丽", "李娜", "张敏", "刘芳", "陈静", "杨洋", "赵雪", "黄婷", "周琳", "吴倩", "孙悦", "朱红"};

    private final StubServer s;
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final Map<Integer, Meeting> meetings = new LinkedHashMap<>();
    final List<Registration> registrations = new ArrayList<>();
    private int nextCustomerId = 701;
    private int nextLogId = 1;
    private int nextRegId = 1;

    PeopleApi(StubServer s) {
        this.s = s;
        meetings.put(201, new Meeting(201, false, "皮肤管理技术峰会", "讲师：林老师", "2027-01-15 09:00", "上海国际会议中心", 1980));
        meetings.put(202, new Meeting(202, false, "门店经营实战课", "讲师：周老师", "2027-02-20 09:30", "杭州国际博览中心", 1280));
        meetings.put(203, new Meeting(203, false, "新品发布与培训会", "讲师：陈老师", "2027-03-10 14:00", "南京国际展览中心", 680));
        meetings.put(211, new Meeting(211, true, "皮肤管理技术复训", "2027-01-16 全天", "2027-01-16 09:00", "上海国际会议中心", 300));
        meetings.put(212, new Meeting(212, true, "门店经营复训", "2027-02-21 全天", "2027-02-21 09:30", "杭州国际博览中心", 300));
        s.post("My/customer", this::customerList);
        s.post("My/customeroalog", this::customerLog);
        s.post("My/tips", this::tips);
        s.post("My/okkamount", this::okkAmount);
        s.post("Bm/index", this::bmIndex);
        s.post("Bm/bminfo", this::bmInfo);
        s.post("Bm/bmokk", this::bmOkk);
        s.post("Bm/bmlog", this::bmLog);
        s.post("Bm/fxindex", this::fxIndex);
        s.post("Bm/fxokk", this::fxOkk);
    }

    /** A new user's start: 12 customers (8 store, 4 promotion; each with a held payment and a log), one paid registration. */
    void seed(Users.User u) {
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        for (int i = 0; i < NAMES.length; i++) {
            Customer c = new Customer(nextCustomerId++, u.id, i < 8 ? 1 : 2, NAMES[i],
                    String.format("139%08d", u.id % 10000 * 100 + i), now - (40 - i) * day);
            c.held = 200 + 100 * (i % 4);
            c.logs.add(new Object[]{nextLogId++, "顾客下单 货款待释放", c.held, c.held, c.since + day});
            customers.put(c.id, c);
        }
        Meeting m = meetings.get(203);
        OrderApi.Order o = s.orders.newServiceOrder(u, "meeting", m.title, s.img("meeting" + m.id), m.price, 0);
        s.orders.paid(o, OrderApi.PAY_BALANCE);
        registrations.add(new Registration(nextRegId++, u.id, m.id, u.nickname, "0", u.mobile, "林老师", o.id, now - 2 * day));
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    private List<Customer> customersOf(int userId, int type) {
        List<Customer> out = new ArrayList<>();
        for (Customer c : customers.values()) {
            if (c.ownerId == userId && (type == 0 || c.type == type)) {
                out.add(c);
            }
        }
        return out;
    }

    private Object customerList(Req r) throws Fail {
        Users.User u = r.user();
        int type = r.integer("type", 0);
        List<Customer> all = customersOf(u.id, type);
        List<Object> types = new ArrayList<>();
        for (String[] t : CUSTOMER_TYPES) {
            types.add(map("n", t[0] + "(" + customersOf(u.id, Integer.parseInt(t[1])).size() + ")", "v", t[1],
                    "act", t[1].equals(String.valueOf(type)) ? 1 : 0));
        }
        List<Object> list = new ArrayList<>();
        for (Customer c : Json.pageOf(all, r.page(), LIMIT)) {
            list.add(map("id", c.id, "nickname", c.nickname, "phone", c.phone, "email", c.email, "des", Json.list(
                    nv("顾客类型", CUSTOMER_TYPES[c.type][0]),
                    nv("待释放货款", ShopApi.yuan(c.held)),
                    nv("已释放货款", ShopApi.yuan(c.released)),
                    nv("成为顾客", time(c.since)))));
        }
        return map("type", types, "totalnum", customersOf(u.id, 0).size(), "list", list,
                "page", Json.pageInfo(r.page(), LIMIT, all.size()),
                "alerttitle", "释放货款",
                "alertlist", Json.list("释放的货款将计入您的货款余额。", "单次释放不能超过该顾客的待释放货款。"));
    }

    private Customer own(Req r, Users.User u) throws Fail {
        Customer c = customers.get(r.integer("id", -1));
        if (c == null || c.ownerId != u.id) {
            throw Fail.msg("顾客不存在");
        }
        return c;
    }

    private double amount(Req r, Customer c) throws Fail {
        String a = r.need("amount", "请输入释放金额");
        double v;
        try {
            v = Double.parseDouble(a);
        } catch (NumberFormatException e) {
            throw Fail.msg("金额格式不正确");
        }
        if (v <= 0) {
            throw Fail.msg("释放金额须大于0");
        }
        if (v > c.held + 1e-9) {
            throw Fail.msg("超出可释放货款（" + ShopApi.yuan(c.held) + "）");
        }
        return Math.round(v * 100) / 100.0;
    }

    /** The check before a release: the confirm dialog's title, des and lines. */
    private Object tips(Req r) throws Fail {
        Users.User u = r.user();
        Customer c = own(r, u);
        double v = amount(r, c);
        return map("title", "确认释放货款", "des", "请核对以下信息，确认后不可撤销",
                "list", Json.list("顾客：" + c.nickname + "（" + c.phone + "）", "释放金额：" + ShopApi.yuan(v),
                        "释放后待释放货款：" + ShopApi.yuan(c.held - v)));
    }

    private Object okkAmount(Req r) throws Fail {
        Users.User u = r.user();
        Customer c = own(r, u);
        double v = amount(r, c);
        c.held -= v;
        c.released += v;
        c.logs.add(new Object[]{nextLogId++, "释放货款", -v, c.held, System.currentTimeMillis()});
        s.orders.addBalance(u, v, "释放顾客货款（" + c.nickname + "）");
        r.log("customer " + c.id + " released " + money(v) + ", held now " + money(c.held));
        return new StubServer.Reply("释放成功", null);
    }

    private Object customerLog(Req r) throws Fail {
        Users.User u = r.user();
        Customer c = own(r, u);
        List<Object[]> all = new ArrayList<>(c.logs);
        java.util.Collections.reverse(all);
        List<Object> list = new ArrayList<>();
        for (Object[] l : Json.pageOf(all, r.page(), LIMIT)) {
            double amt = (Double) l[2];
            list.add(map("id", l[0], "title", l[1], "commission", (amt >= 0 ? "+" : "-") + ShopApi.yuan(Math.abs(amt)),
                    "okkbtn", "0", "deslist", Json.list("顾客：" + c.nickname, "时间：" + time((Long) l[4]),
                            "待释放货款：" + ShopApi.yuan((Double) l[3]))));
        }
        return map("list", list, "page", Json.pageInfo(r.page(), LIMIT, all.size()));
    }

    // ---------------------------------------------------------------- meetings

    private Object bmIndex(Req r) throws Fail {
        r.user();
        List<Object> list = new ArrayList<>();
        for (Meeting m : meetings.values()) {
            if (!m.retrain) {
                list.add(map("id", m.id, "title", m.title, "des", m.lecturer, "pricestr", ShopApi.yuan(m.price),
                        "deslist", Json.list("时间：" + m.when, "地点：" + m.where)));
            }
        }
        return map("adimg", s.img("adMeeting"), "phone", OrderApi.KFTEL, "spulist", list);
    }

    private Meeting meeting(Req r, boolean retrain) throws Fail {
        Meeting m = meetings.get(r.integer("item_id", -1));
        if (m == null || m.retrain != retrain) {
            throw Fail.msg(retrain ? "请选择复训会议" : "会议不存在");
        }
        return m;
    }

    private Object bmInfo(Req r) throws Fail {
        r.user();
        Meeting m = meeting(r, false);
        return map("id", m.id, "pic", s.img("meeting" + m.id) + "?w=750&h=420", "title", m.title, "des", m.lecturer,
                "intro", Json.list("时间：" + m.when, "地点：" + m.where, "费用：" + ShopApi.yuan(m.price), "报名后请按时签到。"),
                "introimgs", s.img("meetingintro" + m.id + "a") + "?w=750&h=500," + s.img("meetingintro" + m.id + "b") + "?w=750&h=500",
                "phone", OrderApi.KFTEL, "price", ShopApi.yuan(m.price));
    }

    private Object register(Req r, Users.User u, Meeting m, String name, String gender, String phone, String yqname) {
        OrderApi.Order o = s.orders.newServiceOrder(u, m.retrain ? "retrain" : "meeting",
                (m.retrain ? "复训：" : "会议：") + m.title, s.img("meeting" + m.id), m.price, 0);
        Registration g = new Registration(nextRegId++, u.id, m.id, name, gender, phone, yqname, o.id, System.currentTimeMillis());
        registrations.add(g);
        r.log("registration " + g.id + " for " + m.id + " -> order " + o.id + " " + money(o.amount));
        return map("oid", String.valueOf(o.id), "order_amount", money(o.amount), "nohk", o.nohk);
    }

    private Object bmOkk(Req r) throws Fail {
        Users.User u = r.user();
        Meeting m = meeting(r, false);
        String name = r.need("name", "请输入姓名");
        String gender = r.need("gender", "请选择性别");
        String phone = r.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw Fail.msg("手机号格式不正确");
        }
        String yq = r.need("yqname", "请输入邀请人姓名");
        return register(r, u, m, name, gender, phone, yq);
    }

    private Object fxIndex(Req r) throws Fail {
        r.user();
        List<Object> list = new ArrayList<>();
        for (Meeting m : meetings.values()) {
            if (m.retrain) {
                list.add(map("id", m.id, "title", m.title, "des", m.lecturer));
            }
        }
        return map("adimg", s.img("adRetrain"), "phone", OrderApi.KFTEL, "spulist", list);
    }

    private Object fxOkk(Req r) throws Fail {
        Users.User u = r.user();
        Meeting m = meeting(r, true);
        String name = r.need("name", "请输入姓名");
        return register(r, u, m, name, "", u.mobile, "");
    }

    private Object bmLog(Req r) throws Fail {
        Users.User u = r.user();
        List<Registration> mine = new ArrayList<>();
        for (Registration g : registrations) {
            if (g.userId == u.id) {
                mine.add(0, g);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Registration g : Json.pageOf(mine, r.page(), LIMIT)) {
            Meeting m = meetings.get(g.meetingId);
            OrderApi.Order o = s.orders.order(g.orderId);
            String state = o == null || o.deleted ? "已失效" : o.state == OrderApi.UNPAID ? "待付款"
                    : o.state == OrderApi.CANCELLED ? "已取消" : "已报名";
            List<Object> des = Json.list(nv("姓名", g.name));
            if (!m.retrain) {
                des.add(nv("性别", "1".equals(g.gender) ? "男" : "女"));
                des.add(nv("手机号", g.phone));
                des.add(nv("邀请人", g.yqname));
            }
            des.add(nv("会议时间", m.when));
            des.add(nv("报名时间", time(g.at)));
            des.add(nv("费用", ShopApi.yuan(m.price)));
            des.add(nv("状态", state));
            list.add(map("n", m.retrain ? "复训会议" : "会议名称", "v", m.title, "deslist", des));
        }
        return map("list", list, "page", Json.pageInfo(r.page(), LIMIT, mine.size()));
    }
}
