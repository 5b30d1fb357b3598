/*
 * Base activity that, on creation, records itself as the shared static context and measures the
 * default display. It stores the pixel width and height both in its own static fields and on the
 * AndroidApplication singleton.
 */
package com.torvenia.android.application;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Activity基类：保存当前上下文和窗口大小
 */
public class BaseActivity extends Activity {
	public static Context context;
	public static int winWidth;
	public static int winHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		winWidth = dm.widthPixels;
		winHeight = dm.heightPixels;
		AndroidApplication.Instance().setWinWidth(winWidth);
		AndroidApplication.Instance().setWinHeight(winHeight);
	}
}
