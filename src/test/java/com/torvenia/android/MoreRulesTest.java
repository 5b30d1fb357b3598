/*
 * Checks the refusals and paging limits behind the 更多 tab's screens, reusing MoreTest's setup and
 * static helpers. A blank search keyword sends no request, results come five to a page with the
 * scope and page number sent to the server, and sign-in, password reset and register reject empty
 * or wrong input without changing stored readers. The SMS recommendation refuses a short number or
 * empty text. Each test opens a menu row, fills its fields in order and taps, then reads back the
 * latest toast or the server's store.
 */
package com.torvenia.android;

import static com.torvenia.android.MoreTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.stub.Req;
import com.torvenia.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules the 更多 tab's jobs rest on: search scopes and paging, sign-in refusals, the SMS checks. */
@RunWith(RobolectricTestRunner.class)
public class MoreRulesTest {

    @Before
    public void start() throws Exception {
        // Runs MoreTest's setup so the static activity field its helpers read holds a new
        // MainActivity already on the 更多 tab; without it row() and page() would act on an earlier
        // test's activity or on null.
        new MoreTest().start();
    }

    @Test
    public void searchRefusesAnEmptyKeywordSendsTheScopeAndPages() throws Exception {
        // Six matching readers fill two result pages: the first shows five rows (页1/2), the second
        // the remaining one.
        for (String n : new String[] {"甲", "乙", "丙", "丁", "戊", "己"}) {
            store().insert("reader", Store.of("name", "书友" + n, "password", "1", "sex", "女"));
        }
        // watch is installed before any search so that sent counts every searchInfo request from
        // here on.
        List<Req> sent = watch("searchInfo");
        View s = row("搜索");
        // Both the empty and the whitespace-only keyword get the same toast, and the size check
        // after the loop shows neither reached the server.
        for (String empty : new String[] {"", " "}) {
            type(s, empty);
            App.tap(s, "搜索");
            assertEquals("搜索内容不可为空", toast());
        }
        assertEquals(0, sent.size());

        type(s, "书友");
        App.tap(s, "搜索");
        assertTrue(App.text(s).contains("书友博友搜索结果：共5条页1/2共6条结果"));
        // Two next-page touches: the first moves to page 2, the second finds no later page and
        // leaves page 2 shown, so only two searchInfo requests are counted.
        title(s, 3);
        title(s, 3);
        assertTrue(App.text(s).contains("书友博友搜索结果：共1条页2/2共6条结果\n书友己 女"));
        assertEquals(2, sent.size());
        title(s, 2);
        assertTrue(App.text(s).contains("页1/2"));
        title(s, 3);

        // The return button goes back from the results list to the search form before the 小说 scope
        // is picked.
        title(s, 0);
        type(s, "江湖");
        App.tap(s, "小说");
        App.tap(s, "搜索");
        // A new search restarts at page 1, and the 小说 scope is sent as stype 3.
        assertEquals("1", last(sent, "p"));
        assertEquals("3", last(sent, "stype"));
        assertTrue(App.text(s).contains("江湖小说搜索结果：共1条页1/1共1条结果\n[江湖夜雨(完结)]"));
    }

    @Test
    public void signInRefusesEmptyWrongAndTakenAndChecksTheResetPhone() {
        // The reader id held before any sign-in; a refused login must leave it unchanged.
        long guest = prefs().getLong("USER_ID", 0);
        View s = row("重新登录");
        ViewGroup buttons = signIn(s);
        // Child 0 of the sign-in buttons shows the login form and child 1 the register form.
        buttons.getChildAt(0).performClick();
        press(s, "登录");
        assertEquals("用户名和密码不可以为空！", toast());
        type(s, "小明", "12345");
        press(s, "登录");
        assertEquals("用户名和密码有误！", toast());
        assertEquals(guest, prefs().getLong("USER_ID", 0));

        press(s, "密码重置");
        // A ten-digit phone is refused by the length check, before the name and phone are matched
        // against a stored reader.
        type(s, "小明", "1380000000", "111111");
        press(s, "提交");
        assertEquals("手机号码应该为11位数字！", toast());
        type(s, "小明", "13800000002", "111111");
        press(s, "提交");
        assertEquals("用户名与手机号码不符", toast());
        // The stored reader's password is unchanged after both refused resets.
        assertEquals("123456", store().row("reader", 1).get("password"));

        // Reader count before the register attempt; a refused registration must add no row.
        int readers = store().rows("reader").size();
        buttons.getChildAt(1).performClick();
        type(s, "小明", "x");
        press(s, "注册");
        assertEquals("用户名和密码有误！", toast());
        assertEquals(readers, store().rows("reader").size());
    }

    @Test
    public void smsNeedsAnElevenDigitNumberAndSomeText() {
        // Clears the shadow SmsManager's last message so the null check at the end only sees
        // messages sent during this test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        View s = row("推荐好友");
        // A ten-digit number is refused; the next call fills both the number and an empty
        // recommendation text.
        type(s, "1391234567");
        App.tap(s, "发送");
        assertEquals("您输入的手机号码有误，请输入11位手机号码！", toast());
        type(s, "13912345678", "");
        App.tap(s, "发送");
        assertEquals("推荐内容不可以为空！", toast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // Neither refusal records a sharesms row on the server.
        assertEquals(0, store().rows("sharesms").size());
    }
}
