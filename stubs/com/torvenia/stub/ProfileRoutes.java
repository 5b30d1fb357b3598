/*
 * Stand-in for the app's content server: the endpoints of my micro-blog: profile, fans and follows, messages, wages, personal center, other readers' profiles.
 * Follows are rows follow(from, to); messages are rows message(to, from, type, tid, cont, time);
 * my comments are topiccomment rows (tid, rid, cont, time); groups are group and member(gid, rid).
 * The reader a request acts for is its uid; the reader it shows is its ouid.
 */
package com.torvenia.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProfileRoutes {
    /** Rows on one page of a list. */
    static final int PAGE = 5;
    static final String[] SECTIONS = {"微博明星", "媒体人", "活跃用户", "新人"};

    private final Store store;

    private ProfileRoutes(Store store) {
        this.store = store;
    }

    static void register(ContentServer server) {
        final ProfileRoutes h = new ProfileRoutes(server.store);
        server.route("cpsGetConcernTopic", h::concernTopic);
        server.route("cspGoNewsReaderFansList", (req, out) ->
                h.readers(out, h.linked("follow", "to", req.p("ouid"), "from"), req, "粉丝"));
        server.route("cspGoNewsReaderConcernFriendsList", (req, out) ->
                h.readers(out, h.linked("follow", "from", req.p("ouid"), "to"), req, "关注"));
        server.route("cpsGoRecommendFriendListHomeNew", (req, out) -> {
            for (int i = 1; i <= SECTIONS.length; i++) {
                h.block(out, h.linked("recommend", "list", i, "rid"), 1);
            }
        });
        server.route("cpsGoRecommendFriendListNew", (req, out) ->
                h.block(out, h.linked("recommend", "list", req.p("listtype"), "rid"), req.i("p", 1)));
        server.route("getMyCommentedBlogsList", h::commented);
        server.route("cpsGoTopicsList", h::topics);
        server.route("cpsGoMessageList", h::messages);
        server.route("cpsSendCpsMessage", h::send);
        server.route("cpsDelCpsMessage", h::delete);
        server.route("getLGZInfo", h::wages);
        server.route("moneyRanking", h::ranking);
        server.route("cpsGoUpdateCpsNewsReader", h::account);
        server.route("cpsUpdateCpsNewsReader", h::update);
        server.route("changeMoneyToJinBi", (req, out) -> h.exchange(req, out, "money", "coins", "coinrate", "元", "金币"));
        server.route("buyCredit", (req, out) -> h.exchange(req, out, "coins", "credit", "creditrate", "金币", "积分"));
        server.route("cpsGetNewsReaderPicList", (req, out) -> {
            List<Map<String, String>> pics = h.store.rows("avatar");
            out.writeInt(pics.size());
            for (Map<String, String> pic : pics) {
                out.writeInt(Store.num(pic, "id"));
                out.image(h.picture(pic.get("logo")));
            }
        });
        server.route("cpsUpdateNewsReaderPic", h::setPicture);
        server.route("bindPhone", h::bindPhone);
        server.route("cpsSaveCpsConcernUser", (req, out) -> h.follow(req, out, true));
        server.route("cpsCancelCpsConcernUser", (req, out) -> h.follow(req, out, false));
        server.route("groupsByUid", h::groups);
        server.route("addGrpupFriends", h::invite);
    }

    // ---- readers and their numbers

    Map<String, String> reader(Object id) {
        return store.row("reader", id);
    }

    static String nick(Map<String, String> r) {
        String nick = r.get("nick");
        return nick == null || nick.isEmpty() ? r.get("name") : nick;
    }

    static String field(Map<String, String> r, String name) {
        String v = r.get(name);
        return v == null ? "" : v;
    }

    /** The readers named by field `other` of the rows of `table` whose `field` equals value. */
    List<Map<String, String>> linked(String table, String field, Object value, String other) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : store.rows(table, field, value)) {
            Map<String, String> r = reader(row.get(other));
            if (r != null) {
                out.add(r);
            }
        }
        return out;
    }

    Map<String, String> followRow(Object from, Object to) {
        for (Map<String, String> f : store.rows("follow", "from", from)) {
            if (String.valueOf(to).equals(f.get("to"))) {
                return f;
            }
        }
        return null;
    }

    int fans(Map<String, String> r) {
        return store.rows("follow", "to", r.get("id")).size();
    }

    List<Map<String, String>> topicsBy(Object rid) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>(store.rows("topic", "rid", rid));
        Collections.reverse(rows);
        return rows;
    }

    /** Popularity: how often the reader's topics were read. */
    int renqi(Map<String, String> r) {
        int n = 0;
        for (Map<String, String> t : store.rows("topic", "rid", r.get("id"))) {
            n += Store.num(t, "read");
        }
        return n;
    }

    /** Place among all readers by fans. */
    int rank(Map<String, String> r) {
        int rank = 1;
        for (Map<String, String> o : store.rows("reader")) {
            rank += fans(o) > fans(r) ? 1 : 0;
        }
        return rank;
    }

    String picture(String logo) {
        return logo != null && store.image(logo).length > 0 ? logo : "head";
    }

    String text(String key) {
        List<Map<String, String>> rows = store.rows("text", "key", key);
        return rows.isEmpty() ? "" : rows.get(0).get("value");
    }


    static void result(Out out, boolean ok, String message) throws IOException {
        out.writeInt(ok ? 1 : 0);
        out.writeUTF(message);
    }

    // ---- profile page and topic lists

    /** A reader's header, counters and the topics of the reader and of those the reader follows. */
    void concernTopic(Req req, Out out) throws IOException {
        Map<String, String> r = reader(req.p("ouid"));
        out.writeInt(r == null ? 0 : 1);
        if (r == null) {
            out.writeInt(0);
            out.writeUTF("没有这个读者");
            return;
        }
        out.image(picture(r.get("logo")));
        String id = r.get("id");
        Xml x = new Xml().open("root").open("cps");
        x.open("nr").el("nickname", nick(r)).fields(r, "sex", "birth").el("user_position", field(r, "position"))
                .el("user_level", Store.num(r, "level")).close();
        x.open("info").el("ouid", id).el("msg", store.rows("message", "to", id).size()).el("fans", fans(r))
                .el("attnum", store.rows("follow", "from", id).size()).el("blogCount", topicsBy(id).size())
                .el("money", Store.num(r, "coins")).el("credit", Store.num(r, "credit")).el("rank", rank(r))
                .el("renqi", renqi(r)).el("concern", followRow(req.p("uid"), id) == null ? 0 : 1).close();
        List<Map<String, String>> topics = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : store.rows("topic")) {
            if (id.equals(t.get("rid")) || followRow(id, t.get("rid")) != null) {
                topics.add(0, t);
            }
        }
        List<Map<String, String>> page = Store.page(topics, req.i("p", 1), PAGE);
        x.open("topic").el("n", page.size()).el("p", Store.pages(topics.size(), PAGE));
        for (Map<String, String> t : page) {
            Map<String, String> a = reader(t.get("rid"));
            x.open("t").el("id", t.get("id")).el("rid", t.get("rid")).el("cont", t.get("cont"))
                    .el("readCount", Store.num(t, "read"))
                    .el("backCount", store.rows("topiccomment", "tid", t.get("id")).size())
                    .el("flower", Store.num(t, "flower")).el("egg", Store.num(t, "egg"))
                    .el("tnickname", a == null ? "" : nick(a)).el("user_level", Store.num(a, "level"))
                    .el("time", t.get("time")).close();
        }
        out.xml(x.close().close().close(), true);
    }

    /** My own topics (MyTopics). */
    void topics(Req req, Out out) throws IOException {
        List<Map<String, String>> topics = topicsBy(req.p("uid"));
        int p = req.i("p", 1);
        int pages = Store.pages(topics.size(), PAGE);
        Xml x = new Xml().open("root").open("topic").el("p", pages).el("np", p < pages ? p + 1 : 0);
        for (Map<String, String> t : Store.page(topics, p, PAGE)) {
            Map<String, String> a = reader(t.get("rid"));
            x.open("t").el("id", t.get("id")).el("cont", t.get("cont")).el("readCount", Store.num(t, "read"))
                    .el("backCount", store.rows("topiccomment", "tid", t.get("id")).size())
                    .el("flower", Store.num(t, "flower")).el("egg", Store.num(t, "egg"))
                    .el("nickname", nick(a)).el("user_level", Store.num(a, "level")).el("time", t.get("time")).close();
        }
        out.zipped(x.close().close());
    }

    /** The blogs I commented on, one row a comment of mine, newest first. */
    void commented(Req req, Out out) throws IOException {
        List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : store.rows("topiccomment", "rid", req.p("uid"))) {
            if (store.row("topic", c.get("tid")) != null) {
                mine.add(0, c);
            }
        }
        List<Map<String, String>> page = Store.page(mine, req.i("p", 1), PAGE);
        Xml x = new Xml().open("root").el("n", page.size()).el("p", Store.pages(mine.size(), PAGE)).open("blogComments");
        for (Map<String, String> c : page) {
            x.open("comment").el("tid", c.get("tid")).el("blogCont", store.row("topic", c.get("tid")).get("cont"))
                    .el("commentCont", field(c, "cont")).el("time", field(c, "time")).close();
        }
        out.zipped(x.close().close());
    }

    // ---- readers lists

    /** One page of readers: page count, page, count, a line of info, then each reader with avatar. */
    void readers(Out out, List<Map<String, String>> rows, Req req, String what) throws IOException {
        int p = req.i("p", 1);
        List<Map<String, String>> page = Store.page(rows, p, PAGE);
        out.writeInt(Store.pages(rows.size(), PAGE));
        out.writeInt(p);
        out.writeInt(page.size());
        out.writeUTF(what + rows.size() + "人");
        for (Map<String, String> r : page) {
            out.writeLong(Long.parseLong(r.get("id")));
            out.writeUTF(nick(r));
            out.writeUTF(field(r, "sex"));
            out.writeUTF(field(r, "proc"));
            out.writeInt(Store.num(r, "level"));
            out.image(picture(r.get("logo")));
            out.writeInt(fans(r));
            out.writeInt(topicsBy(r.get("id")).size());
            out.writeInt(renqi(r));
            out.writeInt(rank(r));
            out.writeInt(followRow(req.p("uid"), r.get("id")) == null ? 0 : 1);
            out.writeUTF(field(r, "position"));
        }
    }

    /** One page of a recommended list, its readers keyed to the pictures that follow them. */
    void block(Out out, List<Map<String, String>> rows, int p) throws IOException {
        List<Map<String, String>> page = Store.page(rows, p, PAGE);
        out.writeInt(Store.pages(rows.size(), PAGE));
        out.writeInt(p);
        out.writeInt(page.size());
        for (Map<String, String> r : page) {
            out.writeLong(Long.parseLong(r.get("id")));
            out.writeUTF(nick(r));
            out.writeUTF(field(r, "sex"));
            out.writeInt(Store.num(r, "id"));
            out.writeInt(fans(r));
            out.writeInt(topicsBy(r.get("id")).size());
            out.writeInt(renqi(r));
            out.writeInt(rank(r));
            out.writeInt(Store.num(r, "level"));
            out.writeUTF(field(r, "position"));
        }
        out.writeInt(page.size());
        for (Map<String, String> r : page) {
            out.writeInt(Store.num(r, "id"));
            out.image(picture(r.get("logo")));
        }
    }

    // ---- messages

    void messages(Req req, Out out) throws IOException {
        List<Map<String, String>> mine = new ArrayList<Map<String, String>>(store.rows("message", "to", req.p("uid")));
        Collections.reverse(mine);
        List<Map<String, String>> page = Store.page(mine, req.i("p", 1), PAGE);
        Xml x = new Xml().open("root").el("n", page.size()).el("p", Store.pages(mine.size(), PAGE)).open("ms");
        for (Map<String, String> m : page) {
            Map<String, String> from = reader(m.get("from"));
            x.open("m").el("id", m.get("id")).el("type", Store.num(m, "type"))
                    .el("nickname", from == null ? "系统消息" : nick(from)).el("cont", m.get("cont"))
                    .el("time", m.get("time")).el("topicid", Store.num(m, "tid"))
                    .el("nrid", Store.num(m, "from")).el("operatorid", Store.num(m, "from")).close();
        }
        out.zipped(x.close().close());
    }

    /** A message from the request's reader to ouid (the body is its text). */
    void send(Req req, Out out) throws IOException {
        Map<String, String> to = reader(req.p("ouid"));
        String text = req.text().trim();
        if (to == null) {
            result(out, false, "收信人不存在");
        } else if (text.isEmpty()) {
            result(out, false, "留言内容不能为空");
        } else {
            store.insert("message", Store.of("to", to.get("id"), "from", req.p("uid"), "type", 2, "tid", 0,
                    "cont", text, "time", Store.now()));
            result(out, true, "留言已发送给" + nick(to));
        }
    }

    void delete(Req req, Out out) throws IOException {
        Map<String, String> m = store.row("message", req.p("cpsmid"));
        boolean mine = m != null && req.p("uid").equals(m.get("to"));
        if (mine) {
            store.rows("message").remove(m);
        }
        result(out, mine, mine ? "留言已删除" : "没有这条留言");
    }

    // ---- wages

    /** Wage info and tasks; a reader without a bound phone is asked to bind one first. */
    void wages(Req req, Out out) throws IOException {
        Map<String, String> me = reader(req.p("uid"));
        if (me == null || field(me, "phone").isEmpty()) {
            out.writeInt(0);
            out.writeUTF(text("lgzbind"));
            return;
        }
        out.writeInt(1);
        List<Map<String, String>> tasks = store.rows("task");
        Xml x = new Xml().open("root").el("n", tasks.size()).open("lgz").el("intro", text("lgzintro"));
        x.open("reader").el("user_level", Store.num(me, "level")).el("money", Store.num(me, "wage"))
                .el("costmoney", Store.num(me, "spent")).el("user_position", field(me, "position")).close();
        x.el("intro2", "今日任务" + tasks.size() + "个").el("intro3", text("lgzintro3"));
        for (Map<String, String> t : tasks) {
            x.open("task").fields(t, "title", "content1", "content2", "type").close();
        }
        out.zipped(x.close().close());
    }

    /** Readers by wages collected, most first. */
    void ranking(Req req, Out out) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>(store.rows("reader"));
        rows.sort((a, b) -> Store.num(b, "wage") - Store.num(a, "wage"));
        int p = req.i("p", 1);
        List<Map<String, String>> page = Store.page(rows, p, PAGE);
        out.writeInt(Store.pages(rows.size(), PAGE));
        out.writeInt(p);
        out.writeInt(page.size());
        for (Map<String, String> r : page) {
            out.writeLong(Long.parseLong(r.get("id")));
            out.writeUTF(nick(r));
            out.writeUTF(field(r, "sex"));
            out.writeInt(Store.num(r, "level"));
            out.writeUTF(field(r, "position"));
            out.writeUTF("已领工资" + Store.num(r, "wage") + "金币");
            out.image(picture(r.get("logo")));
        }
    }

    // ---- personal center

    void account(Req req, Out out) throws IOException {
        Map<String, String> me = reader(req.p("uid"));
        out.writeInt(1);
        Xml x = new Xml().open("root").open("nr");
        if (me != null) {
            x.fields(me, "phone").el("username", me.get("name")).el("readercount", Store.num(me, "money") + "元")
                    .el("buyMoneyMsg", "金币：" + Store.num(me, "coins") + "，积分：" + Store.num(me, "credit"))
                    .el("nickname", nick(me)).el("pass", field(me, "password")).fields(me, "sex", "birth", "proc")
                    .el("readerCountMoney", "1元=" + text("coinrate") + "金币，")
                    .el("moneyCredit", "1金币=" + text("creditrate") + "积分，");
        }
        out.xml(x.close().close(), false);
    }

    /** The form: username, nickname, password, sex, birth and proc, joined by #!#!!#. */
    void update(Req req, Out out) throws IOException {
        Map<String, String> me = reader(req.p("uid"));
        String[] f = req.text().split("#!#!!#", -1);
        if (me == null || f.length < 6) {
            result(out, false, "资料不完整");
        } else if (f[1].trim().isEmpty() || f[2].isEmpty()) {
            result(out, false, "昵称和密码不能为空");
        } else {
            me.put("nick", f[1].trim());
            me.put("password", f[2]);
            me.put("sex", f[3]);
            me.put("birth", f[4]);
            me.put("proc", f[5]);
            result(out, true, "资料已保存");
        }
    }

    /** Buys `to` with `from` at the rate in the text table; refused when the account lacks `from`. */
    void exchange(Req req, Out out, String from, String to, String rate, String fromName, String toName)
            throws IOException {
        Map<String, String> me = reader(req.p("uid"));
        int amount = req.i("money", 0);
        if (me == null || amount <= 0) {
            result(out, false, "请输入正确的数量");
        } else if (Store.num(me, from) < amount) {
            result(out, false, "余额不足：您只有" + Store.num(me, from) + fromName);
        } else {
            int got = amount * Integer.parseInt(text(rate));
            me.put(from, String.valueOf(Store.num(me, from) - amount));
            me.put(to, String.valueOf(Store.num(me, to) + got));
            result(out, true, "兑换成功，获得" + got + toName);
        }
    }

    void setPicture(Req req, Out out) throws IOException {
        Map<String, String> me = reader(req.p("uid"));
        Map<String, String> pic = store.row("avatar", req.p("picName"));
        if (me != null && pic != null) {
            me.put("logo", pic.get("logo"));
        }
        result(out, me != null && pic != null, me != null && pic != null ? "头像已更换" : "没有这个头像");
    }

    void bindPhone(Req req, Out out) throws IOException {
        Map<String, String> me = reader(req.p("uid"));
        String phone = req.p("phone").trim();
        boolean ok = me != null && phone.matches("1\\d{10}");
        if (ok) {
            me.put("phone", phone);
        }
        result(out, ok, ok ? "手机号码已绑定：" + phone : "手机号码不正确");
    }

    // ---- another reader: follow, props, groups

    void follow(Req req, Out out, boolean on) throws IOException {
        Map<String, String> other = reader(req.p("ouid"));
        String me = req.p("uid");
        Map<String, String> f = followRow(me, req.p("ouid"));
        if (other == null || me.equals(other.get("id"))) {
            result(out, false, "不能关注这个读者");
        } else if (on == (f != null)) {
            result(out, false, (on ? "已经关注了" : "还没有关注") + nick(other));
        } else {
            if (on) {
                store.insert("follow", Store.of("from", me, "to", other.get("id")));
            } else {
                store.rows("follow").remove(f);
            }
            result(out, true, (on ? "已关注" : "已取消关注") + nick(other));
        }
    }

    /** The groups I belong to. */
    void groups(Req req, Out out) throws IOException {
        Xml x = new Xml().open("root").open("groups");
        for (Map<String, String> m : store.rows("member", "rid", req.p("uid"))) {
            Map<String, String> g = store.row("group", m.get("gid"));
            if (g != null) {
                x.open("group").el("id", g.get("id")).el("groupName", g.get("name")).close();
            }
        }
        out.writeInt(1);
        out.zipped(x.close().close());
    }

    /** Adds fid to each listed group of mine that fid is not yet in. */
    void invite(Req req, Out out) throws IOException {
        Map<String, String> friend = reader(req.p("fid"));
        List<String> added = new ArrayList<String>();
        for (String gid : req.text().split(",")) {
            Map<String, String> g = store.row("group", gid.trim());
            if (friend != null && g != null && member(gid.trim(), req.p("uid")) && !member(gid.trim(), friend.get("id"))) {
                store.insert("member", Store.of("gid", g.get("id"), "rid", friend.get("id")));
                added.add(g.get("name"));
            }
        }
        result(out, !added.isEmpty(), added.isEmpty() ? "没有可邀请加入的圈子"
                : "已邀请" + nick(friend) + "加入：" + String.join("，", added));
    }

    boolean member(String gid, String rid) {
        for (Map<String, String> m : store.rows("member", "gid", gid)) {
            if (rid.equals(m.get("rid"))) {
                return true;
            }
        }
        return false;
    }
}
