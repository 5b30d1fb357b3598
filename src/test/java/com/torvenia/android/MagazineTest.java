/*
 * Robolectric tests of the magazine tab and the full-screen dialog screens it opens, run against a
 * local content server. Static helpers share the static activity: page is the main window, top is
 * the uppermost non-progress dialog and shown is its text. touch sends raw down and up events, bar
 * presses title-bar buttons, and all collects the visible views of a class. Tests check the shown
 * text, store rows the app writes, toasts, and routes replaced to record requests.
 */
package com.torvenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.MainActivity;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The magazine tab and the screens it opens, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {
    static MainActivity activity;

    /** A fresh process: the app's static first-visit flag starts at 0. */
    @Before
    public void start() throws Exception {
        // The flag is static, so without this reset a previous test's visit would carry over into
        // this one.
        AndroidApplication.sMagazineMainViewBuilder = 0;
        App.serve();
        activity = App.start();
    }

    /** Taps the 杂志 tab. */
    static void tab() {
        App.tab(page(), "杂志");
    }

    static View page() {
        return activity.getWindow().getDecorView();
    }

    /** The screen on top: the last shown dialog that is still up, progress dialogs aside. */
    static View top() {
        // Dialogs are searched newest first. A ProgressDialog may be up while a screen loads, and
        // dismissed dialogs are skipped too, so the previous screen becomes top again. The result
        // is null when no screen is up.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof ProgressDialog)) {
                return d.getWindow().getDecorView();
            }
        }
        return null;
    }

    static String shown() {
        return App.text(top());
    }

    /** A press and release on the view (the paging controls act on touches), then settles. */
    static void touch(View v) {
        // Both events are at (0, 0) at time 0, and performClick would not page these controls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        App.settle();
    }

    static void touch(String text) {
        touch(App.find(top(), text));
    }

    /** The title bar's button: 0 = back, 2 = previous page, 3 = next page. */
    static void bar(int button) {
        // The first shown TopView in tree order is used, so with the main window hidden behind a
        // dialog, it is the top dialog's own bar.
        touch(((ViewGroup) all(top(), TopView.class).get(0)).getChildAt(button));
    }

    /** The shown views of a kind under root. */
    static List<View> all(View v, Class<?> kind) {
        List<View> out = new ArrayList<View>();
        if (v.getVisibility() == View.VISIBLE) {
            if (kind.isInstance(v)) {
                out.add(v);
            }
            // Children of a hidden view are never visited, so anything under a GONE or INVISIBLE
            // parent is left out.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), kind));
            }
        }
        return out;
    }

    static void press(int id) {
        top().findViewById(id).performClick();
        App.settle();
    }

    /** Opens a magazine from the tab's 杂志头条. */
    static void magazine(String name) {
        tab();
        App.tap(page(), "杂志头条");
        // Headline rows show names in square brackets, so including the brackets matches the title
        // row and not other text with the name.
        App.tap(page(), "[" + name + "]");
    }

    /** The news reader's requests (nid/mid), recorded in place of its answers. */
    static List<String> reader() {
        final List<String> asked = new CopyOnWriteArrayList<String>();
        // The replaced route records nid/mid and writes no answer. Tests compare the recorded
        // list.
        App.server.route("newsInfoRead_new", (req, out) -> asked.add(req.p("nid") + "/" + req.p("mid")));
        return asked;
    }

    static Store store() {
        return App.server.store;
    }

    static String uid() {
        // The reader id is read from the default shared preferences under USER_ID, and is 0 if it
        // is absent.
        return String.valueOf(android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getLong("USER_ID", 0));
    }

    @Test
    public void tabShowsTheSectionsAndRefreshReloadsThem() {
        tab();
        App.tap(page(), "杂志分类");
        App.tap(page(), "官方推荐");
        App.tap(page(), "杂志头条");
        String text = App.text(page());
        // Category labels carry counts in parentheses. 青年文摘 is absent until its addDate is moved
        // later, after which refresh puts it first among the headlines.
        assertTrue(text, text.contains("时尚(4)") && text.contains("文摘(2)") && text.contains("最新更新") && text.contains("杂志排行"));
        assertTrue(text.contains("潮流服饰与生活方式\n[时尚周刊] 2026-12-14\n都市女性的时尚指南\n[都市丽人] 2026-12-13"));
        assertFalse(text.contains("青年文摘"));
        // Only covers with a click listener count. There must be two, and the second opens 读者文摘's
        // info.
        List<View> covers = new ArrayList<View>();
        for (View v : all(page(), NewsImageView.class)) {
            if (v.hasOnClickListeners()) {
                covers.add(v);
            }
        }
        assertEquals(2, covers.size());
        covers.get(1).performClick();
        App.settle();
        assertTrue(shown().contains("读者文摘：精选各地好文章。"));
        bar(0);

        store().row("magazine", 64).put("addDate", "2026-12-20");
        activity.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        text = App.text(page());
        assertTrue(text, text.contains("青春与成长\n[青年文摘] 2026-12-20\n潮流服饰与生活方式"));
    }

    @Test
    public void latestAndRankingListsPageAndOpenAMagazine() {
        tab();
        App.tap(page(), "杂志分类");
        App.tap(page(), "最新更新");
        // The latest list shows current/total pages. Here there are three: 下一页 reaches page 2, and
        // typing 3 in the jump box reaches page 3.
        assertTrue(shown(), shown().contains("1/3") && shown().contains("潮流服饰与生活方式\n[时尚周刊]  2026-12-14"));
        touch("下一页");
        assertTrue(shown(), shown().contains("2/3") && shown().contains("[男人装]  2026-12-09"));
        ((EditText) all(top(), EditText.class).get(0)).setText("3");
        touch("跳转");
        assertTrue(shown(), shown().contains("3/3") && shown().contains("[青年文摘]  2026-11-28"));
        touch("上一页");
        App.tap(top(), "[男人装]");
        assertTrue(shown(), shown().contains("男人装：男士穿搭与生活。\n往期列表\n2026年12月号(免费)"));
        // Two backs leave the magazine info and then the list, returning to the tab page.
        bar(0);
        bar(0);
        App.tap(page(), "杂志排行");
        assertTrue(shown(), shown().contains("杂志排行\n好文章精选\n[读者文摘]  2026-12-01\n读懂经济大势\n[财经月刊]"));
    }

    @Test
    public void categoryListPagesAndOpensAMagazine() {
        tab();
        App.tap(page(), "杂志分类");
        App.tap(page(), "时尚(4)");
        // The 时尚 category spans two pages, and 家居风尚 appears only on the second.
        assertTrue(shown(), shown().contains("1/2") && shown().contains("时尚周刊 [2026-12-14]") && !shown().contains("家居风尚"));
        touch("下一页");
        assertTrue(shown(), shown().contains("2/2\n跳转\n布置温馨的家\n家居风尚 [2026-12-05]"));
        bar(0);
        touch("下一页");
        assertTrue(shown(), shown().contains("2/2"));
        bar(0);
        bar(3);
        assertTrue(shown(), shown().contains("2/2"));
        bar(0);
        ((EditText) all(top(), EditText.class).get(0)).setText("2");
        touch("跳转");
        assertTrue(shown(), shown().contains("2/2\n跳转\n布置温馨的家\n家居风尚 [2026-12-05]"));
        App.tap(top(), "家居风尚 [");
        assertTrue(shown(), shown().contains("家居风尚：布置温馨的家。"));
    }

    /** From home's 杂志速递: the info and paged issues; a free issue opens its articles, a paid one the order screen. */
    @Test
    public void magazinePagesItsIssuesAndOpensFreeAndPaidOnes() {
        App.tap(page(), "杂志速递");
        for (View v : all(page(), NewsImageView.class)) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        App.settle();
        // The first issue page lists 第13 to 第11 and the second lists 第10. Paid issues carry no
        // (免费) mark.
        assertTrue(shown(), shown().contains("时尚周刊：每周一期，讲潮流、服饰与生活。\n往期列表\n2026年第13期\n2026年第12期\n2026年第11期(免费)\n"));
        bar(3);
        assertTrue(shown(), shown().contains("时尚周刊：每周一期，讲潮流、服饰与生活。\n往期列表\n2026年第10期(免费)\n"));
        assertNotNull(top().findViewById(R.id.read_lasted));
        bar(2);
        App.tap(top(), "2026年第11期(免费)");
        assertTrue(shown(), shown().contains("新款手机发布会\n多家厂商发布新手机。\n时尚周刊 [2026-12-12]"));
        bar(0);
        App.tap(top(), "2026年第13期");
        // A paid issue opens the order screen with SMS, coin and earn-coin choices, not its
        // articles.
        assertTrue(shown(), shown().contains("订购\n时尚周刊付费期刊：订阅一次，全年各期随意读。\n短信订购\n金币购买\n赚金币\n资费："));
    }

    @Test
    public void readLatestOpensTheNewestIssueFreeOrPaid() {
        magazine("时尚周刊");
        bar(3);
        // read_lasted opens the newest issue: for 时尚周刊 that is the paid one, so the order screen;
        // for 财经月刊 it is an issue's articles.
        press(R.id.read_lasted);
        assertTrue(shown(), shown().contains("短信订购"));
        bar(0);
        bar(0);
        App.tap(page(), "[财经月刊]");
        press(R.id.read_lasted);
        assertTrue(shown(), shown().contains("全国春运今日启动") && shown().contains("央行公布最新利率"));
        // With every issue of magazine 1 removed from the store, opening 时尚周刊 must still show its
        // info and the issue list header.
        store().rows("issue").removeIf(r -> "1".equals(r.get("mid")));
        bar(0);
        bar(0);
        App.tap(page(), "[时尚周刊]");
        assertTrue(shown(), shown().contains("时尚周刊：每周一期，讲潮流、服饰与生活。\n往期列表"));
    }

    @Test
    public void saveAddsTheMagazineToFavouritesOnce() {
        magazine("时尚周刊");
        press(R.id.read_save);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The second save gets 已经收藏过了, and the store must keep a single collection row with mid 1.
        press(R.id.read_save);
        assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> saved = store().rows("collection", "rid", uid());
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).get("mid"));
    }

    @Test
    public void issueArticlesPageShowPicturesAndOpenTheNewsReader() {
        List<String> asked = reader();
        magazine("时尚周刊");
        App.tap(top(), "2026年第11期(免费)");
        assertTrue(shown(), shown().contains("1/2") && shown().contains("冬日大衣怎么选") && !shown().contains("围巾"));
        touch("下一页");
        assertTrue(shown(), shown().contains("2/2\n跳转\n围巾的十种系法\n一条围巾，十种风格。\n时尚周刊 [2026-11-21]"));
        assertNotNull(((ImageView) all(top(), NewsImageView.class).get(0)).getDrawable());
        App.tap(top(), "围巾的十种系法");
        // The tapped second-page article must reach the reader route as nid 6102 with mid 1.
        assertEquals("[6102/1]", asked.toString());
    }

    @Test
    public void messageToTheMagazineShowsInTheLetters() {
        magazine("时尚周刊");
        press(R.id.read_givemediamess);
        ((EditText) all(top(), EditText.class).get(0)).setText("请多出些冬装专题");
        App.tap(top(), "提交");
        assertEquals("留言成功，请在编读往来中查看", ShadowToast.getTextOfLatestToast());
        // The message row stores the reader id. The letters list then shows replies under each
        // message over two pages, and 我的留言 narrows it to this reader's one message.
        assertEquals(uid(), store().rows("magmsg", "msg", "请多出些冬装专题").get(0).get("uid"));
        bar(0);
        press(R.id.read_editgoback);
        assertTrue(shown(), shown().contains("编读往来\n我的留言\n读者") && shown().contains("请多出些冬装专题\n回复：\n小明") && shown().contains("1/2"));
        touch("下一页");
        assertTrue(shown(), shown().contains("2/2") && shown().contains("希望多介绍平价服饰。\n回复：\n谢谢建议，下期安排。") && !shown().contains("冬装"));
        App.tap(top(), "我的留言");
        assertTrue(shown(), shown().contains("请多出些冬装专题") && shown().contains("1/1") && !shown().contains("小明"));
        App.tap(top(), "编读往来");
        assertTrue(shown(), shown().contains("2/2"));
    }

    /** Paging stops at both ends; a list keeps its own kind whatever was opened since; a missing magazine is refused. */
    @Test
    public void pagingStopsAtTheEndsAndEachListKeepsItsKind() {
        List<String> asked = reader();
        tab();
        App.tap(page(), "杂志分类");
        App.tap(page(), "最新更新");
        // 上一页 on page 1 and a jump to 4 of 3 both stay on page 1. After jumping to 3, neither 下一页
        // nor bar(3) moves past it.
        touch("上一页");
        EditText jump = (EditText) all(top(), EditText.class).get(0);
        jump.setText("4");
        touch("跳转");
        assertTrue(shown(), shown().contains("1/3") && shown().contains("[时尚周刊]"));
        jump.setText("3");
        touch("跳转");
        touch("下一页");
        bar(3);
        assertTrue(shown(), shown().contains("3/3") && shown().contains("[青年文摘]"));
        bar(0);

        // A magazine and an issue are opened from the category list between pages. The list must
        // still jump to page 2 of its own results afterwards.
        App.tap(page(), "时尚(4)");
        touch("下一页");
        App.tap(top(), "家居风尚 [");
        App.tap(top(), "2026年第6期(免费)");
        bar(0);
        bar(0);
        ((EditText) all(top(), EditText.class).get(0)).setText("2");
        touch("跳转");
        assertTrue(shown(), shown().contains("2/2") && shown().contains("家居风尚 [2026-12-05]"));
        bar(0);
        bar(0);

        App.tap(page(), "时尚(4)");
        bar(0);
        App.tap(page(), "杂志头条");
        App.tap(page(), "[时尚周刊]");
        bar(3);
        // Two bar(3) presses on a two-page issue list stop at the second page. The news opened
        // from the free issue must record nid 3 with mid 1.
        bar(3);
        assertTrue(shown(), shown().contains("往期列表\n2026年第10期(免费)\n"));
        bar(2);
        App.tap(top(), "2026年第11期(免费)");
        App.tap(top(), "新款手机发布会");
        assertEquals("[3/1]", asked.toString());

        // With magazine 2 removed from the store, tapping [财经月刊] must fail with the 网络异常 toast.
        store().rows("magazine").remove(store().row("magazine", 2));
        App.tap(page(), "[财经月刊]");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
