// Stand-in backend for tests and local runs: account, SMS, messages, follows and favourites routes.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import static standin.StandInServer.*;

class AccountRoutes {
    private static final SecureRandom RND = new SecureRandom();

    static void register(final StandInServer s) {
        s.route("index/sms/send", new Route() {
            public Object handle(JSONObject b) {
                String phone = phone(str(b, "receiver"));
                String code = String.format("%06d", RND.nextInt(1000000)), id = s.nextId("sms");
                s.table("smsOutbox").add(obj("messageId", id, "receiver", phone, "code", code, "createTime", now()));
                System.out.println("SMS to " + phone + ": " + code);
                return obj("messageId", id);
            }
        });
        s.route("index/sms/verifys", new Route() {
            public Object handle(JSONObject b) {
                String phone = str(b, "receiver"), code = s.lastSmsCode(phone);
                if (code == null || !code.equals(str(b, "content"))) throw new Fail(201, "验证码错误");
                if (!s.table("verifiedPhones").contains(phone)) s.table("verifiedPhones").add(phone);
                return new JSONObject();
            }
        });
        s.route("users/register", new Route() {
            public Object handle(JSONObject b) {
                String phone = phone(str(b, "userName"));
                if (s.find("users", "userName", phone) != null) throw new Fail(201, "该手机号已注册");
                verified(s, phone);
                if (str(b, "password").isEmpty()) throw new Fail(201, "请输入密码");
                newUser(s, phone, str(b, "password").toLowerCase(), "", "", "");
                return new JSONObject();
            }
        });
        s.route("users/login", new Route() {
            public Object handle(JSONObject b) {
                JSONObject u = s.find("users", "userName", str(b, "userName"));
                if (u == null || u.getString("password").isEmpty() || !u.getString("password").equalsIgnoreCase(str(b, "password")))
                    throw new Fail(201, "用户名或密码错误");
                return obj("user", userView(s, u));
            }
        });
        s.route("users/login/third", new Route() {
            public Object handle(JSONObject b) {
                JSONObject u = byOpenid(s, str(b, "wechat"), str(b, "qq"));
                return u == null ? obj("isExist", "0", "user", new JSONObject()) : obj("isExist", "1", "user", userView(s, u));
            }
        });
        s.route("users/login/third/binds", new Route() {
            public Object handle(JSONObject b) {
                String phone = phone(str(b, "userName"));
                verified(s, phone);
                JSONObject u = s.find("users", "userName", phone);
                String exist = u == null ? "0" : "1";
                if (u == null) u = newUser(s, phone, "", str(b, "gender"), str(b, "wechat"), str(b, "qq"));
                if (!str(b, "wechat").isEmpty()) u.put("wechat", str(b, "wechat"));
                if (!str(b, "qq").isEmpty()) u.put("qq", str(b, "qq"));
                return obj("isExist", exist, "user", userView(s, u));
            }
        });
        s.route("users/password/modify", new Route() {
            public Object handle(JSONObject b) {
                JSONObject u = s.find("users", "userName", str(b, "phone"));
                if (u == null) throw new Fail(201, "该手机号未注册");
                verified(s, str(b, "phone"));
                if (str(b, "password").isEmpty()) throw new Fail(201, "请输入密码");
                u.put("password", str(b, "password").toLowerCase());
                return new JSONObject();
            }
        });
        s.route("users/center", new Route() {
            public Object handle(JSONObject b) { return obj("user", userView(s, known(s, str(b, "userId")))); }
        });
        s.route("users/info", new Route() {
            public Object handle(JSONObject b) {
                return obj("userInfo", pick(known(s, str(b, "targetId")), "nickName", "userName", "gender", "avatar"));
            }
        });
        s.route("users/info/modify", new Route() {
            public Object handle(JSONObject b) {
                JSONObject u = known(s, str(b, "userId"));
                for (String k : new String[]{"avatar", "nickName", "gender"}) if (b.get(k) != null) u.put(k, str(b, k));
                return obj("user", userView(s, u));
            }
        });
        s.route("users/img/upload", new Route() {
            public Object handle(JSONObject b) {
                for (Object v : b.values())
                    if (v instanceof JSONArray && !((JSONArray) v).isEmpty()) {
                        String url = ((JSONArray) v).getString(0);
                        JSONObject u = s.user(str(b, "userId"));
                        if (u != null) u.put("avatar", url);
                        return obj("avatar", url);
                    }
                throw new Fail(201, "请选择图片");
            }
        });
        s.route("users/suggest", new Route() {
            public Object handle(JSONObject b) {
                if (str(b, "content").trim().isEmpty()) throw new Fail(201, "请输入反馈内容");
                s.table("suggestions").add(obj("suggestId", s.nextId("sg"), "userId", str(b, "userId"), "content", str(b, "content"), "createTime", now()));
                return new JSONObject();
            }
        });
        s.route("users/coupon", new Route() {
            public Object handle(JSONObject b) {
                JSONArray r = new JSONArray();
                for (JSONObject c : s.where("coupons", "userId", str(b, "targetId"))) r.add(pick(c, "couponId", "imgUrl", "deadline", "status", "valid"));
                return obj("coupon", r);
            }
        });
        s.route("users/integral/water", new Route() {
            public Object handle(JSONObject b) {
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject c : newest(s.where("integrals", "userId", str(b, "userId")))) r.add(pick(c, "type", "createTime", "relocate", "integral"));
                return page(r, b, "integral");
            }
        });

        // messages
        s.route("users/sysinfo", new Route() {
            public Object handle(JSONObject b) {
                String reg = str(b, "registrationID");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                int unread = 0;
                for (Object o : newest(s.table("sysinfo"))) {
                    JSONObject m = pick((JSONObject) o, "messageId", "title", "imgUrl", "createTime", "url");
                    boolean read = sysRead(s, reg, m.getString("messageId"));
                    m.put("status", read ? "1" : "0");
                    if (!read) unread++;
                    rows.add(m);
                }
                JSONObject r = page(rows, b, "sysinfo");
                r.put("unreadCount", unread);
                return r;
            }
        });
        s.route("users/unreadcount", new Route() {
            public Object handle(JSONObject b) {
                if (!sysRead(s, str(b, "registrationID"), str(b, "messageID")))
                    s.table("sysinfoRead").add(obj("registrationID", str(b, "registrationID"), "messageId", str(b, "messageID")));
                return new JSONObject();
            }
        });
        s.route("users/message/new", new Route() {
            public Object handle(JSONObject b) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                int unread = 0;
                for (JSONObject m : newest(s.where("userMessages", "userId", str(b, "userId")))) {
                    rows.add(pick(m, "newMsgId", "targetType", "targetId", "targetName", "imgUrl", "createTime", "status"));
                    if ("0".equals(m.getString("status"))) unread++;
                }
                JSONObject r = page(rows, b, "newMegs");
                r.put("unreadCount", unread);
                return r;
            }
        });
        s.route("users/insertreadmessage", new Route() {
            public Object handle(JSONObject b) {
                JSONObject m = s.find("userMessages", "newMsgId", str(b, "messageID"));
                if (m != null && (str(b, "userId").isEmpty() || str(b, "userId").equals(m.getString("userId")))) m.put("status", "1");
                return new JSONObject();
            }
        });

        // follows and favourites
        s.route("attention/create", new Route() {
            public Object handle(JSONObject b) { return add(s, "attentions", b); }
        });
        s.route("attention/cancel", new Route() {
            public Object handle(JSONObject b) { return remove(s, "attentions", b); }
        });
        s.route("collect/create", new Route() {
            public Object handle(JSONObject b) { return add(s, "collects", b); }
        });
        s.route("collect/cancel", new Route() {
            public Object handle(JSONObject b) { return remove(s, "collects", b); }
        });
        s.route("users/attention", new Route() {
            public Object handle(JSONObject b) {
                String type = str(b, "targetType");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject a : marks(s, "attentions", str(b, "targetId"), type)) {
                    String id = a.getString("targetId");
                    JSONObject d = type.equals("1100") ? s.find("designers", "designerId", id) : null;
                    JSONObject f = type.equals("1107") ? s.find("foremen", "foremanId", id) : null;
                    JSONObject w = type.equals("1101") ? s.find("works", "workId", id) : null;
                    JSONObject c = type.equals("1102") ? s.find("communities", "communityId", id) : null;
                    if (d != null) rows.add(HomeRoutes.designerRow(d));
                    if (f != null) rows.add(HomeRoutes.foremanRow(f));
                    if (w != null) rows.add(HomeRoutes.workRow(w));
                    if (c != null) rows.add(HomeRoutes.communityRow(s, c));
                }
                return page(rows, b, "userAttentions");
            }
        });
        s.route("users/collects", new Route() {
            public Object handle(JSONObject b) {
                String type = str(b, "targetType"), userId = str(b, "targetId");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject a : marks(s, "collects", userId, type)) {
                    String id = a.getString("targetId");
                    JSONObject row = type.equals("1103") ? HomeRoutes.caseRow(s, s.find("cases", "caseId", id))
                            : type.equals("1108") ? HomeRoutes.vrRow(s, s.find("vrRooms", "vrId", id), userId) : null;
                    if (row != null) rows.add(row);
                }
                return page(rows, b, "userCollects");
            }
        });
    }

    static String phone(String p) {
        if (!p.matches("1\\d{10}")) throw new Fail(201, "手机号码格式错误");
        return p;
    }

    static void verified(StandInServer s, String phone) {
        if (!s.table("verifiedPhones").contains(phone)) throw new Fail(201, "请先验证手机号");
    }

    static JSONObject known(StandInServer s, String userId) {
        JSONObject u = s.user(userId);
        if (u == null) throw new Fail(201, "请先登录");
        return u;
    }

    static JSONObject newUser(StandInServer s, String phone, String password, String gender, String wechat, String qq) {
        JSONObject u = obj("userId", s.nextId("u"), "userName", phone, "password", password, "nickName", "用户" + phone.substring(7),
                "avatar", "", "gender", gender, "integral", "0", "identity", "0", "wechat", wechat, "qq", qq, "createTime", now());
        s.table("users").add(u);
        return u;
    }

    static JSONObject byOpenid(StandInServer s, String wechat, String qq) {
        for (Object o : s.table("users")) {
            JSONObject u = (JSONObject) o;
            if ((!wechat.isEmpty() && wechat.equals(u.getString("wechat"))) || (!qq.isEmpty() && qq.equals(u.getString("qq")))) return u;
        }
        return null;
    }

    /** The user as the client's User bean reads it, with live counts. */
    static JSONObject userView(StandInServer s, JSONObject u) {
        JSONObject v = pick(u, "userId", "userName", "nickName", "avatar", "gender", "integral", "identity");
        v.put("collectNum", String.valueOf(s.where("collects", "userId", u.getString("userId")).size()));
        v.put("attentonNum", String.valueOf(s.where("attentions", "userId", u.getString("userId")).size()));
        return v;
    }

    static boolean sysRead(StandInServer s, String reg, String messageId) {
        for (JSONObject r : s.where("sysinfoRead", "messageId", messageId)) if (reg.equals(r.getString("registrationID"))) return true;
        return false;
    }

    /** Rows sorted by createTime, newest first (of rows made in the same second, the last added first). */
    static <T> List<T> newest(List<T> rows) {
        List<T> r = new ArrayList<T>(rows);
        Collections.reverse(r);
        Collections.sort(r, new Comparator<T>() {
            public int compare(T a, T b) { return str((JSONObject) b, "createTime").compareTo(str((JSONObject) a, "createTime")); }
        });
        return r;
    }

    /** The user's follows or favourites of one type, newest first. */
    static List<JSONObject> marks(StandInServer s, String table, String userId, String type) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject a : s.where(table, "userId", userId)) if (type.equals(a.getString("targetType"))) r.add(a);
        return newest(r);
    }

    static boolean has(StandInServer s, String table, String userId, String type, String targetId) {
        for (JSONObject a : s.where(table, "userId", userId))
            if (targetId.equals(a.getString("targetId")) && type.equals(a.getString("targetType"))) return true;
        return false;
    }

    static String flag(StandInServer s, String table, String userId, String type, String targetId) {
        return has(s, table, userId, type, targetId) ? "1" : "0";
    }

    private static Object add(StandInServer s, String table, JSONObject b) {
        String userId = known(s, str(b, "userId")).getString("userId"), type = str(b, "targetType"), id = str(b, "targetId");
        if (type.isEmpty() || id.isEmpty()) throw new Fail(201, "参数错误");
        if (!has(s, table, userId, type, id)) {
            s.table(table).add(obj("userId", userId, "targetType", type, "targetId", id, "createTime", now()));
            fans(s, type, id, 1);
        }
        return new JSONObject();
    }

    private static Object remove(StandInServer s, String table, JSONObject b) {
        String userId = known(s, str(b, "userId")).getString("userId"), type = str(b, "targetType"), id = str(b, "targetId");
        for (Iterator<Object> it = s.table(table).iterator(); it.hasNext(); ) {
            JSONObject a = (JSONObject) it.next();
            if (userId.equals(a.getString("userId")) && id.equals(a.getString("targetId")) && (type.isEmpty() || type.equals(a.getString("targetType")))) {
                it.remove();
                fans(s, a.getString("targetType"), id, -1);
            }
        }
        return new JSONObject();
    }

    private static void fans(StandInServer s, String type, String id, int delta) {
        JSONObject t = type.equals("1100") ? s.find("designers", "designerId", id) : type.equals("1107") ? s.find("foremen", "foremanId", id) : null;
        if (t != null) t.put("fans", Math.max(0, num(t.get("fans")) + delta));
    }
}
