// Stands in for the app server's HTML detail pages shown in the app's WebViews (posts with replies,
// jobs, companies, activities, entries, ads, resume preview).
package com.ixrilia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrilia.server.StubServer.Reply;

import java.util.List;

import static com.ixrilia.server.Store.num;
import static com.ixrilia.server.Store.str;
import static com.ixrilia.server.Store.url;
import static com.ixrilia.server.StubServer.ROOT;

class Pages {
    static final String[] STATUS = {"期待中", "招募中", "活动中", "已结束"};

    static Reply post(Store s, JsonObject p, JsonObject me) {
        if (p == null) return missing();
        int id = num(p, "id");
        StringBuilder b = new StringBuilder("<h2>" + esc(str(p, "title")) + "</h2><p class=meta>"
                + esc(str(Store.byId(s.users, num(p, "posterId")), "nick_name")) + " " + esc(str(p, "create_time")) + "</p>"
                + "<div class=content>" + esc(str(p, "content")) + "</div>");
        for (JsonElement img : p.getAsJsonArray("images")) b.append("<img src=\"").append(url(img.getAsString())).append("\">");
        b.append("<p><a href=\"").append(ROOT).append("posts/praise?type=up&id=").append(id).append("\">赞 ")
                .append(p.getAsJsonArray("up").size()).append("</a> <a href=\"").append(ROOT).append("posts/praise?type=down&id=")
                .append(id).append("\">踩 ").append(p.getAsJsonArray("down").size()).append("</a></p><h3>回复</h3>");
        for (JsonObject r : s.replies) {
            if (num(r, "postsId") != id) continue;
            b.append("<div class=reply><p class=meta>").append(esc(str(Store.byId(s.users, num(r, "userId")), "nick_name"))).append(" ")
                    .append(esc(str(r, "create_time"))).append("</p><div>").append(esc(str(r, "content"))).append("</div>");
            if (me != null && num(r, "userId") == num(me, "id")) {
                b.append("<a href=\"").append(ROOT).append("posts/del_reply?id=").append(num(r, "id")).append("\">删除</a>");
            }
            b.append("</div>");
        }
        b.append("<form method=post action=\"").append(ROOT).append("posts/reply\"><input type=hidden name=postsId value=")
                .append(id).append("><textarea name=content></textarea><button type=submit>回复</button></form>");
        return page(str(p, "title"), b.toString());
    }

    static Reply job(Store s, JsonObject j) {
        if (j == null) return missing();
        JsonObject c = Store.byId(s.companies, num(j, "company_id"));
        return page(str(j, "jobName"), "<h2>" + esc(str(j, "jobName")) + "</h2><p>" + esc(str(c, "name")) + "</p>"
                + row("工种", str(j, "work_type")) + row("薪资", str(j, "salary")) + row("经验", str(j, "experience"))
                + row("地址", str(j, "address")) + row("发布时间", str(j, "posts_time"))
                + (j.get("isComm").getAsBoolean() ? row("推荐佣金", str(j, "commission") + "元") : "")
                + "<div class=content>" + esc(str(j, "desc")) + "</div><p><a href=\"tel:" + str(c, "phone") + "\">电话咨询</a></p>");
    }

    static Reply company(Store s, JsonObject c) {
        if (c == null) return missing();
        StringBuilder b = new StringBuilder("<h2>" + esc(str(c, "name")) + "</h2><img src=\"" + url(str(c, "logo")) + "\">"
                + row("地址", str(c, "address")) + row("电话", str(c, "phone")) + "<div class=content>" + esc(str(c, "intro")) + "</div><h3>在招职位</h3>");
        for (JsonObject j : s.jobs) {
            if (num(j, "company_id") != num(c, "id")) continue;
            b.append("<p><a href=\"").append(ROOT).append("job/detail?id=").append(num(j, "id")).append("\">").append(esc(str(j, "jobName")))
                    .append("</a> ").append(esc(str(j, "salary"))).append("</p>");
        }
        return page(str(c, "name"), b.toString());
    }

    static Reply activity(Store s, JsonObject a, JsonObject me) {
        if (a == null) return missing();
        List<JsonObject> ranked = s.ranked(num(a, "id"));
        StringBuilder b = new StringBuilder("<img src=\"" + url(str(a, "cover")) + "\"><h2>" + esc(str(a, "name")) + "</h2>"
                + row("主办方", str(a, "host_name")) + row("状态", STATUS[Math.min(num(a, "status"), 3)])
                + row("报名时间", Store.span(a, "re")) + row("活动时间", Store.span(a, "ac"))
                + "<div class=content>" + esc(str(a, "content")) + "</div><h3>参赛选手 (" + ranked.size() + ")</h3>");
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject e = ranked.get(i);
            b.append("<p>").append(i + 1).append(". <a href=\"").append(ROOT).append("activity/entry?id=").append(num(e, "id")).append("\">")
                    .append(esc(str(Store.byId(s.users, num(e, "user_id")), "nick_name"))).append("</a> ").append(num(e, "commend")).append("票</p>");
        }
        if (me != null && s.entryOf(num(a, "id"), num(me, "id")) != null) b.append("<p>您已报名</p>");
        return page(str(a, "name"), b.toString());
    }

    static Reply entry(Store s, JsonObject e, JsonObject me) {
        if (e == null) return missing();
        JsonObject u = Store.byId(s.users, num(e, "user_id"));
        String head = url(str(u, "head"));
        StringBuilder b = new StringBuilder(head == null ? "" : "<img class=head src=\"" + head + "\">");
        b.append("<h2>" + esc(str(u, "nick_name")) + "</h2>"
                + "<p class=slogan>" + esc(str(e, "slogan")) + "</p>" + row("简介", str(e, "intro")) + "<div class=content>"
                + esc(str(e, "desc")) + "</div>");
        for (JsonElement img : e.getAsJsonArray("images")) b.append("<img src=\"").append(url(img.getAsString())).append("\">");
        if (str(e, "doc_path") != null) b.append("<p><a href=\"").append(url(str(e, "doc_path"))).append("\">查看附件</a></p>");
        b.append("<p>").append(num(e, "commend")).append("票</p>");
        if (me != null && Store.has(e.getAsJsonArray("voters"), num(me, "id"))) b.append("<p>已投票</p>");
        else b.append("<p><a href=\"").append(ROOT).append("activity/entry_vote?id=").append(num(e, "id")).append("\">投票</a></p>");
        return page(str(u, "nick_name"), b.toString());
    }

    static Reply ad(Store s, JsonObject ad) {
        if (ad == null) return missing();
        return page(str(ad, "title"), "<img src=\"" + url(str(ad, "img_src")) + "\"><h2>" + esc(str(ad, "title")) + "</h2><div class=content>"
                + esc(str(ad, "content")) + "</div>");
    }

    static Reply resume(Store s, JsonObject u, JsonObject r) {
        if (u == null || r == null) return missing();
        StringBuilder b = new StringBuilder("<h2>" + esc(str(r, "real_name")) + "</h2>" + row("性别", "0".equals(str(r, "sex")) ? "女" : "男")
                + row("出生日期", str(r, "birthday")) + row("电话", str(r, "phone")) + row("所在地", str(r, "area"))
                + row("期望工作地", str(r, "work_area")) + row("期望职位", str(r, "work_job"))
                + row("工作性质", "0".equals(str(r, "work_nature")) ? "兼职" : "全职") + row("期望薪资", str(r, "work_salary"))
                + row("行业", str(r, "work_trade")) + row("工作年限", str(r, "work_year")) + row("学历", str(r, "education")) + "<h3>工作经历</h3>");
        for (JsonElement w : items(str(r, "work_exstate"))) {
            JsonObject o = w.getAsJsonObject();
            b.append(row(str(o, "start_time") + " - " + str(o, "end_time"), str(o, "name") + " " + str(o, "content")));
        }
        b.append("<h3>教育经历</h3>");
        for (JsonElement w : items(str(r, "ed_exstate"))) {
            JsonObject o = w.getAsJsonObject();
            b.append(row(str(o, "start_time") + " - " + str(o, "end_time"), str(o, "school_name") + " " + str(o, "major_name") + " " + str(o, "content")));
        }
        b.append("<h3>自我评价</h3><div class=content>").append(esc(str(r, "self_evaluation"))).append("</div>");
        return page("简历预览", b.toString());
    }

    static Reply toast(String msg) {
        return page("提示", "<p>" + esc(msg) + "</p>");
    }

    static JsonArray items(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    static String row(String label, String value) {
        return "<p><b>" + esc(label) + "</b>: " + esc(value) + "</p>";
    }

    static Reply missing() {
        return page("未找到", "<p>内容不存在或已删除</p>");
    }

    static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title><style>img{max-width:100%}.meta{color:#888}</style></head><body>" + body + "</body></html>");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
