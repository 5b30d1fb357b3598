package com.torvenia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.android.application.MainActivity;
import com.torvenia.android.ui.core.components.Tablist.TabImage;
import com.torvenia.stub.ContentServer;
import com.torvenia.stub.Store;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Test helper: the stand-in server, MainActivity started as the program starts it, and the screen. */
public class App {
    public static ContentServer server;

    /** Starts a fresh stand-in server and points the JVM's proxy settings at it. */
    public static ContentServer serve() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new ContentServer(Store.open());
        int port = server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return server;
    }

    /** Starts MainActivity through the manifest's application and lets the home page load. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Waits until the app's requests are answered and their results are on screen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        int served = -1;
        while (quiet < 6 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            int now = server == null ? 0 : server.served();
            boolean idle = server == null || server.busy() == 0;
            quiet = idle && now == served && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            served = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every shown TextView under root, one a line. */
    public static String text(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** The first shown view under root whose text contains the given text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with this text, or the nearest clickable parent of it, then settles. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows \"" + text + "\" in:\n" + text(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** Taps the shown bottom-bar tab with this label, then settles. */
    public static void tab(View root, String label) {
        TabImage tab = findTab(root, label);
        if (tab == null) {
            throw new AssertionError("no shown tab " + label);
        }
        tab.performClick();
        settle();
    }

    private static TabImage findTab(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TabImage && label.equals(((TabImage) v).getExtra())) {
            return (TabImage) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TabImage found = findTab(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the dialog shown last (deeper screens are full-screen dialogs). */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }
}
