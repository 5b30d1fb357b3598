/*
 * Stand-in for the app's content server: the endpoints of the micro-blog square, topics, comments, topic groups, publishing and props.
 * Tables: topic (rid author, gid group, fwd forwards, joke, newsid/newstype/novelid, photo base64),
 * topiccomment (tid, rid, cont), vote (tid, rid), ticker (text), group (name, sort, owner, remark,
 * open, ctime), groupsort (name), grpname (suggested names), member (gid, rid, identity: 2 owner,
 * 1 manager, 0 member, -1 blacklisted), report, prop (name, price, remark, stock), readerprop
 * (rid, pid, count), propuse. Readers pay with their coins; nobody gets coins here.
 */
package com.torvenia.stub;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SquareRoutes {
    /** Topics a square section shows, rows of a "more" or group page, comments and members a page. */
    static final int SECTION = 3, PAGE = 5, MEMBERS = 10;

    private final Store store;

    private SquareRoutes(Store store) {
        this.store = store;
    }

    static void register(ContentServer server) {
        final SquareRoutes s = new SquareRoutes(server.store);
        server.route("getScroll4Info", (req, out) -> {
            out.writeInt(1);
            Xml x = new Xml().open("sis");
            for (Map<String, String> t : s.store.rows("ticker")) {
                x.open("si").el("sit", t.get("text")).close();
            }
            out.xml(x.close(), false);
        });
        server.route("cpsGoBlogsList", (req, out) -> out.xml(s.square(), false));
        server.route("cpsGoBlogsPageList", (req, out) -> {
            List<Map<String, String>> list = s.section(req.i("blogtype", 1));
            int p = req.i("p", 1);
            Xml x = new Xml().open("topic").el("p", Store.pages(list.size(), PAGE)).el("np", p);
            s.topics(x, Store.page(list, p, PAGE));
            out.xml(x.close(), false);
        });
        server.route("cpsGetOneTopicInfo", (req, out) -> out.xml(s.topic(req.p("tid"), req.i("p", 1)), false));
        server.route("cpsDoFlowerAndEgg", s::vote);
        server.route("cpsReplyTopic", s::reply);
        server.route("cpsForwardTopic", s::forward);
        server.route("cpsPublishTopic", s::publish);
        server.route("cpsGetBlogPic", (req, out) -> {
            Map<String, String> t = s.store.row("topic", req.p("tid"));
            String photo = t == null ? null : t.get("photo");
            out.write(photo != null ? Base64.getDecoder().decode(photo) : s.store.image(t == null ? "" : "news"));
        });
        server.route("cpsGetBlogInfos", (req, out) -> out.zipped(s.groupSquare(req.p("uid"))));
        server.route("cpsGetGroupsByGroupSortId", (req, out) -> {
            Map<String, String> sort = s.store.row("groupsort", req.p("gsid"));
            out.zipped(s.groupList(s.store.rows("group", "sort", req.p("gsid")), req.i("p", 1),
                    sort == null ? "" : sort.get("name")));
        });
        server.route("cpsGetReaderGroupByNewsReaderId", (req, out) ->
                out.zipped(s.groupList(s.myGroups(req.p("uid")), req.i("p", 1), "我的圈子")));
        server.route("cpsGoInfoSomeGroup", (req, out) -> out.zipped(s.group(req.p("gid"), req.p("uid"), req.i("p", 1))));
        server.route("cpsJoinGroup", s::join);
        server.route("cpsQuitGroup", s::quit);
        server.route("reportGrp", (req, out) -> {
            boolean ok = req.text().length() >= 5;
            if (ok) {
                s.store.insert("report", Store.of("gid", req.p("gid"), "rid", req.p("uid"), "reason", req.text()));
            }
            s.answer(out, ok, ok ? "举报成功，我们会尽快处理" : "举报理由不能少于5个字");
        });
        server.route("grpDisband", s::disband);
        server.route("cspGroupReaderList", s::memberList);
        server.route("getFriendsAsInvite", (req, out) -> {
            Xml x = new Xml().open("friends");
            for (Map<String, String> r : s.store.rows("reader")) {
                if (!r.get("id").equals(req.p("uid"))) {
                    x.open("f").el("id", r.get("id")).el("fname", r.get("name")).close();
                }
            }
            out.writeInt(1);
            out.zipped(x.close());
        });
        server.route("addGrpupFriendsIntoOneGroup", s::invite);
        server.route("cpsGetGroupsortDocument", (req, out) -> {
            out.writeInt(1);
            out.writeShort(0);
            out.xml(s.sortDocument(), false);
        });
        server.route("cpsCreateGroup", s::create);
        server.route("cpsGoModifyGroup", s::modify);
        server.route("groupMember", (req, out) -> {
            List<Map<String, String>> members = s.store.rows("member", "gid", req.p("gid"));
            int p = req.i("p", 1);
            Xml x = new Xml().open("groupreader").el("tp", Store.pages(members.size(), MEMBERS)).el("cp", p);
            for (Map<String, String> m : Store.page(members, p, MEMBERS)) {
                x.open("reader").el("identity", m.get("identity")).el("id", m.get("id"))
                        .el("nickName", s.reader(m.get("rid")).get("name")).close();
            }
            out.writeInt(1);
            out.zipped(x.close());
        });
        server.route("setGrpReaderIdentity", s::setIdentity);
        server.route("getNewsReaderDaoJu", (req, out) -> {
            List<Map<String, String>> own = s.props(req.p("uid"));
            Xml x = new Xml().open("daojus").el("n", own.size()).el("money", Store.num(s.reader(req.p("uid")), "coins"));
            for (Map<String, String> rp : own) {
                x.open("daoju").el("id", rp.get("pid")).el("name", s.store.row("prop", rp.get("pid")).get("name"))
                        .el("totalCount", rp.get("count")).close();
            }
            out.writeInt(1);
            out.xml(x.close(), false);
        });
        server.route("operateDaoJu", s::useProp);
        server.route("getDaoJuShopInfo", (req, out) -> {
            Xml x = new Xml().open("daojuShop").el("money", Store.num(s.reader(req.p("uid")), "coins"));
            for (Map<String, String> p : s.store.rows("prop")) {
                x.open("daoju").el("id", p.get("id")).el("name", p.get("name")).el("price", p.get("price"))
                        .el("remark", p.get("remark")).el("totalCount", p.get("stock")).close();
            }
            out.writeInt(1);
            out.xml(x.close(), false);
        });
        server.route("buyDaoJu", s::buy);
    }

    void answer(Out out, boolean ok, String msg) throws IOException {
        out.writeInt(ok ? 1 : 0);
        out.writeUTF(msg);
    }

    /** The reader with this id; a blank reader when there is none. */
    Map<String, String> reader(Object id) {
        Map<String, String> r = store.row("reader", id);
        return r != null ? r : Store.of("id", id, "name", "", "logo", "head", "level", "0", "sex", "", "coins", "0");
    }



    // ---- the square and topics ----

    /** A topic shows in the square unless it belongs to a group that is not public. */
    boolean inSquare(Map<String, String> t) {
        Map<String, String> g = store.row("group", t.get("gid"));
        return g == null || "1".equals(g.get("open"));
    }

    /** Section 1 正在发生 (newest), 2 热门转发 (most forwarded), 3 囧事段子 (jokes). */
    List<Map<String, String>> section(int type) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : Store.newest(store.rows("topic"))) {
            if (inSquare(t) && (type == 1 || type == 2 && Store.num(t, "fwd") > 0 || type == 3 && "1".equals(t.get("joke")))) {
                out.add(t);
            }
        }
        if (type == 2) {
            Collections.sort(out, Comparator.comparingInt((Map<String, String> t) -> -Store.num(t, "fwd")));
        }
        return out;
    }

    void topics(Xml x, List<Map<String, String>> rows) {
        for (Map<String, String> t : rows) {
            Map<String, String> r = reader(t.get("rid"));
            x.open("t").el("id", t.get("id")).el("rid", t.get("rid")).el("hasPic", Store.num(t, "hasPic"))
                    .el("readerlogo", r.get("logo")).el("cont", t.get("cont")).el("readCount", Store.num(t, "read"))
                    .el("backCount", store.rows("topiccomment", "tid", t.get("id")).size())
                    .el("flower", Store.num(t, "flower")).el("egg", Store.num(t, "egg")).el("nickname", r.get("name"))
                    .el("user_level", r.get("level")).el("time", t.get("time")).close();
        }
    }

    /** 今日新星 (the readers of the highest levels) and the first rows of the three sections. */
    Xml square() {
        List<Map<String, String>> stars = new ArrayList<Map<String, String>>(store.rows("reader"));
        Collections.sort(stars, Comparator.comparingInt((Map<String, String> r) -> -Store.num(r, "level")));
        Xml x = new Xml().open("blogs").open("newsreaders");
        for (Map<String, String> r : Store.page(stars, 1, 4)) {
            x.open("reader").el("id", r.get("id")).el("readerlogo", r.get("logo")).el("sex", r.get("sex")).close();
        }
        x.close();
        for (int type = 1; type <= 3; type++) {
            x.open("topic");
            topics(x, Store.page(section(type), 1, SECTION));
            x.close();
        }
        return x.close();
    }

    Xml topic(String tid, int p) {
        Map<String, String> t = store.row("topic", tid);
        if (t == null) {
            t = Store.of("id", 0, "cont", "该微博已删除");
        }
        Map<String, String> r = reader(t.get("rid"));
        Map<String, String> g = store.row("group", t.get("gid"));
        List<Map<String, String>> comments = Store.newest(store.rows("topiccomment", "tid", t.get("id")));
        Xml x = new Xml().open("reply").el("p", Store.pages(comments.size(), PAGE)).el("np", p).el("tid", t.get("id"))
                .el("hasPic", Store.num(t, "hasPic")).el("name", r.get("name")).el("user_level", r.get("level"))
                .el("sex", r.get("sex")).el("time", t.get("time")).el("readCount", Store.num(t, "read"))
                .el("backCount", comments.size()).el("ouid", r.get("id"))
                .el("groupname", g == null ? "" : g.get("name")).el("groupid", g == null ? 0 : g.get("id"))
                .el("tcont", t.get("cont")).el("newsid", Store.num(t, "newsid")).el("newstype", Store.num(t, "newstype"))
                .el("novelid", Store.num(t, "novelid")).el("flower", Store.num(t, "flower"))
                .el("egg", Store.num(t, "egg")).el("n", comments.size());
        for (Map<String, String> c : Store.page(comments, p, PAGE)) {
            Map<String, String> cr = reader(c.get("rid"));
            x.open("r").el("rid", cr.get("id")).el("cont", c.get("cont")).el("nickname", cr.get("name"))
                    .el("user_level", cr.get("level")).el("time", c.get("time")).close();
        }
        return x.close();
    }

    /** A flower (dotype 1) or an egg (2): one vote a reader on each topic. */
    void vote(Req req, Out out) throws IOException {
        Map<String, String> t = store.row("topic", req.p("tid"));
        String uid = req.p("uid");
        boolean voted = false;
        for (Map<String, String> v : store.rows("vote", "tid", req.p("tid"))) {
            voted |= uid.equals(v.get("rid"));
        }
        if (t == null || voted) {
            answer(out, false, t == null ? "该微博已删除" : "您已经评价过这条微博了");
            return;
        }
        String field = req.i("dotype", 1) == 1 ? "flower" : "egg";
        t.put(field, String.valueOf(Store.num(t, field) + 1));
        store.insert("vote", Store.of("tid", t.get("id"), "rid", uid));
        answer(out, true, field.equals("flower") ? "送花成功" : "扔鸡蛋成功");
    }

    void reply(Req req, Out out) throws IOException {
        String text = req.text().trim();
        boolean ok = store.row("topic", req.p("tid")) != null && !text.isEmpty();
        if (ok) {
            store.insert("topiccomment", Store.of("tid", req.p("tid"), "rid", req.p("uid"), "cont", text, "time", Store.now()));
        }
        answer(out, ok, ok ? "评论成功" : "评论失败");
    }

    /** Forwarding posts a new topic quoting the original, in the same group, and counts the forward. */
    void forward(Req req, Out out) throws IOException {
        Map<String, String> t = store.row("topic", req.p("tid"));
        if (t == null) {
            answer(out, false, "该微博已删除");
            return;
        }
        t.put("fwd", String.valueOf(Store.num(t, "fwd") + 1));
        String text = req.text().trim();
        store.insert("topic", Store.of("rid", req.p("uid"), "gid", req.l("gid", 0), "ofid", t.get("id"),
                "cont", (text.isEmpty() ? "转发微博" : text) + " //@" + reader(t.get("rid")).get("name") + "：" + t.get("cont"),
                "time", Store.now(), "hasPic", 0, "read", 0, "flower", 0, "egg", 0));
        answer(out, true, "转发成功");
    }

    /** A post: URL-encoded text, or with bolgImg=1 a UTF text, an int size and the picture. */
    void publish(Req req, Out out) throws IOException {
        String gid = req.p("gid");
        Map<String, String> m = gid.isEmpty() ? null : member(gid, req.p("uid"));
        String text = req.text();
        String photo = null;
        if ("1".equals(req.p("bolgImg"))) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(req.body));
            text = in.readUTF();
            byte[] img = new byte[in.readInt()];
            in.readFully(img);
            photo = Base64.getEncoder().encodeToString(img);
        }
        if (text.trim().isEmpty() || !gid.isEmpty() && (m == null || Store.num(m, "identity") < 0)) {
            answer(out, false, text.trim().isEmpty() ? "微博内容不能为空" : "请先加入该圈子");
            return;
        }
        Map<String, String> t = store.insert("topic", Store.of("rid", req.p("uid"), "gid", gid, "cont", text,
                "time", Store.now(), "hasPic", photo == null ? 0 : 1, "read", 0, "flower", 0, "egg", 0));
        if (photo != null) {
            t.put("photo", photo);
        }
        answer(out, true, "发表成功");
    }

    // ---- topic groups ----

    Map<String, String> member(Object gid, Object rid) {
        for (Map<String, String> m : store.rows("member", "gid", gid)) {
            if (String.valueOf(rid).equals(m.get("rid"))) {
                return m;
            }
        }
        return null;
    }

    int members(Map<String, String> g) {
        int n = 0;
        for (Map<String, String> m : store.rows("member", "gid", g.get("id"))) {
            n += Store.num(m, "identity") >= 0 ? 1 : 0;
        }
        return n;
    }

    List<Map<String, String>> myGroups(String uid) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : Store.newest(store.rows("member", "rid", uid))) {
            Map<String, String> g = store.row("group", m.get("gid"));
            if (g != null && Store.num(m, "identity") >= 0) {
                out.add(g);
            }
        }
        return out;
    }

    void groupRows(Xml x, String tag, List<Map<String, String>> groups) {
        x.el("n", groups.size());
        for (Map<String, String> g : Store.page(groups, 1, SECTION)) {
            x.open(tag).el("id", g.get("id")).el("rid", g.get("owner"))
                    .el("tcount", store.rows("topic", "gid", g.get("id")).size())
                    .el("reader_count", members(g)).el(tag.charAt(0) + "gname", g.get("name")).close();
        }
    }

    /** The sort grid, my groups (newest first), the groups with most members and with most topics. */
    Xml groupSquare(String uid) {
        Xml x = new Xml().open("groups").open("groupsort").el("n", store.rows("groupsort").size());
        for (Map<String, String> s : store.rows("groupsort")) {
            x.open("sort").el("id", s.get("id")).el("gcount", store.rows("group", "sort", s.get("id")).size())
                    .el("sname", s.get("name")).close();
        }
        x.close().open("readergroup");
        groupRows(x, "rgroup", myGroups(uid));
        List<Map<String, String>> hot = new ArrayList<Map<String, String>>(store.rows("group"));
        Collections.sort(hot, Comparator.comparingInt((Map<String, String> g) -> -members(g)));
        x.close().open("hot");
        groupRows(x, "hgroup", hot);
        Collections.sort(hot, Comparator.comparingInt((Map<String, String> g) -> -store.rows("topic", "gid", g.get("id")).size()));
        x.close().open("active");
        groupRows(x, "agroup", hot);
        return x.close().close();
    }

    Xml groupList(List<Map<String, String>> groups, int p, String title) {
        Xml x = new Xml().open("groups").el("np", p).el("p", Store.pages(groups.size(), PAGE)).el("sortname", title);
        for (Map<String, String> g : Store.page(groups, p, PAGE)) {
            x.open("group").el("id", g.get("id")).el("tcount", store.rows("topic", "gid", g.get("id")).size())
                    .el("reader_count", members(g)).el("gname", g.get("name")).close();
        }
        return x.close();
    }

    /** A group's page; identity -1 (with msg) when it is gone or the reader is blacklisted. */
    Xml group(String gid, String uid, int p) {
        Map<String, String> g = store.row("group", gid);
        Map<String, String> m = member(gid, uid);
        int identity = g == null ? -1 : Store.num(m, "identity");
        Xml x = new Xml().open("group").el("id", gid).el("hasjoin", m != null && identity >= 0 ? 1 : 0)
                .el("identity", identity).el("msg", g == null ? "该圈子不存在" : identity < 0 ? "您已被该圈子拉黑" : "");
        if (g != null) {
            List<Map<String, String>> topics = Store.newest(store.rows("topic", "gid", gid));
            x.open("owner").el("sortid", g.get("sort")).el("type", g.get("open")).el("id", g.get("owner"))
                    .el("ctime", g.get("ctime")).el("membercount", members(g)).el("topic_count", topics.size())
                    .el("oname", reader(g.get("owner")).get("name")).el("remark", g.get("remark"))
                    .el("gname", g.get("name")).close();
            x.open("topics").el("np", p).el("p", Store.pages(topics.size(), PAGE));
            topics(x, Store.page(topics, p, PAGE));
            x.close();
        }
        return x.close();
    }

    void join(Req req, Out out) throws IOException {
        Map<String, String> m = member(req.p("gid"), req.p("uid"));
        boolean ok = m == null && store.row("group", req.p("gid")) != null;
        if (ok) {
            store.insert("member", Store.of("gid", req.p("gid"), "rid", req.p("uid"), "identity", 0));
        }
        answer(out, ok, ok ? "加入圈子成功" : m != null && Store.num(m, "identity") < 0 ? "您已被该圈子拉黑" : "您已经是圈成员了");
    }

    void quit(Req req, Out out) throws IOException {
        Map<String, String> m = member(req.p("gid"), req.p("uid"));
        boolean ok = m != null && Store.num(m, "identity") >= 0 && Store.num(m, "identity") < 2;
        if (ok) {
            store.rows("member").remove(m);
        }
        answer(out, ok, ok ? "已退出圈子" : m != null && Store.num(m, "identity") == 2 ? "圈主不能退出圈子" : "您不是圈成员");
    }

    /** Only the owner disbands: the group and its members go, its topics stay. */
    void disband(Req req, Out out) throws IOException {
        Map<String, String> g = store.row("group", req.p("gid"));
        boolean ok = g != null && req.p("uid").equals(g.get("owner"));
        if (ok) {
            store.rows("group").remove(g);
            store.rows("member").removeAll(store.rows("member", "gid", g.get("id")));
        }
        answer(out, ok, ok ? "圈子已解散" : "只有圈主可以解散圈子");
    }

    /** The members (blacklisted ones left out), in the framing of the member list. */
    void memberList(Req req, Out out) throws IOException {
        Map<String, String> g = store.row("group", req.p("gid"));
        List<Map<String, String>> members = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : store.rows("member", "gid", req.p("gid"))) {
            if (Store.num(m, "identity") >= 0) {
                members.add(m);
            }
        }
        int p = req.i("p", 1);
        List<Map<String, String>> page = Store.page(members, p, MEMBERS);
        out.writeInt(Store.pages(members.size(), MEMBERS));
        out.writeInt(p);
        out.writeInt(page.size());
        out.writeUTF(g == null ? "" : g.get("name"));
        for (Map<String, String> m : page) {
            Map<String, String> r = reader(m.get("rid"));
            int read = 0, rank = 1;
            for (Map<String, String> o : store.rows("reader")) {
                rank += Store.num(o, "level") > Store.num(r, "level") ? 1 : 0;
            }
            List<Map<String, String>> topics = store.rows("topic", "rid", r.get("id"));
            for (Map<String, String> t : topics) {
                read += Store.num(t, "read");
            }
            out.writeLong(Long.parseLong(r.get("id")));
            out.writeUTF(r.get("name"));
            out.writeUTF(r.get("sex"));
            out.writeUTF(r.get("logo"));
            out.writeInt(Store.num(r, "level"));
            out.image("head");
            out.writeInt(Store.num(r, "fans"));
            out.writeInt(topics.size());
            out.writeInt(read);
            out.writeInt(rank);
            out.writeInt(Store.num(r, "level"));
            out.writeUTF(r.get("position") == null ? "" : r.get("position"));
        }
    }

    /** The owner or a manager adds the chosen readers as members. */
    void invite(Req req, Out out) throws IOException {
        Map<String, String> me = member(req.p("gid"), req.p("uid"));
        if (me == null || Store.num(me, "identity") < 1) {
            answer(out, false, "只有圈主和管理员可以邀请博友");
            return;
        }
        int n = 0;
        for (String id : req.text().split(",")) {
            if (store.row("reader", id.trim()) != null && member(req.p("gid"), id.trim()) == null) {
                store.insert("member", Store.of("gid", req.p("gid"), "rid", id.trim(), "identity", 0));
                n++;
            }
        }
        answer(out, true, "已邀请" + n + "位博友加入圈子");
    }

    String text(String key) {
        List<Map<String, String>> rows = store.rows("text", "key", key);
        return rows.isEmpty() ? "" : rows.get(0).get("value");
    }

    /** The sorts, the price of a public group and the suggested names nobody has taken. */
    Xml sortDocument() {
        Xml x = new Xml().open("groupsort").el("activeMsg", text("groupactive")).el("gtypemoney", text("gtypemoney"));
        for (Map<String, String> s : store.rows("groupsort")) {
            x.open("sort").el("id", s.get("id")).el("sname", s.get("name")).close();
        }
        x.open("groupNames");
        for (Map<String, String> n : store.rows("grpname")) {
            if (store.rows("group", "name", n.get("name")).isEmpty()) {
                x.open("grpname").el("id", n.get("id")).el("name", n.get("name")).close();
            }
        }
        return x.close().close();
    }

    /** A public group costs gtypemoney coins, which the reader must have. */
    boolean pay(String uid, boolean open) {
        Map<String, String> r = store.row("reader", uid);
        int price = Integer.parseInt(text("gtypemoney"));
        if (open && Store.num(r, "coins") < price) {
            return false;
        }
        if (open) {
            r.put("coins", String.valueOf(Store.num(r, "coins") - price));
        }
        return true;
    }

    /** Body: uid#!#!!#name#!#!!#intro#!#!!#sort#!#!!#open. Answers the new group's id (0 on refusal). */
    void create(Req req, Out out) throws IOException {
        String[] f = req.text().split("#!#!!#", -1);
        String uid = req.p("uid");
        String name = f.length == 5 ? f[1] : "";
        String msg = name.length() < 3 || name.length() > 10 ? "圈子名称应为3到10个字"
                : f[2].length() < 5 ? "圈子简介不能少于5个字"
                : !store.rows("group", "name", name).isEmpty() ? "该圈子名称已被使用"
                : store.row("groupsort", f[3]) == null ? "请选择圈子分类"
                : !pay(uid, "1".equals(f[4])) ? "金币不足，不能创建公开圈子" : null;
        if (msg != null) {
            out.writeLong(0);
            out.writeUTF(msg);
            return;
        }
        Map<String, String> g = store.insert("group", Store.of("name", name, "sort", f[3], "owner", uid,
                "remark", f[2], "open", f[4], "ctime", Store.now().substring(0, 10)));
        store.insert("member", Store.of("gid", g.get("id"), "rid", uid, "identity", 2));
        out.writeLong(Long.parseLong(g.get("id")));
        out.writeUTF("圈子创建成功");
    }

    /** The owner changes the intro and the public flag (making it public costs coins). */
    void modify(Req req, Out out) throws IOException {
        Map<String, String> g = store.row("group", req.p("gid"));
        String intro = req.text();
        boolean open = req.i("type", 0) == 1;
        String msg = g == null || !req.p("uid").equals(g.get("owner")) ? "只有圈主可以修改圈子"
                : intro.length() < 5 ? "圈子简介不能少于5个字"
                : !pay(req.p("uid"), open && !"1".equals(g.get("open"))) ? "金币不足，不能公开圈子" : null;
        if (msg == null) {
            g.put("remark", intro);
            g.put("open", open ? "1" : "0");
        }
        answer(out, msg == null, msg == null ? "圈子修改成功" : msg);
    }

    /**
     * id names the membership. The acting reader must rank above it; only the owner makes or
     * unmakes managers. tIdentity -10 kicks the member out.
     */
    void setIdentity(Req req, Out out) throws IOException {
        Map<String, String> m = store.row("member", req.p("id"));
        Map<String, String> me = m == null ? null : member(m.get("gid"), req.p("uid"));
        int to = req.i("tIdentity", 0), mine = Store.num(me, "identity");
        boolean ok = me != null && mine > Store.num(m, "identity") && (to != 1 || mine == 2) && (to == -10 || to >= -1 && to <= 1);
        if (ok && to == -10) {
            store.rows("member").remove(m);
        } else if (ok) {
            m.put("identity", String.valueOf(to));
        }
        answer(out, ok, ok ? "操作成功" : "您没有权限进行此操作");
    }

    // ---- props ----

    List<Map<String, String>> props(String uid) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> rp : store.rows("readerprop", "rid", uid)) {
            if (Store.num(rp, "count") > 0) {
                out.add(rp);
            }
        }
        return out;
    }

    Map<String, String> owned(String uid, String pid) {
        for (Map<String, String> rp : store.rows("readerprop", "rid", uid)) {
            if (pid.equals(rp.get("pid"))) {
                return rp;
            }
        }
        return null;
    }

    /**
     * Uses one prop the reader owns: the shout (6) puts its text on the square's ticker; a prop used
     * on another reader (opduid) reaches them as a message of type 3.
     */
    void useProp(Req req, Out out) throws IOException {
        Map<String, String> rp = owned(req.p("uid"), req.p("optype"));
        Map<String, String> p = store.row("prop", req.p("optype"));
        String name = p == null ? "道具" : "「" + p.get("name") + "」";
        Map<String, String> target = req.p("opduid").equals(req.p("uid")) ? null : store.row("reader", req.p("opduid"));
        if (Store.num(rp, "count") < 1) {
            answer(out, false, target == null ? "您没有这个道具，请到道具商店购买" : "您没有" + name + "，不能对" + target.get("name") + "使用");
            return;
        }
        rp.put("count", String.valueOf(Store.num(rp, "count") - 1));
        if (req.p("optype").equals("6")) {
            store.insert("ticker", Store.of("text", reader(req.p("uid")).get("name") + "：" + req.text()));
        }
        store.insert("propuse", Store.of("rid", req.p("uid"), "pid", req.p("optype"), "to", req.p("opduid"), "time", Store.now()));
        if (target == null) {
            answer(out, true, "道具使用成功");
            return;
        }
        store.insert("message", Store.of("to", target.get("id"), "from", req.p("uid"), "type", 3, "tid", 0,
                "cont", reader(req.p("uid")).get("name") + "对你使用了" + name, "time", Store.now()));
        answer(out, true, "已对" + target.get("name") + "使用" + name);
    }

    /** Buying takes price x quantity coins and stock; a reader without the coins is refused. */
    void buy(Req req, Out out) throws IOException {
        Map<String, String> p = store.row("prop", req.p("djid"));
        Map<String, String> r = store.row("reader", req.p("uid"));
        int n = req.i("djc", 0);
        int cost = n * Store.num(p, "price");
        String msg = p == null || n <= 0 ? "购买数量有误" : Store.num(p, "stock") < n ? "库存不足"
                : Store.num(r, "coins") < cost ? "金币不足，购买失败" : null;
        if (msg == null) {
            r.put("coins", String.valueOf(Store.num(r, "coins") - cost));
            p.put("stock", String.valueOf(Store.num(p, "stock") - n));
            Map<String, String> rp = owned(r.get("id"), p.get("id"));
            if (rp == null) {
                rp = store.insert("readerprop", Store.of("rid", r.get("id"), "pid", p.get("id"), "count", 0));
            }
            rp.put("count", String.valueOf(Store.num(rp, "count") + n));
        }
        answer(out, msg == null, msg == null ? "购买成功" : msg);
    }
}
