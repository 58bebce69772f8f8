// Stands in for the app server's data and services: accounts, sessions, files, posts, jobs,
// resumes, activities, ads, notices and option lists, kept in memory and seeded from data.json.
package com.ixrilia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrilia.server.StubServer.Reply;
import com.ixrilia.server.StubServer.Req;
import com.ixrilia.server.StubServer.Upload;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static com.ixrilia.server.StubServer.FILES;
import static com.ixrilia.server.StubServer.ROOT;
import static java.nio.charset.StandardCharsets.UTF_8;

class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int[] LEVELS = {0, 100, 300, 600, 1000, 1500};
    static final String[] LEVEL_NAMES = {"见习蓝领", "初级蓝领", "中级蓝领", "高级蓝领", "金牌蓝领", "钻石蓝领"};
    static final List<String> MSG_ROUTES = Arrays.asList("login", "login_out", "validate_code", "checkValicode",
            "reg", "change_pwd", "posts/delete", "posts/save", "activity/acJoin", "activity/vote");
    static final String[] RESUME_FIELDS = {"real_name", "sex", "birthday", "area", "work_area", "work_year", "status",
            "work_exstate", "ed_exstate", "work_job", "work_nature", "education", "self_evaluation", "work_salary",
            "work_trade", "phone"};

    static class Session {
        Integer uid;
        String verified;
        final Map<String, String> codes = new HashMap<>();
    }

    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    final Map<Integer, JsonObject> resumes = new HashMap<>();
    final JsonObject options;
    final List<JsonObject> users, provinces, companies, jobs, notices, ads, activities, entries, posts, replies;
    final Random rnd = new Random();
    int nextId = 1000;
    Store(InputStream in) {
        JsonObject d = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        options = d.getAsJsonObject("options");
        users = list(d, "users");
        provinces = list(d, "provinces");
        companies = list(d, "companies");
        jobs = list(d, "jobs");
        notices = list(d, "notices");
        ads = list(d, "ads");
        activities = list(d, "activities");
        entries = list(d, "entries");
        posts = list(d, "posts");
        replies = list(d, "replies");
        jobs.sort(Comparator.comparing((JsonObject j) -> !j.get("istop").getAsBoolean())
                .thenComparing(j -> str(j, "posts_time"), Comparator.reverseOrder()));
        notices.sort(Comparator.comparing((JsonObject n) -> n.get("create_time").getAsLong()).reversed());
        activities.sort(Comparator.comparing((JsonObject a) -> a.get("re_start_time").getAsLong()).reversed());
        posts.sort(Comparator.comparing((JsonObject p) -> num(p, "id")).reversed());
        replies.sort(Comparator.comparing((JsonObject p) -> num(p, "id")).reversed());
    }

    Reply call(Req q) {
        switch (q.route) {
            case "login": return login(q);
            case "getHead": return getHead(q);
            case "validate_code": return validateCode(q);
            case "checkValicode": return checkCode(q);
            case "reg": return register(q);
            case "change_pwd": return changePassword(q);
            case "login_out":
                if (q.sid != null) sessions.remove(q.sid);
                return ok();
            case "user/information": return me(q) == null ? err(q, "401", "请先登录") : ok(userInfo(me(q)));
            case "user/save": return saveUser(q);
            case "upload/uploadImage": case "upload/uploadFile": return upload(q, false);
            case "upload/uploadHeadImage": return upload(q, true);
            case "notice/getlist": return ok(page(notices, q));
            case "getSalary": case "getWorkType": case "getExp": case "getEducation": case "getWorkTrade":
                return ok(choices(options.getAsJsonArray(q.route)));
            case "getProvince": return regions(q, false);
            case "getCity": return regions(q, true);
            case "posts/save": return savePost(q);
            case "posts/delete": return deletePost(q);
            case "posts/list": case "posts/myList": return postList(q);
            case "posts/myReply": return myReplies(q);
            case "posts/detail": return Pages.post(this, byId(posts, q.num("id", 0)), me(q));
            case "posts/reply": case "posts/del_reply": case "posts/praise": return postAction(q);
            case "adv/list": return adList();
            case "adv/detail": return Pages.ad(this, byId(ads, q.num("id", 0)));
            case "job/getlist": return jobList(q);
            case "job/detail": return Pages.job(this, byId(jobs, q.num("id", 0)));
            case "company/detail": return Pages.company(this, byId(companies, q.num("company_id", 0)));
            case "resume/detail": return me(q) == null ? err(q, "401", "请先登录") : ok(resumeOut(resumes.get(num(me(q), "id"))));
            case "resume/save": return saveResume(q);
            case "resume/preview": return Pages.resume(this, byId(users, q.num("uid", 0)), resumes.get(q.num("uid", 0)));
            case "activity/list": case "activity/myList": return activityList(q);
            case "activity/join": return entryList(q);
            case "activity/acJoin": return joinActivity(q);
            case "activity/vote":
                String failed = vote(me(q), byId(entries, q.num("id", 0)));
                return failed == null ? ok() : err(q, "400", failed);
            case "activity/detail": return Pages.activity(this, byId(activities, q.num("id", 0)), me(q));
            case "activity/entry": return Pages.entry(this, byId(entries, q.num("id", 0)), me(q));
            case "activity/entry_vote":
                failed = vote(me(q), byId(entries, q.num("id", 0)));
                return Reply.redirect(failed == null ? "ljlapp://enteredActivity.xnljl.com/" : toast(failed));
            case "toast": return Pages.toast(q.get("msg"));
            case "upgrade/info":
                return ok(obj("versionCode", StubServer.latestCode, "versionName", StubServer.latestName,
                        "url", FILES + "app-" + StubServer.latestName + ".apk", "description", "修复已知问题，提升稳定性"));
            default: return err(q, "404", "接口不存在: " + q.route);
        }
    }

    // ---- accounts ----

    Reply login(Req q) {
        JsonObject u = userBy(q.get("username"));
        if (u == null || !str(u, "password").equals(q.get("password"))) return err(q, "400", "用户名或密码错误");
        session(q, true).uid = num(u, "id");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean first = !today.equals(str(u, "last_login"));
        u.addProperty("last_login", today);
        if (first) addTo(u, "level_count", 3);
        return ok(obj("flag", first ? 1 : 0));
    }

    Reply getHead(Req q) {
        JsonObject u = userBy(q.get("username"));
        return u == null ? Reply.json(obj("status", "404")) : ok(url(str(u, "head")));
    }

    Reply validateCode(Req q) {
        String phone = q.get("phone");
        boolean known = userBy(phone) != null, add = "add".equals(q.get("type"));
        if (phone == null) return err(q, "400", "请输入手机号");
        if (add && known) return err(q, "400", "该手机号已注册");
        if (!add && !known) return err(q, "400", "该手机号未注册");
        String code = String.valueOf(100000 + rnd.nextInt(900000));
        session(q, true).codes.put(phone, code);
        System.out.println("validate_code " + phone + ": " + code);
        return Reply.json(obj("status", "200", "message", "验证码已发送"));
    }

    Reply checkCode(Req q) {
        Session s = session(q, true);
        String phone = q.get("phone");
        if (phone == null || !q.p.getOrDefault("checkValicode", "").equals(s.codes.get(phone))) return err(q, "400", "验证码错误");
        s.verified = phone;
        return ok();
    }

    Reply register(Req q) {
        Session s = session(q, false);
        String phone = q.get("phone");
        if (s == null || phone == null || !phone.equals(s.verified)) return err(q, "400", "请先验证手机号");
        if (userBy(phone) != null) return err(q, "400", "该手机号已注册");
        if (q.get("password") == null) return err(q, "400", "请输入密码");
        addUser(phone, q.get("password"), q.get("nick_name"), q.get("higher_code"));
        for (JsonObject u : users) {
            if (q.get("higher_code") != null && q.get("higher_code").equals(str(u, "code"))) addTo(u, "share_count", 1);
        }
        s.verified = null;
        s.codes.remove(phone);
        return Reply.json(obj("status", "200", "message", "注册成功"));
    }

    synchronized JsonObject addUser(String phone, String password, String nick, String higherCode) {
        int id = ++nextId;
        JsonObject u = obj("id", id, "username", phone, "password", password, "nick_name", nick, "head", null, "sex", 1,
                "level_count", 0, "share_count", 0, "code", "YQ" + (100000 + id), "higher_code", higherCode);
        users.add(u);
        return u;
    }

    Reply changePassword(Req q) {
        Session s = session(q, false);
        String phone = q.get("phone");
        if (s == null || phone == null || !q.p.getOrDefault("validateCode", "").equals(s.codes.get(phone))) {
            return err(q, "400", "验证码错误");
        }
        if (userBy(phone) == null) return err(q, "400", "该手机号未注册");
        if (q.get("password") == null) return err(q, "400", "请输入密码");
        userBy(phone).addProperty("password", q.get("password"));
        s.codes.remove(phone);
        return Reply.json(obj("status", "200", "message", "密码修改成功"));
    }

    Reply saveUser(Req q) {
        JsonObject me = me(q);
        if (me == null) return err(q, "401", "请先登录");
        if (q.get("nick_name") != null) me.addProperty("nick_name", q.get("nick_name"));
        if (q.get("head") != null) me.addProperty("head", q.get("head"));
        return ok();
    }

    Reply upload(Req q, boolean head) {
        Upload f = q.files.get("file");
        JsonObject me = me(q);
        if (head && me == null) return err(q, "401", "请先登录");
        if (f == null) return err(q, "400", "没有收到文件");
        int dot = f.name.lastIndexOf('.');
        String name = "u" + (++nextId) + (dot >= 0 ? f.name.substring(dot).toLowerCase() : "");
        String type = URLConnection.guessContentTypeFromName(name);
        files.put(name, new Upload(f.name, type != null ? type : f.type, f.data));
        if (!head) return ok(obj("fileName", name, "path", url(name)));
        me.addProperty("head", name);
        return ok();
    }

    JsonObject userInfo(JsonObject u) {
        int praise = 0, count = 0;
        for (JsonObject p : posts) {
            if (num(p, "posterId") == num(u, "id")) {
                praise += p.getAsJsonArray("up").size();
                count++;
            }
        }
        JsonObject o = obj("id", u.get("id"), "username", u.get("username"), "level_count", u.get("level_count"),
                "praise", praise, "posts_num", count, "share_count", u.get("share_count"), "code", u.get("code"));
        return author(o, u, "nick_name", "head");
    }

    /** Adds the person fields a list row shows: nickname, head URL, sex, level and level name. */
    JsonObject author(JsonObject o, JsonObject u, String nickKey, String headKey) {
        int level = 1;
        while (level < LEVELS.length && num(u, "level_count") >= LEVELS[level]) level++;
        o.add(nickKey, u.get("nick_name"));
        o.add(headKey, el(url(str(u, "head"))));
        o.add("sex", u.get("sex"));
        o.addProperty("level", level);
        o.addProperty("level_name", LEVEL_NAMES[level - 1]);
        return o;
    }

    // ---- lists, regions, ads, jobs ----

    JsonArray choices(JsonArray names) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < names.size(); i++) a.add(obj("id", i + 1, "name", names.get(i)));
        return a;
    }

    Reply regions(Req q, boolean cities) {
        String key = q.get("search_key");
        JsonArray a = new JsonArray();
        for (JsonObject p : provinces) {
            if (!cities && (key == null || str(p, "name").contains(key))) a.add(obj("id", p.get("id"), "name", p.get("name")));
            if (!cities || num(p, "id") != q.num("provinceId", 0)) continue;
            for (JsonElement c : p.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                if (key == null || str(city, "name").contains(key)) a.add(obj("id", city.get("id"), "provinceId", p.get("id"), "name", city.get("name")));
            }
        }
        return ok(a);
    }

    Reply adList() {
        JsonArray a = new JsonArray();
        for (JsonObject ad : ads) {
            int type = num(ad, "adv_type");
            JsonObject o = obj("id", ad.get("id"), "adv_type", type, "img_src", url(str(ad, "img_src")));
            if (type == 1) {
                JsonObject job = byId(jobs, num(ad, "job_id"));
                o = merge(o, "job_id", job.get("id"), "company_id", job.get("company_id"), "detail_url", ROOT + "job/detail?id=" + num(job, "id"));
            } else if (type == 3) {
                JsonObject ac = byId(activities, num(ad, "a_id"));
                o = merge(o, "a_id", ac.get("id"), "a_name", ac.get("name"), "detail_url", ROOT + "activity/detail?id=" + num(ac, "id"));
            } else {
                o.addProperty("detail_url", ROOT + "adv/detail?id=" + num(ad, "id"));
            }
            a.add(o);
        }
        return ok(a);
    }

    Reply jobList(Req q) {
        String key = q.get("search_key");
        String workType = q.get("work_type"), salary = q.get("salary");
        int province = q.num("province", 0), city = q.num("city", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : jobs) {
            JsonObject c = byId(companies, num(j, "company_id"));
            if (key != null && !(str(j, "jobName") + "\n" + str(c, "name") + "\n" + str(j, "address")).contains(key)) continue;
            if (workType != null && !workType.equals(str(j, "work_type")) || salary != null && !salary.equals(str(j, "salary"))) continue;
            if (province > 0 && province != num(j, "province") || city > 0 && city != num(j, "city")) continue;
            if (q.num("isComm", 0) > 0 && !j.get("isComm").getAsBoolean()) continue;
            out.add(merge(j.deepCopy(), "company_name", c.get("name"), "logo", url(str(c, "logo")), "detailUrl", ROOT + "job/detail?id=" + num(j, "id")));
        }
        return ok(page(out, q));
    }

    // ---- posts ----

    Reply savePost(Req q) {
        JsonObject me = me(q);
        if (me == null) return err(q, "401", "请先登录");
        if (q.get("title") == null || q.get("content") == null) return err(q, "400", "标题和内容不能为空");
        posts.add(0, obj("id", ++nextId, "posterId", me.get("id"), "title", q.get("title"), "content", q.get("content"),
                "images", names(q.get("img_path")), "create_time", now(), "up", new JsonArray(), "down", new JsonArray()));
        addTo(me, "level_count", 5);
        return ok();
    }

    Reply deletePost(Req q) {
        JsonObject me = me(q), p = byId(posts, q.num("id", 0));
        if (me == null) return err(q, "401", "请先登录");
        if (p == null) return err(q, "404", "帖子不存在");
        if (num(p, "posterId") != num(me, "id")) return err(q, "403", "只能删除自己的帖子");
        posts.remove(p);
        replies.removeIf(r -> num(r, "postsId") == num(p, "id"));
        return Reply.json(obj("status", "200", "message", "删除成功"));
    }

    Reply postList(Req q) {
        JsonObject me = me(q);
        boolean mine = q.route.equals("posts/myList");
        if (mine && me == null) return err(q, "401", "请先登录");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts) {
            if (mine && num(p, "posterId") != num(me, "id")) continue;
            out.add(postOut(p, me));
        }
        return ok(obj("Postses", page(out, q)));
    }

    JsonObject postOut(JsonObject p, JsonObject me) {
        int id = num(p, "id"), replyCnt = 0;
        for (JsonObject r : replies) {
            if (num(r, "postsId") == id) replyCnt++;
        }
        JsonArray images = p.getAsJsonArray("images"), up = p.getAsJsonArray("up");
        JsonObject o = obj("id", id, "posterId", p.get("posterId"), "title", p.get("title"), "content", p.get("content"),
                "previewUrl", images.size() > 0 ? url(images.get(0).getAsString()) : null, "detailUrl", ROOT + "posts/detail?id=" + id,
                "create_time", p.get("create_time"), "upCnt", up.size(), "downCnt", p.getAsJsonArray("down").size(),
                "replyCnt", replyCnt, "isPraise", me != null && has(up, num(me, "id")) ? 1 : 0);
        return author(o, byId(users, num(p, "posterId")), "creater", "head");
    }

    Reply myReplies(Req q) {
        JsonObject me = me(q);
        if (me == null) return err(q, "401", "请先登录");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : replies) {
            JsonObject p = byId(posts, num(r, "postsId"));
            if (num(r, "userId") != num(me, "id") || p == null) continue;
            out.add(author(obj("id", r.get("id"), "postsId", p.get("id"), "postsUserId", p.get("posterId"),
                    "content", "<div class=quote>回复《" + Pages.esc(str(p, "title")) + "》</div><div>" + Pages.esc(str(r, "content")) + "</div>",
                    "posts_title", p.get("title"), "posts_create_time", p.get("create_time"),
                    "detailUrl", ROOT + "posts/detail?id=" + num(p, "id")), me, "user_name", "head_img"));
        }
        return ok(obj("PostsReply", page(out, q)));
    }

    /** The detail page's reply form, reply delete link and praise/oppose links; each returns to the page. */
    Reply postAction(Req q) {
        JsonObject me = me(q);
        if (me == null) return Reply.redirect(toast("请先登录"));
        int uid = num(me, "id");
        JsonObject p;
        if (q.route.equals("posts/reply")) {
            p = byId(posts, q.num("postsId", 0));
            if (p == null || q.get("content") == null) return Reply.redirect(toast("回复内容不能为空"));
            replies.add(0, obj("id", ++nextId, "postsId", p.get("id"), "userId", uid, "content", q.get("content"), "create_time", now()));
        } else if (q.route.equals("posts/del_reply")) {
            JsonObject r = byId(replies, q.num("id", 0));
            if (r == null || num(r, "userId") != uid) return Reply.redirect(toast("只能删除自己的回复"));
            replies.remove(r);
            p = byId(posts, num(r, "postsId"));
        } else {
            p = byId(posts, q.num("id", 0));
            if (p == null) return Reply.redirect(toast("帖子不存在"));
            if (has(p.getAsJsonArray("up"), uid) || has(p.getAsJsonArray("down"), uid)) return Reply.redirect(toast("您已评价过"));
            p.getAsJsonArray("down".equals(q.get("type")) ? "down" : "up").add(uid);
        }
        return Reply.redirect(ROOT + "posts/detail?id=" + (p == null ? 0 : num(p, "id")));
    }

    // ---- resume ----

    Reply saveResume(Req q) {
        JsonObject me = me(q);
        if (me == null) return err(q, "401", "请先登录");
        JsonObject r = new JsonObject();
        for (String f : RESUME_FIELDS) r.addProperty(f, q.get(f));
        resumes.put(num(me, "id"), r);
        if ("0".equals(q.get("sex")) || "1".equals(q.get("sex"))) me.addProperty("sex", q.num("sex", 1));
        return ok(ROOT + "resume/preview?uid=" + num(me, "id"));
    }

    JsonObject resumeOut(JsonObject r) {
        if (r == null) return null;
        JsonObject o = r.deepCopy();
        for (String f : new String[] {"sex", "status", "work_nature", "work_salary"}) {
            Double v = null;
            try {
                v = Double.valueOf(str(r, f));
            } catch (RuntimeException e) {
                // not a number ("null" or empty): sent back as null
            }
            o.add(f, v == null ? JsonNull.INSTANCE : el(f.equals("work_salary") ? (Object) v.floatValue() : (Object) v.intValue()));
        }
        return o;
    }

    // ---- activities ----

    Reply activityList(Req q) {
        JsonObject me = me(q);
        JsonObject who = q.route.equals("activity/myList") && q.num("user_id", 0) > 0 ? byId(users, q.num("user_id", 0)) : me;
        if (q.route.equals("activity/myList") && who == null) return err(q, "401", "请先登录");
        String key = q.get("search_key");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : activities) {
            if (key != null && !(str(a, "name") + "\n" + str(a, "host_name")).contains(key)) continue;
            boolean joined = who != null && entryOf(num(a, "id"), num(who, "id")) != null;
            if (q.route.equals("activity/myList") && !joined) continue;
            out.add(merge(a.deepCopy(), "mergeAcTime", span(a, "ac"), "mergeReTime", span(a, "re"),
                    "detailUrl", ROOT + "activity/detail?id=" + num(a, "id"), "is_join", joined ? 1 : 0));
        }
        return ok(obj("Activities", page(out, q)));
    }

    /** Entries of an activity, ranked by votes (ties: earlier entry first). */
    List<JsonObject> ranked(int aid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : entries) {
            if (num(e, "a_id") == aid) list.add(e);
        }
        list.sort(Comparator.comparing((JsonObject e) -> -num(e, "commend")).thenComparing(e -> num(e, "id")));
        return list;
    }

    Reply entryList(Req q) {
        JsonObject me = me(q);
        String key = q.get("search_key");
        List<JsonObject> out = new ArrayList<>(), list = ranked(q.num("id", 0));
        for (int i = 0; i < list.size(); i++) {
            JsonObject e = list.get(i), u = byId(users, num(e, "user_id"));
            if (key != null && !(str(u, "nick_name") + "\n" + str(e, "slogan")).contains(key)) continue;
            out.add(author(obj("id", e.get("id"), "a_id", e.get("a_id"), "rank", i + 1, "slogan", e.get("slogan"), "intro", e.get("intro"),
                    "commend", e.get("commend"), "detailUrl", ROOT + "activity/entry?id=" + num(e, "id"),
                    "is_vote", me != null && has(e.getAsJsonArray("voters"), num(me, "id"))), u, "nick_name", "head"));
        }
        return ok(obj("ActivityJoin", page(out, q)));
    }

    Reply joinActivity(Req q) {
        JsonObject me = me(q), a = byId(activities, q.num("aid", 0));
        if (me == null) return err(q, "401", "请先登录");
        if (a == null) return err(q, "404", "活动不存在");
        if (num(a, "status") != 1) return err(q, "400", num(a, "status") == 0 ? "报名尚未开始" : "报名已结束");
        if (entryOf(num(a, "id"), num(me, "id")) != null) return err(q, "400", "您已报名");
        if (q.get("slogan") == null || q.get("intro") == null || q.get("desc") == null) return err(q, "400", "请填写完整的报名信息");
        entries.add(obj("id", ++nextId, "a_id", a.get("id"), "user_id", me.get("id"), "slogan", q.get("slogan"), "intro", q.get("intro"),
                "desc", q.get("desc"), "doc_path", q.get("doc_path"), "images", names(q.get("img_path")), "commend", 0, "voters", new JsonArray()));
        return ok();
    }

    /** One vote per user per entry; returns the refusal text, or null when counted. */
    String vote(JsonObject me, JsonObject e) {
        if (me == null) return "请先登录";
        if (e == null) return "参赛作品不存在";
        if (has(e.getAsJsonArray("voters"), num(me, "id"))) return "您已投过票";
        e.getAsJsonArray("voters").add(num(me, "id"));
        addTo(e, "commend", 1);
        return null;
    }

    JsonObject entryOf(int aid, int uid) {
        for (JsonObject e : entries) {
            if (num(e, "a_id") == aid && num(e, "user_id") == uid) return e;
        }
        return null;
    }

    // ---- helpers ----

    Session session(Req q, boolean create) {
        Session s = q.sid == null ? null : sessions.get(q.sid);
        if (s == null && create) {
            q.sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sessions.put(q.sid, s = new Session());
        }
        if (create) q.newSid = q.sid;
        return s;
    }

    JsonObject me(Req q) {
        Session s = session(q, false);
        return s == null || s.uid == null ? null : byId(users, s.uid);
    }

    JsonObject userBy(String username) {
        for (JsonObject u : users) {
            if (str(u, "username").equals(username)) return u;
        }
        return null;
    }

    static void addTo(JsonObject o, String key, int n) {
        o.addProperty(key, num(o, key) + n);
    }

    static JsonObject byId(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (num(o, "id") == id) return o;
        }
        return null;
    }

    static boolean has(JsonArray a, int id) {
        for (JsonElement e : a) {
            if (e.getAsInt() == id) return true;
        }
        return false;
    }

    /** File names sent as "a,b" or "a,b," (img_path). */
    static JsonArray names(String list) {
        JsonArray a = new JsonArray();
        for (String s : list == null ? new String[0] : list.split(",")) {
            if (!s.trim().isEmpty()) a.add(s.trim());
        }
        return a;
    }

    static String url(String name) {
        return name == null || name.isEmpty() ? null : name.contains("://") ? name : FILES + name;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String span(JsonObject a, String prefix) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
        return f.format(new Date(a.get(prefix + "_start_time").getAsLong())) + "-" + f.format(new Date(a.get(prefix + "_end_time").getAsLong()));
    }

    static String toast(String msg) {
        try {
            return ROOT + "toast?msg=" + URLEncoder.encode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> List<T> page(List<T> all, Req q) {
        int off = Math.max(0, q.num("pageOffset", 0)), size = q.num("pageSize", 20);
        return all.subList(Math.min(off, all.size()), Math.min(all.size(), off + (size > 0 ? size : 20)));
    }

    static Reply ok() {
        return Reply.json(obj("status", "200"));
    }

    static Reply ok(Object data) {
        return Reply.json(obj("status", "200", "data", data));
    }

    /** A failure: "message" on the routes whose callers toast it, "errors" on the others. */
    static Reply err(Req q, String status, String text) {
        return Reply.json(obj("status", status, MSG_ROUTES.contains(q.route) ? "message" : "errors",
                MSG_ROUTES.contains(q.route) ? text : Arrays.asList(text)));
    }

    static List<JsonObject> list(JsonObject d, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonObject obj(Object... kv) {
        return merge(new JsonObject(), kv);
    }

    static JsonObject merge(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(el(x));
            return a;
        }
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }
}
