/*
 * Keeps the catalogue and every user's cart in memory, and the constructor registers five POST
 * handlers with the StubServer. Products are seeded once and kept by id in insertion order. Cart
 * rows get ids counting up from 5001. Buy-now rows share the map with ordinary rows, but cartOf
 * skips them. Hidden products are left out of Index/index and refused by Spu/info and addcart.
 * putInCart sets the total quantity of a merged row instead of adding to it. addcart and okkcart
 * check the quantity against stock but do not change stock. The public helpers lock on the
 * StubServer, and removeRows drops the rows it is given.
 */
package stubserver;

import static stubserver.Json.map;
import static stubserver.Json.money;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Index/index, Spu/info, Buycart/*: the catalogue (categories, products, banners, notice) and each user's cart. */
public final class ShopApi {
    /** A product. price is the list price, vipprice the member price that carts and orders charge. */
    public static final class Product {
        public final int id;
        public final int cid;
        public final String title;
        public final String des;
        public final double price;
        public final double vipprice;
        public int stock;
        /** Not listed on the home page (the pay row of Store/actinfo, meetings). */
        public final boolean hidden;

        Product(int id, int cid, String title, String des, double price, double vipprice, int stock, boolean hidden) {
            this.id = id;
            this.cid = cid;
            this.title = title;
            this.des = des;
            this.price = price;
            this.vipprice = vipprice;
            this.stock = stock;
            this.hidden = hidden;
        }
    }

    /** A cart row. A buy-now row (buynow) is kept apart: not shown in the cart, used once by an order. */
    public static final class CartRow {
        public final int id;
        public final int userId;
        public final int spuId;
        public int num;
        public final boolean buynow;

        CartRow(int id, int userId, int spuId, int num, boolean buynow) {
            this.id = id;
            this.userId = userId;
            this.spuId = spuId;
            this.num = num;
            this.buynow = buynow;
        }
    }

    /** Category 0 is "all"; category 5 has no products (shows the no-data view). */
    public static final int[] CATE_IDS = {0, 1, 2, 3, 4, 5};
    private static final String[] CATE_NAMES = {"全部", "面部护理", "彩妆", "身体护理", "礼盒套装", "新品预告"};
    /** The product the Store/actinfo pay row buys (hidden). */
    public static final int VIP_PACK_ID = 900;

    public static final String NOTICE = "全场满199元包邮，会员下单享会员价";

    private final StubServer s;
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, CartRow> cartRows = new LinkedHashMap<>();
    private int nextCartId = 5001;

    ShopApi(StubServer s) {
        this.s = s;
        add(new Product(101, 1, "玻尿酸补水面膜", "10片/盒", 128, 99, 200, false));
        add(new Product(102, 1, "焕颜精华液", "30ml", 299, 239, 50, false));
        add(new Product(103, 1, "氨基酸洁面乳", "120g", 89, 69, 300, false));
        add(new Product(104, 2, "丝绒哑光口红", "3.5g 正红色", 159, 129, 80, false));
        add(new Product(105, 2, "轻薄气垫BB霜", "15g 自然色", 219, 179, 3, false));
        add(new Product(106, 3, "香氛身体乳", "250ml", 99, 79, 120, false));
        add(new Product(107, 4, "护肤礼盒套装", "洁面+水+乳+霜", 699, 559, 20, false));
        add(new Product(VIP_PACK_ID, 0, "会员开通礼包", "开通会员 含礼盒一份", 499, 399, 100000, true));
        s.post("Index/index", this::index);
        s.post("Spu/info", this::info);
        s.post("Buycart/index", this::cartIndex);
        s.post("Buycart/addcart", this::addCart);
        s.post("Buycart/okkcart", this::okkCart);
    }

    void add(Product p) {
        products.put(p.id, p);
    }

    public Product product(int id) {
        synchronized (s) {
            return products.get(id);
        }
    }

    String pic(Product p) {
        return s.img("spu" + p.id);
    }

    static String yuan(double d) {
        return "¥" + money(d);
    }

    private Object index(Req r) {
        int cid = r.integer("cid", 0);
        List<Object> banners = new ArrayList<>();
        banners.add(map("id", 107, "title", "礼盒套装限时优惠", "pic", s.img("banner1")));
        banners.add(map("id", 102, "title", "焕颜精华 新品上市", "pic", s.img("banner2")));
        banners.add(map("id", 101, "title", "补水面膜 买二送一", "pic", s.img("banner3")));
        List<Object> cates = new ArrayList<>();
        for (int i = 0; i < CATE_IDS.length; i++) {
            cates.add(map("id", CATE_IDS[i], "name", CATE_NAMES[i], "pic", s.img("cate" + CATE_IDS[i])));
        }
        List<Object> spus = new ArrayList<>();
        for (Product p : products.values()) {
            if (!p.hidden && (cid == 0 || p.cid == cid)) {
                spus.add(map("id", p.id, "title", p.title, "des", p.des, "pic", pic(p),
                        "price", yuan(p.price), "pricestr", "会员价 " + yuan(p.vipprice)));
            }
        }
        r.log("cid " + cid + ": " + spus.size() + " products");
        return map("banner", banners, "notice", NOTICE, "cate", cates, "spulist", spus);
    }

    /** The user's visible cart rows (buy-now rows left out). */
    public List<CartRow> cartOf(int userId) {
        synchronized (s) {
            List<CartRow> out = new ArrayList<>();
            for (CartRow c : cartRows.values()) {
                if (c.userId == userId && !c.buynow) {
                    out.add(c);
                }
            }
            return out;
        }
    }

    private CartRow visibleRow(int userId, int spuId) {
        for (CartRow c : cartOf(userId)) {
            if (c.spuId == spuId) {
                return c;
            }
        }
        return null;
    }

    private Object info(Req r) throws Fail {
        Product p = products.get(r.integer("id", -1));
        if (p == null || p.hidden) {
            throw Fail.msg("商品不存在或已下架");
        }
        Users.User u = r.userOrNull();
        int cartnum = 0, itemcartnum = 0;
        if (u != null) {
            for (CartRow c : cartOf(u.id)) {
                cartnum += c.num;
                if (c.spuId == p.id) {
                    itemcartnum = c.num;
                }
            }
        }
        String banner = s.img("spu" + p.id) + "," + s.img("spu" + p.id + "b") + "," + s.img("spu" + p.id + "c");
        String intro = s.img("intro" + p.id + "a") + "?w=750&h=500," + s.img("intro" + p.id + "b") + "?w=750&h=500";
        return map("spu", map("id", p.id, "pic", pic(p), "banner", banner, "title", p.title,
                "price", yuan(p.price), "vipprice", money(p.vipprice), "vippricestr", "会员价 " + yuan(p.vipprice),
                "kcdes", "库存 " + p.stock + " 件", "introimgs", intro,
                "itemcartnum", itemcartnum, "cartnum", cartnum));
    }

    private Map<String, Object> cartItem(CartRow c) {
        Product p = products.get(c.spuId);
        return map("id", p.id, "cart_id", c.id, "title", p.title, "price", yuan(p.price),
                "vipprice", money(p.vipprice), "vippricestr", "会员价 " + yuan(p.vipprice), "num", c.num, "pic", pic(p));
    }

    private Object cartIndex(Req r) throws Fail {
        Users.User u = r.user();
        List<Object> list = new ArrayList<>();
        for (CartRow c : cartOf(u.id)) {
            list.add(cartItem(c));
        }
        return map("spulist", list);
    }

    /** A new buy-now row (used by Spu/info buy now, Store/actinfo and buy again). */
    public CartRow buyNowRow(int userId, int spuId, int num) {
        synchronized (s) {
            CartRow c = new CartRow(nextCartId++, userId, spuId, num, true);
            cartRows.put(c.id, c);
            return c;
        }
    }

    /** Puts spuId into the user's cart with num in total (merging into its row); returns the row. */
    public CartRow putInCart(int userId, int spuId, int num) {
        synchronized (s) {
            CartRow c = visibleRow(userId, spuId);
            if (c == null) {
                c = new CartRow(nextCartId++, userId, spuId, num, false);
                cartRows.put(c.id, c);
            } else {
                c.num = num;
            }
            return c;
        }
    }

    /** addcart: num is the quantity of this product in the cart (the dialog starts from itemcartnum). buynow=1: a separate row. */
    private Object addCart(Req r) throws Fail {
        Users.User u = r.user();
        Product p = products.get(r.integer("item_id", -1));
        if (p == null || p.hidden) {
            throw Fail.msg("商品不存在或已下架");
        }
        int num = r.integer("num", 0);
        if (num <= 0) {
            throw Fail.msg("请选择购买数量");
        }
        if (num > p.stock) {
            throw Fail.msg("库存不足，仅剩" + p.stock + "件");
        }
        CartRow c;
        if (r.integer("buynow", 0) == 1) {
            c = buyNowRow(u.id, p.id, num);
            r.log("buy-now row " + c.id + ": " + p.id + " x" + num);
            return map("cart_id", c.id);
        }
        c = putInCart(u.id, p.id, num);
        r.log("cart row " + c.id + ": " + p.id + " x" + num);
        return new StubServer.Reply("已加入购物车", map("cart_id", c.id));
    }

    /** okkcart: sets the quantity of item_id in the cart; 0 removes the row. */
    private Object okkCart(Req r) throws Fail {
        Users.User u = r.user();
        int spuId = r.integer("item_id", -1);
        int num = r.integer("num", -1);
        CartRow c = visibleRow(u.id, spuId);
        if (c == null) {
            throw Fail.msg("购物车中没有该商品");
        }
        if (num < 0) {
            throw Fail.msg("数量不正确");
        }
        if (num == 0) {
            cartRows.remove(c.id);
            r.log("cart row " + c.id + " removed");
            return new StubServer.Reply("已删除", null);
        }
        Product p = products.get(spuId);
        if (num > p.stock) {
            throw Fail.msg("库存不足，仅剩" + p.stock + "件");
        }
        c.num = num;
        r.log("cart row " + c.id + " x" + num);
        return null;
    }

    /** The rows a cart_id list ("5001,5002") names, all the user's; refused if any is unknown. */
    public List<CartRow> rows(int userId, String cartIds) throws Fail {
        synchronized (s) {
            List<CartRow> out = new ArrayList<>();
            if (cartIds != null) {
                for (String id : cartIds.split(",")) {
                    id = id.trim();
                    if (id.isEmpty()) {
                        continue;
                    }
                    CartRow c;
                    try {
                        c = cartRows.get(Integer.parseInt(id));
                    } catch (NumberFormatException e) {
                        c = null;
                    }
                    if (c == null || c.userId != userId) {
                        throw Fail.msg("购物车商品已失效，请重新选择");
                    }
                    out.add(c);
                }
            }
            if (out.isEmpty()) {
                throw Fail.msg("请选择商品");
            }
            return out;
        }
    }

    void removeRows(List<CartRow> rows) {
        for (CartRow c : rows) {
            cartRows.remove(c.id);
        }
    }
}
