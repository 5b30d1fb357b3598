/*
 * Exercises the novel tab of MainActivity under Robolectric, with the app reading the Store that
 * App.serve() returns, so each test can seed rows, act on the screens and then check both the
 * rendered text and the rows written back. Every test first clears the static novel state through
 * forget, then serves a fresh store, starts the activity and clicks the tab image whose extra is
 * 小说. From there the helpers walk the view tree to find views by type or exact text, press views
 * with raw touch events, and read the latest dialog or toast.
 */
package com.torvenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.MainActivity;
import com.torvenia.android.db.message.Continue_Read_Novel;
import com.torvenia.android.ui.core.components.Tablist.TabImage;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.story.ReadDetail;
import com.torvenia.android.ui.core.components.readView.story.ReadList;
import com.torvenia.android.ui.core.components.readView.story.ReadStory;
import com.torvenia.stub.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Predicate;

/** Novels: the novel tab, group and ranking lists, the novel page, the chapter reader, net novels. */
@RunWith(RobolectricTestRunner.class)
public class NovelTest {
    /**
     * Child indexes into the TopView that top() presses; one test also presses index 5 directly to
     * reload the list.
     */
    static final int RETURN = 0, PREV = 2, NEXT = 3;
    MainActivity activity;
    Store store;

    @Before
    public void start() throws Exception {
        // Called before the activity exists so a flag or dialog left by any earlier test cannot
        // shape the tab this test builds; it runs again as the @After step.
        forget();
        // Kept so tests seed rows and check writes in the same Store the app reads through the
        // server.
        store = App.serve().store;
        activity = App.start();
        // find returns null when no visible tab image carries this extra, so the click would then
        // fail with a NullPointerException.
        find(activity.getWindow().getDecorView(), v -> v instanceof TabImage && "小说".equals(((TabImage) v).getExtra())).performClick();
        App.settle();
    }

    /**
     * The novel tab's loaded flag and the novel screens' dialogs are static, so they would outlive
     * the activity a test starts and reach the next test's.
     */
    @After
    public void forget() throws Exception {
        // Resetting the flag to 0 makes the new activity load the novel tab again instead of
        // reusing the old one.
        AndroidApplication.sNovelMainViewBuilder = 0;
        for (Class<?> c : new Class<?>[] {ReadList.class, ReadStory.class, ReadDetail.class}) {
            // Looked up by name through reflection, so renaming the field in any of the three
            // classes throws NoSuchFieldException and fails every test here; set(null, …) works
            // only because the field is static.
            Field f = c.getDeclaredField("dialog");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The first shown view under v that matches. */
    static View find(View v, Predicate<View> match) {
        // Depth-first, parent before children, first match wins; visibility guards only the match
        // on v itself, so the loop below still searches the children of a hidden group.
        if (v.getVisibility() == View.VISIBLE && match.test(v)) {
            return v;
        }
        // The instanceof test inside the loop condition ends the loop at once for a plain View.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Compares the whole displayed text, so "0" does not match the vote label "0    ", which lets
     * the novel-page test press the two vote counts separately.
     */
    static View exact(View screen, String text) {
        return find(screen, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Presses and releases a view (the page buttons act on touch, not on click). */
    static void touch(View v) {
        // Settles only after both events, so the screen is read once the touch's work has run.
        press(v);
        App.settle();
    }

    static void press(View v) {
        // Down then up at (0, 0) with time 0; press does not settle, so two presses can be queued
        // before any work runs, as the paging test does with PREV.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static String chars(int n) {
        // new char[n] holds n '\0' characters, each replaced by 字; for example chars(21) is one
        // over the 20-character chapter-name limit.
        return new String(new char[n]).replace('\0', '字');
    }

    static void top(View screen, int button) {
        // Presses the button at that child index of the first visible TopView.
        touch(((TopView) find(screen, v -> v instanceof TopView)).getChildAt(button));
    }

    static void flip(View screen, String button) {
        touch(App.find(find(screen, v -> v instanceof FlipPage), button));
    }

    /**
     * Counts lines of App.text that equal line exactly; used to show a chapter title appears once
     * after the directory is shown again.
     */
    static int count(View screen, String line) {
        int n = 0;
        for (String s : App.text(screen).split("\n")) {
            n += s.equals(line) ? 1 : 0;
        }
        return n;
    }

    /**
     * Taps each section label on the decor view in order; with no arguments it only returns the
     * decor view.
     */
    View tabPage(String... sections) {
        View d = activity.getWindow().getDecorView();
        for (String s : sections) {
            App.tap(d, s);
        }
        return d;
    }

    /** The novel page of 星河旅人 from the 小说排行 section. */
    View novelPage() {
        App.tap(tabPage("小说排行"), "星河旅人");
        return App.dialog();
    }

    /**
     * String.valueOf turns a null hint into "null" rather than throwing inside the predicate.
     */
    static void type(View screen, String hint, String text) {
        ((EditText) find(screen, v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())))).setText(text);
    }

    static void set(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(View v) {
        // Labels such as the vote counts carry no listener themselves, so the walk climbs to the
        // first ancestor that has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        App.settle();
    }

    /** The level icon beside a commenter's name. */
    static int level(View screen, String name) {
        // Relies on the level icon being the second child of the name label's parent.
        ImageView icon = (ImageView) ((ViewGroup) exact(screen, name).getParent()).getChildAt(1);
        // Robolectric's shadow bitmap records the resource id it was decoded from, which the tests
        // compare with an R.drawable id.
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    long uid() {
        // Returns 0 while no USER_ID has been stored.
        return AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0);
    }

    /** The guest reader's name as the stand-in gave it. */
    String me() {
        return store.row("reader", uid()).get("name");
    }

    static Map<String, String> last(Store store, String table) {
        // Throws IndexOutOfBoundsException on an empty table, since size() - 1 is then -1.
        return store.rows(table).get(store.rows(table).size() - 1);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void novelTabShowsItsSectionsAndRefreshes() {
        // Taps every section header, then checks each section's first rows in the joined screen
        // text.
        View d = tabPage("小说分类", "小说连载", "重磅推荐", "小说排行", "新书上架", "热评专区");
        String t = App.text(d);
        assertTrue(t, t.contains("玄幻奇幻\n武侠仙侠\n都市言情\n网络原创"));
        assertTrue(t, t.contains("小说连载\n剑起苍穹\n少年执剑问天下 \n星河旅人"));
        assertTrue(t, t.contains("小说排行\n剑起苍穹\n少年执剑问天下 \n龙城往事"));
        assertTrue(t, t.contains("新书上架\n我的第一本书\n第一次写小说 \n城南旧梦"));
        assertTrue(t, t.contains("热评专区\n星河旅人\n追了三天了\n剑起苍穹\n剑气纵横，好看"));
        // The label's grandparent is the whole 重磅推荐 section, which holds the cover list.
        View commend = (View) App.find(d, "重磅推荐").getParent().getParent();
        LinearLayout covers = (LinearLayout) commend.findViewById(R.id.ImageList);
        assertEquals(1, covers.getChildCount());

        // Inserted straight into the store, so it appears under 新书上架 only if the refresh button
        // reloads from the server.
        store.insert("novel", Store.of("name", "新作", "author", "甲", "grp", 1, "remark", "刚上架", "state", "连载"));
        d.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        assertTrue(App.text(d).contains("新书上架\n新作\n刚上架"));

        // A hot comment opens its novel's comment page, which shows the first page; 开篇很精彩 sits on
        // the second.
        App.tap(d, "追了三天了");
        t = App.text(App.dialog());
        assertTrue(t, t.contains("追了三天了") && t.contains("提交评论") && !t.contains("开篇很精彩"));
    }

    @Test
    public void groupAndRankingListsPage() {
        App.tap(tabPage("小说分类"), "玄幻奇幻");
        View list = App.dialog();
        // Five novels per page: six in 玄幻奇幻 make 1/2, leaving 天外来书 alone on 2/2.
        assertTrue(App.text(list).contains("玄幻奇幻\n星河旅人\n剑起苍穹\n龙城往事\n灵山客\n北境之王\n上一页\n1/2"));
        flip(list, "下一页");
        assertTrue(App.text(list).contains("玄幻奇幻\n天外来书\n上一页\n2/2"));
        top(list, PREV);
        assertTrue(App.text(list).contains("星河旅人"));
        top(list, RETURN);

        App.tap(tabPage("小说排行"), "更多");
        View more = App.dialog();
        // The 更多 ranking list pages on its own; page 2 drops 剑起苍穹 from page 1.
        assertTrue(App.text(more).contains("1/2\n跳转\n剑起苍穹\n龙城往事"));
        touch(App.find(more, "下一页"));
        String t = App.text(more);
        assertTrue(t, t.contains("2/2\n跳转\n城南旧梦\n星河旅人\n江湖夜雨\n我的第一本书") && !t.contains("剑起苍穹"));
        App.tap(more, "江湖夜雨");
        assertTrue(App.text(App.dialog()).contains("江湖夜雨(完结)\n十年灯"));
    }

    @Test
    public void novelPageVotesListsChaptersAndTakesComments() {
        View page = novelPage();
        String t = App.text(page);
        // The two vote counts start at 0 and the comment count reads 6.
        assertTrue(t, t.contains("星河旅人(连载)\n云起\n0    \n0\n书评:6\n  人气：0\n转到目录\n介绍\n一段穿越星河的旅程"));
        // Each vote label goes from 0 to 1; the toast and the flower column show that the server
        // took the votes.
        click(exact(page, "0    "));
        click(exact(page, "0"));
        assertTrue(App.text(page).contains("1    \n1\n"));
        assertEquals("扔鸡蛋成功", toast());
        assertEquals("1", store.row("novel", 1).get("flower"));

        App.tap(page, "目录");
        t = App.text(page);
        // Five chapters per directory page, so 第六章 is the only one on page 2.
        assertTrue(t, t.contains("1/2") && t.contains("第五章 密语") && !t.contains("第六章"));
        touch(App.find(page, "下一页"));
        assertTrue(App.text(page).contains("2/2") && App.text(page).contains("第六章 解码"));
        // Switching to 简介 and back, and using 转到目录, must each leave 第一章 启程 listed exactly once.
        App.tap(page, "简介");
        App.tap(page, "目录");
        assertEquals(1, count(page, "第一章 启程"));
        App.tap(page, "简介");
        App.tap(page, "转到目录");
        assertEquals(1, count(page, "第一章 启程"));
        App.tap(page, "第一章 启程");
        assertTrue(App.text(App.dialog()).contains("第一章 启程\n飞船缓缓离开港口"));

        App.tap(page, "评论");
        t = App.text(page);
        assertTrue(t, t.contains("1/2") && t.contains("追了三天了") && !t.contains("开篇很精彩"));
        // Each commenter's level icon is resolved from their own reader row.
        assertEquals(R.drawable.level_6, level(page, "老王"));
        assertEquals(R.drawable.level_l2, level(page, "小红"));
        top(page, NEXT);
        assertTrue(App.text(page).contains("开篇很精彩"));
        type(page, "请输入评论内容", "好书");
        App.tap(page, "添加表情");
        // The face picker is an AlertDialog; its view with id 0 is the face chosen, and the
        // positive button puts it in the input.
        AlertDialog faces = ShadowAlertDialog.getLatestAlertDialog();
        faces.findViewById(0).performClick();
        faces.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.tap(page, "提交评论");
        // The chosen face is stored as a tag after the text, and by default a topic quoting the
        // novel is also written.
        assertEquals("好书</大笑>", last(store, "novelcomment").get("content"));
        assertEquals("评《星河旅人》：好书</大笑>", last(store, "topic").get("cont"));
        // U+FFFC is the object-replacement character an image span shows as in text; the new
        // comment is listed first, under the reader's own name.
        assertTrue(App.text(page).contains("1/2\n跳转\n同步到微博\n提交评论\n添加表情\n好书\uFFFC\n" + me() + "\n追了三天了"));
    }

    @Test
    public void chapterReaderPagesMovesSavesAndBookmarks() {
        View page = novelPage();
        // 继续阅读 appears only once a reading position has been saved.
        assertNull(App.find(page, "继续阅读"));
        App.tap(page, "目录");
        App.tap(page, "第一章 启程");
        View reader = App.dialog();
        String t = App.text(reader);
        // Chapter one splits into three pages, and page 1 stops before 行星.
        assertTrue(t, t.contains("1/3") && t.contains("第一章 启程\n飞船缓缓离开港口") && !t.contains("行星"));
        flip(reader, "下一页");
        assertTrue(App.text(reader).contains("2/3") && App.text(reader).contains("\n行星，传说"));
        top(reader, PREV);
        top(reader, NEXT);
        top(reader, NEXT);
        assertTrue(App.text(reader).contains("3/3\n下一页\n跳转到\n页\n收藏\n第一章 启程\n回不来了。\n上一章\n下一章"));
        // Pressing NEXT on the last page must not send another server request.
        int served = App.server.served();
        top(reader, NEXT);
        assertEquals(served, App.server.served());

        App.tap(reader, "下一章");
        assertTrue(App.text(reader).contains("第二章 星门\n星门在前方"));
        App.tap(reader, "上一章");
        App.tap(reader, "收藏");
        assertEquals("收藏成功", toast());
        Map<String, String> saved = last(store, "collection");
        // The time column is copied from the row itself because it is set when saved; the other
        // columns fix reader, novel 1 and chapter 1.
        assertEquals(Store.of("rid", uid(), "coltype", 0, "novelid", 1, "cid", 1, "name", "星河旅人", "time", saved.get("time"), "id", 1), saved);
        flip(reader, "下一页");
        top(reader, RETURN);
        long[] mark = Continue_Read_Novel.getReadNovelChapterPage(AndroidApplication.Instance().getSQLiteDatabase(), 1);
        // Leaving the reader on page 2 of chapter 1 saves chapter 1 and page 2 for novel 1.
        assertArrayEquals(new long[] {1, 2}, mark);

        top(page, RETURN);
        App.tap(tabPage(), "星河旅人");
        App.tap(App.dialog(), "继续阅读");
        // 继续阅读 reopens the reader at the saved page, 2/3.
        assertTrue(App.text(App.dialog()).contains("2/3\n下一页"));
    }

    @Test
    public void writingOwnNovel() {
        App.tap(tabPage("小说分类"), "网络原创");
        View list = App.dialog();
        assertTrue(App.text(list).contains("网络原创\n我的第一本书\n我要原创\n我的原创"));
        App.tap(list, "我要原创");
        View form = App.dialog();
        set(form, R.id.edit_net_novel_name, "新书");
        set(form, R.id.edit_net_novel_author, "我");
        set(form, R.id.edit_net_novel_info, "一本新书");
        App.tap(form, "提交");
        // Nine novels already exist, so the new one gets id 10, group 4 (网络原创) and the current
        // reader as owner.
        assertEquals(Store.of("name", "新书", "author", "我", "grp", 4, "type", 0, "remark", "一本新书",
                "state", "连载", "rid", uid(), "id", 10), last(store, "novel"));
        // Confirming the success dialog opens 我的原创 with the new novel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
        View mine = App.dialog();
        assertTrue(App.text(mine).contains("我的原创\n新书\n上一页\n1/1"));

        App.tap(mine, "新书");
        View manage = App.dialog();
        assertTrue(App.text(manage).contains("新书(连载)\n我\n鲜花:\n0"));
        App.tap(manage, "添加章节");
        View add = App.dialog();
        set(add, R.id.net_novel_add_chapter_name, "开篇");
        set(add, R.id.net_novel_add_chapter_content, "从前有座山。");
        App.tap(add, "提交");
        assertEquals("章节添加成功", toast());
        top(add, RETURN);
        App.tap(manage, "目录");
        App.tap(manage, "开篇");
        assertTrue(App.text(App.dialog()).contains("开篇\n从前有座山。"));
        top(App.dialog(), RETURN);

        App.tap(manage, "评论");
        type(manage, "请输入评论内容", "加油");
        // Tapping 同步到微博 turns off the default topic post, so the topic count stays unchanged.
        App.tap(manage, "同步到微博");
        int topics = store.rows("topic").size();
        App.tap(manage, "提交评论");
        assertEquals(topics, store.rows("topic").size());
        assertTrue(App.text(manage).contains("添加表情\n加油\n" + me()));
        App.tap(manage, "简介");
        App.tap(manage, "完结");
        assertEquals("小说已完结", toast());
        assertEquals("完结", last(store, "novel").get("state"));
    }

    /** 我要原创 needs a name, an author and an introduction; 添加章节 a name of 1-20 and a text of 6-100 characters; a comment some text. */
    @Test
    public void formsCheckTheirFields() {
        // A novel named 我的书 already exists, so once every field holds 我的书 the fourth submit is
        // refused as a duplicate name.
        store.insert("novel", Store.of("name", "我的书", "grp", 4, "state", "连载", "rid", uid()));
        App.tap(tabPage("小说分类"), "网络原创");
        View list = App.dialog();
        App.tap(list, "我要原创");
        View form = App.dialog();
        int[] fields = {R.id.edit_net_novel_name, R.id.edit_net_novel_author, R.id.edit_net_novel_info};
        String[] refusals = {"小说名字不可以为空", "作者不可以为空", "小说介绍不可以为空", "小说名字已存在"};
        // Each round submits, checks one refusal, then fills the field that refusal named; after
        // round 2 all three fields are set.
        for (int i = 0; i < refusals.length; i++) {
            App.tap(form, "提交");
            assertEquals(refusals[i], toast());
            if (i < 3) {
                set(form, fields[i], "我的书");
            }
        }
        // Nine seeded novels plus the one inserted above: the form added nothing.
        assertEquals(10, store.rows("novel").size());
        top(form, RETURN);

        App.tap(list, "我的原创");
        App.tap(App.dialog(), "我的书");
        View manage = App.dialog();
        App.tap(manage, "添加章节");
        View add = App.dialog();
        // Boundary cases: 21 name characters and 5 or 101 content characters are refused, while 20
        // and 100 are accepted.
        String[][] cases = {{"", "123456", "章节名称不可以为空"}, {chars(21), "123456", "章节名称应为1到20字"},
                {"名", "", "章节内容不可以为空"}, {"名", chars(5), "章节内容应为6到100字"},
                {"名", chars(101), "章节内容应为6到100字"}, {chars(20), chars(100), "章节添加成功"}};
        for (String[] c : cases) {
            set(add, R.id.net_novel_add_chapter_name, c[0]);
            set(add, R.id.net_novel_add_chapter_content, c[1]);
            App.tap(add, "提交");
            assertEquals(c[2], toast());
        }
        // Only the last case is stored, under novel 10, the one inserted above.
        assertEquals(1, store.rows("chapter", "novel", 10).size());
        top(add, RETURN);
        App.tap(manage, "评论");
        App.tap(manage, "提交评论");
        assertEquals("评论内容不可以为空", toast());
        // The empty comment was refused, so the count stays at seven.
        assertEquals(7, store.rows("novelcomment").size());
    }

    /** My novels (and their refresh), a net novel's directory and comments, the novel page's comments. */
    @Test
    public void pagesStayWithinTheirBounds() {
        // The six novels take ids 10 to 15, so the chapters and comments here all belong to 作品6
        // (id 15).
        for (int i = 1; i <= 6; i++) {
            store.insert("novel", Store.of("name", "作品" + i, "grp", 4, "state", "连载", "rid", uid()));
            store.insert("chapter", Store.of("novel", 15, "name", "第" + i + "节", "content", chars(8)));
            store.insert("novelcomment", Store.of("novel", 15, "rid", 1, "content", "评" + i, "time", "2026-12-1" + i));
        }
        App.tap(tabPage("小说分类"), "网络原创");
        App.tap(App.dialog(), "我的原创");
        View mine = App.dialog();
        String t = App.text(mine);
        // Newest first, five per page, so 作品1 is pushed to page 2.
        assertTrue(t, t.contains("作品6\n作品5") && t.contains("1/2") && !t.contains("作品1"));
        flip(mine, "下一页");
        assertTrue(App.text(mine).contains("作品1\n上一页\n2/2"));
        // After 作品7 is added, reloading keeps page 2, which now shows 作品2 and 作品1.
        store.insert("novel", Store.of("name", "作品7", "grp", 4, "state", "连载", "rid", uid()));
        top(mine, 5);
        assertTrue(App.text(mine).contains("我的原创\n作品2\n作品1\n上一页\n2/2"));
        flip(mine, "上一页");
        App.tap(mine, "作品6");
        View manage = App.dialog();
        App.tap(manage, "转到目录");
        t = App.text(manage);
        // The six chapters page as five and one; the six comments put 评1, the oldest, on page 2.
        assertTrue(t, t.contains("1/2") && t.contains("第5节") && !t.contains("第6节"));
        flip(manage, "下一页");
        assertTrue(App.text(manage).contains("2/2\n下一页\n跳转到\n页\n第6节"));
        App.tap(manage, "评论");
        assertTrue(App.text(manage).contains("1/2") && !App.text(manage).contains("评1"));
        flip(manage, "下一页");
        assertTrue(App.text(manage).contains("2/2") && App.text(manage).contains("评1"));

        View page = novelPage();
        App.tap(page, "评论");
        top(page, NEXT);
        int served = App.server.served();
        View prev = ((TopView) find(page, v -> v instanceof TopView)).getChildAt(PREV);
        // Two PREV presses before settling from page 2 must yield a single request that lands on
        // page 1.
        press(prev);
        press(prev);
        App.settle();
        assertEquals(served + 1, App.server.served());
        assertTrue(App.text(page).contains("1/2\n跳转"));
    }
}
