/*
 * Launches MainActivity under Robolectric with HTTP sent to a dead local proxy, then checks that
 * the screen's frame is built from layouts alone.
 */
package com.torvenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvenia.android.application.MainActivity;
import com.torvenia.android.ui.core.components.ScrollView.ScrollPageView;
import com.torvenia.android.ui.core.components.Tablist.TabImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** With no server the requests fail quietly and the shell still stands: top bar, 8 pages, tab bars. */
    @Test
    public void buildsTheShellWithoutAServer() {
        // Routing HTTP through a proxy on local port 9 makes the app's requests fail fast instead
        // of reaching any network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        App.server = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();

        assertNotNull(activity.findViewById(R.id.MainTop));
        assertNotNull(activity.findViewById(R.id.title_btn_refresh));
        // Pages and tab bars each sit in a ScrollPageView that is the first child of its
        // FrameLayout, and the bottom one holds two bars.
        ScrollPageView pages = (ScrollPageView) ((FrameLayout) activity.findViewById(R.id.MainPageContentLayout)).getChildAt(0);
        assertEquals(8, pages.getChildCount());
        ScrollPageView bars = (ScrollPageView) ((FrameLayout) activity.findViewById(R.id.MainBottomLayout)).getChildAt(0);
        assertEquals(2, bars.getChildCount());
        // Only the first bar is inspected: the first child of its TabContainer holds six tabs, and
        // the first of these is an image tab.
        ViewGroup mainBar = (ViewGroup) ((ViewGroup) bars.getChildAt(0).findViewById(R.id.TabContainer)).getChildAt(0);
        assertEquals(6, mainBar.getChildCount());
        assertTrue(mainBar.getChildAt(0) instanceof TabImage);
        assertTrue(App.text(activity.getWindow().getDecorView()).contains("百闻热推"));
    }
}
