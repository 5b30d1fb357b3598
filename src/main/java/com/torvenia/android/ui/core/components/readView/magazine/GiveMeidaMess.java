/*
 * Shows a full-screen dialog where the user types a message for one media id and posts it to the
 * server. The constructor adds the title bar and a one-item tab strip, then createThisView builds
 * the form and finishes by setting this layout as a dialog's content and showing it, so
 * constructing opens the screen. Tapping the submit label passes the typed text to commitComment,
 * which POSTs it and shows the server's reply string in a toast. Title button 0 closes the dialog.
 */
package com.torvenia.android.ui.core.components.readView.magazine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.Util;

import java.io.DataInputStream;
import java.io.IOException;

public class GiveMeidaMess extends LinearLayout implements TopView.OnTopViewClickListener
{
	private TopView titleLayout;
	private MyTab myTitleTab;
	private Context context;
	/**
	 * Sent as the mid parameter of the post.
	 */
	private long mediaID;
	/**
	 * Set at the end of createThisView, before any title click can reach onTopViewClick.
	 */
	private Dialog dialog;
	
	private void createTitle() {
		titleLayout = new TopView(context, null);
		LayoutParams param = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 49);
		titleLayout.setLayoutParams(param);
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, false, false, false, false);
		titleLayout.setOnTopViewClickListener(this);
		addView(titleLayout);
	}
	
	/**
	 * Builds the form: a disabled hint label, a text box at least 100 high, and a text label with
	 * a button background that acts as submit.
	 */
	private void createThisView() {
		LinearLayout thisViewLayout = new LinearLayout(context);
		thisViewLayout.setPadding(7, 0, 7, 0);
		thisViewLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		thisViewLayout.setOrientation(VERTICAL);
		TextView txtvLable = new TextView(context);
		txtvLable.setEnabled(false);
		txtvLable.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		txtvLable.setText("留言后最好输入您的手机号，方便媒体联系您哦！");
		thisViewLayout.addView(txtvLable);
		// Final so the click listener can read its current text when tapped.
		final EditText editView = new EditText(context);
		editView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		editView.setMinHeight(100);
		thisViewLayout.addView(editView);
		TextView txtvCommit = new TextView(context);
		txtvCommit.setPadding(3, 0, 3, 0);
		txtvCommit.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		txtvCommit.setGravity(Gravity.CENTER_HORIZONTAL);
		txtvCommit.setBackgroundResource(R.drawable.button);
		txtvCommit.setText("提交");
		txtvCommit.setTextColor(context.getResources().getColor(R.color.title_sel_font));
		thisViewLayout.addView(txtvCommit);
		txtvCommit.setOnClickListener(new OnClickListener()
		{
				@Override
				public void onClick(View v) {
					commitComment(editView.getText().toString());
				}
		});
		addView(thisViewLayout);
		// Created only after every child is added, so the dialog shows the finished layout; the
		// constructor therefore adds the title and tab before calling this.
		dialog = new Dialog(context,
			android.R.style.Theme_NoTitleBar);
		dialog.setContentView(this);
		dialog.show();
	}
	
	public GiveMeidaMess(Context context, long mediaID) {
		super(context);
		this.mediaID = mediaID;
		this.context = context;
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.LTGRAY);
		createTitle();
		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[]{"留言给媒体"});
		this.addView(myTitleTab);
		createThisView();
	}
	
	@Override
	public void onTopViewClick(int index) {
		switch (index)
		{
			case 0:
				dialog.dismiss();
				break;
		}
	}
	
	/**
	 * Text is sent URL-encoded as the POST body, converted with getBytes in the platform default
	 * charset. Empty text is posted as it is. The URL carries mediaID and the saved USER_ID, 0
	 * when none is stored. The progress bar is shown after queuing and hidden by the listener.
	 */
	private void commitComment(String comment) {
		HttpMessage httpMessage = new HttpMessage();
		String url = "http://wap.newsapp.example/integration/messageToMedia.html?lid=0&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&mid=" 
				+ mediaID + "&uid=" + AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0) + "&version=2.0.8&phone=-1&jct=3&cv=5&zip=1";
		httpMessage.setUrl(url);
		httpMessage.setMethod("POST");
		httpMessage.postData(Util.urlEncode(comment).getBytes());
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener()
			{
				@Override
				public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
					// Every code hides the progress bar. Other codes than 200 or 201 are also
					// logged.
					if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201)
					{
						titleLayout.ShowProgressBar(false);
						// Skips a leading int, then readUTF reads a length-prefixed modified UTF-8
						// string, which is shown in a long toast.
						dis.readInt();
						Toast.makeText(GiveMeidaMess.this.context, dis.readUTF(), Toast.LENGTH_LONG).show();
					} else {
						titleLayout.ShowProgressBar(false);
						Log.e("app", "code:"+httpData.getResponseCode());
					}
				}
			
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		titleLayout.ShowProgressBar(true);
	}
	
}
