/*
 * Stand-in for the app's content server: the endpoints of novels: the novel tab, lists, the novel page, the chapter reader, net novels.
 * Tables: novelgrp, novel, chapter, novelcomment, collection (see stubs/data/novel.txt).
 */
package com.torvenia.stub;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NovelRoutes {
    /** Rows a list page carries: group, ranking, my novels, directory and comment pages. */
    static final int PAGE = 5;
    /** Characters a page of chapter text carries in the reader. */
    static final int PAGE_CHARS = 50;
    /** Rows a section of the novel tab carries. */
    static final int SECTION = 8;

    private final Store store;

    private NovelRoutes(Store store) {
        this.store = store;
    }

    static void register(ContentServer server) {
        final NovelRoutes n = new NovelRoutes(server.store);
        server.route("getHomePageOfNovel", (req, out) -> {
            out.writeInt(1);
            out.zipped(n.home());
        });
        server.route("getNovelByGrp", (req, out) -> n.list(out, "novels",
                n.store.rows("novel", "grp", req.p("novelGrpId")), req.i("p", 1)));
        server.route("getNovelRanking", (req, out) -> n.list(out, "recommends",
                n.ranking(req.i("rankType", 0)), req.i("p", 1)));
        server.route("getNovelsByUid", (req, out) -> n.list(out, "novels",
                Store.newest(n.store.rows("novel", "rid", req.p("uid"))), req.i("p", 1)));
        server.route("getNovelInfo", n::info);
        server.route("getNovelChapter", n::chapters);
        server.route("getCommentListByNovelId", n::comments);
        server.route("makeComment", n::makeComment);
        server.route("attitude_to_novel", n::attitude);
        server.route("getNovelChapterContent", n::content);
        server.route("saveNovel", n::saveNovel);
        server.route("novelFinish", n::finish);
        server.route("saveChapter", n::saveChapter);
    }


    int latestChapter(Map<String, String> novel) {
        List<Map<String, String>> cs = store.rows("chapter", "novel", novel.get("id"));
        return cs.isEmpty() ? 0 : Store.num(cs.get(cs.size() - 1), "id");
    }

    /** rankType 5 新书上架 (newest), 6 小说连载 (running, latest chapter first), otherwise 小说排行 (most read). */
    List<Map<String, String>> ranking(int rankType) {
        List<Map<String, String>> rows = Store.newest(store.rows("novel"));
        if (rankType == 6) {
            rows = Store.newest(store.rows("novel", "state", "连载"));
            rows.removeIf(r -> latestChapter(r) == 0);
            rows.sort((a, b) -> latestChapter(b) - latestChapter(a));
        } else if (rankType != 5) {
            rows = new ArrayList<Map<String, String>>(store.rows("novel"));
            rows.sort((a, b) -> Store.num(b, "popular") - Store.num(a, "popular"));
        }
        return rows;
    }

    /** int 1, the zip flag and gzip XML: <tag> cp, tp and the page's records (name, id). */
    void list(Out out, String tag, List<Map<String, String>> rows, int page) throws IOException {
        int tp = Store.pages(rows.size(), PAGE);
        int cp = Math.min(Math.max(page, 1), tp);
        Xml x = new Xml().open("root").open(tag).el("cp", cp).el("tp", tp);
        for (Map<String, String> r : Store.page(rows, cp, PAGE)) {
            x.open("record").el("id", r.get("id")).el("name", r.get("name")).close();
        }
        out.writeInt(1);
        out.zipped(x.close().close());
    }

    Xml home() {
        Xml x = new Xml().open("root").open("ZRWT");
        section(x, "novelRank", ranking(10));
        section(x, "commend", store.rows("novel", "commend", "1"));
        section(x, "lastnupdatenovel", ranking(5));
        section(x, "lastupdatechapter", ranking(6));
        x.open("novelgrp");
        for (Map<String, String> g : store.rows("novelgrp")) {
            x.open("record").el("id", g.get("id")).el("type", 0).el("name", g.get("name")).el("remark", "").close();
        }
        x.close().open("hotnovel");
        List<Map<String, String>> hot = new ArrayList<Map<String, String>>(store.rows("novel"));
        hot.removeIf(r -> store.rows("novelcomment", "novel", r.get("id")).isEmpty());
        hot.sort((a, b) -> store.rows("novelcomment", "novel", b.get("id")).size()
                - store.rows("novelcomment", "novel", a.get("id")).size());
        for (Map<String, String> nv : Store.page(hot, 1, SECTION)) {
            List<Map<String, String>> cs = store.rows("novelcomment", "novel", nv.get("id"));
            x.open("novel").el("id", nv.get("id")).el("novelName", nv.get("name"))
                    .el("comment", cs.get(cs.size() - 1).get("content")).close();
        }
        return x.close().close().close();
    }

    /** A section: the leading rows with a cover are its banner, each record carries its novel's remark. */
    void section(Xml x, String tag, List<Map<String, String>> rows) {
        rows = Store.page(rows, 1, SECTION);
        int banner = 0;
        while (banner < rows.size() && "1".equals(rows.get(banner).get("type"))) {
            banner++;
        }
        x.open(tag).el("bannerNum", banner);
        for (Map<String, String> r : rows) {
            x.open("record").el("id", r.get("id")).el("name", r.get("name")).el("remark", r.get("remark")).close();
        }
        x.close();
    }

    void info(Req req, Out out) throws IOException {
        Map<String, String> nv = store.row("novel", req.p("novelId"));
        out.writeInt(nv == null ? 0 : 1);
        if (nv != null) {
            out.xml(new Xml().open("root").open("novelInfo").el("title", nv.get("name"))
                    .el("nStatus", nv.get("state")).el("createId", Store.num(nv, "rid"))
                    .el("author", nv.get("author")).el("flower", Store.num(nv, "flower"))
                    .el("egg", Store.num(nv, "egg")).el("introduction", nv.get("remark"))
                    .el("comment", store.rows("novelcomment", "novel", nv.get("id")).size())
                    .el("popular", Store.num(nv, "popular")).close().close(), false);
        }
    }

    void chapters(Req req, Out out) throws IOException {
        List<Map<String, String>> rows = store.rows("chapter", "novel", req.p("novelId"));
        int tp = Store.pages(rows.size(), PAGE);
        int cp = Math.min(Math.max(req.i("p", 1), 1), tp);
        Xml x = new Xml().open("root").open("chapters").el("np", PAGE).el("tp", tp).el("cp", cp)
                .el("order", req.p("order"));
        for (Map<String, String> c : Store.page(rows, cp, PAGE)) {
            x.open("record").el("id", c.get("id")).el("name", c.get("name")).close();
        }
        out.writeInt(1);
        out.zipped(x.close().close());
    }

    /** Comments newest first. */
    void comments(Req req, Out out) throws IOException {
        List<Map<String, String>> rows = Store.newest(store.rows("novelcomment", "novel", req.p("novelId")));
        int tp = Store.pages(rows.size(), PAGE);
        int cp = Math.min(Math.max(req.i("p", 1), 1), tp);
        Xml x = new Xml().open("root").open("novelComments").el("cp", cp).el("tp", tp);
        for (Map<String, String> c : Store.page(rows, cp, PAGE)) {
            Map<String, String> r = store.row("reader", c.get("rid"));
            x.open("comment").el("id", c.get("id")).el("content", c.get("content"))
                    .el("add_date", c.get("time")).el("uid", c.get("rid"))
                    .el("nickName", r == null ? "" : r.get("name"))
                    .el("user_position", Store.num(r, "level")).close();
        }
        out.writeInt(1);
        out.xml(x.close().close(), false);
    }


    /** Stores the comment; with synwb=1 it also goes on the reader's micro-blog. */
    void makeComment(Req req, Out out) throws IOException {
        Map<String, String> nv = store.row("novel", req.p("novelId"));
        String text = req.text().trim();
        if (nv == null || text.isEmpty()) {
            out.writeInt(0);
            out.writeUTF(nv == null ? "小说不存在" : "评论内容不可以为空");
            return;
        }
        store.insert("novelcomment", Store.of("novel", nv.get("id"), "rid", req.p("uid"), "content", text, "time", Store.now()));
        if (req.i("synwb", 0) == 1) {
            store.insert("topic", Store.of("rid", req.p("uid"), "cont", "评《" + nv.get("name") + "》：" + text,
                    "time", Store.now(), "hasPic", 0, "read", 0, "flower", 0, "egg", 0));
        }
        out.writeInt(1);
    }

    /** thing 1 gives a flower, -1 an egg. */
    void attitude(Req req, Out out) throws IOException {
        Map<String, String> nv = store.row("novel", req.p("novelId"));
        String field = req.i("thing", 0) == 1 ? "flower" : "egg";
        if (nv == null || req.i("thing", 0) == 0) {
            out.writeInt(0);
            out.writeUTF("投票失败");
            return;
        }
        nv.put(field, String.valueOf(Store.num(nv, field) + 1));
        out.writeInt(1);
        out.writeUTF(field.equals("flower") ? "送花成功" : "扔鸡蛋成功");
    }

    /** Page p of a chapter; firstC and lastC are the previous and the next chapter (0 when none). */
    void content(Req req, Out out) throws IOException {
        Map<String, String> c = store.row("chapter", req.p("cId"));
        if (c == null) {
            out.writeInt(0);
            return;
        }
        List<Map<String, String>> all = store.rows("chapter", "novel", c.get("novel"));
        int at = all.indexOf(c);
        String text = c.get("content");
        int tp = Store.pages(text.length(), PAGE_CHARS);
        int cp = Math.min(Math.max(req.i("p", 1), 1), tp);
        String page = text.substring((cp - 1) * PAGE_CHARS, Math.min(cp * PAGE_CHARS, text.length()));
        out.writeInt(1);
        out.xml(new Xml().open("root").open("novelContent").el("title", c.get("name")).el("cp", cp)
                .el("tp", tp).el("content", page).el("cId", c.get("id")).el("cIndex", at + 1)
                .el("firstC", at > 0 ? all.get(at - 1).get("id") : "0")
                .el("lastC", at + 1 < all.size() ? all.get(at + 1).get("id") : "0").close().close(), false);
    }

    /** The body's modified-UTF strings. */
    static String[] utf(Req req, int n) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(req.body));
        String[] s = new String[n];
        for (int i = 0; i < n; i++) {
            s[i] = in.readUTF().trim();
        }
        return s;
    }

    void saveNovel(Req req, Out out) throws IOException {
        String[] f = utf(req, 3);
        String error = f[0].isEmpty() || f[1].isEmpty() || f[2].isEmpty() ? "小说名字、作者和介绍都不可以为空"
                : !store.rows("novel", "name", f[0]).isEmpty() ? "小说名字已存在"
                : store.row("novelgrp", req.p("novelGrpId")) == null ? "小说分类不存在" : null;
        out.writeInt(error == null ? 1 : 0);
        if (error != null) {
            out.writeUTF(error);
            return;
        }
        store.insert("novel", Store.of("name", f[0], "author", f[1], "grp", req.p("novelGrpId"), "type", 0,
                "remark", f[2], "state", "连载", "rid", req.p("uid")));
    }

    /** The novel of this request's uid, or null. */
    Map<String, String> own(Req req) {
        Map<String, String> nv = store.row("novel", req.p("novelId"));
        return nv != null && req.p("uid").equals(nv.get("rid")) ? nv : null;
    }

    void finish(Req req, Out out) throws IOException {
        Map<String, String> nv = own(req);
        out.writeInt(nv == null ? 0 : 1);
        if (nv != null) {
            nv.put("state", "完结");
        }
        out.writeUTF(nv == null ? "只能完结自己的小说" : "小说已完结");
    }

    void saveChapter(Req req, Out out) throws IOException {
        Map<String, String> nv = own(req);
        String[] f = utf(req, 2);
        String error = nv == null ? "只能给自己的小说添加章节"
                : "完结".equals(nv.get("state")) ? "小说已完结，不能再添加章节"
                : f[0].isEmpty() || f[0].length() > 20 ? "章节名称应为1到20字"
                : f[1].length() < 6 || f[1].length() > 100 ? "章节内容应为6到100字" : null;
        if (error == null) {
            store.insert("chapter", Store.of("novel", nv.get("id"), "name", f[0], "content", f[1]));
        }
        out.writeInt(error == null ? 1 : 0);
        out.writeUTF(error == null ? "章节添加成功" : error);
    }
}
