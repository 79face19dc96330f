// Part of the stand-in backend for tests and local runs: shop routes (good/* and mall/*) and the region picker.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import static standin.StandInServer.*;

/**
 * Each good/* path and its mall/* twin share one handler; the channel ("good" or "mall") keeps
 * carts, favourites and orders apart and picks the price (inPrice or marketPrice). Addresses are
 * per user, shared by both channels. The lists the client sends as shoppingNumbers/folderIds hold goodIds.
 */
public class ShopRoutes {
    interface ChannelRoute { Object handle(String channel, JSONObject body) throws Exception; }

    static final String[] AD_KEYS = {"username", "phone", "province", "city", "area", "address", "isDef"};

    public static void register(final StandInServer s) {
        both(s, "good/indexs", "mall/indexs", (ch, b) -> {
            JSONArray gs = goods(s, ch), cls = s.table("goodClassifys");
            JSONObject r = page(gs, b, "goods");
            r.put("tuijian", copy(filter(gs, "tuijian", "1"))); // copies: one row twice in a reply would serialize as "$ref"
            r.put("bandImgs", s.table("shopBanners"));
            for (int i = 0; i < 2; i++) {
                String n = i == 0 ? "classifyOne" : "classifyTwo";
                JSONObject c = i < cls.size() ? cls.getJSONObject(i) : new JSONObject();
                r.put(n, str(c, "classifyName"));
                r.put(n + "Good", c.isEmpty() ? new JSONArray() : copy(filter(gs, "classifyId", c.getString("classifyId"))));
            }
            return r;
        });
        s.route("good/index", b -> {
            JSONObject r = page(opt(goods(s, "good"), "classifyId", str(b, "classify")), b, "good");
            r.put("classify", s.table("goodClassifys"));
            return r;
        });
        both(s, "good/detail", "mall/detail", (ch, b) -> {
            JSONObject g = good(s, str(b, "targetId"));
            String u = str(b, "userId");
            int n = 0;
            for (Object l : lines(s, ch, u)) n += ((JSONObject) l).getIntValue("num");
            return obj("shoppingNum", n, "folderStatus", folder(s, ch, u, g.getString("goodId")) == null ? "0" : "1",
                    "bandImg", arr(g, "bandImg"), "detailImg", arr(g, "detailImg"), "good", copy(g));
        });
        both(s, "good/shopping/create", "mall/goodtoshopping", (ch, b) -> {
            String u = user(s, b), gid = good(s, str(b, "goodId")).getString("goodId");
            int n = num(b.get("num"));
            if (n < 1) throw new Fail(201, "请先选择商品数量");
            JSONObject l = find(lines(s, ch, u), "goodId", gid);
            if (l == null) {
                l = obj("shoppingNumber", newId(s, "carts", "shoppingNumber", "S"), "userId", u, "goodId", gid, "num", 0, "channel", ch);
                s.table("carts").add(l);
            }
            l.put("num", l.getIntValue("num") + n);
            return l;
        });
        both(s, "good/shopping/updateFolder", "mall/updatefolder", (ch, b) -> {
            String u = user(s, b), gid = good(s, str(b, "goodId")).getString("goodId");
            JSONObject f = folder(s, ch, u, gid);
            if (f != null) s.table("folders").remove(f);
            else s.table("folders").add(obj("userId", u, "goodId", gid, "channel", ch));
            return obj("folderStatus", f == null ? "1" : "0");
        });
        both(s, "good/shopping/index", "mall/shopping/index", (ch, b) -> {
            JSONArray out = new JSONArray();
            for (Object o : lines(s, ch, str(b, "userId"))) {
                JSONObject l = (JSONObject) o, g = find(s.table("goods"), "goodId", l.getString("goodId"));
                if (g != null) out.add(obj("shoppingNumber", l.get("shoppingNumber"), "goodId", g.get("goodId"), "goodName", g.get("goodName"),
                        "logo", g.get("logo"), "price", price(g, ch), "num", l.getIntValue("num")));
            }
            return page(out, b, "shoppingGoods");
        });
        both(s, "good/shopping/updateShoppingNum", "mall/updateshoppingnum", (ch, b) -> {
            JSONObject l = find(s.table("carts"), "shoppingNumber", str(b, "shoppingNumber"));
            if (l == null) throw new Fail(201, "购物车中没有该商品");
            l.put("num", Math.max(1, num(b.get("num"))));
            return l;
        });
        both(s, "good/shopping/delete", "mall/shopping/delete", (ch, b) -> {
            for (String gid : ids(b, "shoppingNumbers")) s.table("carts").remove(find(lines(s, ch, str(b, "userId")), "goodId", gid));
            return new JSONObject();
        });
        both(s, "good/shopping/shoptofolder", "mall/shoppingtofolder", (ch, b) -> {
            String u = user(s, b);
            for (String gid : ids(b, "shoppingNumbers")) {
                if (find(s.table("goods"), "goodId", gid) != null && folder(s, ch, u, gid) == null)
                    s.table("folders").add(obj("userId", u, "goodId", gid, "channel", ch));
                s.table("carts").remove(find(lines(s, ch, u), "goodId", gid));
            }
            return new JSONObject();
        });
        both(s, "good/folder/index", "mall/folder/index", (ch, b) -> {
            JSONArray out = new JSONArray();
            for (Object f : filter(filter(s.table("folders"), "userId", str(b, "userId")), "channel", ch)) {
                JSONObject g = find(s.table("goods"), "goodId", ((JSONObject) f).getString("goodId"));
                if (g != null) out.add(g);
            }
            return page(out, b, "folderGoods");
        });
        both(s, "good/folder/delete", "mall/folder/delete", (ch, b) -> {
            for (String gid : ids(b, "folderIds")) s.table("folders").remove(folder(s, ch, str(b, "userId"), gid));
            return new JSONObject();
        });
        both(s, "good/sift", "mall/sift", (ch, b) -> page(filter(goods(s, ch), "sift", "1"), b, "good"));

        both(s, "good/address", "mall/address", (ch, b) -> obj("sAddresses", addresses(s, str(b, "userId"))));
        both(s, "good/address/create", "mall/address/create", (ch, b) -> {
            JSONObject a = obj("adId", newId(s, "addresses", "adId", "A"), "userId", user(s, b));
            for (String k : AD_KEYS) a.put(k, str(b, k));
            if (!"1".equals(a.getString("isDef"))) a.put("isDef", "0");
            s.table("addresses").add(a);
            return makeDefault(s, a);
        });
        both(s, "good/address/modify", "mall/address/modify", (ch, b) -> {
            JSONObject a = address(s, user(s, b), str(b, "adId"));
            for (String k : AD_KEYS)
                if (!str(b, k).isEmpty() && !(k.equals("city") && !b.containsKey("username"))) a.put(k, str(b, k));
            return makeDefault(s, a);
        });
        both(s, "good/address/delete", "mall/address/delete", (ch, b) -> {
            s.table("addresses").remove(address(s, user(s, b), str(b, "adId")));
            return new JSONObject();
        });

        // good/order/create is both the cart preview (shoppingNumbers) and SpcgLjgmActivity's direct order (goodId + address).
        both(s, "good/order/create", "mall/shoppingtoorder", (ch, b) -> {
            if (!b.containsKey("shoppingNumbers") && b.containsKey("goodId") && b.containsKey("address")) {
                String u = user(s, b);
                return place(s, ch, u, item(s, ch, str(b, "goodId"), num(b.get("num"))), str(b, "userName"), str(b, "phone"), str(b, "address"), "");
            }
            JSONArray items = new JSONArray();
            for (String gid : ids(b, "shoppingNumbers")) {
                JSONObject l = find(lines(s, ch, str(b, "userId")), "goodId", gid);
                if (l != null) items.add(item(s, ch, gid, l.getIntValue("num")));
            }
            return preview(s, str(b, "userId"), items);
        });
        both(s, "good/order/gcreate", "mall/goodtoorder", (ch, b) -> {
            JSONArray items = new JSONArray();
            items.add(item(s, ch, str(b, "goodId"), num(b.get("num"))));
            return preview(s, str(b, "userId"), items);
        });
        both(s, "good/order/creates", "mall/createorders", (ch, b) -> {
            String u = user(s, b);
            JSONObject a = find(filter(s.table("addresses"), "userId", u), "adId", str(b, "addressId"));
            if (a == null) throw new Fail(201, "请选择收货地址");
            List<String> gids = ids(b, "shoppingNumbers");
            JSONArray items = new JSONArray(), used = new JSONArray();
            if ("1".equals(str(b, "classify"))) {
                for (String gid : gids) {
                    JSONObject l = find(lines(s, ch, u), "goodId", gid);
                    if (l != null) { items.add(item(s, ch, gid, l.getIntValue("num"))); used.add(l); }
                }
            } else if (!gids.isEmpty()) items.add(item(s, ch, gids.get(0), num(b.get("num"))));
            if (items.isEmpty()) throw new Fail(201, "请选择商品");
            s.table("carts").removeAll(used);
            JSONArray numbers = new JSONArray();
            String where = str(a, "province") + str(a, "city") + str(a, "area") + str(a, "address");
            for (Object it : items)
                numbers.add(place(s, ch, u, (JSONObject) it, str(a, "username"), str(a, "phone"), where, a.getString("adId")).get("orderNumber"));
            return obj("orderNumbers", numbers);
        });
        both(s, "good/order/index", "mall/order/index", (ch, b) -> {
            String st = str(b, "status");
            JSONArray out = new JSONArray();
            for (Object o : filter(filter(s.table("orders"), "userId", str(b, "userId")), "channel", ch)) {
                String os = ((JSONObject) o).getString("status");
                if (!"5".equals(os) && (st.isEmpty() || st.equals(os))) out.add(0, o);
            }
            return page(out, b, "orderList");
        });
        both(s, "good/order/updateOrder", "mall/updateorder", (ch, b) -> {
            JSONObject o = find(filter(filter(s.table("orders"), "userId", str(b, "userId")), "channel", ch), "orderNumber", str(b, "orderNumber"));
            if (o == null) throw new Fail(201, "订单不存在");
            o.put("status", str(b, "status"));
            return o;
        });

        s.rawRoute("app/provinces", b -> obj("data", s.table("regionProvinces")));
        s.rawRoute("app/cities", b -> obj("data", filter(s.table("regionCities"), "provinceCode", str(b, "provinceCode"))));
        s.rawRoute("app/areas", b -> obj("data", filter(s.table("regionAreas"), "cityCode", str(b, "cityCode"))));
    }

    static void both(StandInServer s, String good, String mall, ChannelRoute route) {
        s.route(good, b -> route.handle("good", b));
        s.route(mall, b -> route.handle("mall", b));
    }

    static JSONArray goods(StandInServer s, String ch) {
        JSONArray out = new JSONArray();
        for (Object o : s.table("goods")) {
            String c = ((JSONObject) o).getString("channel");
            if (ch.equals(c) || "both".equals(c)) out.add(o);
        }
        return out;
    }

    static JSONObject good(StandInServer s, String goodId) {
        JSONObject g = find(s.table("goods"), "goodId", goodId);
        if (g == null) throw new Fail(201, "商品不存在");
        return g;
    }

    static String price(JSONObject g, String ch) { return g.getString("good".equals(ch) ? "inPrice" : "marketPrice"); }

    static JSONArray lines(StandInServer s, String ch, String userId) {
        return filter(filter(s.table("carts"), "userId", userId), "channel", ch);
    }

    static JSONObject folder(StandInServer s, String ch, String userId, String goodId) {
        return find(filter(filter(s.table("folders"), "userId", userId), "channel", ch), "goodId", goodId);
    }

    static JSONArray addresses(StandInServer s, String userId) {
        JSONArray out = filter(s.table("addresses"), "userId", userId);
        out.sort((x, y) -> str((JSONObject) y, "isDef").compareTo(str((JSONObject) x, "isDef")));
        return out;
    }

    static JSONObject address(StandInServer s, String userId, String adId) {
        JSONObject a = find(filter(s.table("addresses"), "userId", userId), "adId", adId);
        if (a == null) throw new Fail(201, "地址不存在");
        return a;
    }

    static JSONObject makeDefault(StandInServer s, JSONObject a) {
        if ("1".equals(a.getString("isDef")))
            for (Object o : filter(s.table("addresses"), "userId", a.getString("userId"))) ((JSONObject) o).put("isDef", o == a ? "1" : "0");
        return a;
    }

    /** One checkout row: the good at the channel's price times num. */
    static JSONObject item(StandInServer s, String ch, String goodId, int num) {
        JSONObject g = good(s, goodId);
        if (num < 1) throw new Fail(201, "请先选择商品数量");
        return obj("goodId", g.get("goodId"), "goodName", g.get("goodName"), "logo", g.get("logo"), "price", price(g, ch), "num", num,
                "totalPrice", new BigDecimal(price(g, ch)).multiply(BigDecimal.valueOf(num)).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    static JSONObject preview(StandInServer s, String userId, JSONArray items) {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (Object o : items) total = total.add(new BigDecimal(((JSONObject) o).getString("totalPrice")));
        return obj("total", total.toPlainString(), "addressList", addresses(s, userId), "shoppingList", items);
    }

    static JSONObject place(StandInServer s, String ch, String userId, JSONObject item, String receiver, String phone, String where, String adId) {
        JSONObject o = new JSONObject(new LinkedHashMap<>(item));
        o.putAll(obj("orderNumber", newId(s, "orders", "orderNumber", "D"), "userId", userId, "channel", ch, "status", "0",
                "createTime", now(), "addressId", adId, "userName", receiver, "phone", phone, "address", where));
        s.table("orders").add(o);
        return o;
    }

    // ---- small helpers, also used by ContentRoutes ----

    static String user(StandInServer s, JSONObject b) {
        String u = str(b, "userId");
        if (u.isEmpty() || s.user(u) == null) throw new Fail(201, "请先登录");
        return u;
    }

    static String newId(StandInServer s, String table, String key, String prefix) {
        String id = s.nextId(prefix);
        while (find(s.table(table), key, id) != null) id = s.nextId(prefix);
        return id;
    }

    static List<String> ids(JSONObject b, String k) {
        JSONArray a = b.getJSONArray(k);
        return a == null ? Collections.<String>emptyList() : new ArrayList<>(a.toJavaList(String.class));
    }

    static JSONArray arr(JSONObject o, String k) {
        JSONArray a = o.getJSONArray(k);
        return a == null ? new JSONArray() : a;
    }

    static JSONObject find(JSONArray a, String k, String v) {
        for (Object o : a) if (v.equals(((JSONObject) o).getString(k))) return (JSONObject) o;
        return null;
    }

    static JSONArray filter(JSONArray a, String k, String v) {
        JSONArray out = new JSONArray();
        for (Object o : a) if (v.equals(((JSONObject) o).getString(k))) out.add(o);
        return out;
    }

    /** filter, but an empty value means "no filter". */
    static JSONArray opt(JSONArray a, String k, String v) { return v.isEmpty() ? a : filter(a, k, v); }

    @SuppressWarnings("unchecked")
    static <T> T copy(T o) { return (T) JSON.parse(JSON.toJSONString(o)); }
}
