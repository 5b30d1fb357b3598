/*
 * Exercises the news area of MainActivity against the local content server: the 新闻 tab and its
 * refresh, category lists with paging and sorting, and the news reader. The reader tests cover its
 * pages, neighbours, related reports, comments, sharing and forwarding, as well as article
 * adverts, specials with polls, and the share area. Each test starts from reset statics, a running
 * server and a new activity, then reaches screens by tapping text, touching paging controls and
 * reading the current dialog's text. Results are checked against store rows, the server's count of
 * served requests, and Robolectric's toast, SMS and started-activity shadows.
 */
package com.torvenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.MainActivity;
import com.torvenia.android.ui.MainContentViewBuilder;
import com.torvenia.android.ui.core.components.ScrollView.ScrollPageView;
import com.torvenia.android.ui.core.components.Tablist.TabImage;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.readView.news.ReadNews;
import com.torvenia.stub.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The news area from MainActivity: the news tab, category lists, the reader, specials, share area. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * The activity from App.start(); screen is its decor view, the root for text searches.
     */
    MainActivity activity;
    View screen;

    @Before
    public void start() throws Exception {
        // Statics are cleared before the server and activity start, so state left by an earlier
        // test in the same JVM cannot leak in.
        fresh();
        App.serve();
        activity = App.start();
        screen = activity.getWindow().getDecorView();
    }

    /**
     * A test is a fresh start of the program: the statics that outlive an activity (the reader's
     * shared dialog, the current menu) are reset before it and after it.
     */
    @After
    public void fresh() throws Exception {
        // ReadNews keeps its dialog in a private static field; reflection sets it to null so the
        // next reader opens a new dialog.
        Field dialog = ReadNews.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        // The current menu goes back to 首页, the page a fresh start shows.
        MainContentViewBuilder.curMenu = "首页";
    }

    void tab(String name) {
        // The bottom bar's ScrollPageView; its first page holds the TabContainer, whose first
        // child is the row of TabImages.
        ScrollPageView bars = (ScrollPageView) ((FrameLayout) activity.findViewById(R.id.MainBottomLayout)).getChildAt(0);
        ViewGroup bar = (ViewGroup) ((ViewGroup) bars.getChildAt(0).findViewById(R.id.TabContainer)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Tabs are matched by their extra value, not their text; every tab with that extra is
            // clicked, and none if no tab matches.
            if (name.equals(((TabImage) bar.getChildAt(i)).getExtra())) {
                bar.getChildAt(i).performClick();
            }
        }
        App.settle();
    }

    /** Press and release (the paging controls and top bars act on touch, not on click). */
    static void touch(View v) {
        // Both events carry the current uptime as their down and event time.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        App.settle();
    }

    static void touch(View root, String text) {
        touch(App.find(root, text));
    }

    /** The first shown view of this class under root whose text is exactly text (any text if null). */
    static <T extends TextView> T view(View root, Class<T> type, String text) {
        // A hidden view and everything under it are skipped, so only shown controls are found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Pre-order: the root is tested before its children, and a null text accepts any text.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = view(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The reader's operate buttons: 0 comments, 1 forward, 2 share. */
    void operate(int i) {
        ((ViewGroup) App.dialog().findViewById(R.id.NewsOperateBtnsLayout)).getChildAt(i).performClick();
        App.settle();
    }

    /** The reader's top bar: 0 close, 2 previous, 3 next. */
    void top(int i) {
        touch(((ViewGroup) App.dialog().findViewById(R.id.NewsTopView)).getChildAt(i));
    }

    static void vote(View page, String option) {
        // A null option presses 投票 without choosing anything, to reach the refusal.
        if (option != null) {
            view(page, RadioButton.class, option).performClick();
        }
        view(page, Button.class, "投票").performClick();
        App.settle();
    }

    Map<String, String> last(String table) {
        // The last row of the table, which is the one inserted most recently; an empty table
        // throws IndexOutOfBoundsException.
        List<Map<String, String>> rows = App.server.store.rows(table);
        return rows.get(rows.size() - 1);
    }

    static String uid() {
        return String.valueOf(AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0));
    }

    static Intent started() {
        // Each call takes the next started intent from the application's queue, so consecutive
        // calls return activities in the order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void newsTabShowsItsListsAndRefreshBringsNewRows() {
        tab("新闻");
        String text = App.text(screen);
        // The 新闻 tab shows the special, the lists and two image-list entries; 新闻分类 then lists six
        // categories.
        assertTrue(text, text.contains("春运专题\n足球联赛收官\n[读者文摘] 2026-12-13\n全国春运今日启动"));
        assertTrue(text.contains("冬季长跑开赛\n[读者文摘] 2026-12-21"));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ImageList)).getChildCount());
        App.tap(screen, "新闻分类");
        assertTrue(App.text(screen).contains("国内\n国际\n财经\n体育\n娱乐\n科技"));

        // A news row added after the first load; refresh must bring it in once, and a second
        // refresh must duplicate neither it nor the existing rows.
        App.server.store.insert("news", Store.of("cat", 1, "mid", 2, "title", "新闻客户端改版", "time", "2026-12-22",
                "pic", 0, "tags", "", "content", "新版上线。"));
        activity.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        assertTrue(App.text(screen).contains("新闻客户端改版\n[财经月刊] 2026-12-22"));
        activity.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        String shown = App.text(screen);
        // Occurrences are counted as pieces minus one, so one occurrence in the middle of the text
        // gives two pieces and a count of 1.
        assertEquals(shown, 1, shown.split("新闻客户端改版").length - 1);
        assertEquals(1, shown.split("冬季长跑开赛").length - 1);
    }

    @Test
    public void categoryListPagesSortsAndOpensTheReader() {
        tab("新闻");
        App.tap(screen, "新闻分类");
        App.tap(screen, "国内");
        View list = App.dialog();
        // The 国内 list opens on 最新, newest first, at page 1 of 3.
        assertTrue(App.text(list).startsWith("国内\n最新\n排行\n冬季长跑开赛\n五千人参加冬季长跑。\n读者文摘 [2026-12-21]\n菜价平稳"));
        assertTrue(App.text(list).contains("1/3"));
        touch(list, "下一页");
        assertTrue(App.text(list).contains("大雪带来出行不便") && App.text(list).contains("2/3"));
        View row = (View) App.find(list, "大雪带来出行不便").getParent();
        // A row with a picture carries a NewsImageView as the first child of its second child.
        assertTrue(((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0) instanceof NewsImageView);
        // The page box takes a number and 跳转 jumps to that page.
        view(list, EditText.class, null).setText("3");
        touch(list, "跳转");
        assertTrue(App.text(list).contains("全国春运今日启动") && App.text(list).contains("3/3"));
        touch(list, "上一页");
        assertTrue(App.text(list).contains("2/3"));

        // 排行 orders by hits; opening a row raises its hits, here to 10 for news 401.
        App.tap(list, "排行");
        assertTrue(App.text(list).contains("最新\n排行\n大雪带来出行不便\n多地降雪，请注意出行安全。"));
        App.tap(list, "城市地铁新线开通");
        assertTrue(App.text(App.dialog()).contains("城市地铁新线开通\n时尚周刊\n地铁新线今天开通运营。"));
        assertEquals("10", App.server.store.row("news", 401).get("hits"));
    }

    @Test
    public void readerShowsPagesPicturesNeighboursAndRelated() {
        tab("新闻");
        App.tap(screen, "城市地铁新线开通");
        View reader = App.dialog();
        String text = App.text(reader);
        assertTrue(text, text.contains("城市地铁新线开通\n时尚周刊\n地铁新线今天开通运营。\n上一页\n下一页\n1/3"));
        // the neighbours in the news tab's latest list, which shows the stored news last stored first
        List<Map<String, String>> news = App.server.store.rows("news");
        // With the list shown last-stored-first, the article below 401 is the row stored just
        // before it (at - 1), which the reader names 下一篇; the row stored after it (at + 1) is 上一篇.
        int at = news.indexOf(App.server.store.row("news", 401));
        Map<String, String> next = news.get(at - 1);
        String media = App.server.store.row("magazine", next.get("mid")).get("name");
        assertTrue(text.contains("下一篇:" + next.get("title") + "\n上一篇:" + news.get(at + 1).get("title") + "\n冬季长跑开赛\n读者文摘"));
        assertTrue(text.contains("小明\n小红\n老王"));
        // Each text page shows one picture in NewsImg.
        assertEquals(1, ((ViewGroup) reader.findViewById(R.id.NewsImg)).getChildCount());

        touch(reader, "下一页");
        assertTrue(App.text(reader).contains("新线全长二十公里，设站十五座。\n上一页\n下一页\n2/3"));
        assertEquals(1, ((ViewGroup) reader.findViewById(R.id.NewsImg)).getChildCount());
        App.tap(reader, "相关报道");
        // a page of five of the source's other news, last stored first
        List<Map<String, String>> others = new ArrayList<Map<String, String>>(App.server.store.rows("news", "mid", 1));
        others.remove(App.server.store.row("news", 401));
        Collections.reverse(others);
        // The expected block starts with the heading and the count, capped at five, followed by
        // the title and content of each report.
        String reports = "相关报道" + Math.min(5, others.size());
        for (Map<String, String> n : others.subList(0, Math.min(5, others.size()))) {
            reports += "\n" + n.get("title") + "\n" + n.get("content");
        }
        assertTrue(App.text(reader).contains(reports));
        App.tap(reader, "冬季时装周开幕");
        assertTrue(App.text(App.dialog()).contains("冬季时装周开幕\n时尚周刊\n时装周今天开幕。"));

        // The reader is opened again from the news tab before each link is followed.
        App.tap(screen, "城市地铁新线开通");
        App.tap(App.dialog(), "小红");
        assertTrue(App.text(App.dialog()).contains("给Ta留言"));
        App.tap(screen, "城市地铁新线开通");
        App.tap(App.dialog(), "下一篇:" + next.get("title"));
        assertTrue(App.text(App.dialog()).contains(next.get("title") + "\n" + media + "\n" + next.get("content")));
        App.tap(App.dialog(), media);
        // The media page's text is looked for in the second-to-last shown dialog.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertTrue(App.text(shown.get(shown.size() - 2).getWindow().getDecorView()).contains(media + "\n即时新闻"));
    }

    @Test
    public void readerPagingJumpsAndTheNextPageIsNeverStale() {
        tab("新闻");
        App.tap(screen, "城市地铁新线开通");
        View reader = App.dialog();
        // Jumping to page 3 and then stepping back must land on page 2; the current dialog is read
        // again after each step.
        view(reader, EditText.class, null).setText("3");
        touch(App.find(reader, "跳转到"));
        reader = App.dialog();
        assertTrue(App.text(reader).contains("首班车早上六点发车。\n上一页\n下一页\n3/3"));
        touch(reader, "上一页");
        reader = App.dialog();
        assertTrue(App.text(reader).contains("新线全长二十公里，设站十五座。\n上一页\n下一页\n2/3"));

        App.tap(screen, "城市地铁新线开通");
        reader = App.dialog();
        View next = App.find(reader, "下一页");
        long t = SystemClock.uptimeMillis();
        // Two taps on 下一页 with no settle between them; once settled, the reader must have gone
        // from page 1 to page 3 rather than repeating page 2.
        for (int i = 0; i < 4; i++) {
            next.dispatchTouchEvent(MotionEvent.obtain(t, t, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 1, 1, 0));
        }
        App.settle();
        assertTrue(App.text(reader).contains("首班车早上六点发车。\n上一页\n下一页\n3/3"));
    }

    @Test
    public void readerOpensFromHomeRowsAndTheBanner() {
        App.tap(screen, "百闻热推");
        App.tap(screen, "央行公布最新利率");
        // A home row under 百闻热推 opens the same reader, with the text advert above the article.
        assertTrue(App.text(App.dialog()).startsWith("文章\n评论\n首页文字广告\n央行公布最新利率\n财经月刊\n央行今天公布了新的利率。"));
        // The banner GG opens its linked article in the reader.
        activity.findViewById(R.id.GG).performClick();
        App.settle();
        assertTrue(App.text(App.dialog()).contains("全国春运今日启动\n财经月刊\n春运今天开始，铁路部门加开列车。"));
    }

    @Test
    public void commentsPageAndAPostedCommentShows() {
        tab("新闻");
        App.tap(screen, "城市地铁新线开通");
        operate(0);
        View reader = App.dialog();
        // The comments open at page 1 of 2 with a count of 4: three on the first page, newest
        // first, and one on the second.
        assertTrue(App.text(reader).contains("评论4\n相关报道\n请输入评论内容："));
        assertTrue(App.text(reader).contains("1/2\n跳转到\n页\n周末去坐坐\n小明\n票价多少？\n老王\n上班方便多了\n小红"));
        top(3);
        assertTrue(App.text(reader).contains("2/2\n跳转到\n页\n终于通车了"));

        view(reader, EditText.class, null).setText("好消息");
        App.tap(reader, "添加表情");
        AlertDialog faces = ShadowAlertDialog.getLatestAlertDialog();
        // The face picker's view with id 0 is the first face; confirming it appends its tag to the
        // comment, as the stored </大笑> shows.
        faces.getWindow().getDecorView().findViewById(0).performClick();
        faces.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.tap(reader, "提交评论");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("好消息</大笑>", last("newscomment").get("text"));
        assertEquals(uid(), last("newscomment").get("rid"));
        // Posting raises the count to 5 and puts the new comment at the top of page 1.
        assertTrue(App.text(reader).contains("评论5\n相关报道\n请输入评论内容："));
        assertTrue(App.text(reader).contains("1/2\n跳转到\n页\n好消息"));
    }

    @Test
    public void shareBySmsFormAndForwardToTheMicroBlog() {
        tab("新闻");
        App.tap(screen, "城市地铁新线开通");
        operate(2);
        // Sharing records a share row for news 401, and the shown text carries its link.
        assertTrue(App.text(App.dialog()).contains("分享一篇好文章：\n http://s.portal.example/?u=1&n=401&mnews=0"));
        assertEquals("401", last("share").get("nid"));

        App.tap(screen, "城市地铁新线开通");
        operate(1);
        // A forward stores the typed text, a space, 转发新闻： and the title as a topic of the current
        // reader, then clears the field.
        View form = App.dialog();
        EditText input = view(form, EditText.class, null);
        input.setText("地铁开通了，大家快去坐坐看吧！");
        view(form, Button.class, "提交").performClick();
        App.settle();
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        Map<String, String> topic = last("topic");
        assertEquals(uid(), topic.get("rid"));
        assertEquals("地铁开通了，大家快去坐坐看吧！ 转发新闻：城市地铁新线开通", topic.get("cont"));
    }

    @Test
    public void articleAdvertsOpenTheirPageTheWebSmsAndCall() {
        tab("新闻");
        App.tap(screen, "全国春运今日启动");
        App.tap(App.dialog(), "网页广告：天气");
        // Each advert in the article acts by its kind: web starts an activity for its address,
        // phone starts ACTION_CALL, SMS sends the message, and in-site opens another article.
        assertEquals("http://127.0.0.1/news-ad", started().getDataString());
        App.tap(App.dialog(), "电话广告：客服");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086003", call.getDataString());
        App.tap(App.dialog(), "短信广告：早报");
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086002", sms.getDestinationAddress());
        assertEquals("订阅早报", sms.getText());
        App.tap(App.dialog(), "站内广告：阅读季");
        assertTrue(App.text(App.dialog()).startsWith("文章\n站内广告：阅读季\n阅读季活动开始，好书免费读。\n"));
    }

    @Test
    public void specialShowsColumnsRowsAndPollAndAVoteCounts() {
        tab("新闻");
        App.tap(screen, "春运专题");
        View page = App.dialog();
        assertTrue(App.text(page).contains("春运专题\n回家的路\n回家路上\n车站见闻\n各地动态\n百闻投票"));
        // The special shows one picture in special_img_list.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.special_img_list)).getChildCount());
        App.tap(page, "回家路上");
        App.tap(page, "车站见闻");
        App.tap(page, "百闻投票");
        // Each column lists its articles with their media name and date.
        assertTrue(App.text(page).contains("回家路上\n全国春运今日启动\n财经月刊 2026-12-10\n大雪带来出行不便"));
        assertTrue(App.text(page).contains("车站见闻\n城市地铁新线开通\n时尚周刊 2026-12-16\n菜价平稳"));
        assertTrue(App.text(page).contains("百闻投票\n今年你回家过年吗？\n回家(12)\n不回家(3)\n投票"));

        // Voting raises the chosen option from 3 to 4, both on screen and in the store.
        vote(page, "不回家(3)");
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(view(page, RadioButton.class, "不回家(4)"));
        assertEquals("4", App.server.store.row("voteoption", 2).get("count"));

        App.tap(page, "菜价平稳");
        assertTrue(App.text(App.dialog()).contains("菜价平稳\n财经月刊\n本周蔬菜价格基本平稳。"));
    }

    @Test
    public void shareAreaListPagesAndItemsAct() {
        App.tap(screen, "软件专区");
        App.tap(screen, "更多");
        View list = App.dialog();
        // The share area shows three items per page over two pages.
        assertTrue(App.text(list).contains("共享专区\n天气助手\n阅读伴侣\n公交查询\n上一页\n下一页\n1/2"));
        touch(list, "下一页");
        assertTrue(App.text(list).contains("共享专区\n彩信天气\n客服热线\n上一页\n下一页\n2/2"));
        App.tap(list, "彩信天气");
        // An item opens a detail dialog; confirming it performs the item's action and records an
        // adclick with the item's id.
        assertEquals(" 彩信天气\n\n发短信订阅每日天气。", view(App.dialog(), TextView.class, " 彩信天气\n\n发短信订阅每日天气。").getText());
        App.tap(App.dialog(), "确定");
        assertEquals("10086004", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("4", last("adclick").get("adid"));
        App.tap(list, "客服热线");
        App.tap(App.dialog(), "确定");
        assertEquals("tel:10086005", started().getDataString());

        touch(list, "上一页");
        App.tap(list, "公交查询");
        // The 公交查询 dialog shows three views beside its description, and confirming opens its web
        // address.
        assertEquals(3, ((ViewGroup) App.find(App.dialog(), "实时查询公交到站").getParent()).getChildCount());
        App.tap(App.dialog(), "确定");
        assertEquals("http://127.0.0.1/bus", started().getDataString());
        assertEquals("3", last("adclick").get("adid"));
    }

    @Test
    public void pagingStaysWithinBounds() {
        tab("新闻");
        App.tap(screen, "新闻分类");
        App.tap(screen, "国内");
        View list = App.dialog();
        // served() counts the requests answered; paging past either end must not add one.
        int served = App.server.served();
        touch(list, "上一页");
        assertEquals(served, App.server.served());
        EditText page = view(list, EditText.class, null);
        page.setText("9");
        touch(list, "跳转");
        assertEquals(served, App.server.served());
        // A jump to page 0 lands on page 1.
        page.setText("0");
        touch(list, "跳转");
        assertTrue(App.text(list).contains("冬季长跑开赛") && App.text(list).contains("1/3"));
        page.setText("3");
        touch(list, "跳转");
        // 下一页 on the last page keeps 3/3.
        touch(list, "下一页");
        assertTrue(App.text(list).contains("3/3"));

        App.tap(screen, "城市地铁新线开通");
        served = App.server.served();
        // In the reader, 上一页 on the first text page and the top bar's previous button send
        // nothing.
        touch(App.dialog(), "上一页");
        top(2);
        assertEquals(served, App.server.served());
        // In the comments, previous on page 1 stays put, and two nexts stop at 2/2.
        operate(0);
        top(2);
        top(3);
        top(3);
        assertTrue(App.text(App.dialog()).contains("2/2\n跳转到\n页\n终于通车了"));
    }

    @Test
    public void emptyCommentsAndLongForwardsAreRefused() {
        tab("新闻");
        App.tap(screen, "城市地铁新线开通");
        operate(0);
        int comments = App.server.store.rows("newscomment").size();
        // An empty comment is refused and adds no row.
        App.tap(App.dialog(), "提交评论");
        assertEquals("评论内容不可以为空", ShadowToast.getTextOfLatestToast());
        assertEquals(comments, App.server.store.rows("newscomment").size());

        App.tap(App.dialog(), "文章");
        operate(1);
        EditText input = view(App.dialog(), EditText.class, null);
        // The forward box holds at most 20 characters, so this 22-character text is cut to 20.
        input.setText("一二三四五六七八九十一二三四五六七八九十多出");
        assertEquals(20, input.getText().length());
        // An empty forward is still posted, holding only 转发新闻： and the title.
        input.setText("");
        view(App.dialog(), Button.class, "提交").performClick();
        App.settle();
        assertEquals("转发新闻：城市地铁新线开通", last("topic").get("cont"));
    }

    @Test
    public void aReaderVotesOnceAPoll() {
        tab("新闻");
        App.tap(screen, "春运专题");
        App.tap(App.dialog(), "百闻投票");
        // Voting with nothing chosen is refused.
        vote(App.dialog(), null);
        assertEquals("请先选择一项", ShadowToast.getTextOfLatestToast());
        vote(App.dialog(), "回家(12)");
        // Opening the special again and voting a second time is refused; the counts stay at 13 and
        // 3, so only the first vote counted.
        App.tap(screen, "春运专题");
        View page = App.dialog();
        App.tap(page, "百闻投票");
        vote(page, "不回家(3)");
        assertEquals("您已经投过票了", ShadowToast.getTextOfLatestToast());
        assertNotNull(view(page, RadioButton.class, "不回家(3)"));
        assertEquals("13", App.server.store.row("voteoption", 1).get("count"));
        assertEquals("3", App.server.store.row("voteoption", 2).get("count"));
    }
}
