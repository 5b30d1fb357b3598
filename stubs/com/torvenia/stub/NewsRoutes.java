/*
 * Stand-in for the app's content server: the news area's endpoints (the article reader with its
 * pages, pictures, comments, related news and sharing; the category lists; specials and their
 * polls; the share area).
 */
package com.torvenia.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsRoutes {
    /** Rows a page of a category list, of comments, of related reports and of the share area. */
    static final int KIND = 3, COMMENTS = 3, RELATED = 5, SOFT = 3;
    /** The picture height the article and the special announce (only the count is used). */
    static final int PIC_HEIGHT = 120;

    private final Store store;

    private NewsRoutes(Store store) {
        this.store = store;
    }

    static void register(ContentServer server) {
        final NewsRoutes n = new NewsRoutes(server.store);
        server.route("newsInfoRead_new", n::article);
        server.route("addNewsComment_pingan", n::addComment);
        server.route("newsCommentRead", (req, out) -> {
            out.zipped(n.comments(req.l("nid", 0), req.i("p", 1)));
        });
        server.route("getRelateNewsByNewsId", n::relatedReports);
        server.route("getNewsCanvasNewsAndReader", n::relatedAndReaders);
        server.route("getNewsPageList", (req, out) -> n.kindList(req, out, req.i("pageNum", 1), false));
        server.route("getNewsRanking", (req, out) -> n.kindList(req, out, req.i("p", 1), true));
        server.route("forwardNewsToMicroBlog", n::forward);
        server.route("getSpecialTopic_ForOne", n::special);
        server.route("getNewsZtColumnById", n::specialColumns);
        server.route("voteZt", n::vote);
        server.route("getSoftPartitionForFirstConn", n::softList);
        server.route("getAdForwardPageInfo", n::softDetail);
        server.route("getADPic_publish", (req, out) -> {
            int count = Store.num(server.store.row("soft", req.p("adid")), "hasPic");
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                out.image("icon");
            }
        });
        server.route("dealADCBInfo", (req, out) -> {
            server.store.insert("adclick", Store.of("adid", req.p("adid"), "rid", req.p("uid"),
                    "location", req.p("location")));
            out.writeInt(1);
        });
    }



    String source(Map<String, String> news) {
        Map<String, String> m = store.row("magazine", news.get("mid"));
        return m == null ? "" : m.get("name");
    }

    /** An article's pages: the news row itself, then its newspage rows by page number. */
    List<Map<String, String>> pages(Map<String, String> news) {
        List<Map<String, String>> pages = new ArrayList<Map<String, String>>(store.rows("newspage", "nid", news.get("id")));
        pages.sort(Comparator.comparingInt(r -> Store.num(r, "p")));
        pages.add(0, news);
        return pages;
    }

    /** E1: one page of an article (an advert's page with isad=1); reading page 1 counts a hit. */
    void article(Req req, Out out) throws IOException {
        boolean ad = "1".equals(req.p("isad"));
        Map<String, String> news = store.row(ad ? "adtext" : "news", req.p("nid"));
        if (news == null) {
            return;
        }
        List<Map<String, String>> pages = ad ? Collections.singletonList(news) : pages(news);
        int p = Math.max(1, Math.min(req.i("p", 1), pages.size()));
        Map<String, String> page = pages.get(p - 1);
        if (p == 1 && !ad) {
            news.put("hits", String.valueOf(Store.num(news, "hits") + 1));
        }
        int pics = ad ? 0 : Store.num(page, "pic");
        out.writeInt(pics);
        for (int i = 0; i < pics; i++) {
            out.writeInt(PIC_HEIGHT);
        }
        Xml x = new Xml().open("root").open("News").el("Title", news.get("title"))
                .el("Content", page.get("content")).el("id", news.get("id")).el("p", p)
                .el("pages", pages.size()).el("mid", ad ? 0 : news.get("mid"))
                .el("mname", ad ? "" : source(news)).el("newstype", req.i("mnews", 0))
                .el("enable", ad || source(news).isEmpty() ? 0 : 1);
        out.zipped(x.close().close());
    }

    /** E2 and E8 (newsPicRead with isOne=n): every picture of an article, or of a special (isad=0). */
    static void pictures(Store store, Req req, Out out) throws IOException {
        int count = 0;
        if ("0".equals(req.p("isad"))) {
            count = Store.num(store.row("special", req.p("nid")), "pic");
        } else {
            Map<String, String> news = store.row("news", req.p("nid"));
            if (news != null) {
                for (Map<String, String> page : new NewsRoutes(store).pages(news)) {
                    count += Store.num(page, "pic");
                }
            }
        }
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            out.image("news");
        }
    }

    /** E4: stores the comment and answers the first page of comments, where it now stands. */
    void addComment(Req req, Out out) throws IOException {
        String text = req.text().trim();
        if (text.isEmpty() || store.row("news", req.p("nid")) == null) {
            out.writeInt(0);
            out.writeUTF(text.isEmpty() ? "评论内容不可以为空" : "新闻不存在");
            return;
        }
        store.insert("newscomment", Store.of("nid", req.p("nid"), "rid", req.p("uid"), "time", Store.now(), "text", text));
        out.writeInt(1);
        out.writeUTF("评论成功");
        out.xml(comments(req.l("nid", 0), 1), false);
    }

    /** E5's XML: one page of an article's comments, newest first. */
    Xml comments(long nid, int p) {
        List<Map<String, String>> all = Store.newest(store.rows("newscomment", "nid", nid));
        int pages = Store.pages(all.size(), COMMENTS);
        p = Math.max(1, Math.min(p, pages));
        Xml x = new Xml().open("root").open("nincs").el("p", p).el("ap", pages).el("total", all.size());
        for (Map<String, String> c : Store.page(all, p, COMMENTS)) {
            Map<String, String> r = store.row("reader", c.get("rid"));
            x.open("ninc").el("id", c.get("id")).el("nincc", c.get("text")).el("d", c.get("time"))
                    .el("uid", c.get("rid")).el("ninct", r == null ? "" : r.get("name"))
                    .el("user_level", r == null ? 0 : r.get("level")).close();
        }
        return x.close().close();
    }

    /** E6: the other reports from the article's source, a page of them. */
    void relatedReports(Req req, Out out) throws IOException {
        Map<String, String> news = store.row("news", req.p("nid"));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (news != null) {
            for (Map<String, String> n : Store.newest(store.rows("news", "mid", news.get("mid")))) {
                if (n != news) {
                    rows.add(n);
                }
            }
        }
        int pages = Store.pages(rows.size(), RELATED);
        int p = req.i("p", 1);
        out.writeInt(1);
        Xml x = new Xml().open("root").open("relatenews").el("p", p).el("np", pages);
        for (Map<String, String> n : Store.page(rows, p, RELATED)) {
            x.open("new").el("m", n.get("mid"), source(n)).el("id", n.get("id")).el("title", n.get("title"))
                    .el("pic", n.get("pic")).el("content", n.get("content")).el("time", n.get("time")).close();
        }
        out.xml(x.close().close(), false);
    }

    /** E7: news of the same category, and the readers who commented on the article. */
    void relatedAndReaders(Req req, Out out) throws IOException {
        Map<String, String> news = store.row("news", req.p("nid"));
        if (news == null) {
            out.writeInt(0);
            out.writeUTF("新闻不存在");
            return;
        }
        Xml x = new Xml().open("root").open("newsinfo");
        int k = 0;
        for (Map<String, String> n : Store.newest(store.rows("news", "cat", news.get("cat")))) {
            if (n != news && k++ < RELATED) {
                x.open("jxcnew").el("jxm", n.get("mid"), source(n)).el("id", n.get("id"))
                        .el("jxtit", n.get("title")).el("pic", n.get("pic")).close();
            }
        }
        x.close().open("userinfos");
        Set<String> readers = new LinkedHashSet<String>();
        for (Map<String, String> c : store.rows("newscomment", "nid", news.get("id"))) {
            readers.add(c.get("rid"));
        }
        for (String rid : readers) {
            Map<String, String> r = store.row("reader", rid);
            if (r != null) {
                x.elAt("user", r.get("name"), "rid", rid);
            }
        }
        out.writeInt(1);
        out.zipped(x.close().close());
    }

    /** E12 (newest first) and E13 (most read first): a page of a category's news, as plain XML. */
    void kindList(Req req, Out out, int p, boolean ranking) throws IOException {
        List<Map<String, String>> rows = Store.newest(store.rows("news", "cat", req.p("nsid")));
        if (ranking) {
            Collections.sort(rows, (a, b) -> Store.num(b, "hits") - Store.num(a, "hits"));
        }
        int pages = Store.pages(rows.size(), KIND);
        p = Math.max(1, Math.min(p, pages));
        Xml x = new Xml().open("root").open("Newss").el("currPageNum", p).el("totalPageNum", pages);
        for (Map<String, String> n : Store.page(rows, p, KIND)) {
            x.open("News").el("id", n.get("id")).el("Title", n.get("title")).el("Content", n.get("content"))
                    .el("nmedia", source(n)).el("addDate", n.get("time")).el("picType", n.get("pic")).close();
        }
        out.xml(x.close().close(), false);
    }

    /** E14: the forward becomes a topic of the forwarding reader. */
    void forward(Req req, Out out) throws IOException {
        Map<String, String> news = store.row("news", req.p("nid"));
        String text = req.text().trim();
        if (news == null || text.length() > 20) {
            out.writeInt(0);
            out.writeUTF(news == null ? "新闻不存在" : "转发评语不能超过20字");
            return;
        }
        store.insert("topic", Store.of("rid", req.p("uid"), "cont", (text.isEmpty() ? "" : text + " ")
                + "转发新闻：" + news.get("title"), "time", Store.now(), "hasPic", 0, "read", 0, "flower", 0, "egg", 0));
        out.writeInt(1);
        out.writeUTF("转发成功");
    }

    List<Map<String, String>> columns(String sid) {
        return store.rows("ztcol", "sid", sid);
    }

    /** The nzt rows of one special column. */
    void columnNews(Xml x, Map<String, String> col) {
        for (String id : col.get("news").split(" ")) {
            Map<String, String> n = store.row("news", id);
            if (n != null) {
                x.open("nzt").el("id", id).el("mid", n.get("mid")).el("time", n.get("time"))
                        .el("ntitle", n.get("title")).el("mname", source(n)).close();
            }
        }
    }

    /** E9: the special with its column titles and the first column's rows. */
    void special(Req req, Out out) throws IOException {
        Map<String, String> s = store.row("special", req.p("nid"));
        int pics = Store.num(s, "pic");
        out.writeInt(pics);
        for (int i = 0; i < pics; i++) {
            out.writeInt(PIC_HEIGHT);
        }
        if (s == null) {
            out.writeInt(0);
            out.writeUTF("专题不存在");
            return;
        }
        out.writeInt(1);
        List<Map<String, String>> cols = columns(s.get("id"));
        Xml x = new Xml().open("root").open("zt").open("news").el("id", s.get("id")).el("n", cols.size())
                .el("voteCount", store.rows("vote", "sid", s.get("id")).size()).el("title", s.get("title"))
                .el("content", s.get("info"));
        for (Map<String, String> c : cols) {
            x.el("ztcol", c.get("id"), c.get("name"));
        }
        x.close().open("newszt");
        if (!cols.isEmpty()) {
            columnNews(x, cols.get(0));
        }
        out.zipped(x.close().close().close());
    }

    /** E10: the special's polls (a UTF string of XML), then the rows of the columns after nztid. */
    void specialColumns(Req req, Out out) throws IOException {
        Map<String, String> s = store.row("special", req.p("nid"));
        if (s == null) {
            out.writeInt(0);
            out.writeUTF("专题不存在");
            return;
        }
        out.writeInt(1);
        out.writeInt(1);
        Xml v = new Xml().open("root").open("ztvote");
        for (Map<String, String> vote : store.rows("vote", "sid", s.get("id"))) {
            v.open("ztv", vote.get("id")).el("title", vote.get("title"));
            for (Map<String, String> o : store.rows("voteoption", "vote", vote.get("id"))) {
                v.open("option").el("id", o.get("id")).el("otitle", o.get("title")).el("count", o.get("count")).close();
            }
            v.close();
        }
        out.writeUTF(v.close().close().toString());
        Xml x = new Xml().open("root").open("newszts");
        boolean after = false;
        for (Map<String, String> c : columns(s.get("id"))) {
            if (after) {
                x.open("newszt");
                columnNews(x, c);
                x.close();
            }
            after |= c.get("id").equals(req.p("nztid"));
        }
        out.xml(x.close().close(), true);
    }

    /** E11: one vote a reader a poll; the option's count goes up by one. */
    void vote(Req req, Out out) throws IOException {
        Map<String, String> option = store.row("voteoption", req.p("optionid"));
        String info;
        if (option == null || !option.get("vote").equals(req.p("voteid"))) {
            info = "投票项不存在";
        } else if (!voted(option.get("vote"), req.p("uid"))) {
            option.put("count", String.valueOf(Store.num(option, "count") + 1));
            store.insert("voted", Store.of("vote", option.get("vote"), "rid", req.p("uid")));
            out.writeInt(1);
            out.writeUTF("投票成功");
            return;
        } else {
            info = "您已经投过票了";
        }
        out.writeInt(0);
        out.writeUTF(info);
    }

    boolean voted(String vote, String rid) {
        for (Map<String, String> v : store.rows("voted", "vote", vote)) {
            if (v.get("rid").equals(rid)) {
                return true;
            }
        }
        return false;
    }

    /** E15: a page of the share area (np is the current page, p the page count), plain XML. */
    void softList(Req req, Out out) throws IOException {
        List<Map<String, String>> rows = store.rows("soft");
        int pages = Store.pages(rows.size(), SOFT);
        int p = Math.max(1, Math.min(req.i("p", 1), pages));
        Xml x = new Xml().open("root").open("ads").el("np", p).el("p", pages);
        for (Map<String, String> s : Store.page(rows, p, SOFT)) {
            x.open("ad").fields(s, "id", "title", "typestr", "phone").close();
        }
        out.xml(x.close().close(), false);
    }

    /** E16: one share-area item, its fields straight under the root. */
    void softDetail(Req req, Out out) throws IOException {
        Map<String, String> s = store.row("soft", req.p("adid"));
        if (s == null) {
            out.writeInt(0);
            return;
        }
        out.writeInt(1);
        Xml x = new Xml().open("root").el("hasPic", Store.num(s, "hasPic")).el("picHeight", PIC_HEIGHT)
                .fields(s, "adType", "title", "typestr", "content", "phone");
        out.xml(x.close(), false);
    }
}
