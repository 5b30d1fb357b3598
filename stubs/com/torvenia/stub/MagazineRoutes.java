/*
 * Stand-in for the app's content server: the endpoints of magazines: the magazine tab, lists, issues, letters and paid issues.
 * Paying stays in force: a paid issue opens only for a reader with a subscription to its price pool (magprice), which
 * coins buy (orderMediaByJinBi) or an SMS fee the operator confirmed (smsfee) buys (orderMedia_baiwen). Readers start
 * with no coins, no subscription and no SMS fee; only a test's own call on the store adds them.
 */
package com.torvenia.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MagazineRoutes {
    /** Rows a page of every magazine list. */
    static final int PAGE = 3;

    private final Store store;

    private MagazineRoutes(Store store) {
        this.store = store;
    }

    static void register(ContentServer server) {
        final MagazineRoutes m = new MagazineRoutes(server.store);
        // The tab's refresh asks zip=1 and reads int 1, zip flag, XML; the latest list reads a long, then plain XML.
        server.route("getUpdateMedias", (req, out) -> m.medias(req, out, "addDate", req.p("zip").equals("1")));
        server.route("getMediasRank", (req, out) -> m.medias(req, out, "hits", false));
        server.route("getMediasBySortId", m::byCategory);
        server.route("getMediaInfo", m::info);
        server.route("getMediaNewsPageList", m::articles);
        server.route("addCollection_baiwen", m::collect);
        server.route("messageToMedia", m::message);
        server.route("getMediaMsg", (req, out) -> m.letters(req, out, false));
        server.route("getMediaMsgByUid", (req, out) -> m.letters(req, out, true));
        server.route("getMediaPriceInfo_4version", m::price);
        server.route("orderMediaByJinBi", m::buyWithCoins);
        server.route("getMediaFeeStatus", m::feeStatus);
        server.route("orderMedia_baiwen", m::orderAfterSms);
        server.route("readSmsContent_baiwen", m::smsContent);
    }

    /** Magazines sorted by field, highest first. */
    private List<Map<String, String>> sorted(List<Map<String, String>> rows, final String field) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>(rows);
        Collections.sort(out, Comparator.comparing((Map<String, String> r) -> String.format("%12s", r.get(field))).reversed());
        return out;
    }

    private Xml mediaList(List<Map<String, String>> rows, int page) {
        Xml x = new Xml().open("root").open("medias").el("np", PAGE)
                .el("cp", page).el("tp", Store.pages(rows.size(), PAGE));
        for (Map<String, String> r : Store.page(rows, page, PAGE)) {
            x.open("media").fields(r, "id", "name", "addDate", "front").el("isTop", r.get("commend")).close();
        }
        return x.close().close();
    }

    void medias(Req req, Out out, String order, boolean zip) throws IOException {
        out.writeInt(1);
        Xml x = mediaList(sorted(store.rows("magazine"), order), req.i("p", 1));
        if (zip) {
            out.zipped(x);
        } else {
            out.writeInt(0);
            out.xml(x, false);
        }
    }

    void byCategory(Req req, Out out) throws IOException {
        out.writeInt(1);
        out.zipped(mediaList(store.rows("magazine", "cat", req.p("sortId")), req.i("p", 1)));
    }

    private List<Map<String, String>> issues(String mid) {
        List<Map<String, String>> rows = store.rows("issue", "mid", mid);
        Collections.reverse(rows);
        return rows;
    }

    /** A magazine's detail and one page of its issues, newest first; success 0 for an unknown magazine. */
    void info(Req req, Out out) throws IOException {
        Map<String, String> mag = store.row("magazine", req.p("mid"));
        out.writeInt(mag == null ? 0 : 1);
        if (mag == null) {
            return;
        }
        List<Map<String, String>> rows = issues(mag.get("id"));
        int page = req.i("p", 1);
        Xml x = new Xml().open("root").open("media").el("info", mag.get("info")).close()
                .open("issue").el("np", PAGE).el("cp", page).el("tp", Store.pages(rows.size(), PAGE));
        for (Map<String, String> r : Store.page(rows, page, PAGE)) {
            x.open("record").fields(r, "id", "name", "type").close();
        }
        out.zipped(x.close().close());
    }

    private Map<String, String> priceOf(Map<String, String> issueOrMag, String midField) {
        List<Map<String, String>> rows = store.rows("magprice", "mid", issueOrMag.get(midField));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Whether the table (subscription or smsfee) holds a row of this reader for this price pool. */
    private boolean has(String table, String uid, String mpid) {
        for (Map<String, String> r : store.rows(table, "mpid", mpid)) {
            if (r.get("uid").equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private boolean subscribed(String uid, Map<String, String> price) {
        return price == null || has("subscription", uid, price.get("id"));
    }

    /** An issue's articles (news rows of the issue), paged; a paid issue shows none to a reader without a subscription. */
    void articles(Req req, Out out) throws IOException {
        Map<String, String> issue = store.row("issue", req.p("niid"));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (issue != null && (Store.num(issue, "type") == 0 || subscribed(req.p("uid"), priceOf(issue, "mid")))) {
            rows = store.rows("news", "niid", issue.get("id"));
        }
        int page = req.i("pageNum", 1);
        Map<String, String> mag = issue == null ? null : store.row("magazine", issue.get("mid"));
        Xml x = new Xml().open("root").open("Newss").el("listSize", PAGE).el("currPageNum", page)
                .el("totalPageNum", Store.pages(rows.size(), PAGE));
        for (Map<String, String> n : Store.page(rows, page, PAGE)) {
            x.open("News").el("id", n.get("id")).el("Title", n.get("title")).el("Content", n.get("content"))
                    .el("nmedia", mag.get("name")).el("addDate", n.get("time")).el("picType", n.get("pic")).close();
        }
        out.xml(x.close().close(), false);
    }

    /**
     * Saves to the reader's favourites (table collection, read by 更多 › 收藏夹) a magazine (mid), once,
     * or a novel with the chapter it was saved from (novelid, cptid), where saving again moves the chapter.
     */
    void collect(Req req, Out out) throws IOException {
        boolean magazine = !req.p("mid").isEmpty();
        String field = magazine ? "mid" : "novelid";
        Map<String, String> item = store.row(magazine ? "magazine" : "novel", req.p(field));
        if (item == null) {
            out.writeInt(0);
            out.writeUTF("收藏失败");
            return;
        }
        for (Map<String, String> c : store.rows("collection", "rid", req.p("uid"))) {
            if (String.valueOf(magazine ? 1 : 0).equals(c.get("coltype")) && req.p(field).equals(c.get(field))) {
                if (!magazine) {
                    c.put("cid", req.p("cptid"));
                    c.put("time", Store.now());
                }
                out.writeInt(magazine ? 0 : 1);
                out.writeUTF(magazine ? "已经收藏过了" : "收藏已更新");
                return;
            }
        }
        store.insert("collection", magazine ? Store.of("rid", req.p("uid"), "coltype", 1, "mid", item.get("id"), "time", Store.now())
                : Store.of("rid", req.p("uid"), "coltype", 0, "novelid", item.get("id"), "cid", req.p("cptid"),
                        "name", item.get("name"), "time", Store.now()));
        out.writeInt(1);
        out.writeUTF("收藏成功");
    }


    /** A reader's message to a magazine (URL-encoded POST body); an empty one is refused. */
    void message(Req req, Out out) throws IOException {
        String text = req.text().trim();
        out.writeInt(text.isEmpty() ? 0 : 1);
        if (text.isEmpty()) {
            out.writeUTF("留言内容不能为空");
            return;
        }
        store.insert("magmsg", Store.of("mid", req.p("mid"), "uid", req.p("uid"), "msg", text,
                "addDate", Store.now(), "answer", ""));
        out.writeUTF("留言成功，请在编读往来中查看");
    }

    /** Messages to a magazine (all, or the asking reader's), newest first, paged. */
    void letters(Req req, Out out, boolean mine) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : store.rows("magmsg", "mid", req.p("mid"))) {
            if (!mine || r.get("uid").equals(req.p("uid"))) {
                rows.add(0, r);
            }
        }
        int page = req.i("p", 1);
        Xml x = new Xml().open("root").open("bbs").el("cp", page).el("tp", Store.pages(rows.size(), PAGE));
        for (Map<String, String> r : Store.page(rows, page, PAGE)) {
            Map<String, String> reader = store.row("reader", r.get("uid"));
            x.open("record").el("nickName", reader == null ? "游客" : reader.get("name"))
                    .el("level", reader == null ? 0 : reader.get("level"))
                    .fields(r, "addDate", "msg", "answer").close();
        }
        out.writeInt(1);
        out.xml(x.close().close(), false);
    }

    private Map<String, String> reader(Req req) {
        Map<String, String> r = store.row("reader", req.p("uid"));
        return r == null ? Store.of("id", req.p("uid"), "coins", 0) : r;
    }

    /** Order info of a magazine: sf 0 when it is free or the reader has subscribed. Plain XML, no leading int. */
    void price(Req req, Out out) throws IOException {
        Map<String, String> mag = store.row("magazine", req.p("mid"));
        Map<String, String> price = mag == null ? null : priceOf(mag, "id");
        boolean open = subscribed(req.p("uid"), price);
        Xml x = new Xml().open("root").open("media").el("id", req.p("mid"))
                .el("mpid", price == null ? 0 : price.get("id")).el("sf", open ? 0 : 1)
                .el("price", price == null ? 0 : price.get("price"));
        x.el("info1", price == null ? "" : price.get("info1")).el("info2", price == null ? "" : price.get("info2"));
        out.xml(x.close().close(), false);
    }

    private void subscribe(Req req, Map<String, String> price) {
        if (!subscribed(req.p("uid"), price)) {
            store.insert("subscription", Store.of("uid", req.p("uid"), "mpid", price.get("id")));
        }
    }

    /** Buys a subscription with coins: 1 when the reader has enough (they are spent), 0 when not. */
    void buyWithCoins(Req req, Out out) throws IOException {
        Map<String, String> price = store.row("magprice", req.p("mpid"));
        if (price == null) {
            out.writeInt(-1);
            out.writeUTF("没有这个订购项目");
            return;
        }
        Map<String, String> reader = reader(req);
        int coins = Store.num(reader, "coins");
        int cost = Store.num(price, "price");
        if (coins < cost) {
            out.writeInt(0);
            out.writeUTF("金币不足：需要" + cost + "金币，您有" + coins + "金币。领取工资可以得到金币。");
            return;
        }
        reader.put("coins", String.valueOf(coins - cost));
        subscribe(req, price);
        out.writeInt(1);
        out.writeUTF("订购成功");
    }

    private boolean smsPaid(Req req) {
        return has("smsfee", req.p("uid"), req.p("mpid"));
    }

    /** Whether the operator confirmed the reader's SMS fee: status 1 when it did. */
    void feeStatus(Req req, Out out) throws IOException {
        boolean paid = smsPaid(req);
        out.writeInt(1);
        out.xml(new Xml().open("root").open("mediafees").el("status", paid ? 1 : 0)
                .el("info", paid ? "短信扣费成功，订购已生效" : "尚未收到短信扣费，订购未成功").close().close(), false);
    }

    /** The order after the SMS: 1 when the fee is confirmed (the subscription starts), else 0 and a reason. */
    void orderAfterSms(Req req, Out out) throws IOException {
        Map<String, String> price = store.row("magprice", req.p("mpid"));
        if (price == null || !smsPaid(req)) {
            out.writeInt(0);
            out.writeUTF("尚未收到短信扣费，订购未成功");
            return;
        }
        subscribe(req, price);
        out.writeInt(1);
    }

    /** The SMS number and texts that pay for a price pool; each text carries the reader's uid. */
    void smsContent(Req req, Out out) throws IOException {
        Map<String, String> price = store.row("magprice", req.p("mpid"));
        if (price == null) {
            out.writeInt(0);
            out.writeUTF("没有这个订购项目");
            return;
        }
        out.writeInt(1);
        Xml x = new Xml().open("root").open("smses").el("num", price.get("smsnum"));
        for (String code : price.get("sms").split(" ")) {
            x.el("sms", code + "#" + req.p("uid"));
        }
        out.xml(x.close().close(), false);
    }
}
