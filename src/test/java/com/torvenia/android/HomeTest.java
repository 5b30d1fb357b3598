/*
 * Robolectric tests of the main screen against a local content server that is reached through the
 * JVM's HTTP proxy settings. Setup starts a fresh server and then MainActivity. Tests drive the UI
 * by tapping shown text or bottom-bar tabs and waiting with App.settle. They check the screen
 * text, the visible page index, dialogs and the server store; store edits made before pressing
 * refresh show how each page reloads.
 */
package com.torvenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.MainActivity;
import com.torvenia.stub.ContentServer;
import com.torvenia.stub.Out;
import com.torvenia.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    MainActivity activity;
    View screen;

    /**
     * The server must be up before the activity starts, because the activity's first requests are
     * made during start.
     */
    @Before
    public void start() throws Exception {
        App.serve();
        activity = App.start();
        screen = activity.getWindow().getDecorView();
    }

    /** Taps a row of a home section and checks that it shows a screen (the last was dismissed). */
    Dialog open(String section, String row) {
        // Rows are only found among shown views, so the section header is tapped first. It is
        // tapped again after the dismiss, leaving the section ready for the next call.
        App.tap(screen, section);
        App.tap(screen, row);
        // The newest shown dialog is the screen this row opened. Dismissing it keeps the next call
        // from seeing it still on top.
        Dialog after = ShadowDialog.getLatestDialog();
        assertTrue(row, after.isShowing());
        after.dismiss();
        App.tap(screen, section);
        return after;
    }

    /** The content page showing now. */
    int page() {
        // Pages are the children of the content frame's first child. The index of the VISIBLE
        // child is the page number, and -1 means none is visible.
        FrameLayout content = (FrameLayout) activity.findViewById(R.id.MainPageContentLayout);
        FrameLayout pages = (FrameLayout) content.getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void homeFillsFromTheServer() {
        String text = App.text(screen);
        assertTrue(text, text.contains("科技焦点") && text.contains("本地资讯") && text.contains("软件专区"));
        assertNotNull(((ImageView) activity.findViewById(R.id.GG)).getDrawable());
        SharedPreferences prefs = AndroidApplication.Instance().getSet_prefs();
        // The first start registers a guest reader. The stored USER_ID selects that row, whose
        // name is 读者 followed by its id.
        Map<String, String> guest = App.server.store.row("reader", prefs.getLong("USER_ID", 0));
        assertEquals("读者" + guest.get("id"), guest.get("name"));
        assertEquals("推荐一个好用的阅读软件给你：", prefs.getString("RECOMMAND_INFO", ""));
        assertEquals("首页文字广告", AndroidApplication.Instance().adInfo.locationList.get(0).adList.get(0).title);
    }

    @Test
    public void homeRowsOpenTheirScreens() {
        open("百闻热推", "全国春运今日启动");
        open("我的地盘", "最新小说");
        open("我的地盘", "今日任务");
        open("我的地盘", "我的留言");
        // Expected row text is taken from the last novel and the last topic in the store, not from
        // fixed strings.
        java.util.List<Map<String, String>> novels = App.server.store.rows("novel");
        open("新书上架", novels.get(novels.size() - 1).get("name"));
        open("杂志速递", "冬季时装周开幕");
        open("科技焦点", "新款手机发布会");
        open("本地资讯", "足球联赛收官");
        java.util.List<Map<String, String>> topics = App.server.store.rows("topic");
        open("微博精选", topics.get(topics.size() - 1).get("cont"));
        open("软件专区", "天气助手");
        open("软件专区", "更多");
    }

    @Test
    public void myZoneSwitchesToBlogPages() {
        App.tap(screen, "我的地盘");
        App.tap(screen, "我的微博");
        assertEquals(4, page());
        App.tab(screen, "主菜单");
        assertEquals(0, page());
        App.tap(screen, "我的圈子");
        assertEquals(5, page());
    }

    @Test
    public void bottomBarsSwitchPages() {
        // Parallel arrays: main-bar label i must show page pages[i]. 更多 maps to 7, because pages 4
        // to 6 belong to the blog bar.
        String[] main = {"首页", "新闻", "小说", "杂志", "更多"};
        int[] pages = {0, 1, 2, 3, 7};
        for (int i = 0; i < main.length; i++) {
            App.tab(screen, main[i]);
            assertEquals(main[i], pages[i], page());
        }
        // 微博 swaps in the blog bar. The closing 新闻 tap has no assert, but App.tab throws if that
        // tab is not shown, so it confirms the main bar came back.
        App.tab(screen, "微博");
        assertEquals(4, page());
        String[] blog = {"话题圈", "微博广场", "更多", "我的首页", "主菜单"};
        int[] blogPages = {5, 6, 7, 4, 0};
        for (int i = 0; i < blog.length; i++) {
            App.tab(screen, blog[i]);
            assertEquals(blog[i], blogPages[i], page());
        }
        App.tab(screen, "新闻");
    }

    @Test
    public void refreshReloadsTheShownPage() {
        Store store = App.server.store;
        // A row inserted after start shows only once refresh reloads. The first half checks the
        // home section 百闻热推, and the second half checks the news page after switching to it.
        store.insert("news", Store.of("cat", 1, "mid", 1, "title", "刷新后的新闻", "time", "2026-12-16", "pic", 0, "tags", "hot"));
        activity.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        App.tap(screen, "百闻热推");
        assertNotNull(App.find(screen, "刷新后的新闻"));

        App.tab(screen, "新闻");
        store.insert("news", Store.of("cat", 2, "mid", 1, "title", "新闻页刷新", "time", "2026-12-16", "pic", 0, "tags", ""));
        activity.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        assertNotNull(App.find(screen, "新闻页刷新"));
    }

    @Test
    public void writeButtonOpensThePublishForm() {
        App.tab(screen, "微博");
        activity.findViewById(R.id.title_btn_blog).performClick();
        App.settle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edit_blog));
    }

    @Test
    public void updatePromptOpensTheServersAddress() throws Exception {
        // An update flag of 1 and an update address in the store make the next refresh show the
        // prompt. Its OK button must start a VIEW intent for exactly that address.
        App.server.store.rows("text", "key", "update").get(0).put("value", "1");
        App.server.store.rows("text", "key", "updateurl").get(0).put("value", "http://update.example/r.apk");
        activity.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本，是否更新？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://update.example/r.apk", view.getDataString());
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        // onKeyDown returning true means the back key was consumed. A confirm dialog must show and
        // the activity must keep running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** The first connect's flag says whether its XML is gzip; a failed request leaves the page as it was. */
    @Test
    public void homeFramingRules() {
        // The normal answer is a four-byte flag followed by gzip XML. The wrapper rewrites it as
        // flag 0 followed by plain XML, so the app must read the flag to decide whether to unzip.
        final ContentServer.Route zipped = App.server.route("firstConnect_3pingan");
        App.server.route("firstConnect_3pingan", (req, out) -> {
            Out inner = new Out(App.server.store);
            zipped.answer(req, inner);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(inner.bytes()));
            in.readInt();
            GZIPInputStream xml = new GZIPInputStream(in);
            out.writeInt(0);
            byte[] buf = new byte[4096];
            for (int n; (n = xml.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        });
        // The cata text 汽车 becomes the header 汽车焦点, which appears only if the rewritten plain XML
        // was parsed.
        App.server.store.rows("text", "key", "cata").get(0).put("value", "汽车");
        activity.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        assertNotNull(App.find(screen, "汽车焦点"));

        // Both first-load routes now throw, so the refresh fails. The earlier content, including
        // 汽车焦点, must stay, and the loading bar must end hidden.
        App.server.route("firstConnect_3pingan", (req, out) -> {
            throw new IllegalStateException("server down");
        });
        App.server.route("getPartitionForFirstConn", (req, out) -> {
            throw new IllegalStateException("server down");
        });
        activity.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        App.tap(screen, "百闻热推");
        assertNotNull(App.find(screen, "全国春运今日启动"));
        assertNotNull(App.find(screen, "汽车焦点"));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progressBar).getVisibility());
    }
}
