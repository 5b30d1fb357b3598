/*
 * Drives each 更多 menu job end to end against the local content server: search, sign-in and
 * registration, favourites, SMS recommendation, feedback and help, settings, region and check-in.
 * Setup starts the server, launches MainActivity into the static field a and switches to the 更多
 * tab. The static helpers find views by walking the view tree, which lets MoreRulesTest reuse them
 * after calling start(). Tests open a row, fill EditTexts in layout order, tap or touch controls,
 * then check toasts, dialogs, SharedPreferences and store rows, using watch() to capture what each
 * endpoint received.
 */
package com.torvenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.MainActivity;
import com.torvenia.android.ui.core.components.ScrollView.ScrollPageView;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.stub.ContentServer;
import com.torvenia.stub.Req;
import com.torvenia.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The 更多 tab's jobs, reached from MainActivity on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * Read by every static helper and by MoreRulesTest; each start() replaces it, so setup must
     * run before any helper is used.
     */
    static MainActivity a;

    @Before
    public void start() throws Exception {
        App.serve();
        a = App.start();
        // The tab switch is followed by App.settle() so pending work runs and the 更多 page is built
        // before a test reads it.
        App.tab(a.getWindow().getDecorView(), "更多");
        App.settle();
    }

    // ---- helpers

    static View page(String key) {
        // The main content layout's first child is a ScrollPageView; getViews(key) gives the index
        // of the page registered under key, and that index picks the child view.
        ScrollPageView pages = (ScrollPageView) ((FrameLayout) a.findViewById(R.id.MainPageContentLayout)).getChildAt(0);
        return pages.getChildAt(pages.getViews(key));
    }

    /** Views of a class under root, in layout order. */
    static <T extends View> List<T> all(View root, Class<T> c) {
        // Depth-first pre-order walk: the root is added before its children, so the outermost
        // match comes first and EditTexts come out in layout order, which type() relies on.
        List<T> out = new ArrayList<T>();
        if (c.isInstance(root)) {
            out.add(c.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), c));
            }
        }
        return out;
    }

    /** A finger down and up on the view (the menu rows and title buttons act on touch). */
    static void touch(View v) {
        // A down and an up event at (1,1) with zero timestamps; the pair makes a tap for views
        // that react to touch events rather than to performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        App.settle();
    }

    /** Opens the 更多 row with this label; returns the screen it opened. */
    static View row(String label) {
        // The label's grandparent is the whole menu row, the view that takes the touch; the screen
        // it opens is read back as the current dialog.
        touch((View) App.find(page("更多"), label).getParent().getParent());
        return App.dialog();
    }

    /** Fills the screen's edit fields in order. */
    static void type(View screen, String... texts) {
        // texts[i] goes into the i-th EditText; fewer texts than fields leaves the rest untouched,
        // and more texts than fields throws IndexOutOfBoundsException.
        List<EditText> edits = all(screen, EditText.class);
        for (int i = 0; i < texts.length; i++) {
            edits.get(i).setText(texts[i]);
        }
    }

    /** The screen's title bar button: 0 return, 2 previous page, 3 next page. */
    static void title(View screen, int i) {
        // Only the first TopView found, the outermost title bar, is used.
        touch(all(screen, TopView.class).get(0).getChildAt(i));
    }

    /** Clicks the view showing exactly this text. */
    static void press(View screen, String text) {
        // The first TextView whose text matches exactly wins; Buttons are TextViews, so they are
        // found too. If nothing matches, the test fails with the text as its message.
        for (TextView v : all(screen, TextView.class)) {
            if (v.getText().toString().equals(text)) {
                v.performClick();
                App.settle();
                return;
            }
        }
        throw new AssertionError(text);
    }

    /** The sign-in screen's three buttons: 登录, 注册账号, 快速注册. */
    static ViewGroup signIn(View screen) {
        // The three buttons form the first child of the parent of the 1.一次性登录 text.
        return (ViewGroup) ((ViewGroup) App.find(screen, "1.一次性登录").getParent()).getChildAt(0);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static SharedPreferences prefs() {
        return AndroidApplication.Instance().getSet_prefs();
    }

    static Store store() {
        return App.server.store;
    }

    /** The requests an endpoint receives from now on (still answered as the stand-in answers them). */
    static List<Req> watch(String endpoint) throws Exception {
        // The route already registered under this endpoint, kept so the wrapper can forward to it;
        // when it is null the wrapper only records the request and writes no answer.
        final ContentServer.Route real = App.server.route(endpoint);
        // A CopyOnWriteArrayList, so recording and reading from different threads needs no
        // locking.
        final List<Req> seen = new CopyOnWriteArrayList<Req>();
        App.server.route(endpoint, (req, out) -> {
            seen.add(req);
            if (real != null) {
                real.answer(req, out);
            }
        });
        return seen;
    }

    static String last(List<Req> seen, String param) {
        // The named parameter of the newest recorded request; an empty list throws
        // IndexOutOfBoundsException.
        return seen.get(seen.size() - 1).p(param);
    }

    // ---- jobs

    @Test
    public void menuShowsSixRowsWithIconsEachOpeningItsScreen() {
        View more = page("更多");
        List<ImageView> icons = all(more, ImageView.class);
        // Six menu icons, each with a drawable; each row's screen must then contain a text only
        // that screen shows, such as 请输入关键字 for 搜索.
        assertEquals(6, icons.size());
        for (ImageView icon : icons) {
            assertNotNull(icon.getDrawable());
        }
        String[][] rows = {{"搜索", "请输入关键字"}, {"重新登录", "快速注册"}, {"收藏夹", "无收藏内容"},
                {"推荐好友", "手机号码"}, {"帮助/关于", "请输入您的建议"}, {"设置", "阅读偏好"}};
        for (String[] r : rows) {
            assertTrue(r[0], App.text(row(r[0])).contains(r[1]));
        }
    }

    @Test
    public void searchListsMatchesOfEachScopeAndOpensThem() throws Exception {
        // Inserts a group so the 圈子 search has one match; its generated id is what the opened
        // group's request must carry.
        String gid = store().insert("group", Store.of("name", "小说迷", "remark", "一起读小说")).get("id");
        List<Req> profile = watch("cpsGetConcernTopic");
        List<Req> magazine = watch("getMediaInfo");
        List<Req> group = watch("cpsGoInfoSomeGroup");
        List<Req> novel = watch("getNovelInfo");
        View s = row("搜索");
        // Each entry holds a scope label, a keyword, and the text of the single result to tap,
        // which opens that item's detail request.
        String[][] scopes = {{"博友", "小红", "小红 女 粉丝数："}, {"杂志", "周刊", "[时尚周刊] " + store().row("magazine", 1).get("addDate")},
                {"圈子", "小说迷", "[小说迷一起读小]共0人，博客0篇"}, {"小说", "星河", "[星河旅人(连载)]"}};
        for (String[] sc : scopes) {
            type(s, sc[1]);
            App.tap(s, sc[0]);
            App.tap(s, "搜索");
            assertTrue(App.text(s), App.text(s).contains(sc[1] + sc[0] + "搜索结果：共1条页1/1共1条结果"));
            App.tap(s, sc[2]);
            // Returns to the search form before the next scope is tried.
            title(s, 0);
        }
        // Opening each result sent the matching id: reader 2's profile, magazine 1, the new group
        // and novel 1.
        assertEquals("2", last(profile, "ouid"));
        assertEquals("1", last(magazine, "mid"));
        assertEquals(gid, last(group, "gid"));
        assertEquals("1", last(novel, "novelId"));
    }

    @Test
    public void loginShowsTheMicroBlogPageAsTheReader() throws Exception {
        List<Req> blog = watch("cpsGetConcernTopic");
        View s = row("重新登录");
        signIn(s).getChildAt(0).performClick();
        type(s, "小明", "123456");
        press(s, "登录");
        assertEquals("登录成功！", toast());
        // After a successful login the app asks whether to open the micro-blog home; confirming
        // stores the reader id and loads that reader's topics.
        AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("欢迎您，小明\n是否进入微博首页？", shadowOf(ok).getMessage().toString());
        ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle();
        assertEquals(1, prefs().getLong("USER_ID", 0));
        assertEquals(View.VISIBLE, page("我的首页").getVisibility());
        assertEquals("1", last(blog, "uid"));
    }

    @Test
    public void registerQuickRegisterAndPasswordReset() {
        View s = row("重新登录");
        ViewGroup buttons = signIn(s);
        buttons.getChildAt(1).performClick();
        // The register form's four fields take name, password, phone and an empty fourth; the
        // stored row must keep the password's & and # unchanged.
        type(s, "新读者", "a&b #1", "13900000009", "");
        press(s, "注册");
        assertEquals("注册成功！", toast());
        Map<String, String> r = store().rows("reader", "name", "新读者").get(0);
        assertEquals("a&b #1", r.get("password"));
        assertEquals("13900000009", r.get("phone"));
        // Registering also signs the new reader in under the new row's id.
        assertEquals(Long.parseLong(r.get("id")), prefs().getLong("USER_ID", 0));

        // Quick register creates a reader by itself; the last reader row supplies the name and
        // password the dialog must show.
        buttons.getChildAt(2).performClick();
        App.settle();
        Map<String, String> q = store().rows("reader").get(store().rows("reader").size() - 1);
        assertEquals("您的用户名为" + q.get("name") + "，密码为" + q.get("password") + "\n是否进入微博首页？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Back to the login form to reach 密码重置; the test expects the reset to change the same row
        // map r, so the new password is read from r without fetching the row again.
        buttons.getChildAt(0).performClick();
        App.tap(s, "密码重置");
        type(s, "新读者", "13900000009", "654321");
        App.tap(s, "提交");
        assertEquals("密码已重置\n您的用户名为新读者\n您的密码为：654321", toast());
        assertEquals("654321", r.get("password"));
    }

    @Test
    public void favouritesListWhatWasSavedPagedAndOpenIt() throws Exception {
        // The favourites are stored under whatever reader id the app holds now.
        String uid = String.valueOf(prefs().getLong("USER_ID", 0));
        // Six magazine favourites with mid 1 + i % 3 (i=1 gives 2, i=2 gives 3, i=3 gives 1, and
        // so on) on days 1 to 6. The list shows newest first, five per page, so day 6 is on page 1
        // and day 1 alone on page 2, where its mid is 2.
        for (int i = 1; i <= 6; i++) {
            store().insert("collection", Store.of("rid", uid, "coltype", 1, "mid", 1 + i % 3, "time", "2026-12-0" + i));
        }
        // One novel favourite (coltype 0) pointing at novel 2, chapter 7, shown under the 小说 tab.
        store().insert("collection", Store.of("rid", uid, "coltype", 0, "novelid", 2, "cid", 7, "time", "2026-12-20"));
        List<Req> magazine = watch("getMediaInfo");
        List<Req> chapter = watch("getNovelChapterContent");
        View s = row("收藏夹");
        assertTrue(App.text(s).contains("时尚周刊2026-12-06"));
        assertFalse(App.text(s).contains("2026-12-01"));
        title(s, 3);
        assertTrue(App.text(s).contains("财经月刊2026-12-01"));
        assertFalse(App.text(s).contains("2026-12-06"));
        App.tap(s, "财经月刊2026-12-01");
        assertEquals("2", last(magazine, "mid"));

        // Switching to 小说 and opening the entry must request chapter 7 of novel 2.
        App.tap(s, "小说");
        App.tap(s, "江湖夜雨");
        assertEquals("7", last(chapter, "cId"));
        assertEquals("2", last(chapter, "novelId"));
    }

    @Test
    public void recommendSendsTheEditedTextBySmsAndTellsTheServer() {
        View s = row("推荐好友");
        // The first share row's id is the code placed after u= in the default recommendation text.
        int lid = Integer.parseInt(store().rows("share").get(0).get("id"));
        List<EditText> edits = all(s, EditText.class);
        assertEquals("推荐一个好用的阅读软件给你：u=" + lid, edits.get(1).getText().toString());
        // The edited second field, not the default text, is what the SMS must carry.
        type(s, "13912345678", "一起来读吧u=" + lid);
        App.tap(s, "发送");
        assertEquals("一起来读吧u=" + lid, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals("13912345678", store().rows("sharesms").get(0).get("phone"));
        assertEquals("推荐好友成功！", toast());
    }

    @Test
    public void feedbackIsStoredAndHelpAboutComeFromTheFirstConnect() {
        View s = row("帮助/关于");
        type(s, "字体再大一点");
        App.tap(s, "提交");
        // The feedback is stored with the current reader id as its rid.
        assertTrue(toast().startsWith("感谢您对百闻的反馈"));
        Map<String, String> f = store().rows("feedback").get(0);
        assertEquals("字体再大一点", f.get("text"));
        assertEquals(String.valueOf(prefs().getLong("USER_ID", 0)), f.get("rid"));
        // The help and about texts shown are the server's text rows with keys help and about.
        App.tap(s, "帮助");
        assertTrue(App.text(App.dialog()).contains(store().rows("text", "key", "help").get(0).get("value")));
        App.tap(App.dialog(), "关于");
        assertTrue(App.text(App.dialog()).contains(store().rows("text", "key", "about").get(0).get("value")));
    }

    @Test
    public void settingsSaveTheShownCategory() {
        View s = row("设置");
        // Every category in newscat must be offered as a choice.
        for (Map<String, String> c : store().rows("newscat")) {
            assertNotNull(c.get("name"), App.find(s, c.get("name")));
        }
        App.tap(s, "科技");
        App.tap(s, "保存");
        assertEquals("阅读偏好已保存：科技", toast());
        // 科技 is stored as category 6; saving again with nothing newly chosen keeps 6, and the
        // reader's love column holds the same value.
        assertEquals(6, prefs().getLong("News_Love", 0));
        s = row("设置");
        App.tap(s, "保存");
        assertEquals(6, prefs().getLong("News_Love", 0));
        assertEquals("6", store().row("reader", prefs().getLong("USER_ID", 0)).get("love"));
    }

    @Test
    public void regionIsPickedFromTheServersListSavedAndTheWeatherAsked() {
        View s = row("设置");
        // The region dialog lists provinces and cities; the first > arrow steps the province and
        // the second steps the city.
        App.tap(s, "地区设置");
        s = App.dialog();
        assertTrue(App.text(s).contains("北京"));
        List<View> right = new ArrayList<View>();
        for (TextView v : all(s, TextView.class)) {
            if (v.getText().toString().trim().equals(">")) {
                right.add(v);
            }
        }
        right.get(0).performClick();
        assertTrue(App.text(s).contains("哈尔滨"));
        right.get(1).performClick();
        App.tap(s, "保存");
        assertEquals("黑龙江", prefs().getString("USER_SEL_PROVINCE", ""));
        assertEquals("齐齐哈尔", prefs().getString("USER_SEL_CITY", ""));
        // The chosen city is saved on the server by its id, 202.
        assertEquals("202", store().row("reader", prefs().getLong("USER_ID", 0)).get("city"));
        assertEquals("设置成功，刷新首页或者重新登录后生效！", toast());
    }

    @Test
    public void checkInShowsTheServersStateAndReply() {
        View s = row("设置");
        App.tap(s, "打卡");
        s = App.dialog();
        // One check-in sets the count to 1 and disables the button; coins stay at 0.
        assertTrue(App.text(s).contains("今天还没有打卡，已打卡0天"));
        App.tap(s, "立即打卡");
        assertEquals("打卡成功！共打卡1天", toast());
        assertFalse(App.find(s, "立即打卡").isEnabled());
        Map<String, String> r = store().row("reader", prefs().getLong("USER_ID", 0));
        assertEquals(1, store().rows("punch", "rid", r.get("id")).size());
        assertEquals("0", r.get("coins"));

        r.put("phone", "13900000001"); // the wages list their tasks to a reader with a bound phone
        // The wages dialog on the 微博 tab must read the same check-in state.
        App.tab(a.getWindow().getDecorView(), "微博");
        App.settle();
        App.tap(a.getWindow().getDecorView(), "领工资");
        App.tap(App.dialog(), "每日签到");
        assertTrue(App.text(App.dialog()).contains("今天已打卡，共打卡1天"));
    }
}
