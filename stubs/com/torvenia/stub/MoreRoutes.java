/*
 * Stand-in for the app's content server: the endpoints of the 更多 tab: search, sign-in, favourites, recommend, feedback, help and settings.
 * Sign-in is a plain stand-in over the reader table: register stores a name and password, login checks them.
 * Favourites are the rows of table collection that the magazine and chapter screens save: the reader (rid),
 * coltype 1 with mid for a magazine, or coltype 0 with novelid and cid (the chapter) for a novel, and the time.
 * Fans are the follow rows (from, to) to a reader.
 */
package com.torvenia.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MoreRoutes {
    /** Rows on one page of search results or favourites. */
    static final int PAGE = 5;
    /** The separator the app puts between the fields of a posted body. */
    static final String SEP = "#!#!!#";

    private final Store store;
    private final Random random = new Random();

    private MoreRoutes(Store store) {
        this.store = store;
    }

    static void register(ContentServer server) {
        final MoreRoutes m = new MoreRoutes(server.store);
        server.route("searchInfo", (req, out) -> out.zipped(m.search(req)));
        server.route("cpsUserLogin", m::login);
        server.route("cpsRegistUser", m::register);
        server.route("cpsFastRegist", m::fastRegister);
        server.route("resetPassword", m::reset);
        server.route("getCollection_baiwens", (req, out) -> out.xml(m.favourites(req), false));
        server.route("shareNews", m::share);
        server.route("shareCommandNews", m::shareSms);
        server.route("clientMediaManagerAction_goMessageFeedback_4x", m::feedback);
        server.route("saveNewsReaderCustomized", m::saveCategory);
        server.route("getAllAreas", (req, out) -> out.xml(m.areas(), false));
        server.route("getWeatherInfo", m::setCity);
        server.route("punchCardPage", m::punchPage);
        server.route("punchCard", m::punch);
    }

    static String f(Map<String, String> row, String field) {
        String v = row == null ? null : row.get(field);
        return v == null ? "" : v;
    }

    Map<String, String> reader(Req req) {
        return store.row("reader", req.p("uid"));
    }

    Map<String, String> named(String name) {
        List<Map<String, String>> rows = store.rows("reader", "name", name);
        return rows.isEmpty() ? null : rows.get(0);
    }

    Map<String, String> newReader(String name, String password, String phone) {
        return store.insert("reader", Store.of("name", name, "password", password, "phone", phone,
                "logo", "head", "level", "1", "sex", "", "money", "0", "coins", "0"));
    }

    static int clamp(int page, int pages) {
        return Math.min(Math.max(page, 1), pages);
    }

    /** Rows of the scope's table (readers, magazines, groups, novels) whose name holds the posted keyword. */
    Xml search(Req req) {
        String key = req.text();
        int type = Math.min(Math.max(req.i("stype", 0), 0), 3);
        String table = new String[] {"reader", "magazine", "group", "novel"}[type];
        List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : store.rows(table)) {
            if (f(row, "name").contains(key) || type == 3 && f(row, "author").contains(key)) {
                hits.add(row);
            }
        }
        int pages = Store.pages(hits.size(), PAGE);
        int page = clamp(req.i("p", 1), pages);
        Xml x = new Xml().open("root").openAt(new String[] {"friends", "medias", "groups", "novels"}[type],
                "np", page, "p", pages, "items", hits.size());
        for (Map<String, String> row : Store.page(hits, page, PAGE)) {
            String id = row.get("id");
            if (type == 0) {
                x.elAt("frid", "", "id", id, "nrname", f(row, "name"), "sex", f(row, "sex"),
                        "fans", store.rows("follow", "to", id).size(), "blogs", store.rows("topic", "rid", id).size());
            } else if (type == 1) {
                x.elAt("media", f(row, "name"), "id", id, "time", f(row, "addDate"));
            } else if (type == 2) {
                x.elAt("group", "", "id", id, "gname", f(row, "name"), "remark", f(row, "remark"),
                        "rcount", store.rows("member", "gid", id).size(), "blogcount", store.rows("topic", "gid", id).size());
            } else {
                x.elAt("novel", "", "id", id, "name", f(row, "name"), "status", f(row, "state"), "remark", f(row, "remark"));
            }
        }
        return x.close().close();
    }

    void login(Req req, Out out) throws IOException {
        Map<String, String> r = named(req.p("rname"));
        if (r == null || f(r, "password").isEmpty() || !r.get("password").equals(req.p("pswd"))) {
            out.writeLong(0);
            return;
        }
        out.writeLong(Long.parseLong(r.get("id")));
        out.writeUTF("欢迎您，" + r.get("name"));
    }

    void register(Req req, Out out) throws IOException {
        String name = req.p("rname");
        String password = req.p("pswd");
        if (name.trim().isEmpty() || password.trim().isEmpty() || named(name) != null) {
            out.writeLong(0);
            return;
        }
        Map<String, String> r = newReader(name, password, req.p("cpsphone"));
        r.put("expert", req.p("regnum"));
        out.writeLong(Long.parseLong(r.get("id")));
        out.writeUTF("注册成功，您的用户名为" + name);
    }

    /** A new reader whose name and password the server chooses. */
    void fastRegister(Req req, Out out) throws IOException {
        Map<String, String> r = newReader("", String.valueOf(100000 + random.nextInt(900000)), "");
        r.put("name", "书友" + r.get("id"));
        out.writeLong(Long.parseLong(r.get("id")));
        out.writeUTF("您的用户名为" + r.get("name") + "，密码为" + r.get("password"));
    }

    /** Body name#!#!!#new password#!#!!#phone (plain text): the name and phone must match a reader. */
    void reset(Req req, Out out) throws IOException {
        String[] parts = new String(req.body, StandardCharsets.UTF_8).split(SEP, -1);
        if (parts.length != 3 || parts[1].trim().isEmpty()) {
            out.writeInt(-1);
            out.writeUTF("请填写用户名、手机号码和新密码");
            return;
        }
        Map<String, String> r = named(parts[0]);
        if (r == null || !f(r, "phone").equals(parts[2])) {
            out.writeInt(0);
            out.writeUTF("");
            out.writeUTF("");
            out.writeUTF("用户名与手机号码不符");
            return;
        }
        r.put("password", parts[1]);
        out.writeInt(1);
        out.writeUTF(r.get("name"));
        out.writeUTF(parts[1]);
        out.writeUTF("密码已重置");
    }

    /** The reader's favourites, newest first: coltype 1 magazines, 0 novel chapters. */
    Xml favourites(Req req) {
        boolean magazines = req.i("coltype", 1) == 1;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : store.rows("collection", "coltype", magazines ? 1 : 0)) {
            if (req.p("uid").equals(c.get("rid"))) {
                rows.add(c);
            }
        }
        Collections.reverse(rows);
        int pages = Store.pages(rows.size(), PAGE);
        int page = clamp(req.i("p", 1), pages);
        Xml x = new Xml().open("root");
        if (magazines) {
            x.openAt("medias", "np", page, "p", pages);
        } else {
            // The novel list carries the page count in np and the page in p (the app reads them so).
            x.openAt("novels", "np", pages, "p", page);
        }
        for (Map<String, String> c : Store.page(rows, page, PAGE)) {
            if (magazines) {
                x.elAt("media", "", "id", c.get("mid"), "name", f(store.row("magazine", c.get("mid")), "name"),
                        "time", f(c, "time"));
            } else {
                x.elAt("novel", "", "id", f(c, "cid"), "novelid", c.get("novelid"),
                        "novelcont", (f(store.row("novel", c.get("novelid")), "name") + " "
                                + f(store.row("chapter", c.get("cid")), "name")).trim(),
                        "time", f(c, "time"));
            }
        }
        return x.close().close();
    }

    /** A share id for the reader's recommendation. */
    void share(Req req, Out out) throws IOException {
        Map<String, String> s = store.insert("share", Store.of("rid", req.p("uid"), "sharetype", req.p("sharetype"),
                "nid", req.p("nid"), "mnews", req.p("mnews")));
        out.writeInt(1);
        out.writeInt(Integer.parseInt(s.get("id")));
    }

    /** The app tells that it sent a recommendation by SMS to sphone. */
    void shareSms(Req req, Out out) throws IOException {
        store.insert("sharesms", Store.of("rid", req.p("uid"), "phone", req.p("sphone"), "sharetype", req.p("sharetype")));
        out.writeInt(1);
    }

    /** Body (URL-encoded) uid#!#!!#text. */
    void feedback(Req req, Out out) throws IOException {
        String[] parts = req.text().split(SEP, 2);
        if (parts.length != 2 || parts[1].trim().isEmpty()) {
            out.writeInt(0);
            return;
        }
        store.insert("feedback", Store.of("rid", parts[0], "text", parts[1]));
        out.writeInt(1);
    }

    void saveCategory(Req req, Out out) throws IOException {
        Map<String, String> cat = store.row("newscat", req.p("mcid"));
        Map<String, String> r = reader(req);
        if (cat == null || r == null) {
            out.writeInt(0);
            out.writeUTF(cat == null ? "没有这个分类" : "请先登录");
            return;
        }
        r.put("love", cat.get("id"));
        out.writeInt(1);
        out.writeUTF("阅读偏好已保存：" + cat.get("name"));
    }

    Xml areas() {
        List<Map<String, String>> provinces = store.rows("province");
        Xml x = new Xml().open("root").openAt("areas", "n", provinces.size());
        for (Map<String, String> p : provinces) {
            List<Map<String, String>> cities = store.rows("city", "province", p.get("id"));
            x.openAt("area", "name", p.get("name"), "nc", cities.size());
            for (Map<String, String> c : cities) {
                x.elAt("city", "", "id", c.get("id"), "cname", c.get("name"));
            }
            x.close();
        }
        return x.close().close();
    }

    /** Sets the reader's city (ctid) for the weather. */
    void setCity(Req req, Out out) throws IOException {
        Map<String, String> city = store.row("city", req.p("ctid"));
        Map<String, String> r = reader(req);
        if (city == null || r == null) {
            out.writeInt(0);
            return;
        }
        r.put("city", city.get("id"));
        out.writeInt(1);
    }

    List<Map<String, String>> punches(Map<String, String> r) {
        return store.rows("punch", "rid", r.get("id"));
    }

    boolean punchedToday(Map<String, String> r) {
        for (Map<String, String> p : punches(r)) {
            if (p.get("day").equals(LocalDate.now().toString())) {
                return true;
            }
        }
        return false;
    }

    /** State 1 (may check in today) or 2 (checked in already), -1 for an unknown reader; then the text. */
    void punchPage(Req req, Out out) throws IOException {
        Map<String, String> r = reader(req);
        if (r == null) {
            out.writeInt(-1);
            out.writeUTF("请先登录");
        } else if (punchedToday(r)) {
            out.writeInt(2);
            out.writeUTF("今天已打卡，共打卡" + punches(r).size() + "天");
        } else {
            out.writeInt(1);
            out.writeUTF("今天还没有打卡，已打卡" + punches(r).size() + "天");
        }
    }

    void punch(Req req, Out out) throws IOException {
        Map<String, String> r = reader(req);
        if (r == null) {
            out.writeInt(-1);
            out.writeUTF("请先登录");
        } else if (punchedToday(r)) {
            out.writeInt(2);
            out.writeUTF("今天已经打过卡了");
        } else {
            store.insert("punch", Store.of("rid", r.get("id"), "day", LocalDate.now()));
            out.writeInt(1);
            out.writeUTF("打卡成功！共打卡" + punches(r).size() + "天");
        }
    }
}
