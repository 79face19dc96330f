// Stand-in backend for tests and local runs: index/city/company, communities, sites, designers, cases, foremen, combos and VR routes.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;

class HomeRoutes {

    static void register(final StandInServer s) {
        // index, city, company
        s.route("index/citys/isopen", new Route() {
            public Object handle(JSONObject b) {
                String city = str(b, "city"), region = str(b, "region");
                JSONObject c = s.cityRow(city);
                if (c == null) c = s.cityRow(region);
                if (c == null) for (Object o : s.table("cities"))
                    for (Object r : ((JSONObject) o).getJSONArray("regions"))
                        if (!region.isEmpty() && region.equals(((JSONObject) r).getString("region"))) c = (JSONObject) o;
                boolean open = c != null && "1".equals(c.getString("isOpen")) || city.isEmpty() && region.isEmpty();
                if (!open) c = s.cityRow(s.store.getString("defaultCity"));
                if (c == null) c = s.cityRow(s.store.getString("defaultCity"));
                return obj("isOpen", open ? "1" : "0", "showCity", c.getString("showCity"), "parameterCity", c.getString("parameterCity"));
            }
        });
        s.route("index/citys/all", new Route() {
            public Object handle(JSONObject b) {
                JSONArray r = new JSONArray();
                for (Object o : s.table("cities"))
                    if ("1".equals(((JSONObject) o).getString("isOpen"))) r.add(pick((JSONObject) o, "city", "showCity", "parameterCity", "hot"));
                return obj("citys", r);
            }
        });
        s.route("index/city/areas", new Route() {
            public Object handle(JSONObject b) {
                JSONObject c = s.cityRow(str(b, "city"));
                JSONArray r = new JSONArray();
                if (c != null) for (Object o : c.getJSONArray("regions")) r.add(pick((JSONObject) o, "region"));
                return obj("regions", r);
            }
        });
        s.route("index", new Route() {
            public Object handle(JSONObject b) {
                JSONArray ads = new JSONArray(), privileges = new JSONArray(), cases = new JSONArray(), combos = new JSONArray(), news = new JSONArray();
                for (JSONObject a : s.inCity("advertise", b))
                    if ("home".equals(a.getString("placement"))) ads.add(pick(a, "advertiseId", "title", "imgUrl", "url", "style"));
                for (JSONObject p : first(s.inCity("privileges", b), 3)) privileges.add(privilegeRow(p));
                for (JSONObject c : first(s.inCity("cases", b), 5)) cases.add(caseRow(s, c));
                for (JSONObject c : first(s.inCity("combos", b), 4)) combos.add(comboRow(c));
                for (JSONObject n : first(s.inCity("companyNews", b), 3)) news.add(newsRow(n));
                return obj("advertise", ads, "privilege", privileges, "cases", cases, "companyInfo", company(s, b), "combos", combos, "companyNews", news);
            }
        });
        s.route("index/getPhoneNumber", new Route() {
            public Object handle(JSONObject b) { return obj("companyInfo", company(s, b)); }
        });
        s.route("index/company/about", new Route() {
            public Object handle(JSONObject b) { return obj("companyInfo", company(s, b)); }
        });
        s.route("index/company/news", new Route() {
            public Object handle(JSONObject b) {
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject n : s.inCity("companyNews", b)) r.add(newsRow(n));
                return page(r, b, "companyNews");
            }
        });
        s.route("privileges", new Route() {
            public Object handle(JSONObject b) {
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject p : s.inCity("privileges", b)) r.add(privilegeRow(p));
                return page(r, b, "privileges");
            }
        });
        s.route("index/make", new Route() {
            public Object handle(JSONObject b) {
                if (str(b, "userName").trim().isEmpty()) throw new Fail(201, "请输入姓名");
                AccountRoutes.phone(str(b, "phone"));
                s.table("leads").add(obj("leadId", s.nextId("ld"), "city", s.cityOf(b), "userName", str(b, "userName"),
                        "phone", str(b, "phone"), "classify", str(b, "classify"), "createTime", now()));
                return new JSONObject();
            }
        });
        s.route("index/version", new Route() {
            public Object handle(JSONObject b) {
                return obj("version", pick(s.store.getJSONObject("version"), "versionCode", "version", "content", "apkUrl"));
            }
        });

        // communities
        s.route("communitys", new Route() {
            public Object handle(JSONObject b) {
                JSONObject r = page(s.inCity("communities", b), b, "communitys");
                r.remove("communitys");
                r.put("pricesRanges", s.table("priceRanges"));
                r.put("areas", areas(s, b));
                return r;
            }
        });
        s.route("community/search", new Route() {
            public Object handle(JSONObject b) {
                String region = str(b, "region"), min = str(b, "minPrice"), max = str(b, "maxPrice");
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject c : s.inCity("communities", b)) {
                    if (!region.isEmpty() && !region.equals("全部") && !region.equals(c.getString("region"))) continue;
                    if (!min.isEmpty() && num(c.get("price")) < num(min) || !max.isEmpty() && num(c.get("price")) > num(max)) continue;
                    r.add(communityRow(s, c));
                }
                return page(r, b, "communitys");
            }
        });
        s.route("community", new Route() {
            public Object handle(JSONObject b) {
                JSONObject c = s.find("communities", "communityId", str(b, "targetId"));
                if (c == null) throw new Fail(201, "小区不存在");
                c.put("lookCount", num(c.get("lookCount")) + 1);
                JSONObject info = pick(c, "communityId", "communityName", "avatar", "overview", "address", "price", "lookCount");
                info.put("attention", AccountRoutes.flag(s, "attentions", str(b, "userId"), "1102", c.getString("communityId")));
                JSONArray cases = new JSONArray();
                for (JSONObject k : s.where("cases", "communityId", c.getString("communityId")))
                    cases.add(pick(k, "caseId", "coverImg", "name", "area", "styleName", "houseName"));
                return obj("community", info, "progresses", list(c, "progresses", "title", "content", "createTime", "imgUrl"),
                        "houseImgs", list(c, "houseImgs", "imgUrl", "overview"), "cases", cases);
            }
        });
        s.route("reviews", new Route() {
            public Object handle(JSONObject b) {
                String type = str(b, "targetType");
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject v : AccountRoutes.newest(s.where("reviews", "targetId", str(b, "targetId")))) {
                    if (!type.isEmpty() && !type.equals(v.getString("targetType"))) continue;
                    JSONObject row = pick(v, "reviewId", "userId", "content", "createTime");
                    JSONObject u = s.user(v.getString("userId"));
                    row.put("nickName", u == null ? "" : u.getString("nickName"));
                    row.put("avatar", u == null ? "" : u.getString("avatar"));
                    r.add(row);
                }
                return page(r, b, "reviews");
            }
        });
        s.route("reviews/create", new Route() {
            public Object handle(JSONObject b) {
                JSONObject u = AccountRoutes.known(s, str(b, "userId"));
                String content = unescape(str(b, "content")).trim();
                if (content.isEmpty()) throw new Fail(201, "请输入评论内容");
                s.table("reviews").add(obj("reviewId", s.nextId("rv"), "targetType", str(b, "targetType"), "targetId", str(b, "targetId"),
                        "userId", u.getString("userId"), "content", content, "createTime", now()));
                return new JSONObject();
            }
        });

        // work sites
        s.route("works", new Route() {
            public Object handle(JSONObject b) {
                JSONObject r = page(s.inCity("works", b), b, "works");
                r.remove("works");
                r.put("houseTypes", s.table("houseTypes"));
                r.put("areas", areas(s, b));
                return r;
            }
        });
        s.route("work/search", new Route() {
            public Object handle(JSONObject b) {
                String region = str(b, "region"), type = str(b, "houseTyle");
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject w : s.inCity("works", b)) {
                    if (!region.isEmpty() && !region.equals("全部") && !region.equals(w.getString("region"))) continue;
                    if (!type.isEmpty() && !type.equals(w.getString("houseTypeId"))) continue;
                    r.add(workRow(w));
                }
                return page(r, b, "works");
            }
        });
        s.route("work", new Route() {
            public Object handle(JSONObject b) {
                JSONObject w = s.find("works", "workId", str(b, "targetId"));
                if (w == null) throw new Fail(201, "工地不存在");
                w.put("lookCount", num(w.get("lookCount")) + 1);
                JSONObject d = s.find("designers", "designerId", str(w, "designerId"));
                JSONObject info = pick(w, "workId", "workName", "designerId", "gcJingli", "gcJianli", "xmJingli", "sgForman",
                        "houseName", "progress", "days", "overview", "address", "acreage", "lookCount");
                info.put("attention", AccountRoutes.flag(s, "attentions", str(b, "userId"), "1101", w.getString("workId")));
                info.put("avatar", str(d, "avatar"));
                info.put("designerName", str(d, "name"));
                info.put("designStyle", str(d, "style"));
                return obj("work", info, "workImgs", list(w, "images", "url"), "workLogs", list(w, "logs", "workLogName", "imgUrl", "createTime"));
            }
        });
        s.route("work/inventory", new Route() {
            public Object handle(JSONObject b) {
                JSONObject w = s.find("works", "workId", str(b, "targetId"));
                JSONArray items = list(w, "inventory", "name", "brand", "spec", "unit", "num", "price", "total");
                double sum = 0;
                for (Object o : items) sum += ((JSONObject) o).getDoubleValue("total");
                return obj("sum", sum, "inventorys", items);
            }
        });
        s.route("work/log/create", new Route() {
            public Object handle(JSONObject b) {
                JSONObject u = AccountRoutes.known(s, str(b, "userId"));
                if ("0".equals(u.getString("identity"))) throw new Fail(201, "抱歉，您没有权限上传日记");
                JSONObject w = s.find("works", "workId", str(b, "workId"));
                if (w == null) throw new Fail(201, "工地不存在");
                JSONArray imgs = b.get("imgs") instanceof JSONArray ? b.getJSONArray("imgs") : new JSONArray();
                if (imgs.isEmpty()) throw new Fail(201, "请选择图片");
                if (str(b, "content").trim().isEmpty()) throw new Fail(201, "请输入日记内容");
                StringBuilder urls = new StringBuilder();
                for (Object o : imgs) urls.append(urls.length() > 0 ? ";" : "").append(o);
                if (w.getJSONArray("logs") == null) w.put("logs", new JSONArray());
                w.getJSONArray("logs").add(0, obj("workLogName", str(b, "content").trim(), "imgUrl", urls.toString(), "createTime", now()));
                return new JSONObject();
            }
        });

        // designers and cases
        s.route("designer/index", new Route() {
            public Object handle(JSONObject b) {
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject d : s.inCity("designers", b)) r.add(designerRow(d));
                return page(r, b, "designers");
            }
        });
        s.route("designer", new Route() {
            public Object handle(JSONObject b) {
                String id = str(b, "targetId");
                JSONObject d = designerRow(s.find("designers", "designerId", id));
                d.put("fans", num(d.get("fans")));
                d.put("lookCount", num(d.get("lookCount")));
                d.put("attention", AccountRoutes.flag(s, "attentions", str(b, "userId"), "1100", id));
                List<JSONObject> cases = new ArrayList<JSONObject>();
                for (JSONObject c : s.where("cases", "designerId", id)) cases.add(caseRow(s, c));
                JSONObject r = page(cases, b, "cases");
                r.put("designer", d);
                return r;
            }
        });
        s.route("designs", new Route() {
            public Object handle(JSONObject b) { return cases(s, b, "", ""); }
        });
        s.route("design/search", new Route() {
            public Object handle(JSONObject b) { return cases(s, b, str(b, "houseTyle"), str(b, "style")); }
        });
        s.route("design/case/details", new Route() {
            public Object handle(JSONObject b) {
                JSONObject c = s.find("cases", "caseId", str(b, "targetId"));
                if (c == null) throw new Fail(201, "案例不存在");
                c.put("lookCount", num(c.get("lookCount")) + 1);
                JSONObject info = pick(c, "caseId", "name", "area", "houseName", "styleName", "overview", "coverImg", "price", "projectTime", "lookCount");
                info.put("collect", AccountRoutes.flag(s, "collects", str(b, "userId"), "1103", c.getString("caseId")));
                JSONObject d = pick(s.find("designers", "designerId", str(c, "designerId")), "designerId", "name", "avatar", "workYear", "rank", "style");
                d.put("attention", AccountRoutes.flag(s, "attentions", str(b, "userId"), "1100", d.getString("designerId")));
                return obj("case", info, "designer", d, "designerImg", list(c, "designerImg", "url"), "caseDetails", list(c, "caseDetails", "url", "overview"));
            }
        });

        // foremen
        s.route("foreman/indexs", new Route() {
            public Object handle(JSONObject b) {
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject f : s.inCity("foremen", b)) r.add(foremanRow(f));
                return page(r, b, "foremans");
            }
        });
        s.route("foreman/detail", new Route() {
            public Object handle(JSONObject b) {
                String id = str(b, "targetId");
                JSONObject f = foremanRow(s.find("foremen", "foremanId", id));
                f.put("fans", num(f.get("fans")));
                f.put("lookCount", num(f.get("lookCount")));
                f.put("attention", AccountRoutes.flag(s, "attentions", str(b, "userId"), "1107", id));
                List<JSONObject> works = new ArrayList<JSONObject>();
                for (JSONObject w : s.where("works", "foremanId", id)) works.add(workRow(w));
                JSONObject r = page(works, b, "workcases");
                r.put("foremanInfo", f);
                return r;
            }
        });

        // combos
        s.route("combo/index", new Route() {
            public Object handle(JSONObject b) {
                JSONArray banners = new JSONArray(), select = new JSONArray();
                for (JSONObject c : s.inCity("comboBanners", b)) banners.add(pick(c, "imgUrl", "url"));
                for (JSONObject c : s.inCity("combos", b)) if ("1".equals(c.getString("isSelect"))) select.add(comboRow(c));
                return obj("unlimited", banners, "select", select);
            }
        });
        s.route("combo", new Route() {
            public Object handle(JSONObject b) {
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject c : s.inCity("combos", b)) if (str(b, "classify").equals(c.getString("classify"))) r.add(comboRow(c));
                return page(r, b, "combo");
            }
        });
        s.route("combo/isSelect", new Route() {
            public Object handle(JSONObject b) {
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject c : s.inCity("combos", b)) if ("1".equals(c.getString("isSelect"))) r.add(comboRow(c));
                return page(r, b, "combo");
            }
        });

        // VR
        s.route("vr/index", new Route() {
            public Object handle(JSONObject b) {
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject v : s.inCity("vrRooms", b)) r.add(vrRow(s, v, str(b, "userId")));
                return page(r, b, "vr");
            }
        });
    }

    // ---- rows as the client's lists read them (also used by the follow and favourite lists) ----

    static JSONObject designerRow(JSONObject d) {
        return pick(d, "designerId", "name", "avatar", "rank", "style", "workYear", "lookCount", "fans", "overview");
    }

    static JSONObject foremanRow(JSONObject f) {
        return pick(f, "foremanId", "name", "avatar", "style", "workYear", "gcJingli", "gcJianli", "xmJingli", "sgForman", "lookCount", "fans", "overview");
    }

    static JSONObject workRow(JSONObject w) {
        return pick(w, "workId", "workName", "designerId", "avatar", "address", "lookCount", "houseName", "acreage", "workState", "region");
    }

    static JSONObject communityRow(StandInServer s, JSONObject c) {
        if (c == null) return null;
        JSONObject r = pick(c, "communityId", "communityName", "avatar", "price", "address", "lookCount", "region");
        r.put("casesums", String.valueOf(s.where("cases", "communityId", c.getString("communityId")).size()));
        return r;
    }

    static JSONObject caseRow(StandInServer s, JSONObject c) {
        if (c == null) return null;
        JSONObject r = pick(c, "caseId", "name", "area", "coverImg", "styleId", "styleName", "houseName", "overview", "price", "projectTime", "designerId", "lookCount");
        JSONObject d = s.find("designers", "designerId", str(c, "designerId"));
        JSONObject cm = s.find("communities", "communityId", str(c, "communityId"));
        r.put("designerAvatar", str(d, "avatar"));
        r.put("communityName", str(cm, "communityName"));
        r.put("communityAddress", str(cm, "address"));
        return r;
    }

    static JSONObject vrRow(StandInServer s, JSONObject v, String userId) {
        if (v == null) return null;
        JSONObject r = pick(v, "vrId", "name", "roomName", "style", "area", "coverImg", "vrUrl");
        r.put("collect", AccountRoutes.flag(s, "collects", userId, "1108", v.getString("vrId")));
        return r;
    }

    static JSONObject comboRow(JSONObject c) {
        return pick(c, "comboId", "combo", "classify", "logo", "shareLogo", "img", "overview", "details", "price", "lookCount");
    }

    static JSONObject privilegeRow(JSONObject p) {
        return pick(p, "privilegeId", "privilegeName", "imgUrl", "details", "overview", "startTime", "endTime");
    }

    static JSONObject newsRow(JSONObject n) {
        return pick(n, "newsId", "title", "imgUrl", "overview", "createTime", "lookCount", "url");
    }

    // ---- helpers ----

    private static JSONObject cases(StandInServer s, JSONObject b, String houseType, String style) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject c : s.inCity("cases", b)) {
            if (!houseType.isEmpty() && !houseType.equals(c.getString("houseTypeId"))) continue;
            if (!style.isEmpty() && !style.equals(c.getString("styleId"))) continue;
            r.add(caseRow(s, c));
        }
        JSONObject p = page(r, b, "cases");
        p.put("houseTypes", s.table("houseTypes"));
        p.put("styles", s.table("styles"));
        return p;
    }

    private static JSONObject company(StandInServer s, JSONObject b) {
        return pick(s.find("companies", "city", s.cityOf(b)), "companyId", "name", "imgUrl", "website", "address", "overview", "mobile");
    }

    /** The city's areas for the filter menus, "全部" first. */
    private static JSONArray areas(StandInServer s, JSONObject b) {
        JSONArray r = new JSONArray();
        r.add(obj("area", "全部", "areaCode", ""));
        for (Object o : s.cityRow(s.cityOf(b)).getJSONArray("regions"))
            r.add(obj("area", ((JSONObject) o).getString("region"), "areaCode", str((JSONObject) o, "code")));
        return r;
    }

    /** A nested list of row, each element cut to these keys ([] when absent). */
    private static JSONArray list(JSONObject row, String key, String... keys) {
        JSONArray r = new JSONArray();
        JSONArray a = row == null ? null : row.getJSONArray(key);
        if (a != null) for (Object o : a) r.add(pick((JSONObject) o, keys));
        return r;
    }

    private static List<JSONObject> first(List<JSONObject> rows, int n) { return rows.subList(0, Math.min(n, rows.size())); }

    /** Decodes the \\uXXXX escapes the client puts in review text. */
    static String unescape(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        m.appendTail(sb);
        return sb.toString();
    }
}
