/*
 * Stand-in for the app's content server: the start-up and home endpoints (first connect, home
 * partitions, adverts, pictures, reader logos) and the news tab's refresh.
 */
package com.torvenia.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeRoutes {
    /** How many rows a home or news-tab list carries. */
    static final int LIST = 8;

    private final Store store;

    private HomeRoutes(Store store) {
        this.store = store;
    }

    static void register(ContentServer server) {
        final HomeRoutes h = new HomeRoutes(server.store);
        server.route("firstConnect_3pingan", (req, out) -> {
            out.writeInt(1);
            out.xml(h.firstConnect(h.reader(req)), true);
        });
        server.route("firstConnect_partner", (req, out) -> {
            out.writeInt(1);
            out.xml(h.latest(), true);
        });
        server.route("getPartitionForFirstConn", (req, out) -> {
            out.writeInt(1);
            out.zipped(h.partition());
        });
        server.route("getADInfo_Self", (req, out) -> {
            out.writeInt(1);
            out.xml(h.adInfo(), false);
        });
        server.route("getADPic", h::adPic);
        server.route("getReaderLogo", h::readerLogos);
        server.route("clientMediaManagerAction_goMediaPic", (req, out) -> {
            out.writeLong(req.l("m", 0));
            out.image(h.store.row("magazine", req.p("m")) == null ? "" : "cover");
        });
        server.route("goMediaPic", (req, out) -> {
            out.writeLong(req.l("novelId", 0));
            out.image(h.store.row("novel", req.p("novelId")) == null ? "" : "novel");
        });
        server.route("newsPicRead", (req, out) -> {
            if ("n".equals(req.p("isOne"))) {
                NewsRoutes.pictures(h.store, req, out);
                return;
            }
            Map<String, String> news = h.store.row("news", req.p("nid"));
            out.writeLong(req.l("nid", 0));
            boolean pic = Store.num(news, "pic") == 1;
            out.writeInt(pic ? 1 : 0);
            if (pic) {
                out.image("news");
            }
        });
    }

    /** The reader the request's uid names; a new guest reader when it names none. */
    Map<String, String> reader(Req req) {
        Map<String, String> reader = store.row("reader", req.p("uid"));
        if (reader == null) {
            reader = store.insert("reader", Store.of("name", "", "password", "", "phone", "",
                    "logo", "head", "level", "1", "sex", "", "money", "0", "coins", "0"));
            reader.put("name", "读者" + reader.get("id"));
        }
        return reader;
    }

    String text(String key) {
        List<Map<String, String>> rows = store.rows("text", "key", key);
        return rows.isEmpty() ? "" : rows.get(0).get("value");
    }

    /** News rows carrying the tag, newest first. */
    List<Map<String, String>> tagged(String tag) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> n : newest("news")) {
            if ((" " + n.get("tags") + " ").contains(" " + tag + " ")) {
                out.add(n);
            }
        }
        return out;
    }

    List<Map<String, String>> newest(String table) {
        return Store.newest(store.rows(table));
    }

    String source(Map<String, String> news) {
        Map<String, String> m = store.row("magazine", news.get("mid"));
        return m == null ? "" : m.get("name");
    }

    Xml firstConnect(Map<String, String> reader) {
        String uid = reader.get("id");
        Xml x = new Xml().open("root").open("fc");
        x.el("readerlogo", reader.get("logo")).el("picname", reader.get("logo"))
                .el("uid", uid).el("uname", reader.get("name"))
                .el("servicephone", text("servicephone")).el("gname", text("gname"))
                .el("cityname", text("cityname"));
        x.open("info").el("help", text("help")).el("about", text("about"))
                .el("smsinfo", text("smsinfo")).el("sharesmsinfo", text("sharesmsinfo"))
                .el("invitesmsinfo", text("invitesmsinfo")).close();
        List<Map<String, String>> ads = tagged("ad");
        x.open("ad").el("id", ads.isEmpty() ? "0" : ads.get(0).get("id")).close();
        x.open("nsort");
        for (Map<String, String> c : store.rows("newscat")) {
            x.el("ns", c.get("id"), c.get("name"));
        }
        x.close().open("categories");
        for (Map<String, String> c : store.rows("newscat")) {
            x.open("cust").el("id", c.get("id")).el("name", c.get("name")).close();
        }
        x.close().open("mnewsbanner");
        for (Map<String, String> n : Store.page(tagged("banner"), 1, LIST)) {
            x.open("topnewsbanner").el("id", n.get("id")).el("mnamebanner", n.get("mid"), source(n))
                    .el("pic", n.get("pic")).el("mntitlebanner", n.get("title")).el("time", n.get("time")).close();
        }
        x.close().open("mnews");
        for (Map<String, String> n : Store.page(tagged("hot"), 1, LIST)) {
            x.open("topnews").el("id", n.get("id")).el("mname", n.get("mid"), source(n))
                    .el("pic", n.get("pic")).el("mntitle", n.get("title")).el("time", n.get("time")).close();
        }
        x.close().open("mhotnews");
        for (Map<String, String> n : Store.page(tagged("magazine"), 1, LIST)) {
            x.open("hotnews").el("id", n.get("id")).el("hotm", n.get("mid"), source(n))
                    .el("pic", n.get("pic")).el("hottit", n.get("title")).el("time", n.get("time")).close();
        }
        x.close().open("mediacustom");
        for (Map<String, String> m : store.rows("magazine", "home", "1")) {
            x.el("media", m.get("id"), m.get("name"));
        }
        x.close().open("custom").el("cata", text("cata"));
        for (Map<String, String> n : Store.page(tagged("focus"), 1, LIST)) {
            x.open("cnew").el("id", n.get("id")).el("m", n.get("mid"), source(n))
                    .el("pic", n.get("pic")).el("ctit", n.get("title")).el("time", n.get("time")).close();
        }
        x.close();
        lastNews(x);
        x.open("top");
        for (Map<String, String> n : Store.page(tagged("top"), 1, LIST)) {
            x.open("toptabnews").el("id", n.get("id")).el("mid", n.get("mid")).el("pic", n.get("pic"))
                    .el("topnewstitle", n.get("title")).el("toptmname", source(n)).el("time", n.get("time")).close();
        }
        x.close().open("msort");
        for (Map<String, String> c : store.rows("magcat")) {
            x.open("ms").el("id", c.get("id")).el("msname", c.get("name"))
                    .el("mn", store.rows("magazine", "cat", c.get("id")).size()).close();
        }
        x.close().open("commendmedias");
        for (Map<String, String> m : store.rows("magazine", "commend", "1")) {
            x.open("cmedia").el("id", m.get("id")).el("cmname", m.get("name")).close();
        }
        x.close();
        mySite(x, uid);
        x.open("zt");
        for (Map<String, String> s : newest("special")) {
            x.open("zttabnews").el("id", s.get("id")).el("mid", s.get("mid")).el("ztnewstitle", s.get("title"))
                    .el("zttmname", s.get("info")).el("pic", s.get("pic")).close();
        }
        x.close().open("picnewsList");
        for (Map<String, String> n : Store.page(tagged("pic"), 1, LIST)) {
            x.open("picnews").el("id", n.get("id")).el("picm", n.get("mid"), source(n))
                    .el("pictit", n.get("title")).el("pic", n.get("pic")).el("time", n.get("time")).close();
        }
        x.close().open("topics");
        for (Map<String, String> t : Store.page(newest("topic"), 1, 5)) {
            Map<String, String> r = store.row("reader", t.get("rid"));
            x.open("t").el("id", t.get("id")).el("hasPic", t.get("hasPic")).el("time", t.get("time"))
                    .el("cont", t.get("cont")).el("read_count", t.get("read"))
                    .el("back_count", store.rows("topiccomment", "tid", t.get("id")).size())
                    .el("egg", t.get("egg")).el("flower", t.get("flower")).el("rid", t.get("rid"))
                    .el("user_level", r.get("level")).el("nickname", r.get("name"))
                    .el("readerlogo", r.get("logo")).close();
        }
        x.close().open("version").el("update", text("update")).el("info", text("updateinfo"))
                .el("url", text("updateurl")).close();
        return x.close().close();
    }

    /** The news tab's latest list: the newest news. */
    private void lastNews(Xml x) {
        x.open("last");
        for (Map<String, String> n : Store.page(newest("news"), 1, LIST)) {
            x.open("lasttabnews").el("id", n.get("id")).el("mid", n.get("mid")).el("pic", n.get("pic"))
                    .el("lastnewstitle", n.get("title")).el("lasttmname", source(n)).el("time", n.get("time")).close();
        }
        x.close();
    }

    Xml latest() {
        Xml x = new Xml().open("root");
        lastNews(x);
        return x.close();
    }

    /** 我的地盘: the reader's own corner. */
    private void mySite(Xml x, String uid) {
        x.open("mySite");
        List<Map<String, String>> news = newest("news");
        Map<String, String> n = news.isEmpty() ? Store.of("id", 0, "title", "") : news.get(0);
        x.open("newsInfo").el("id", n.get("id")).el("newsTitle", n.get("title")).close();
        List<Map<String, String>> novels = newest("novel");
        Map<String, String> nv = novels.isEmpty() ? Store.of("id", 0, "name", "") : novels.get(0);
        x.open("itemMediaOrNovel").el("novelid", nv.get("id")).el("cid", 0).el("mid", 0)
                .el("ninfo", "最新小说：" + nv.get("name")).el("type", 1).el("noname", nv.get("name")).close();
        x.el("itemLgz", text("lgz"));
        x.open("itemBlog").el("binfo", "我的微博（" + store.rows("topic", "rid", uid).size() + "）").close();
        x.el("itemMessage", "我的留言（" + store.rows("message", "to", uid).size() + "）");
        List<Map<String, String>> groups = store.rows("member", "rid", uid);
        Map<String, String> g = groups.isEmpty() ? null : store.row("group", groups.get(0).get("gid"));
        x.open("groupMessage").el("n", groups.size()).el("groupName", g == null ? "" : g.get("name")).close();
        x.close();
    }

    Xml partition() {
        Xml x = new Xml().open("root").open("firstPage").open("jxnews");
        for (Map<String, String> n : Store.page(tagged("local"), 1, LIST)) {
            x.open("jxcnew").el("id", n.get("id")).el("jxm", n.get("mid"), source(n)).el("pic", n.get("pic"))
                    .el("jxtit", n.get("title")).el("time", n.get("time")).close();
        }
        x.close().open("ads");
        for (Map<String, String> s : store.rows("soft")) {
            x.open("ad").el("title", s.get("title")).el("id", s.get("id")).el("adType", s.get("adType")).close();
        }
        x.close().open("lastNovel");
        for (Map<String, String> nv : Store.page(newest("novel"), 1, LIST)) {
            x.open("novel").el("name", nv.get("name")).el("id", nv.get("id"))
                    .el("type", nv.get("type")).el("remark", nv.get("remark")).close();
        }
        return x.close().close().close();
    }

    Xml adInfo() {
        Xml x = new Xml().open("root").open("ads");
        for (Map<String, String> loc : store.rows("adloc")) {
            x.open("location").el("id", loc.get("id")).el("times", loc.get("times"));
            for (Map<String, String> ad : store.rows("adtext", "loc", loc.get("id"))) {
                x.open("ad").fields(ad, "id", "adtype", "times", "typestr", "title", "phone").close();
            }
            x.close();
        }
        return x.close().close();
    }

    /** The advert banner, the eight section icons, then the top news picture, where they exist. */
    void adPic(Req req, Out out) throws IOException {
        boolean ad = !tagged("ad").isEmpty();
        out.writeInt(ad ? 1 : 0);
        if (ad) {
            out.image("banner");
        }
        out.writeInt(8);
        for (int i = 1; i <= 8; i++) {
            out.writeUTF("homeicon0" + i);
            out.image("icon");
        }
        if (!tagged("banner").isEmpty()) {
            out.image("top");
        } else {
            out.writeInt(0);
        }
    }

    /** Every reader's logo, once each. */
    void readerLogos(Req req, Out out) throws IOException {
        Set<String> logos = new LinkedHashSet<String>();
        for (Map<String, String> r : store.rows("reader")) {
            logos.add(r.get("logo"));
        }
        out.writeInt(logos.size());
        for (String logo : logos) {
            out.writeUTF(logo);
            out.image("head");
        }
    }
}
