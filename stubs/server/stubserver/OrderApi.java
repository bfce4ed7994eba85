package stubserver;

import static stubserver.Json.map;
import static stubserver.Json.money;
import static stubserver.Json.nv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Spu/okkorder, neworder, gethk, nowPay, myorder, myorderinfo, cancleOrder, delOrder, againOrder, endOrder and
 * Address/*: orders made from cart rows, their states, per-user addresses and the goods balance.
 */
public final class OrderApi {
    /** Order states; the myorder type tab values are the same numbers ("0" or none = all). */
    public static final int UNPAID = 1, TO_SHIP = 2, SHIPPED = 3, DONE = 4, CANCELLED = 5;
    static final String[] STATE_NAMES = {"", "待付款", "待发货", "待收货", "已完成", "已取消"};
    /** Pay types of Spu/nowPay. */
    public static final int PAY_WECHAT = 1, PAY_ALIPAY = 2, PAY_BALANCE = 3;
    static final String[] PAY_NAMES = {"", "微信支付", "支付宝", "货款支付"};
    public static final String KFTEL = "400-800-1234";
    /** Goods balance a new user starts with. */
    public static final double START_BALANCE = 2000;
    /** Orders of at least this much (goods at member price) ship free; below it freight is FREIGHT. */
    public static final double FREE_SHIP_FROM = 199, FREIGHT = 10;
    static final int LIMIT = 10;

    public static final class Line {
        public final int spuId;
        public final String title;
        public final String pic;
        public final double price;
        public final double vipprice;
        public final int num;

        Line(int spuId, String title, String pic, double price, double vipprice, int num) {
            this.spuId = spuId;
            this.title = title;
            this.pic = pic;
            this.price = price;
            this.vipprice = vipprice;
            this.num = num;
        }
    }

    public static final class Order {
        public final int id;
        public final int userId;
        public final String sn;
        /** "shop", "vip" (Store/actinfo pack), "meeting", "retrain". */
        public final String kind;
        public int state = UNPAID;
        public final List<Line> lines = new ArrayList<>();
        public double goods;      // at list price
        public double vipgoods;   // at member price
        public double freight;
        public double amount;     // what is paid
        public String addrTitle = "";
        public String addrDes = "";
        public String paymsg = "";
        public final long created;
        public long paidAt;
        public int payType;
        /** 1: the goods balance can't pay this order. */
        public int nohk;
        public boolean deleted;

        Order(int id, int userId, String kind, long created) {
            this.id = id;
            this.userId = userId;
            this.kind = kind;
            this.created = created;
            this.sn = new SimpleDateFormat("yyyyMMdd").format(new Date(created)) + String.format("%06d", id);
        }
    }

    public static final class Address {
        public final int id;
        public final int userId;
        public String consignee, phone, address, lat, lng, doorsn, gender;
        public int defa;

        Address(int id, int userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** One movement of a user's goods balance (Adad/oalog lists them). */
    public static final class Ledger {
        public final int id;
        public final int userId;
        public final String title;
        public final double amount;
        public final double after;
        public final long at;

        Ledger(int id, int userId, String title, double amount, double after, long at) {
            this.id = id;
            this.userId = userId;
            this.title = title;
            this.amount = amount;
            this.after = after;
            this.at = at;
        }
    }

    private final StubServer s;
    public final List<Ledger> ledger = new ArrayList<>();
    private int nextLedgerId = 1;
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private final Map<Integer, Double> balance = new HashMap<>();
    private final Map<Integer, Boolean> seeded = new HashMap<>();
    private int nextOrderId = 1;
    private int nextAddressId = 301;

    OrderApi(StubServer s) {
        this.s = s;
        s.post("Spu/okkorder", this::okkOrder);
        s.post("Spu/neworder", this::newOrder);
        s.post("Spu/gethk", this::getHk);
        s.post("Spu/nowPay", this::nowPay);
        s.post("Spu/myorder", this::myOrder);
        s.post("Spu/myorderinfo", this::orderInfo);
        s.post("Spu/cancleOrder", this::cancel);
        s.post("Spu/delOrder", this::delete);
        s.post("Spu/againOrder", this::again);
        s.post("Spu/endOrder", this::end);
        s.post("Address/address", this::addressList);
        s.post("Address/editAddress", this::editAddress);
        s.post("Address/saveAddress", this::saveAddress);
        s.post("Address/delAddress", this::delAddress);
        s.post("Address/addressDefault", this::addressDefault);
    }

    // ---------------------------------------------------------------- seed

    /** A new user's start: one default address, a goods balance and three past orders (to ship, shipped, done). */
    void seed(Users.User u) {
        if (seeded.putIfAbsent(u.id, true) != null) {
            return;
        }
        balance.put(u.id, 0.0);
        addBalance(u, START_BALANCE, "货款充值", System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        Address a = new Address(nextAddressId++, u.id);
        a.consignee = "张三";
        a.phone = u.mobile;
        a.address = "上海市黄浦区人民大道200号";
        a.doorsn = "3号楼501室";
        a.lat = "31.230416";
        a.lng = "121.473701";
        a.gender = "1";
        a.defa = 1;
        addresses.put(a.id, a);
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        seedOrder(u, a, DONE, now - 20 * day, new int[][]{{101, 2}, {103, 1}});
        seedOrder(u, a, SHIPPED, now - 3 * day, new int[][]{{104, 1}});
        seedOrder(u, a, TO_SHIP, now - day, new int[][]{{107, 1}, {106, 2}});
        s.shop.putInCart(u.id, 101, 1);
        s.shop.putInCart(u.id, 104, 2);
    }

    private void seedOrder(Users.User u, Address a, int state, long when, int[][] items) {
        Order o = new Order(nextOrderId++, u.id, "shop", when);
        for (int[] it : items) {
            ShopApi.Product p = s.shop.product(it[0]);
            o.lines.add(new Line(p.id, p.title, s.img("spu" + p.id), p.price, p.vipprice, it[1]));
        }
        total(o);
        o.addrTitle = a.consignee + "  " + a.phone;
        o.addrDes = a.address + " " + a.doorsn;
        o.state = state;
        o.payType = PAY_BALANCE;
        o.paidAt = when + 60_000;
        orders.put(o.id, o);
    }

    private static void total(Order o) {
        o.goods = 0;
        o.vipgoods = 0;
        for (Line l : o.lines) {
            o.goods += l.price * l.num;
            o.vipgoods += l.vipprice * l.num;
        }
        o.freight = o.kind.equals("shop") && o.vipgoods < FREE_SHIP_FROM ? FREIGHT : 0;
        o.amount = o.vipgoods + o.freight;
    }

    Users.User user(Req r) throws Fail {
        Users.User u = r.user();
        seed(u);
        return u;
    }

    // ---------------------------------------------------------------- orders

    /** Makes an unpaid order of other kinds (meetings, re-training): one line, no address, no freight. */
    public Order newServiceOrder(Users.User u, String kind, String title, String pic, double price, int nohk) {
        synchronized (s) {
            seed(u);
            Order o = new Order(nextOrderId++, u.id, kind, System.currentTimeMillis());
            o.lines.add(new Line(0, title, pic, price, price, 1));
            total(o);
            o.nohk = nohk;
            orders.put(o.id, o);
            return o;
        }
    }

    public Order order(int id) {
        synchronized (s) {
            return orders.get(id);
        }
    }

    private Order own(Req r, Users.User u, String field) throws Fail {
        Order o = orders.get(r.integer(field, -1));
        if (o == null || o.userId != u.id || o.deleted) {
            throw Fail.msg("订单不存在");
        }
        return o;
    }

    private List<ShopApi.CartRow> checkedRows(Req r, Users.User u) throws Fail {
        List<ShopApi.CartRow> rows = s.shop.rows(u.id, r.str("cart_id"));
        for (ShopApi.CartRow c : rows) {
            ShopApi.Product p = s.shop.product(c.spuId);
            if (c.num > p.stock) {
                throw Fail.msg(p.title + " 库存不足，仅剩" + p.stock + "件");
            }
        }
        return rows;
    }

    private Order draft(Users.User u, List<ShopApi.CartRow> rows) {
        boolean vip = false;
        for (ShopApi.CartRow c : rows) {
            vip |= c.spuId == ShopApi.VIP_PACK_ID;
        }
        Order o = new Order(0, u.id, vip ? "vip" : "shop", System.currentTimeMillis());
        for (ShopApi.CartRow c : rows) {
            ShopApi.Product p = s.shop.product(c.spuId);
            o.lines.add(new Line(p.id, p.title, s.img("spu" + p.id), p.price, p.vipprice, c.num));
        }
        total(o);
        o.nohk = vip ? 1 : 0;
        return o;
    }

    private List<Object> priceLines(Order o) {
        return Json.list(nv("商品总价", ShopApi.yuan(o.goods)),
                nv("会员优惠", "-" + ShopApi.yuan(o.goods - o.vipgoods)),
                nv("运费", o.freight == 0 ? "包邮" : ShopApi.yuan(o.freight)));
    }

    private Object okkOrder(Req r) throws Fail {
        Users.User u = user(r);
        List<ShopApi.CartRow> rows = checkedRows(r, u);
        Order o = draft(u, rows);
        List<Object> spus = new ArrayList<>();
        for (ShopApi.CartRow c : rows) {
            ShopApi.Product p = s.shop.product(c.spuId);
            spus.add(map("id", p.id, "pic", s.img("spu" + p.id), "title", p.title, "des", p.des,
                    "price", ShopApi.yuan(p.price), "vippricestr", "会员价 " + ShopApi.yuan(p.vipprice), "num", c.num));
        }
        Address a = defaultAddress(u.id);
        List<Object> d2 = Json.list(nv("应付金额", ShopApi.yuan(o.amount)));
        return map("spulist", spus, "sumstr", ShopApi.yuan(o.amount), "sumkey", "合计：",
                "ad", a == null ? null : addressJson(a), "deslist1", priceLines(o), "deslist2", d2);
    }

    private Object newOrder(Req r) throws Fail {
        Users.User u = user(r);
        List<ShopApi.CartRow> rows = checkedRows(r, u);
        Address a = addresses.get(r.integer("aid", -1));
        if (a == null || a.userId != u.id) {
            throw Fail.msg("请选择收货地址");
        }
        Order d = draft(u, rows);
        Order o = new Order(nextOrderId++, u.id, d.kind, System.currentTimeMillis());
        o.lines.addAll(d.lines);
        total(o);
        o.nohk = d.nohk;
        o.addrTitle = a.consignee + "  " + a.phone;
        o.addrDes = a.address + " " + a.doorsn;
        o.paymsg = r.str("paymsg", "");
        for (ShopApi.CartRow c : rows) {
            s.shop.product(c.spuId).stock -= c.num;
        }
        s.shop.removeRows(rows);
        orders.put(o.id, o);
        r.log("order " + o.id + " (" + o.sn + ") " + money(o.amount) + " from cart rows " + r.str("cart_id"));
        return map("oid", String.valueOf(o.id), "order_amount", money(o.amount), "nohk", o.nohk);
    }

    public double balanceOf(Users.User u) {
        synchronized (s) {
            seed(u);
            return balance.get(u.id);
        }
    }

    /** Adds to (or, negative, takes from) the user's goods balance. */
    public void addBalance(Users.User u, double amount, String title) {
        synchronized (s) {
            addBalance(u, amount, title, System.currentTimeMillis());
        }
    }

    private void addBalance(Users.User u, double amount, String title, long at) {
        seed(u);
        double after = balance.get(u.id) + amount;
        balance.put(u.id, after);
        ledger.add(new Ledger(nextLedgerId++, u.id, title, amount, after, at));
    }

    private Object getHk(Req r) throws Fail {
        Users.User u = user(r);
        return map("hkamount", money(balance.get(u.id)));
    }

    private Object nowPay(Req r) throws Fail {
        Users.User u = user(r);
        Order o = own(r, u, "oid");
        int type = r.integer("type", 0);
        if (o.state != UNPAID) {
            throw Fail.msg("该订单无需支付");
        }
        String oid = String.valueOf(o.id);
        switch (type) {
            case PAY_BALANCE: {
                if (o.nohk == 1) {
                    throw Fail.msg("该订单不支持货款支付");
                }
                double b = balance.get(u.id);
                if (b + 1e-9 < o.amount) {
                    throw Fail.msg("货款余额不足");
                }
                addBalance(u, -o.amount, "订单支付 " + o.sn);
                paid(o, PAY_BALANCE);
                r.log("order " + o.id + " paid " + money(o.amount) + " from goods balance, left " + money(b - o.amount));
                return new StubServer.Reply("支付成功", map("oid", oid));
            }
            case PAY_WECHAT: {
                // The appid, partnerid and sign are fixed values, and the prepayid is built from
                // the order number instead of coming from a WeChat Pay order request, so the
                // WeChat SDK cannot complete a payment with these fields; the order stays unpaid
                // until markPaid is called.
                Map<String, Object> wx = map("appid", "wx0000000000000000", "partnerid", "1900000109",
                        "prepayid", "wx" + o.sn, "noncestr", "n" + o.id, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "packageValue", "Sign=WXPay", "sign", "STUB");
                r.log("order " + o.id + ": WeChat prepay made, stays unpaid");
                return map("oid", oid, "wxpay", Json.toJson(wx));
            }
            case PAY_ALIPAY: {
                // The order string carries a fixed app_id and the literal sign STUB instead of an
                // RSA signature made with a merchant key, so Alipay rejects it; the order stays
                // unpaid until markPaid is called.
                String content = "app_id=2021000000000000&biz_content=" + java.net.URLEncoder.encode(
                        "{\"out_trade_no\":\"" + o.sn + "\",\"total_amount\":\"" + money(o.amount) + "\",\"subject\":\"订单" + o.sn + "\"}",
                        java.nio.charset.StandardCharsets.UTF_8) + "&method=alipay.trade.app.pay&sign=STUB";
                r.log("order " + o.id + ": Alipay order string made, stays unpaid");
                return map("oid", oid, "content", content);
            }
            default:
                throw Fail.msg("请选择支付方式");
        }
    }

    /** Marks an order paid (the order's own listeners, e.g. meeting registrations, read its state). */
    public void paid(Order o, int payType) {
        synchronized (s) {
            o.state = o.kind.equals("shop") ? TO_SHIP : DONE;
            o.payType = payType;
            o.paidAt = System.currentTimeMillis();
        }
    }

    /** Test hook: as if a WeChat (1) or Alipay (2) payment had come through for this unpaid order. */
    public boolean markPaid(int oid, int payType) {
        synchronized (s) {
            Order o = orders.get(oid);
            if (o == null || o.state != UNPAID) {
                return false;
            }
            paid(o, payType);
            return true;
        }
    }

    /** Test hook: the order ships (待发货 -> 待收货). */
    public boolean ship(int oid) {
        synchronized (s) {
            Order o = orders.get(oid);
            if (o == null || o.state != TO_SHIP) {
                return false;
            }
            o.state = SHIPPED;
            return true;
        }
    }

    private String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    private int count(Order o) {
        int n = 0;
        for (Line l : o.lines) {
            n += l.num;
        }
        return n;
    }

    private Map<String, Object> flags(Order o, Map<String, Object> m) {
        m.put("stateDes", STATE_NAMES[o.state]);
        m.put("sumKey", "共" + count(o) + "件 " + (o.state == UNPAID || o.state == CANCELLED ? "应付款：" : "实付款："));
        m.put("sum", ShopApi.yuan(o.amount));
        m.put("is_cancle", o.state == UNPAID ? 1 : 0);
        m.put("is_pay", o.state == UNPAID ? 1 : 0);
        m.put("is_del", o.state == DONE || o.state == CANCELLED ? 1 : 0);
        m.put("is_again", o.kind.equals("shop") && o.state != UNPAID ? 1 : 0);
        m.put("is_end", o.state == SHIPPED ? 1 : 0);
        m.put("order_amount", Math.round(o.amount * 100) / 100.0);
        m.put("nohk", o.nohk);
        m.put("ship_url", o.kind.equals("shop") && (o.state == SHIPPED || o.state == DONE) ? s.url("pages/ship.html?oid=" + o.id) : "");
        m.put("address", o.addrTitle.isEmpty() ? null : map("title", o.addrTitle, "des", o.addrDes));
        List<Object> og = new ArrayList<>();
        for (Line l : o.lines) {
            og.add(map("spu_id", l.spuId, "spu_pic", l.pic, "spu_title", l.title, "spu_price", l.price,
                    "vip_price", l.vipprice, "num", String.valueOf(l.num), "vippricestr", "会员价 " + ShopApi.yuan(l.vipprice)));
        }
        m.put("og", og);
        return m;
    }

    private Object myOrder(Req r) throws Fail {
        Users.User u = user(r);
        int type = r.integer("type", 0);
        String kw = r.str("keywords");
        List<Order> all = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId != u.id || o.deleted || (type != 0 && o.state != type)) {
                continue;
            }
            if (kw != null) {
                boolean hit = o.sn.contains(kw);
                for (Line l : o.lines) {
                    hit |= l.title.contains(kw);
                }
                if (!hit) {
                    continue;
                }
            }
            all.add(0, o); // newest first
        }
        List<Object> types = new ArrayList<>();
        types.add(map("n", "全部", "v", "0", "act", type == 0 ? 1 : 0));
        for (int i = 1; i < STATE_NAMES.length; i++) {
            types.add(map("n", STATE_NAMES[i], "v", String.valueOf(i), "act", type == i ? 1 : 0));
        }
        List<Object> list = new ArrayList<>();
        for (Order o : Json.pageOf(all, r.page(), LIMIT)) {
            Map<String, Object> m = map("id", o.id, "title", "订单号：" + o.sn, "booktimedes", "下单时间：" + time(o.created));
            list.add(flags(o, m));
        }
        return map("type", types, "list", list, "page", Json.pageInfo(r.page(), LIMIT, all.size()));
    }

    private Object orderInfo(Req r) throws Fail {
        Users.User u = user(r);
        Order o = own(r, u, "id");
        Map<String, Object> m = flags(o, new LinkedHashMap<>());
        m.put("deslist1", priceLines(o));
        List<Object> d2 = Json.list(nv("订单编号", o.sn), nv("下单时间", time(o.created)));
        if (o.paidAt > 0) {
            d2.add(nv("支付方式", PAY_NAMES[o.payType]));
            d2.add(nv("支付时间", time(o.paidAt)));
        }
        if (!o.paymsg.isEmpty()) {
            d2.add(nv("订单留言", o.paymsg));
        }
        m.put("deslist2", d2);
        m.put("kftel", KFTEL);
        return m;
    }

    private Object cancel(Req r) throws Fail {
        Users.User u = user(r);
        Order o = own(r, u, "oid");
        if (o.state != UNPAID) {
            throw Fail.msg("该订单不能取消");
        }
        o.state = CANCELLED;
        for (Line l : o.lines) {
            ShopApi.Product p = s.shop.product(l.spuId);
            if (p != null) {
                p.stock += l.num;
            }
        }
        r.log("order " + o.id + " cancelled");
        return new StubServer.Reply("订单已取消", null);
    }

    private Object delete(Req r) throws Fail {
        Users.User u = user(r);
        Order o = own(r, u, "oid");
        if (o.state != DONE && o.state != CANCELLED) {
            throw Fail.msg("该订单不能删除");
        }
        o.deleted = true;
        r.log("order " + o.id + " deleted");
        return new StubServer.Reply("订单已删除", null);
    }

    private Object end(Req r) throws Fail {
        Users.User u = user(r);
        Order o = own(r, u, "oid");
        if (o.state != SHIPPED) {
            throw Fail.msg("该订单不能确认收货");
        }
        o.state = DONE;
        r.log("order " + o.id + " completed");
        return new StubServer.Reply("订单已完成", null);
    }

    /** Buy again: new buy-now rows with the same goods; returns their cart ids joined by ",". */
    private Object again(Req r) throws Fail {
        Users.User u = user(r);
        Order o = own(r, u, "oid");
        if (!o.kind.equals("shop") || o.state == UNPAID) {
            throw Fail.msg("该订单不能再次购买");
        }
        StringBuilder ids = new StringBuilder();
        for (Line l : o.lines) {
            ShopApi.Product p = s.shop.product(l.spuId);
            if (p == null) {
                continue;
            }
            ShopApi.CartRow c = s.shop.buyNowRow(u.id, p.id, l.num);
            ids.append(ids.length() == 0 ? "" : ",").append(c.id);
        }
        r.log("buy again of order " + o.id + ": cart rows " + ids);
        return map("cart_id", ids.toString());
    }

    // ---------------------------------------------------------------- addresses

    private List<Address> addressesOf(int userId) {
        List<Address> out = new ArrayList<>();
        for (Address a : addresses.values()) {
            if (a.userId == userId) {
                out.add(a);
            }
        }
        return out;
    }

    public Address defaultAddress(int userId) {
        synchronized (s) {
            for (Address a : addressesOf(userId)) {
                if (a.defa == 1) {
                    return a;
                }
            }
            return null;
        }
    }

    Map<String, Object> addressJson(Address a) {
        String addr = a.address == null ? "" : a.address;
        int cut = Math.max(addr.indexOf('区'), addr.indexOf('县'));
        String area = cut > 0 ? addr.substring(0, cut + 1) : addr;
        int city = area.indexOf('市');
        String county = city >= 0 && city + 1 < area.length() ? area.substring(city + 1) : area;
        return map("id", a.id, "consignee", a.consignee, "phone", a.phone, "address", a.address, "area", area,
                "defa", a.defa, "gender", a.gender, "doorsn", a.doorsn, "lng", a.lng, "lat", a.lat, "tag", "",
                "county", county, "des", a.address + " " + a.doorsn);
    }

    private Address ownAddress(Req r, Users.User u) throws Fail {
        Address a = addresses.get(r.integer("id", -1));
        if (a == null || a.userId != u.id) {
            throw Fail.msg("地址不存在");
        }
        return a;
    }

    private Object addressList(Req r) throws Fail {
        Users.User u = user(r);
        List<Object> list = new ArrayList<>();
        for (Address a : addressesOf(u.id)) {
            list.add(addressJson(a));
        }
        return map("list", list);
    }

    private Object editAddress(Req r) throws Fail {
        Users.User u = user(r);
        return map("ad", addressJson(ownAddress(r, u)));
    }

    private void makeDefault(Address a) {
        for (Address b : addressesOf(a.userId)) {
            b.defa = b == a ? 1 : 0;
        }
    }

    private Object saveAddress(Req r) throws Fail {
        Users.User u = user(r);
        String consignee = r.need("consignee", "请输入联系人");
        String phone = r.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw Fail.msg("手机号格式不正确");
        }
        String address = r.need("address", "请选择地址");
        String doorsn = r.need("doorsn", "请输入门牌号");
        Address a;
        if (r.str("id") != null && r.integer("id", 0) != 0) {
            a = ownAddress(r, u);
        } else {
            a = new Address(nextAddressId++, u.id);
            addresses.put(a.id, a);
        }
        a.consignee = consignee;
        a.phone = phone;
        a.address = address;
        a.doorsn = doorsn;
        a.lat = r.str("lat", "");
        a.lng = r.str("lng", "");
        a.gender = r.str("gender", "0");
        if (r.integer("defa", 0) == 1 || defaultAddress(u.id) == null) {
            makeDefault(a);
        } else if (a.defa == 1) {
            a.defa = 0;
            firstDefault(u.id);
        }
        r.log("address " + a.id + " saved" + (a.defa == 1 ? " (default)" : ""));
        return new StubServer.Reply("保存成功", null);
    }

    private void firstDefault(int userId) {
        if (defaultAddress(userId) == null) {
            List<Address> left = addressesOf(userId);
            if (!left.isEmpty()) {
                left.get(0).defa = 1;
            }
        }
    }

    private Object delAddress(Req r) throws Fail {
        Users.User u = user(r);
        Address a = ownAddress(r, u);
        addresses.remove(a.id);
        firstDefault(u.id);
        r.log("address " + a.id + " deleted");
        return new StubServer.Reply("删除成功", null);
    }

    private Object addressDefault(Req r) throws Fail {
        Users.User u = user(r);
        Address a = ownAddress(r, u);
        makeDefault(a);
        r.log("address " + a.id + " is default");
        return new StubServer.Reply("设置成功", null);
    }
}
