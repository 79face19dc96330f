// Stand-in backend for tests and local runs: the plain HTML pages the app's web views load (app/hb/<page>.html, app/sm/specialOffer.html).
package standin;

import com.alibaba.fastjson.JSONObject;

import static standin.StandInServer.str;

class Pages {
    /** The page for this kind and query, or null for an unknown kind. */
    static String render(StandInServer s, String kind, JSONObject q) {
        String id = str(q, "targetId");
        if (kind.equals("total") || kind.equals("totalApple"))
            return entity(q, "套餐详情", s.find("combos", "comboId", id), "combo", "logo", "overview", "details", "price");
        if (kind.equals("specialOffer") || kind.equals("apply")) {
            String pid = str(q, "privilegeId").isEmpty() ? id : str(q, "privilegeId");
            if (pid.isEmpty()) return plain(s, q, "特惠免单");
            return entity(q, kind.equals("apply") ? "活动报名" : "特惠活动", s.find("privileges", "privilegeId", pid),
                    "privilegeName", "imgUrl", "overview", "details", "startTime", "endTime");
        }
        if (kind.equals("entrust")) {
            JSONObject c = s.find("cases", "caseId", id);
            return c != null ? entity(q, "免费设计", c, "name", "coverImg", "styleName", "houseName", "overview")
                    : entity(q, "免费设计", s.find("designers", "designerId", id), "name", "avatar", "rank", "style", "overview");
        }
        if (kind.equals("appointmentDesigner")) {
            JSONObject d = s.find("designers", "designerId", id);
            if (d != null || "0".equals(str(q, "type"))) return entity(q, "预约设计师", d, "name", "avatar", "rank", "style", "overview");
            return entity(q, "邀约施工", s.find("foremen", "foremanId", id), "name", "avatar", "style", "overview");
        }
        if (kind.equals("site")) return entity(q, "预约观看", s.find("works", "workId", id), "workName", "avatar", "address", "houseName", "progress", "overview");
        if (kind.equals("fxture")) return entity(q, "装修攻略", anyRow(s, "materialId", id), "title", "img", "sketch", "content", "createTime");
        if (kind.equals("VR")) return entity(q, "全景体验", s.find("vrRooms", "vrId", id), "roomName", "coverImg", "name", "style", "area");
        if (kind.equals("syspushinfo")) return entity(q, "系统通知", s.find("sysinfo", "messageId", id), "title", "imgUrl", "content", "createTime");
        if (kind.equals("company")) return entity(q, "公司简介", s.find("companies", "companyId", id), "name", "imgUrl", "overview", "address", "website", "mobile");
        if (kind.equals("news")) return entity(q, "品牌动态", s.find("companyNews", "newsId", id), "title", "imgUrl", "overview", "createTime");
        String[][] plain = {{"agreement", "用户协议"}, {"share", "邀请下载"}, {"noob", "新手攻略"}, {"spar", "金钻工程"},
                {"offer", "免费报价"}, {"design", "我要设计"}, {"measuringHouse", "免费量房"}};
        for (String[] p : plain) if (p[0].equals(kind)) return plain(s, q, p[1]);
        return null;
    }

    /** A row of any table whose key has this value (the guide articles live in several tables: materials, constructs and flows). */
    private static JSONObject anyRow(StandInServer s, String key, String value) {
        for (Object t : s.store.values())
            if (t instanceof com.alibaba.fastjson.JSONArray)
                for (Object r : (com.alibaba.fastjson.JSONArray) t)
                    if (r instanceof JSONObject && !value.isEmpty() && value.equals(str((JSONObject) r, key))) return (JSONObject) r;
        return null;
    }

    private static String entity(JSONObject q, String fallback, JSONObject row, String titleKey, String imgKey, String... textKeys) {
        if (row == null) {
            String t = str(q, "targetName").isEmpty() ? str(q, "privilegeName") : str(q, "targetName");
            return html(t.isEmpty() ? fallback : t, null, "内容不存在");
        }
        StringBuilder text = new StringBuilder();
        for (String k : textKeys) if (!str(row, k).isEmpty()) text.append("<p>").append(esc(str(row, k))).append("</p>");
        return html(str(row, titleKey), str(row, imgKey), text.toString());
    }

    private static String plain(StandInServer s, JSONObject q, String title) {
        JSONObject c = s.find("companies", "city", s.cityOf(q));
        return html(title, null, "<p>" + esc(str(c, "name")) + "</p><p>" + esc(title) + "，欢迎来电咨询：" + esc(str(c, "mobile")) + "</p>");
    }

    private static String html(String title, String img, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>"
                + (img == null || img.isEmpty() ? "" : "<img src=\"" + esc(img) + "\">") + (body.startsWith("<") ? body : "<p>" + esc(body) + "</p>")
                + "</body></html>";
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
