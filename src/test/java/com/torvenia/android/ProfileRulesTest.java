/*
 * Checks the rules behind the micro-blog profile screens, reusing ProfileTest's static helpers:
 * start and blog open a reader's page, store and reader give the rows behind it, and answer fills
 * the prompt a button opens. The tests page a feed and a comment list to their bounds, read which
 * message actions are enabled for each message type, toggle a follow, use a prop on another
 * reader, buy coins and credit against a balance, and match level icons by their bitmaps.
 */
package com.torvenia.android;

import static com.torvenia.android.ProfileTest.answer;
import static com.torvenia.android.ProfileTest.assertShows;
import static com.torvenia.android.ProfileTest.blog;
import static com.torvenia.android.ProfileTest.feed;
import static com.torvenia.android.ProfileTest.find;
import static com.torvenia.android.ProfileTest.messagesTo;
import static com.torvenia.android.ProfileTest.pageOf;
import static com.torvenia.android.ProfileTest.press;
import static com.torvenia.android.ProfileTest.reader;
import static com.torvenia.android.ProfileTest.start;
import static com.torvenia.android.ProfileTest.store;
import static com.torvenia.android.ProfileTest.text;
import static com.torvenia.android.ProfileTest.toast;
import static com.torvenia.android.ProfileTest.topic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The rules my micro-blog's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    /**
     * Decodes the drawable resource and compares pixels with the ImageView's bitmap through
     * sameAs, so the view must hold a BitmapDrawable.
     */
    static boolean icon(View root, int id, int drawable) {
        ImageView v = (ImageView) root.findViewById(id);
        return BitmapFactory.decodeResource(root.getResources(), drawable)
                .sameAs(((BitmapDrawable) v.getDrawable()).getBitmap());
    }

    /** Opens the messages and the action dialog of the message showing text; its enabled buttons as 0/1. */
    static String actions(View page, String text) {
        App.tap(page, "留言：");
        App.tap(App.dialog(), text);
        StringBuilder sb = new StringBuilder();
        // One digit per action button, submit0 to submit4; for example "11011" means only submit2
        // is disabled.
        for (int id : new int[] {R.id.submit0, R.id.submit1, R.id.submit2, R.id.submit3, R.id.submit4}) {
            sb.append(App.dialog().findViewById(id).isEnabled() ? 1 : 0);
        }
        return sb.toString();
    }

    @Test
    public void pagersLoadThePageTheyName() throws Exception {
        View page = start(1);
        for (int i = 1; i <= 10; i++) {
            topic(1, "第" + i + "条");
        }
        blog(page);
        ViewGroup pages = (ViewGroup) ((FrameLayout) ProfileTest.activity.findViewById(R.id.MainPageContentLayout)).getChildAt(0);
        FlipPage flip = find(pages.getChildAt(4), FlipPage.class);
        List<String> feed = feed(1);
        // Pages are five entries each; the last page number comes from the full feed, not just the
        // ten topics added here.
        int last = Store.pages(feed.size(), 5);
        assertShows(flip, pageOf(1, feed.size()));
        // The "/" separator is drawn in the title_nosel_font colour.
        assertEquals(flip.getResources().getColor(R.color.title_nosel_font), ((TextView) App.find(flip, "/")).getCurrentTextColor());
        // Next, next, previous lands on page 2, which holds 第5条 down to 第1条.
        press(flip, "下一页");
        press(flip, "下一页");
        press(flip, "上一页");
        assertShows(page, pageOf(2, feed.size()), "第5条", "第1条");
        assertFalse(text(page).contains("第6条"));
        find(flip, EditText.class).setText("" + last);
        press(flip, "跳转到");
        assertShows(page, pageOf(last, feed.size()), feed.get(feed.size() - 1));
        assertFalse(text(page).contains("第1条"));
        // Eleven digits exceed the int range (2147483647), and 跳转到 is then disabled.
        find(flip, EditText.class).setText("99999999999");
        assertFalse(App.find(flip, "跳转到").isEnabled());

        for (int i = 1; i <= 6; i++) {
            // Six comments make two pages of five; refreshing returns the list to page 1.
            store().insert("topiccomment", Store.of("tid", 1, "rid", 1, "cont", "评论" + i, "time", "2026-12-16"));
        }
        App.tap(page, "我的评论");
        View comments = App.dialog();
        assertShows(comments, "1/2", "评论6");
        press(comments, "下一页");
        assertShows(comments, "2/2", "评论1");
        assertFalse(text(comments).contains("评论6"));
        ProfileTest.refresh(comments);
        assertShows(comments, "1/2", "评论6");

        // After switching the stored user to reader 3 and refreshing, page 2 of the same pager
        // follows reader 3's feed.
        AndroidApplication.Instance().getSet_prefs().edit().putLong("USER_ID", 3).commit();
        ProfileTest.activity.findViewById(R.id.title_btn_refresh).performClick();
        App.settle();
        press(find(pages.getChildAt(4), FlipPage.class), "下一页");
        assertShows(page, "老王", pageOf(2, feed(3).size()));
    }

    @Test
    public void messageActionsFollowTheMessageType() throws Exception {
        View page = blog(1);
        // Each message type enables its own set of the five actions.
        assertEquals("11011", actions(page, "小红在微博中提到了你"));
        assertEquals("01111", actions(page, "周末一起去书展吗"));
        assertEquals("00011", actions(page, "欢迎使用微博"));
        // 返回 must close the action dialog.
        App.tap(App.dialog(), "返回");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("01111", actions(page, "踢人卡"));
        App.tap(App.dialog(), "回复");
        answer("别踢我");
        Map<String, String> reply = messagesTo(3).get(messagesTo(3).size() - 1);
        // The reply goes to reader 3 from reader 1 as message type 2.
        assertEquals("别踢我|1|2", reply.get("cont") + "|" + reply.get("from") + "|" + reply.get("type"));
    }

    @Test
    public void followTogglesAndShowsInMyFollows() throws Exception {
        View page = blog(1);
        App.tap(page, "关注：");
        App.tap(App.dialog(), "小红");
        View ta = App.dialog();
        assertShows(ta, "不关注");
        App.tap(ta, "不关注");
        assertEquals("已取消关注小红", toast());
        assertShows(ta, "关注Ta");
        // The follow row is removed and then added back for reader 1.
        assertEquals(0, store().rows("follow", "from", 1).size());
        App.tap(ta, "关注Ta");
        assertEquals("已关注小红", toast());
        assertShows(ta, "不关注");
        assertEquals(1, store().rows("follow", "from", 1).size());
    }

    @Test
    public void aPropLandsOnTheViewedReader() throws Exception {
        View page = blog(1);
        // The returned map reflects the later update, since its count is then read as 0.
        Map<String, String> prop = store().insert("readerprop", Store.of("rid", 1, "pid", 9, "count", 1));
        App.tap(page, "粉丝：");
        App.tap(App.dialog(), "老王");
        View ta = App.dialog();
        App.tap(ta, "使用道具");
        App.tap(App.dialog(), "砍Ta");
        assertEquals("已对老王使用「砍刀」", toast());
        assertEquals("0", prop.get("count"));
        Map<String, String> m = messagesTo(3).get(messagesTo(3).size() - 1);
        // The victim receives a type 3 message naming the prop; with the count at 0, a second use
        // is refused.
        assertEquals("3|1|小明对你使用了「砍刀」", m.get("type") + "|" + m.get("from") + "|" + m.get("cont"));
        App.tap(ta, "使用道具");
        App.tap(App.dialog(), "砍Ta");
        assertEquals("您没有「砍刀」，不能对老王使用", toast());
    }

    @Test
    public void purchasesNeedFundsUntilATestCreditsTheReader() throws Exception {
        View page = blog(1);
        App.tap(page, "个人中心");
        View center = App.dialog();
        App.tap(center, "购买金币");
        answer("5");
        // With 0 money the purchase is refused and no coins are added.
        assertEquals("余额不足：您只有0元", toast());
        assertEquals(0, Store.num(reader(1), "coins"));

        reader(1).put("money", "5");
        App.tap(center, "购买金币");
        answer("5");
        // One money buys 10 coins, so 5 buys 50; 10 coins buy 100 credit, and 100 more coins fail
        // against the 40 left.
        assertEquals("兑换成功，获得50金币", toast());
        App.tap(center, "购买积分");
        answer("10");
        assertEquals("兑换成功，获得100积分", toast());
        App.tap(center, "购买积分");
        answer("100");
        assertEquals("余额不足：您只有40金币", toast());
        Map<String, String> me = reader(1);
        // The final balance is 0 money, 40 coins and 100 credit.
        assertEquals("0|40|100", me.get("money") + "|" + me.get("coins") + "|" + me.get("credit"));
    }

    @Test
    public void levelIconsAndLevelsCountFromZero() throws Exception {
        View page = start(1);
        topic(1, "我的微博");
        blog(page);
        ViewGroup pages = (ViewGroup) ((FrameLayout) ProfileTest.activity.findViewById(R.id.MainPageContentLayout)).getChildAt(0);
        // The same level_4 icon shows on the profile page and in 我的话题, and the 领工资 screen reads
        // level 4.
        assertTrue(icon(pages.getChildAt(4), R.id.level, R.drawable.level_4));
        App.tap(page, "我的话题");
        assertTrue(icon(App.dialog(), R.id.level, R.drawable.level_4));
        App.tap(page, "领工资");
        assertEquals("4", ((android.widget.TextView) App.dialog().findViewById(R.id.user_level)).getText().toString());

        App.tap(page, "关注：");
        App.tap(App.dialog(), "小红");
        View ta = App.dialog();
        // Another reader's page shows their own icon, and their follow list shows each followed
        // reader's icon.
        assertTrue(icon(ta, R.id.img_ta_user_level, R.drawable.level_l3));
        App.tap(ta, "Ta的关");
        assertTrue(icon(ta.findViewById(R.id.MessageScrollViewGZ), R.id.level, R.drawable.level_6));
    }
}
