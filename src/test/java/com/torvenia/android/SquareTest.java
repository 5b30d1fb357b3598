/*
 * Robolectric tests for the micro-blog square, topic dialogs, topic groups, publishing and props,
 * all driven from MainActivity against the Store behind App.server. The @Before method resets
 * static flags, and open then writes the reader id to the default preferences, brings up the
 * server, starts the activity and switches tabs. After that, taps, touches and Store reads check
 * the screen and the rows written. find, touch, top and pick cover views that App.tap cannot
 * reach: views found by type, views that answer touch events, top-bar buttons by position, and
 * labels that are substrings of other labels. snap steps through MyCamera and its capture result
 * to attach a photo to the write form.
 */
package com.torvenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.MainActivity;
import com.torvenia.android.application.MyCamera;
import com.torvenia.android.ui.MainTopViewBuilder;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The micro-blog square, topics, topic groups, publishing and props, reached from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {
    /**
     * Set by open (or directly in a test); screen is the decor view that every tap and text read
     * searches.
     */
    private MainActivity activity;
    private View screen;

    /**
     * Runs before each test so static page flags and the progress-bar flag left by an earlier test
     * start from 0 and false.
     */
    @Before
    public void fresh() {
        AndroidApplication.sProfileView = 0;
        AndroidApplication.sBlogGroupMainPage = 0;
        AndroidApplication.sMainView_MeagerSquare = 0;
        MainTopViewBuilder.isShowProcessBar = false;
    }

    /** Starts the app as reader uid (0: a new guest), taps 微博, then the blog bar's tab (if any). */
    private void open(long uid, String tab) throws Exception {
        // Only a positive uid is stored; 0 leaves USER_ID as it is, for tests run as a new guest.
        if (uid > 0) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putLong("USER_ID", uid).commit();
        }
        App.serve();
        activity = App.start();
        screen = activity.getWindow().getDecorView();
        // Every open lands on 微博 first; a null tab keeps that tab's own default page.
        App.tab(screen, "微博");
        if (tab != null) {
            App.tab(screen, tab);
        }
    }

    /** The first view under root that matches. */
    private static View find(View root, Predicate<View> match) {
        // Depth-first and pre-order, with children in index order; returns null when nothing under
        // root matches.
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), match);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the section titles so their rows show. */
    private void expand(String... titles) {
        for (String t : titles) {
            App.tap(screen, t);
        }
    }

    /** A press and a release (the top bars and the forward buttons answer touches, not clicks). */
    private static void touch(View v) {
        // Down, move and up share one timestamp and point, so the gesture reads as a press in
        // place rather than a drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        App.settle();
    }

    /** Button k of a dialog's top bar: 0 return, 4 write. */
    private static View top(View root, int k) {
        // Takes the first TopView under root; the index picks a button by position as listed
        // above.
        return ((TopView) find(root, v -> v instanceof TopView)).getChildAt(k);
    }

    /** Taps the view whose text is exactly label (App.tap takes the first that contains it). */
    private static void pick(View root, String label) {
        // Exact equality matters where one label contains another, as 公开 inside 不公开. The walk up
        // the parents then reaches the row holding the listener.
        View v = find(root, t -> t instanceof TextView && ((TextView) t).getText().toString().equals(label));
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        App.settle();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<Map<String, String>> rows(String table, String field, Object value) {
        return App.server.store.rows(table, field, value);
    }

    /**
     * The table must have at least one row, or get throws for index -1.
     */
    private static Map<String, String> last(String table) {
        List<Map<String, String>> rows = App.server.store.rows(table);
        return rows.get(rows.size() - 1);
    }

    /** Opens the group with this label from 话题圈's lists (its sections expanded first). */
    private View group(String label) {
        // Sections are expanded only when the label is not already on screen, so an open section
        // is not tapped again.
        if (App.find(screen, label) == null) {
            expand("我的圈子", "热门圈子");
        }
        App.tap(screen, label);
        return App.dialog();
    }

    /** 拍照 in the write form: MyCamera takes a picture and returns to that form. */
    private void snap(View form) {
        App.tap(form, "拍照");
        // 拍照 must hide the form dialog while the camera runs, and show it again once the result is
        // delivered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // setup drives MyCamera through create, start and resume, which makes it start its own
        // capture activity for a result.
        MyCamera camera = Robolectric.buildActivity(MyCamera.class, intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // A 24×32 bitmap in the "data" extra serves as the captured picture returned to MyCamera.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(24, 32, Bitmap.Config.ARGB_8888)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void squareShowsTickerStarsSectionsAndRefreshes() throws Exception {
        open(0, "微博广场");
        expand("今日新星", "正在发生", "热门转发", "囧事段子");
        String text = App.text(screen);
        assertTrue(text, text.contains("欢迎来到微博广场   今日话题：春运回家"));
        assertTrue(text.contains("周末去哪儿玩？") && text.contains("今天地铁上坐过了三站"));
        assertTrue(text.indexOf("春运回家路上的风景") > text.indexOf("热门转发"));
        // The square must leave out a group that is not public.
        assertFalse("a group that is not public stays out", text.contains("周末足球约起"));

        View refresh = screen.findViewById(R.id.title_btn_refresh);
        // Two clicks before settling: the second arrives while the first download is pending and
        // gets the wait toast. indexOf equal to lastIndexOf then shows the rows were not added
        // twice.
        refresh.performClick();
        refresh.performClick();
        App.settle();
        assertEquals("数据下载中，请稍后刷新", toast());
        text = App.text(screen);
        assertEquals(text.indexOf("周末去哪儿玩？"), text.lastIndexOf("周末去哪儿玩？"));

        // App.tap takes the first view whose text contains "女", here a reader entry, which opens
        // that reader's profile.
        App.tap(screen, "女");
        assertTrue(App.text(App.dialog()).contains("给Ta留言"));
    }

    @Test
    public void moreListPagesWithTheTopBar() throws Exception {
        open(0, "微博广场");
        expand("正在发生");
        App.tap(screen, "更多>>");
        View next = screen.findViewById(R.id.title_btn_nextpage);
        View prev = screen.findViewById(R.id.title_btn_prepage);
        assertEquals(View.VISIBLE, next.getVisibility());
        // On the first page only 下一页 shows; 上一页 becomes visible once a later page is shown.
        assertEquals(View.GONE, prev.getVisibility());
        assertTrue(App.text(screen).contains("周末去哪儿玩？"));

        next.performClick();
        App.settle();
        String page2 = App.text(screen);
        assertTrue(page2.contains("今天天气真好") && !page2.contains("周末去哪儿玩？"));
        assertEquals(View.VISIBLE, prev.getVisibility());
        prev.performClick();
        App.settle();
        assertTrue(App.text(screen).contains("周末去哪儿玩？"));

        // Return must bring back the square's sections and its refresh button.
        screen.findViewById(R.id.title_btn_return).performClick();
        assertTrue(App.text(screen).contains("今日新星"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_btn_refresh).getVisibility());
    }

    @Test
    public void topicShowsAuthorLinksPictureAndPagedComments() throws Exception {
        open(0, "微博广场");
        expand("热门转发");
        App.tap(screen, "春运回家路上的风景");
        View topic = App.dialog();
        String text = App.text(topic);
        assertTrue(text, text.contains("小明") && text.contains("圈子：春运回家") && text.contains("新闻详情>>"));
        // Six comments exist, but 风景真美 is not on the first page; the pager is reached with touch
        // because it answers touch events.
        assertTrue(text.contains("评论列表(6)") && text.contains("到家报平安") && !text.contains("风景真美"));

        touch(App.find(topic, "下一页"));
        assertTrue(App.text(topic).contains("风景真美"));
        // After two taps on 图片 the comment list is gone, and two taps on 话题内容 bring it back.
        App.tap(topic, "图片");
        App.tap(topic, "图片");
        assertFalse(App.text(topic).contains("评论列表"));
        App.tap(topic, "话题内容");
        App.tap(topic, "话题内容");
        assertTrue(App.text(topic).contains("评论列表"));

        App.tap(topic, "小明");
        assertTrue(App.text(App.dialog()).contains("给Ta留言"));
        App.tap(topic, "圈子：春运回家");
        assertTrue(App.text(App.dialog()).contains("圈主:小明"));
    }

    @Test
    public void topicTakesAFlowerACommentWithFacesAndOneForwardATap() throws Exception {
        open(0, "微博广场");
        expand("正在发生");
        App.tap(screen, "周末去哪儿玩？");
        View topic = App.dialog();
        // A flower raises the count to 1; a second rating, the egg, is refused with a toast and
        // its count stays 0, so each reader rates a topic once.
        topic.findViewById(R.id.btn_flower).performClick();
        App.settle();
        assertEquals("1", App.text(topic.findViewById(R.id.flower_num)).trim());
        topic.findViewById(R.id.btn_egg).performClick();
        App.settle();
        assertEquals("您已经评价过这条微博了", toast());
        assertEquals("0", App.text(topic.findViewById(R.id.egg_num)).trim());

        App.tap(topic, "插入表情");
        AlertDialog faces = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the face view with id 1 and then OK puts that face's markup in front of the
        // typed text, as the stored content shows.
        faces.getWindow().getDecorView().findViewById(1).performClick();
        faces.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditText edit = topic.findViewById(R.id.edit_comment);
        edit.append("同去");
        App.tap(topic, "发表评论");
        assertTrue(App.text(topic).contains("评论列表(1)"));
        assertEquals("</微笑>同去", rows("topiccomment", "tid", 38).get(0).get("cont"));

        // btn_change_send switches to the forward input, and both it and the commit button answer
        // touches. The forward becomes a topic row whose ofid points at the original.
        touch(topic.findViewById(R.id.btn_change_send));
        type(topic, R.id.input_edit, "一起去");
        touch(topic.findViewById(R.id.btn_commit));
        assertEquals("转发成功", toast());
        assertEquals(1, rows("topic", "ofid", 38).size());
        // Returning from the forward leaves the topic's comment count as it was.
        touch(top(topic, 0));
        assertTrue(App.text(topic).contains("评论列表(1)"));

        screen.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        // A forward shows as its own text, then //@author：, then the original text.
        assertTrue(App.text(screen).contains("一起去 //@小红：周末去哪儿玩？"));
    }

    @Test
    public void homeBlogPicksOpenTheTopic() throws Exception {
        // Starts from the home page without open, so the 微博 tab is never tapped.
        App.serve();
        screen = App.start().getWindow().getDecorView();
        App.tap(screen, "微博精选");
        App.tap(screen, "周末去哪儿玩？");
        assertTrue(App.text(App.dialog()).contains("小红"));
    }

    @Test
    public void groupSquareListsSortsAndGroups() throws Exception {
        open(1, "话题圈");
        expand("圈子分类", "我的圈子", "热门圈子", "活跃圈子");
        String text = App.text(screen);
        // The category counts count groups per category; 手机发烧友 lies before the 热门圈子 title, which
        // puts it under 我的圈子.
        assertTrue(text, text.contains("生活(1)") && text.contains("娱乐(0)"));
        assertTrue(text.indexOf("手机发烧友(2人)") < text.indexOf("热门圈子"));
        assertTrue(text.contains("足球评论(1人)"));

        App.tap(screen, "生活(1)");
        View list = App.dialog();
        assertTrue(App.text(list).contains("生活"));
        App.tap(list, "春运回家(3人)");
        assertTrue(App.text(App.dialog()).contains("圈主:小明"));

        App.tap(screen, "更多>>");
        text = App.text(App.dialog());
        assertTrue(text, text.contains("我的圈子") && text.contains("春运回家(3人)") && text.contains("手机发烧友(2人)"));

        // Leaving for 更多 and coming back must keep the refresh and write buttons visible.
        App.tab(screen, "更多");
        App.tab(screen, "话题圈");
        View refresh = screen.findViewById(R.id.title_btn_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_btn_blog).getVisibility());
        // A public group with sort 3 takes 娱乐 from 0 to 1, but only after the refresh.
        App.server.store.insert("group", Store.of("name", "影迷之家", "sort", 3, "owner", 2, "remark", "聊电影", "open", 1, "ctime", "2026-12-04"));
        refresh.performClick();
        App.settle();
        assertTrue(App.text(screen).contains("娱乐(1)"));
    }

    @Test
    public void memberJoinsQuitsReportsAndSeesMembers() throws Exception {
        open(1, "话题圈");
        View page = group("手机发烧友(2人)");
        String text = App.text(page);
        assertTrue(text, text.contains("新手机到手了") && text.contains("退出圈") && text.contains("举报"));
        // A member who is not the owner sees 举报 and no owner tools such as 解散.
        assertFalse("owner tools are the owner's", text.contains("解散"));

        // Quitting flips the button to 加入圈 and leaves one member row; joining flips it back.
        App.tap(page, "退出圈");
        assertEquals("加入圈", App.text(page.findViewById(R.id.exit_group)).trim());
        assertTrue(rows("member", "gid", 12).size() == 1);
        App.tap(page, "加入圈");
        assertEquals("退出圈", App.text(page.findViewById(R.id.exit_group)).trim());

        App.tap(page, "举报");
        View report = App.dialog();
        // The reason needs at least 5 characters: "广告" (2) is refused, and "圈里全是广告帖" (7) is stored
        // as the last report row.
        type(report, R.id.input, "广告");
        App.tap(report, "提交");
        assertEquals("输入内容过短，不能小于5个字", toast());
        type(report, R.id.input, "圈里全是广告帖");
        App.tap(report, "提交");
        assertEquals("圈里全是广告帖", last("report").get("reason"));

        App.tap(page, "圈成员:2");
        View members = App.dialog();
        assertTrue(App.text(members).contains("小红"));
        App.tap(members, "小红");
        assertTrue(App.text(App.dialog()).contains("给Ta留言"));

        App.tap(page, "新手机到手了");
        assertTrue(App.text(App.dialog()).contains("新闻详情>>"));
    }

    @Test
    public void ownerEditsInvitesTextsAndDisbands() throws Exception {
        open(1, "话题圈");
        View page = group("春运回家(3人)");
        // The owner gets no 举报.
        assertFalse(App.text(page).contains("举报"));

        App.tap(page, "修改");
        View edit = App.dialog();
        type(edit, R.id.info_input, "回家路上的故事和照片");
        // pick is used because App.tap could land on 公开 when asked for 不公开; the choice is saved as
        // open "0".
        pick(edit, "不公开");
        App.tap(edit, "提交");
        assertEquals("圈子修改成功", toast());
        assertEquals("回家路上的故事和照片", App.server.store.row("group", 11).get("remark"));
        assertEquals("0", App.server.store.row("group", 11).get("open"));

        App.tap(page, "邀请博友");
        View invite = App.dialog();
        // Inviting one reader adds exactly one member row for that reader.
        App.tap(invite, "小李");
        App.tap(invite, "邀请");
        assertEquals("已邀请1位博友加入圈子", toast());
        assertEquals(1, rows("member", "rid", 31).size());

        // The contacts authority is served by Contacts, so the picker's result can be resolved to
        // phone numbers.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        App.tap(page, "短信邀请");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked Uri ends in 7; the SMS goes to 13900000007, the provider's second row built
        // from args[0], so the app passes that id as the first selection argument.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13900000007", sms.getDestinationAddress());
        assertEquals("邀请你加入圈子春运回家，u=1下载吧", sms.getText());

        // Disbanding needs a reason and deletes the group row.
        App.tap(page, "解散");
        View disband = App.dialog();
        type(disband, R.id.input, "大家都到家了");
        App.tap(disband, "提交");
        assertEquals("圈子已解散", toast());
        assertNull(App.server.store.row("group", 11));
    }

    /** The picked contact (the id ends the picker's Uri) and its two numbers. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[] {"13900000001"});
            // The first selection argument is appended as text, so "7" gives 13900000007.
            c.addRow(new Object[] {"1390000000" + args[0]});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void ownerChangesMemberIdentities() throws Exception {
        open(1, "话题圈");
        View page = group("春运回家(3人)");
        App.tap(page, "成员管理");
        View manager = App.dialog();
        // The manager lists the owner marked 主 and the admin marked 管, one per line, and a plain
        // member without a mark.
        assertTrue(App.text(manager).contains("小明(主)\n小红(管)\n老王"));

        // Identity values seen here: -1 for blacklisted, 1 for admin, 0 for a plain member. Each
        // menu choice rewrites the member row, and the label's suffix changes with it, so later
        // taps use the new label.
        App.tap(manager, "老王");
        App.tap(App.dialog(), "加入黑名单");
        assertTrue(App.text(manager).contains("老王(黑)"));
        assertEquals("-1", App.server.store.row("member", 13).get("identity"));
        App.tap(manager, "老王(黑)");
        App.tap(App.dialog(), "解除黑名单");
        App.tap(manager, "老王");
        App.tap(App.dialog(), "设为管理员");
        assertEquals("1", App.server.store.row("member", 13).get("identity"));
        App.tap(manager, "小红(管)");
        App.tap(App.dialog(), "取消管理员");
        assertEquals("0", App.server.store.row("member", 12).get("identity"));
        App.tap(manager, "小红");
        // Kicking out deletes the member row and removes the name from the manager list.
        App.tap(App.dialog(), "踢出圈子");
        assertNull(App.server.store.row("member", 12));
        assertEquals("操作成功", toast());
        assertFalse(App.text(manager).contains("小红"));
    }

    @Test
    public void blacklistedReaderIsKeptOutOfTheGroup() throws Exception {
        open(1, "话题圈");
        // Member row 15 is set to -1 before the group is opened, so the open is refused with the
        // blacklist toast.
        App.server.store.row("member", 15).put("identity", "-1");
        group("手机发烧友(2人)");
        assertEquals("您已被该圈子拉黑", toast());
    }

    @Test
    public void createdGroupShowsUnderMyGroups() throws Exception {
        open(0, "话题圈");
        expand("我的圈子");
        App.tap(screen, "创建圈子");
        View intro = App.dialog();
        assertTrue(App.text(intro).contains("创建自己的圈子"));
        App.tap(intro, "创建圈子");
        View form = App.dialog();
        Dialog formDialog = ShadowDialog.getLatestDialog();
        // The form's name suggestions must leave out a name already taken.
        assertFalse("a taken name is not suggested", App.text(form).contains("春运回家"));
        App.tap(form, "读书会");
        type(form, R.id.info_input, "一起读好书");
        App.tap(form, "生活");
        App.tap(form, "提交");
        assertEquals("圈子创建成功", toast());
        // The form dialog is kept from before submit so its closing can be checked.
        assertFalse("the form closes once the group is made", formDialog.isShowing());

        screen.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        assertTrue(App.text(screen).contains("读书会(1人)"));
    }

    @Test
    public void groupNamesAndIntrosNeedTheirLengthsAndPublicGroupsCostCoins() throws Exception {
        open(0, "话题圈");
        expand("我的圈子");
        App.tap(screen, "创建圈子");
        App.tap(App.dialog(), "创建圈子");
        View form = App.dialog();
        App.tap(form, "生活");
        // Name length bounds: 2 characters is too short, 10 ("读书会读书会读书会读") passes, 11 is too long.
        // An intro of 3 characters is too short, and 5 ("一起读好书") passes.
        type(form, R.id.name_input, "读书");
        App.tap(form, "提交");
        assertEquals("您输入的圈子名称过短！", toast());
        type(form, R.id.name_input, "读书会读书会读书会读");
        type(form, R.id.info_input, "读好书");
        App.tap(form, "提交");
        assertEquals("您输入的简介过短！", toast());
        type(form, R.id.name_input, "读书会读书会读书会读书");
        type(form, R.id.info_input, "一起读好书");
        App.tap(form, "提交");
        assertEquals("您输入的圈子名称过长！", toast());
        type(form, R.id.name_input, "读书会");
        // A public group costs coins a new guest does not have, so no group row is written.
        pick(form, "公开");
        App.tap(form, "提交");
        assertEquals("金币不足，不能创建公开圈子", toast());
        assertTrue(rows("group", "name", "读书会").isEmpty());
    }

    @Test
    public void publishedPostsShowAndAPhotoGoesWithItsOwnPostOnly() throws Exception {
        open(0, "微博广场");
        screen.findViewById(R.id.title_btn_blog).performClick();
        View form = App.dialog();
        App.tap(form, "插入表情");
        // Face 0 in the expression list puts "</大笑>" in front of the text typed after it.
        form.findViewById(R.id.expression_list).findViewById(0).performClick();
        ((EditText) form.findViewById(R.id.edit_blog)).append("我也来了");
        pick(form, "发表");
        assertEquals("发表成功", toast());
        Map<String, String> post = last("topic");
        assertEquals("</大笑>我也来了", post.get("cont"));

        // A photo is taken and the form left and reopened; a post from the fresh form has no
        // picture.
        snap(form);
        touch(top(form, 0));
        screen.findViewById(R.id.title_btn_blog).performClick();
        form = App.dialog();
        type(form, R.id.edit_blog, "没有照片");
        pick(form, "发表");
        assertEquals("0", last("topic").get("hasPic"));
        // The photo goes with the next post only: that post has hasPic 1 and a photo key, and the
        // one after it in the same form has hasPic 0.
        snap(form);
        type(form, R.id.edit_blog, "路边的花");
        pick(form, "发表");
        assertEquals("1", last("topic").get("hasPic"));
        assertTrue(last("topic").containsKey("photo"));
        type(form, R.id.edit_blog, "又没有照片");
        pick(form, "发表");
        assertEquals("0", last("topic").get("hasPic"));

        screen.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        expand("正在发生");
        String text = App.text(screen);
        // "\n没有照片" checks a line that starts with that text, which a match inside "又没有照片" would
        // not satisfy.
        assertTrue(text, text.contains("又没有照片") && text.contains("路边的花") && text.contains("\n没有照片"));
    }

    @Test
    public void aPostFromTheWageTaskShowsInMyTopics() throws Exception {
        // No tab is named, so the page reached is whatever 微博 opens first, where 领工资 and 我的话题 are.
        open(1, null);
        App.tap(screen, "领工资");
        App.tap(App.dialog(), "发一条微博");
        View form = App.dialog();
        type(form, R.id.edit_blog, "领工资的微博");
        pick(form, "发表");
        assertEquals("发表成功", toast());
        App.tap(screen, "我的话题");
        assertTrue(App.text(App.dialog()).contains("领工资的微博"));
    }

    @Test
    public void groupPagePostsIntoTheGroup() throws Exception {
        open(1, "话题圈");
        View page = group("手机发烧友(2人)");
        // Button 4 of the group page's top bar opens the write form, and a post from it carries
        // that group's gid.
        touch(top(page, 4));
        View form = App.dialog();
        type(form, R.id.edit_blog, "这款手机续航不错");
        pick(form, "发表");
        assertEquals("12", last("topic").get("gid"));
        touch(top(form, 0));
        assertTrue(App.text(page).contains("这款手机续航不错"));

        // Posting into a group the reader has not joined is refused with a toast.
        group("足球评论(1人)");
        touch(top(App.dialog(), 4));
        form = App.dialog();
        type(form, R.id.edit_blog, "我也想踢球");
        pick(form, "发表");
        assertEquals("请先加入该圈子", toast());
    }

    @Test
    public void propsShowAndTheShoutTakesItsText() throws Exception {
        open(1, null);
        App.tap(screen, "我的道具");
        View box = App.dialog();
        // Reader 1 holds one 喇叭; using it empties the bag and writes a ticker row as "nick：text".
        assertTrue(App.text(box).contains("[喇叭]\n数量：1个"));
        App.tap(box, "[喇叭]");
        AlertDialog shout = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(shout.getWindow().getDecorView(), v -> v instanceof EditText)).setText("大家好");
        shout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle();
        assertEquals("道具使用成功", toast());
        assertTrue(App.text(box).contains("您包裹中无道具"));
        assertEquals("小明：大家好", last("ticker").get("text"));
    }

    @Test
    public void buyingNeedsCoinsUntilTheReaderIsCredited() throws Exception {
        open(1, null);
        App.tap(screen, "我的道具");
        View box = App.dialog();
        App.tap(box, "道具商店");
        assertTrue(App.text(box).contains("您目前共拥有0枚金币"));
        App.tap(box, "[护身符]");
        View buy = App.dialog();
        App.tap(buy, "1个");
        assertEquals("金币不足，购买失败", toast());
        assertTrue(rows("readerprop", "pid", 10).isEmpty());

        // With 100 coins, buying two leaves 40, so each 护身符 costs 30 (100 - 2 × 30 = 40).
        App.server.store.row("reader", 1).put("coins", "100");
        App.tap(buy, "2个");
        assertEquals("购买成功", toast());
        assertEquals("40", App.server.store.row("reader", 1).get("coins"));
        // Returning from the buy dialog and opening 我的道具 shows the bought count.
        touch(top(buy, 0));
        App.tap(box, "我的道具");
        assertTrue(App.text(box).contains("[护身符]\n数量：2个"));
    }

    @Test
    public void failedRepliesLeaveNoLockOnTheScreen() throws Exception {
        open(1, "话题圈");
        expand("我的圈子");
        // With the server stopped, a failed request must leave no dialog showing and the
        // progress-bar flag false. Once serving again, a refresh must load the square as usual.
        App.server.stop();
        App.tap(screen, "春运回家(3人)");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        App.tab(screen, "微博广场");
        assertFalse(MainTopViewBuilder.isShowProcessBar);

        App.serve();
        screen.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        expand("正在发生");
        assertTrue(App.text(screen).contains("周末去哪儿玩？"));
    }
}
