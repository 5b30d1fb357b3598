/*
 * A LinearLayout whose constructor stores the given context in a static field. The last MainView
 * built therefore sets the context seen by every reader of MainView.context.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torvenia.android.ui.core.components.readView.control.AutoScrollTextView;

import java.util.Hashtable;

public class MainView extends LinearLayout {
	public static  Context context;
	public static Hashtable<String, View>AllView=null;

	public static final String Key_MainView="Key_MainView";
	public static Dialog mainDlg;
	private  AutoScrollTextView autoScrollTextView;

	public MainView(Context context){
		super(context);
		MainView.context=context;

	}
	/**
	 * Builds a disabled scrolling label with black text and starts it scrolling. It uses the
	 * static context and does not add the label to this layout.
	 */
	private void  createAutoScrollTextView(){
		autoScrollTextView=new AutoScrollTextView(context);
		autoScrollTextView.setEnabled(false);
		autoScrollTextView.setTextColor(android.graphics.Color.BLACK);
		autoScrollTextView.setText("百闻");
		autoScrollTextView.init();
		autoScrollTextView.startScroll();

	}
}
