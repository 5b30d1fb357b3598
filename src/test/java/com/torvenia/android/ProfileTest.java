/*
 * Robolectric tests that drive MainActivity into the micro-blog's profile area and check what it
 * shows and what it writes back to the server's Store. Each test first calls start or blog. That
 * resets static state, brings the server up, launches the activity and returns its decor view,
 * which every later find, tap and text read searches. Actions go through App.tap, press or click
 * and are followed by App.settle, so queued work has run before a test reads text or toasts.
 * Expected values come partly from reader 1's fixture rows and partly from rows computed from the
 * Store itself (feed, pageOf, messagesTo), so counts track the data rather than fixed numbers.
 */
package com.torvenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.MainActivity;
import com.torvenia.android.ui.core.components.MoreContent.More_HelpAbout;
import com.torvenia.android.ui.core.components.Tablist.TabImage;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.Blog_Comment;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.PublishBlog;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** My micro-blog, each job reached from MainActivity as reader 1 (小明) on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Package prefix with its trailing dot, so Class.forName(PROFILE + name) forms each screen's
     * full class name.
     */
    static final String PROFILE = "com.torvenia.android.ui.core.components.meagerView.personalProfile.";
    /**
     * Set anew by every start call, so only tests that have called start or blog may read it.
     */
    static MainActivity activity;

    /** Starts the app signed in as reader uid (0: a new guest). */
    static View start(long uid) throws Exception {
        // Only a positive uid is written; with 0 the USER_ID preference is left as it is.
        if (uid > 0) {
            AndroidApplication.Instance().getSet_prefs().edit().putLong("USER_ID", uid).commit();
        }
        // Zeroed, like the static dialogs below, before each launch so a value left by an earlier
        // test does not carry over.
        AndroidApplication.sProfileView = 0;
        // The area's screens keep one static Dialog each; a dialog of an earlier test's activity is dropped.
        for (String name : "InviteToGroupPage MyBusiness MyComments MyConcern MyFriendsofBo MyMessages MyStar MyTopics PaychecksView PersonalCenter TaProfileView".split(" ")) {
            // Class.forName throws for a misspelt name, which is why start declares throws
            // Exception.
            for (Field f : Class.forName(PROFILE + name).getDeclaredFields()) {
                // The type test is ==, so only fields declared exactly as Dialog are cleared, not
                // ones typed as a subclass such as AlertDialog.
                if (f.getType() == Dialog.class && Modifier.isStatic(f.getModifiers())) {
                    // Needed because the fields may be private; set(null, null) then writes the
                    // static field, as there is no instance.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The server is brought up before the activity starts, so the activity's first requests
        // have something to answer them.
        App.serve();
        activity = App.start();
        return activity.getWindow().getDecorView();
    }

    /** The 微博 tab: 我的首页. */
    static View blog(long uid) throws Exception {
        return blog(start(uid));
    }

    /**
     * Lets a test return to the 微博 tab on a root it already holds, without starting the app again.
     */
    static View blog(View root) {
        find(root, TabImage.class, "微博").performClick();
        App.settle();
        return root;
    }

    /** The first view of type c under root (whose tab extra is extra, for TabImage). */
    static <T> T find(View root, Class<T> c, String... extra) {
        // Depth-first and pre-order: root is tested before its children, and children in index
        // order. With an extra the match also needs getExtra to equal extra[0], so callers pass an
        // extra only when c is TabImage.
        if (c.isInstance(root) && (extra.length == 0 || extra[0].equals(((TabImage) root).getExtra()))) {
            return c.cast(root);
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // the search falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), c, extra);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Presses a view that acts on touches (page bars, top bars). */
    static void press(View v) {
        // A down then an up at (0,0) with zero times is enough for views that act on touches
        // rather than on performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        App.settle();
    }

    static void press(View root, String text) {
        press(App.find(root, text));
    }

    /** Clicks v or its nearest parent that takes clicks. */
    static void click(View v) {
        // Climbs through getParent until a view with a click listener turns up, so passing a label
        // reaches the row that handles the tap.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        App.settle();
    }

    /** The refresh button of the screen's top bar. */
    static void refresh(View root) {
        // Child 5 of the TopView is taken as the refresh button, per this helper's contract.
        press(((ViewGroup) find(root, TopView.class)).getChildAt(5));
    }

    /** Types into the latest AlertDialog's field and submits it. */
    static void answer(String text) {
        // The most recently created AlertDialog, so answer must follow straight after the tap that
        // opened the input dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.info2)).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root) {
        return App.text(root);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Store store() {
        return App.server.store;
    }

    static Map<String, String> reader(int id) {
        return store().row("reader", id);
    }

    static List<Map<String, String>> messagesTo(int id) {
        return store().rows("message", "to", id);
    }

    /**
     * Store.of takes alternating keys and values; the row starts with zero flowers and eggs and no
     * picture, and the inserted row is returned.
     */
    static Map<String, String> topic(int rid, String cont) {
        return store().insert("topic", Store.of("rid", rid, "cont", cont, "time", "2026-12-17 08:00", "hasPic", 0,
                "read", 1, "flower", 0, "egg", 0));
    }

    /** The texts (emoticons left off) of reader rid's blog feed, newest first: theirs and those of whom they follow. */
    static List<String> feed(int rid) {
        // Seeded with rid as a string because Store rows hold string values, so contains compares
        // like with like.
        List<String> by = new ArrayList<String>(Arrays.asList("" + rid));
        for (Map<String, String> f : store().rows("follow", "from", rid)) {
            by.add(f.get("to"));
        }
        List<String> out = new ArrayList<String>();
        // Topics are walked in Store order and each match is put at index 0, so the list is
        // reversed. For example matching rows A, B, C give [C, B, A]. split("<")[0] keeps only the
        // text before the first '<', so "周末</微笑>" becomes "周末".
        for (Map<String, String> t : store().rows("topic")) {
            if (by.contains(t.get("rid"))) {
                out.add(0, t.get("cont").split("<")[0]);
            }
        }
        return out;
    }

    /** The pager's "page/pages" for a list of n rows (the stand-in pages by 5). */
    static String pageOf(int page, int n) {
        // Only the total comes from Store.pages with a page size of 5; the current page is given
        // by the caller.
        return page + "/" + Store.pages(n, 5);
    }

    static void assertShows(View root, String... texts) {
        // The text is read once, and the whole of it goes into the failure message so a missing
        // string can be seen in context.
        String all = text(root);
        for (String t : texts) {
            assertTrue("no \"" + t + "\" in:\n" + all, all.contains(t));
        }
    }

    @Test
    public void profilePageShowsHeaderCountersAndFeed() throws Exception {
        View page = blog(1);
        List<String> feed = feed(1);
        String newest = feed.get(0);
        // Name, birth date, city and the four counters are reader 1's fixture values; the newest
        // feed entry and the pager string are computed from the Store.
        assertShows(page, "小明", "1990-01-01", "北京", "粉丝：1", "关注：1", "留言：4", "金币：0", newest, pageOf(1, feed.size()));

        // Tapping a feed entry opens a dialog that holds a Blog_Comment view.
        App.tap(page, newest);
        assertNotNull(find(App.dialog(), Blog_Comment.class));

        // The topic is inserted after the page has loaded, so it can show only after the refresh,
        // and the earlier newest entry must still be there.
        topic(2, "小红的新微博");
        activity.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        assertShows(page, "小红的新微博", newest);

        // Leaving for 首页 and coming back through 我的地盘 and 我的微博 reopens the page.
        find(page, TabImage.class, "首页").performClick();
        App.tap(page, "我的地盘");
        App.tap(page, "我的微博");
        // split(...).length - 1 counts occurrences (the text must not end with the string, or
        // trailing empty parts are dropped). Pattern.quote keeps the feed text from being read as
        // a regex. Exactly one copy means reopening did not duplicate the feed or the pager.
        assertEquals(1, text(page).split(Pattern.quote(newest)).length - 1);
        assertEquals(1, text(page).split("下一页").length - 1);
    }

    @Test
    public void fansAndFollowsArePagedListsThatOpenProfiles() throws Exception {
        View page = blog(1);
        App.tap(page, "粉丝：");
        View fans = App.dialog();
        assertShows(fans, "老王", "广州", "1/1");
        App.tap(fans, "老王");
        assertShows(App.dialog(), "1980-11-11", "给Ta留言");

        App.tap(page, "关注：");
        View follows = App.dialog();
        assertShows(follows, "小红");
        // A follow from 1 to 3 is added while the list is open, so 老王 may appear only after the
        // refresh.
        store().insert("follow", Store.of("from", 1, "to", 3));
        refresh(follows);
        assertShows(follows, "小红", "老王");
    }

    @Test
    public void recommendedReadersInFourSectionsEachWithMore() throws Exception {
        View page = blog(1);
        App.tap(page, "听众博友");
        View friends = App.dialog();
        // Each section title must show; a tapped title reveals its readers, and 更多 opens that
        // section's paged list.
        assertShows(friends, "微博明星", "媒体人", "活跃用户", "新人");
        App.tap(friends, "媒体人");
        assertShows(friends, "老王");
        App.tap(friends, "更多");
        View more = App.dialog();
        assertShows(more, "老王", "1/1");
        App.tap(more, "老王");
        assertShows(App.dialog(), "1980-11-11");
    }

    @Test
    public void messagesReadReplyOpenAndDelete() throws Exception {
        View page = blog(1);
        App.tap(page, "留言：");
        View box = App.dialog();
        assertShows(box, "周末一起去书展吗", "小红在微博中提到了你", "踢人卡", "欢迎使用微博");

        App.tap(box, "周末一起去书展吗");
        App.tap(App.dialog(), "回复");
        answer("好的，周六见");
        // The reply is the last message row addressed to reader 2 and must carry reader 1 as
        // sender.
        assertEquals("好的，周六见", messagesTo(2).get(messagesTo(2).size() - 1).get("cont"));
        assertEquals("1", messagesTo(2).get(messagesTo(2).size() - 1).get("from"));

        App.tap(box, "周末一起去书展吗");
        App.tap(App.dialog(), "查看Ta的主页");
        assertShows(App.dialog(), "小红", "1992-05-06");

        App.tap(box, "小红在微博中提到了你");
        App.tap(App.dialog(), "查看原文");
        assertNotNull(find(App.dialog(), Blog_Comment.class));
        App.tap(box, "小红在微博中提到了你");
        App.tap(App.dialog(), "回复");
        answer("我看到了");
        assertEquals("我看到了", messagesTo(2).get(messagesTo(2).size() - 1).get("cont"));

        // After the delete four messages become three in the Store, but the box drops the entry
        // only after a refresh.
        App.tap(box, "踢人卡");
        App.tap(App.dialog(), "删除");
        assertEquals("留言已删除", toast());
        assertEquals(3, messagesTo(1).size());
        refresh(box);
        assertFalse(text(box).contains("踢人卡"));
    }

    @Test
    public void blogsICommentedOnAndMyTopics() throws Exception {
        View page = blog(1);
        // Both rows are inserted before their dialogs are opened, so each list loads them on its
        // first fetch.
        store().insert("topiccomment", Store.of("tid", 2, "rid", 1, "cont", "恭喜恭喜", "time", "2026-12-16 10:00"));
        topic(1, "我的第一条微博");
        App.tap(page, "我的评论");
        View comments = App.dialog();
        assertShows(comments, "恭喜恭喜", "春运车票抢到了", "1/1");
        App.tap(comments, "恭喜恭喜");
        assertNotNull(find(App.dialog(), Blog_Comment.class));

        App.tap(page, "我的话题");
        View topics = App.dialog();
        assertShows(topics, "我的第一条微博");
        // The second topic arrives after the list has loaded, so it shows only after the refresh.
        topic(1, "我的第二条微博");
        refresh(topics);
        assertShows(topics, "我的第一条微博", "我的第二条微博");
        App.tap(topics, "我的第二条微博");
        assertNotNull(find(App.dialog(), Blog_Comment.class));
    }

    /** Opens the wages from the profile page and taps the task with this title. */
    static View task(View page, String title) {
        // Each call taps 领工资 again, so a task can be reached from the profile page whatever dialog
        // was opened last.
        App.tap(page, "领工资");
        App.tap(App.dialog(), title);
        return App.dialog();
    }

    @Test
    public void wagesShowInfoTasksRulesAndRanking() throws Exception {
        View page = blog(1);
        App.tap(page, "领工资");
        View wages = App.dialog();
        assertShows(wages, "等级：", "(北京)", "完成下面的任务即可领取金币工资。", "今日任务7个", "发一条微博", "每日签到");
        App.tap(wages, "活动细则");
        assertShows(wages, "领取前需先绑定手机");
        App.tap(wages, "工资榜");
        App.tap(wages, "工资榜");
        assertShows(wages, "小红", "已领工资0金币");
        // 老王 must appear exactly once in the ranking (same split count as above).
        assertEquals(1, text(wages).split("老王").length - 1);
        App.tap(wages, "老王");
        assertShows(App.dialog(), "1980-11-11");

        assertNotNull(find(task(page, "发一条微博"), PublishBlog.class));
        assertNotNull(find(task(page, "分享给朋友"), More_HelpAbout.class));
        // The first child of the content frame holds the main pages; the tasks below are checked
        // by which of its children is visible.
        ViewGroup pages = (ViewGroup) ((FrameLayout) activity.findViewById(R.id.MainPageContentLayout)).getChildAt(0);
        task(page, "评论一条新闻");
        assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
        // Returns to the 微博 tab so the next task starts from the profile page again.
        find(page, TabImage.class, "微博").performClick();
        task(page, "评论广场的微博");
        assertEquals(View.VISIBLE, pages.getChildAt(6).getVisibility());
        // Settles before reading the square's text, since it loads after the page becomes visible.
        App.settle();
        assertShows(pages.getChildAt(6), "欢迎来到微博广场");
        assertEquals(View.GONE, pages.getChildAt(4).getVisibility());
    }

    @Test
    public void wagesFromHomeAskAGuestToBindAPhone() throws Exception {
        // A guest has no phone, so the wages screen offers 绑定手机>>.
        View home = start(0);
        App.tap(home, "我的地盘");
        App.tap(home, "今日任务");
        View wages = App.dialog();
        App.tap(wages, "绑定手机>>");
        assertShows(App.dialog(), "领工资前请先绑定手机。", "立即绑定");
        // The prompt is captured before 立即绑定 is tapped, so its closing can be checked afterwards.
        Dialog prompt = ShadowDialog.getLatestDialog();
        App.tap(App.dialog(), "立即绑定");
        assertFalse(prompt.isShowing());
        View center = App.dialog();
        type(center, R.id.sj, "13900000008");
        App.tap(center, "绑定手机");
        // The guest's id is read back from the preferences, since it is not known before the app
        // starts.
        assertEquals("13900000008", reader((int) AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)).get("phone"));
    }

    @Test
    public void personalCenterEditsAvatarAndPhone() throws Exception {
        View page = blog(1);
        App.tap(page, "个人中心");
        View center = App.dialog();
        assertShows(center, "手机号码：13800000001", "用户名：小明", "帐号余额：0元");

        type(center, R.id.nickname, "明明");
        type(center, R.id.sex, "女");
        type(center, R.id.birth, "1991-02-03");
        type(center, R.id.pass, "secret");
        App.tap(center, "保存修改");
        assertEquals("修改成功！ 资料已保存", toast());
        Map<String, String> me = reader(1);
        // The four fields are joined with '|' so one assert checks them all.
        assertEquals("明明|女|1991-02-03|secret", me.get("nick") + "|" + me.get("sex") + "|" + me.get("birth") + "|" + me.get("password"));

        App.tap(center, "更换头像");
        // click climbs from R.id.tx to the view holding the listener; picking it sets logo to
        // head1.
        click(App.dialog().findViewById(R.id.tx));
        assertEquals("head1", reader(1).get("logo"));

        type(center, R.id.sj, "13900000009");
        App.tap(center, "绑定手机");
        // Binding sends one SMS, checked through the shadow SmsManager's last sent message, and
        // stores the new phone on reader 1.
        assertEquals("10086001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals("13900000009", reader(1).get("phone"));
    }

    @Test
    public void anotherReadersProfileTabsFollowMessageInviteAndProp() throws Exception {
        View page = blog(1);
        App.tap(page, "粉丝：");
        App.tap(App.dialog(), "老王");
        View ta = App.dialog();
        // The 博文 count is taken from reader 3's topic rows, and the first feed entry from the same
        // feed rule as above.
        assertShows(ta, "老王", "1980-11-11", "博文：" + store().rows("topic", "rid", 3).size(), "粉丝：1", feed(3).get(0));
        App.tap(ta, "Ta的关");
        assertShows(ta, "小明");
        App.tap(ta, "Ta的粉");
        assertShows(ta, "小红");

        // Following flips the button to 不关注 and adds 老王 to reader 1's follows list.
        App.tap(ta, "关注Ta");
        assertEquals("已关注老王", toast());
        assertShows(ta, "不关注");
        App.tap(page, "关注：");
        assertShows(App.dialog(), "老王");

        App.tap(page, "粉丝：");
        App.tap(App.dialog(), "老王");
        ta = App.dialog();
        App.tap(ta, "给Ta留言");
        answer("你好老王");
        assertEquals("你好老王", messagesTo(3).get(messagesTo(3).size() - 1).get("cont"));

        // Reader 1 is made a member of a new group so the invite dialog has a group to offer;
        // after the invite it holds two members.
        Map<String, String> group = store().insert("group", Store.of("name", "读书会"));
        store().insert("member", Store.of("gid", group.get("id"), "rid", 1));
        App.tap(ta, "邀请入圈");
        View invite = App.dialog();
        App.tap(invite, "读书会");
        App.tap(invite, "邀请加入");
        assertEquals("已邀请老王加入：读书会", toast());
        assertEquals(2, store().rows("member", "gid", group.get("id")).size());

        App.tap(ta, "使用道具");
        // Reader 1 has no 砍刀, so using the prop is refused with a toast.
        App.tap(App.dialog(), "砍Ta");
        assertEquals("您没有「砍刀」，不能对老王使用", toast());
    }
}
