// Part of the stand-in backend for tests and local runs: guides and videos and the forum Q&A.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

import static standin.ShopRoutes.*;
import static standin.StandInServer.*;

/**
 * Articles live in "materials", "constructs" and "flows" (materialIds unique across them and "videos").
 * Forum posts keep their author's nickName/avatarUrl; replyCount and replycontent come from "bbsReplies".
 */
public class ContentRoutes {
    static final String[] TYPE_KEYS = {"jiancaiTypes", "jiajuTypes", "ruanzhuangTypes", "dianqiTypes"};

    public static void register(final StandInServer s) {
        s.route("fixture/index", b -> {
            JSONArray v = s.table("videos"), first = new JSONArray();
            first.addAll(v.subList(0, Math.min(v.size(), PAGE_SIZE))); // = page 1 of fixture/videos
            return obj("materialvideos", first, "advertise", s.table("fixtureBanners"));
        });
        s.route("fixture/videos", b -> page(s.table("videos"), b, "videolist"));
        s.route("video/detail", b -> {
            JSONObject v = find(s.table("videos"), "materialId", str(b, "targetId"));
            if (v != null) v.put("lookCount", v.getIntValue("lookCount") + 1);
            return new JSONObject();
        });
        s.route("vedeos/intro", b -> s.store.getJSONObject("videoIntro"));

        s.route("material/index", b -> {
            JSONObject r = page(sorted(s.table("materials"), "createTime"), b, "materials");
            for (int i = 0; i < TYPE_KEYS.length; i++) {
                JSONArray t = new JSONArray();
                t.add(obj("classifyId", "", "name", "全部"));
                t.addAll(filter(s.table("materialTypes"), "pclassify", String.valueOf(5 + i)));
                r.put(TYPE_KEYS[i], t);
            }
            return r;
        });
        s.route("material/search", b -> page(sorted(opt(opt(s.table("materials"),
                "pclassify", str(b, "pclassify")), "classifyId", str(b, "classify")), "createTime"), b, "materials"));
        s.route("construct/query", b -> page(sorted(s.table("constructs"),
                "1".equals(str(b, "isHot")) ? "lookCount" : "createTime"), b, "constructs"));
        s.route("flow/search", b -> page(sorted(opt(s.table("flows"), "stage", str(b, "classify")), "createTime"), b, "flowlists"));

        s.route("bbs/classifys", b -> obj("classifys", s.table("bbsClassifys")));
        s.route("bbs/query", b -> {
            JSONArray out = new JSONArray();
            for (Object p : sorted(opt(s.table("bbs"), "classifyId", str(b, "classify")), "createTime")) out.add(post(s, (JSONObject) p));
            return page(out, b, "bbs");
        });
        s.route("bbs/bbsdetail", b -> {
            JSONObject p = bbs(s, str(b, "targetId"));
            p.put("lookCount", p.getIntValue("lookCount") + 1);
            return obj("bbs", post(s, p), "bbsImg", obj("imgUrl", str(p, "imgUrl")),
                    "bbsReply", filter(s.table("bbsReplies"), "bbsId", p.getString("bbsId")));
        });
        s.route("bbs/create", b -> {
            JSONObject u = s.user(user(s, b));
            if (str(b, "title").trim().isEmpty() || str(b, "content").trim().isEmpty())
                throw new Fail(201, "请填写问题和描述");
            JSONArray imgs = b.getJSONArray("imgs");
            JSONObject p = obj("bbsId", newId(s, "bbs", "bbsId", "Q"), "classifyId", str(b, "classifyId"), "userId", u.getString("userId"),
                    "nickName", str(u, "nickName"), "avatarUrl", str(u, "avatar"), "title", str(b, "title"), "content", str(b, "content"),
                    "imgUrl", imgs == null ? "" : String.join(";", imgs.toJavaList(String.class)), "createTime", now(), "lookCount", 0);
            s.table("bbs").add(p);
            return post(s, p);
        });
        s.route("bbs/fixture/reply", b -> {
            JSONObject u = s.user(user(s, b)), p = bbs(s, str(b, "bbsId"));
            if (str(b, "content").trim().isEmpty()) throw new Fail(201, "请输入回答内容");
            JSONObject r = obj("bbsReplyId", newId(s, "bbsReplies", "bbsReplyId", "R"), "bbsId", p.getString("bbsId"), "userId", u.getString("userId"),
                    "author", str(u, "nickName"), "nickName", str(u, "nickName"), "avatarUrl", str(u, "avatar"),
                    "content", str(b, "content"), "createTime", now(), "like_count", 0);
            s.table("bbsReplies").add(r);
            return r;
        });
        s.route("bbs/bbspraise", b -> {
            JSONObject r = find(s.table("bbsReplies"), "bbsReplyId", str(b, "targetId"));
            if (r == null) throw new Fail(201, "回答不存在");
            r.put("like_count", r.getIntValue("like_count") + 1);
            return r;
        });
    }

    /** A copy sorted descending by key (newest first for createTime, most viewed first for lookCount). */
    static JSONArray sorted(JSONArray a, String key) {
        JSONArray out = new JSONArray();
        out.addAll(a);
        out.sort((x, y) -> key.equals("lookCount")
                ? ((JSONObject) y).getIntValue(key) - ((JSONObject) x).getIntValue(key)
                : str((JSONObject) y, key).compareTo(str((JSONObject) x, key)));
        return out;
    }

    static JSONObject bbs(StandInServer s, String bbsId) {
        JSONObject p = find(s.table("bbs"), "bbsId", bbsId);
        if (p == null) throw new Fail(201, "问题不存在");
        return p;
    }

    /** A post row as the list and detail show it: classifyName, replyCount and latest reply joined in. */
    static JSONObject post(StandInServer s, JSONObject p) {
        JSONObject r = new JSONObject(new LinkedHashMap<>(p));
        JSONObject c = find(s.table("bbsClassifys"), "classifyId", str(p, "classifyId"));
        JSONArray replies = filter(s.table("bbsReplies"), "bbsId", p.getString("bbsId"));
        r.put("classifyName", c == null ? "" : str(c, "classifyName"));
        r.put("replyCount", replies.size());
        r.put("replycontent", replies.isEmpty() ? "" : str(replies.getJSONObject(replies.size() - 1), "content"));
        return r;
    }
}
