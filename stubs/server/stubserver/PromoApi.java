/*
 * Keeps promotion orders and withdrawals in memory and serves the Adad endpoints that the
 * constructor registers. Each order's commission is 10% of its amount, rounded to cents, and an
 * order can be withdrawn seven days after it is placed unless it is already in a withdrawal. index
 * and getQx sum the user's orders over the chosen date tab: 7 or 30 days counted back from the
 * start of today, or all time, which getQx shows as the last six months. wOkk bundles the picked
 * withdrawable orders into one Withdrawal, and wLogOkk sets its receipt time once. oaLog reads the
 * balance ledger kept by the order API.
 */
package stubserver;

import static stubserver.Json.map;
import static stubserver.Json.money;
import static stubserver.Json.nv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adad/*: promotion figures and chart computed from the user's promotion orders (orders its customers placed, each
 * with a commission), withdrawable orders, withdrawals (with receipt confirmation), and the income / goods balance logs.
 */
public final class PromoApi {
    /** Date tabs of Adad/index and getqx: value -> days back (0 = all, by month). Empty type = the first tab. */
    public static final String[][] DATE_TABS = {{"近7天", "7"}, {"近30天", "30"}, {"全部", "0"}};
    /** A promotion order's commission can be withdrawn this many days after the order. */
    public static final int SETTLE_DAYS = 7;
    public static final double RATE = 0.10;
    static final int LIMIT = 10;
    private static final long DAY = 24L * 3600 * 1000;

    public static final class PromoOrder {
        public final int id;
        public final int userId;
        public final String sn;
        public final String buyer;
        public final double amount;
        public final double commission;
        public final long at;
        /** The withdrawal it went into, or 0. */
        public int withdrawalId;

        PromoOrder(int id, int userId, String buyer, double amount, long at) {
            this.id = id;
            this.userId = userId;
            this.sn = "T" + new SimpleDateFormat("yyyyMMdd").format(new Date(at)) + String.format("%05d", id);
            this.buyer = buyer;
            this.amount = amount;
            this.commission = Math.round(amount * RATE * 100) / 100.0;
            this.at = at;
        }

        public boolean withdrawable(long now) {
            return withdrawalId == 0 && now - at >= SETTLE_DAYS * DAY;
        }
    }

    public static final class Withdrawal {
        public final int id;
        public final int userId;
        public final double amount;
        public final int count;
        public final long at;
        public long confirmedAt;

        Withdrawal(int id, int userId, double amount, int count, long at) {
            this.id = id;
            this.userId = userId;
            this.amount = amount;
            this.count = count;
            this.at = at;
        }
    }

    private final StubServer s;
    final Map<Integer, PromoOrder> promoOrders = new LinkedHashMap<>();
    final Map<Integer, Withdrawal> withdrawals = new LinkedHashMap<>();
    private int nextPromoId = 1;
    private int nextWithdrawalId = 1;

    PromoApi(StubServer s) {
        this.s = s;
        s.post("Adad/index", this::index);
        s.post("Adad/getqx", this::getQx);
        s.post("Adad/worder", this::wOrder);
        s.post("Adad/wokk", this::wOkk);
        s.post("Adad/wlog", this::wLog);
        s.post("Adad/wlogokk", this::wLogOkk);
        s.post("Adad/olog", this::oLog);
        s.post("Adad/oalog", this::oaLog);
    }

    /**
     * A new user's start: 14 promotion orders over the last 40 days (the 3 newest not yet withdrawable, the rest
     * withdrawable), one earlier withdrawal already confirmed.
     */
    void seed(Users.User u) {
        long now = System.currentTimeMillis();
        String[] buyers = {"周琳", "吴倩", "孙悦", "朱红"};
        int[] daysAgo = {1, 3, 5, 8, 9, 12, 15, 18, 21, 25, 28, 33, 36, 40};
        double[] amounts = {399, 258, 717, 129, 559, 198, 616, 99, 279, 458, 338, 1180, 237, 559};
        for (int i = daysAgo.length - 1; i >= 0; i--) {
            PromoOrder p = new PromoOrder(nextPromoId++, u.id, buyers[i % buyers.length], amounts[i], now - daysAgo[i] * DAY - i * 3600_000L);
            promoOrders.put(p.id, p);
        }
        // the two oldest went into a withdrawal, already confirmed
        List<PromoOrder> mine = ordersOf(u.id);
        PromoOrder a = mine.get(mine.size() - 1), b = mine.get(mine.size() - 2);
        Withdrawal w = new Withdrawal(nextWithdrawalId++, u.id, a.commission + b.commission, 2, now - 30 * DAY);
        w.confirmedAt = now - 29 * DAY;
        withdrawals.put(w.id, w);
        a.withdrawalId = w.id;
        b.withdrawalId = w.id;
    }

    /** Test hook: a new promotion order for the user (at = time in ms). */
    public PromoOrder addPromoOrder(Users.User u, String buyer, double amount, long at) {
        synchronized (s) {
            PromoOrder p = new PromoOrder(nextPromoId++, u.id, buyer, amount, at);
            promoOrders.put(p.id, p);
            return p;
        }
    }

    /** The user's promotion orders, newest first. */
    List<PromoOrder> ordersOf(int userId) {
        List<PromoOrder> out = new ArrayList<>();
        for (PromoOrder p : promoOrders.values()) {
            if (p.userId == userId) {
                out.add(p);
            }
        }
        out.sort((x, y) -> Long.compare(y.at, x.at));
        return out;
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    private static String tabOf(Req r) {
        String t = r.str("type");
        for (String[] d : DATE_TABS) {
            if (d[1].equals(t)) {
                return t;
            }
        }
        return DATE_TABS[0][1];
    }

    private static long startOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The first moment the tab covers (0 = all time). */
    private static long since(String tab, long now) {
        int days = Integer.parseInt(tab);
        return days == 0 ? 0 : startOfDay(now) - (days - 1) * DAY;
    }

    private Object index(Req r) throws Fail {
        Users.User u = r.user();
        String tab = tabOf(r);
        long now = System.currentTimeMillis(), from = since(tab, now);
        int count = 0;
        double amount = 0, commission = 0, withdrawable = 0, pending = 0, withdrawn = 0;
        for (PromoOrder p : ordersOf(u.id)) {
            if (p.at >= from) {
                count++;
                amount += p.amount;
                commission += p.commission;
            }
            if (p.withdrawalId != 0) {
                withdrawn += p.commission;
            } else if (p.withdrawable(now)) {
                withdrawable += p.commission;
            } else {
                pending += p.commission;
            }
        }
        List<Object> types = new ArrayList<>();
        for (String[] d : DATE_TABS) {
            types.add(map("n", d[0], "v", d[1], "act", d[1].equals(tab) ? 1 : 0));
        }
        List<Object> menu = Json.list(nv("推广订单", count), nv("推广金额(元)", money(amount)), nv("佣金收入(元)", money(commission)),
                nv("可提现(元)", money(withdrawable)), nv("待结算(元)", money(pending)), nv("已提现(元)", money(withdrawn)));
        return map("des", "ID：" + u.id, "types", u.ismrs == 1 ? "美容师" : "推广员", "avatar", s.my.avatarOf(u),
                "nickname", u.nickname,
                "tips", Json.list("推广订单完成" + SETTLE_DAYS + "天后佣金可提现", "提现到账后请在提现明细中确认收款"),
                "type", types, "menu", menu);
    }

    /** The chart: per day (or per month for "all") the promotion order amount and count. */
    private Object getQx(Req r) throws Fail {
        Users.User u = r.user();
        String tab = tabOf(r);
        long now = System.currentTimeMillis();
        List<PromoOrder> mine = ordersOf(u.id);
        List<Object> dt = new ArrayList<>();
        double max = 0;
        if (tab.equals("0")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(startOfDay(now));
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -5);
            for (int i = 0; i < 6; i++) {
                long start = c.getTimeInMillis();
                c.add(Calendar.MONTH, 1);
                long end = c.getTimeInMillis();
                double[] an = sum(mine, start, end);
                max = Math.max(max, an[0]);
                dt.add(map("dateInt", start / 1000, "dateStr", new SimpleDateFormat("yyyy-MM").format(new Date(start)),
                        "amount", (float) an[0], "num", (int) an[1]));
            }
        } else {
            int days = Integer.parseInt(tab);
            long first = startOfDay(now) - (days - 1) * DAY;
            for (int i = 0; i < days; i++) {
                long start = first + i * DAY;
                double[] an = sum(mine, start, start + DAY);
                max = Math.max(max, an[0]);
                dt.add(map("dateInt", start / 1000, "dateStr", new SimpleDateFormat("MM-dd").format(new Date(start)),
                        "amount", (float) an[0], "num", (int) an[1]));
            }
        }
        int maxHeight = (int) (Math.ceil(Math.max(max, 10) / 100.0) * 100);
        return map("maxHeight", maxHeight, "dt", dt);
    }

    private static double[] sum(List<PromoOrder> list, long from, long to) {
        double a = 0;
        int n = 0;
        for (PromoOrder p : list) {
            if (p.at >= from && p.at < to) {
                a += p.amount;
                n++;
            }
        }
        return new double[]{Math.round(a * 100) / 100.0, n};
    }

    /** Orders not yet withdrawn; isok 1 once settled (SETTLE_DAYS after the order). */
    private Object wOrder(Req r) throws Fail {
        Users.User u = r.user();
        long now = System.currentTimeMillis();
        List<PromoOrder> open = new ArrayList<>();
        for (PromoOrder p : ordersOf(u.id)) {
            if (p.withdrawalId == 0) {
                open.add(p);
            }
        }
        List<Object> list = new ArrayList<>();
        for (PromoOrder p : Json.pageOf(open, r.page(), LIMIT)) {
            boolean ok = p.withdrawable(now);
            list.add(map("id", p.id, "title", "订单号：" + p.sn, "commission", p.commission,
                    "des", ok ? "可提现" : "待结算", "isok", ok ? 1 : 0,
                    "deslist", Json.list("购买人：" + p.buyer, "订单金额：" + ShopApi.yuan(p.amount), "下单时间：" + time(p.at),
                            ok ? "佣金已结算，可提现" : "下单" + SETTLE_DAYS + "天后可提现")));
        }
        return map("tipstxt", "选择已结算的订单提现，佣金将打款至您的账户。", "agreetxt", "提现即表示同意《推广佣金结算规则》",
                "list", list, "page", Json.pageInfo(r.page(), LIMIT, open.size()));
    }

    private Object wOkk(Req r) throws Fail {
        Users.User u = r.user();
        String ids = r.str("ids");
        if (ids == null) {
            throw Fail.msg("请选择要提现的订单");
        }
        long now = System.currentTimeMillis();
        List<PromoOrder> picked = new ArrayList<>();
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            PromoOrder p;
            try {
                p = promoOrders.get(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                p = null;
            }
            if (p == null || p.userId != u.id) {
                throw Fail.msg("订单不存在");
            }
            if (!p.withdrawable(now)) {
                throw Fail.msg("订单 " + p.sn + " 暂不可提现");
            }
            if (!picked.contains(p)) {
                picked.add(p);
            }
        }
        if (picked.isEmpty()) {
            throw Fail.msg("请选择要提现的订单");
        }
        double total = 0;
        for (PromoOrder p : picked) {
            total += p.commission;
        }
        Withdrawal w = new Withdrawal(nextWithdrawalId++, u.id, Math.round(total * 100) / 100.0, picked.size(), now);
        withdrawals.put(w.id, w);
        for (PromoOrder p : picked) {
            p.withdrawalId = w.id;
        }
        r.log("withdrawal " + w.id + ": " + picked.size() + " orders, " + money(w.amount) + " paid out, awaiting receipt");
        return new StubServer.Reply("提现申请已提交", null);
    }

    private Object wLog(Req r) throws Fail {
        Users.User u = r.user();
        List<Withdrawal> mine = new ArrayList<>();
        for (Withdrawal w : withdrawals.values()) {
            if (w.userId == u.id) {
                mine.add(0, w);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Withdrawal w : Json.pageOf(mine, r.page(), LIMIT)) {
            boolean done = w.confirmedAt > 0;
            list.add(map("id", w.id, "title", "佣金提现", "commission", ShopApi.yuan(w.amount), "okkbtn", done ? "0" : "1",
                    "deslist", Json.list("提现订单：" + w.count + "笔", "申请时间：" + time(w.at),
                            done ? "状态：已收款（" + time(w.confirmedAt) + "）" : "状态：已打款，待确认收款")));
        }
        return map("list", list, "page", Json.pageInfo(r.page(), LIMIT, mine.size()));
    }

    private Object wLogOkk(Req r) throws Fail {
        Users.User u = r.user();
        Withdrawal w = withdrawals.get(r.integer("id", -1));
        if (w == null || w.userId != u.id) {
            throw Fail.msg("提现记录不存在");
        }
        if (w.confirmedAt > 0) {
            throw Fail.msg("该提现已确认收款");
        }
        w.confirmedAt = System.currentTimeMillis();
        r.log("withdrawal " + w.id + " receipt confirmed");
        return new StubServer.Reply("已确认收款", null);
    }

    /** Income: one row per promotion order's commission, newest first. */
    private Object oLog(Req r) throws Fail {
        Users.User u = r.user();
        long now = System.currentTimeMillis();
        List<PromoOrder> mine = ordersOf(u.id);
        List<Object> list = new ArrayList<>();
        for (PromoOrder p : Json.pageOf(mine, r.page(), LIMIT)) {
            String state = p.withdrawalId != 0 ? "已提现" : p.withdrawable(now) ? "可提现" : "待结算";
            list.add(map("id", p.id, "title", "推广佣金", "commission", "+" + ShopApi.yuan(p.commission), "okkbtn", "0",
                    "deslist", Json.list("订单号：" + p.sn, "购买人：" + p.buyer, "订单金额：" + ShopApi.yuan(p.amount),
                            "时间：" + time(p.at), "状态：" + state)));
        }
        return map("list", list, "page", Json.pageInfo(r.page(), LIMIT, mine.size()));
    }

    /** Payment details: the goods balance movements (recharges, payments, releases), newest first. */
    private Object oaLog(Req r) throws Fail {
        Users.User u = r.user();
        List<OrderApi.Ledger> mine = new ArrayList<>();
        for (OrderApi.Ledger l : s.orders.ledger) {
            if (l.userId == u.id) {
                mine.add(l);
            }
        }
        Collections.reverse(mine);
        List<Object> list = new ArrayList<>();
        for (OrderApi.Ledger l : Json.pageOf(mine, r.page(), LIMIT)) {
            list.add(map("id", l.id, "title", l.title, "commission", (l.amount >= 0 ? "+" : "-") + ShopApi.yuan(Math.abs(l.amount)),
                    "okkbtn", "0", "deslist", Json.list("时间：" + time(l.at), "货款余额：" + ShopApi.yuan(l.after))));
        }
        return map("list", list, "page", Json.pageInfo(r.page(), LIMIT, mine.size()));
    }
}
