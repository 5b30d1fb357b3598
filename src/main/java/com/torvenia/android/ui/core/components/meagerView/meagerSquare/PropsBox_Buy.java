/*
 * Builds a dialog page for buying some number of one prop. A back-button title bar, a single-tab
 * header and an inflated form are stacked vertically. Each preset count button, or the typed
 * count, sends one HTTP request through MsgManager. Its listener hides the title bar's progress
 * indicator and toasts the server's message. The back button puts the dialog's earlier content
 * view back in place.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 购买道具界面
 */
public class PropsBox_Buy extends LinearLayout implements TopView.OnTopViewClickListener
{
	private TopView titleLayout;
	private LinearLayout scrollLayout;
	private ScrollView scrollContent;
	/**
	 * Content the parent dialog showed before this page; onTopViewClick restores it on back.
	 */
	private View parentView;
	
	private Context context;
	private Dialog parentDialog;
	private MyTab myTitleTab;
	
	/**
	 * Prop being bought; every request sends it as the djid query parameter.
	 */
	private int propId;
	
	public PropsBox_Buy(Context context,Dialog parentDialog,View parentView,int propid)
	{
		super(context);
		
		this.context = context;	
		this.propId = propid;
		this.parentDialog = parentDialog;
		this.parentView = parentView;
		
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.LTGRAY);
		
		scrollLayout = new LinearLayout(context);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		
		// scrollLayout sits inside scrollContent. Views are added to this layout in call order, so
		// the page runs top to bottom as title bar, tab header, scroll area, then the purchase
		// form.
		scrollContent = new ScrollView(context);
		scrollContent.addView(scrollLayout);
		
		//获取标题布局
		createTitle();
		
		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[]{"购买道具"});
		
		addView(myTitleTab);
		
		addView(scrollContent);
		
		//获取主布局
		createThisView();
	}
	
	/**
	 * 获取标题布局
	 */
	private void createTitle()
	{
		//标题布局
		titleLayout = new TopView(context, null);
		// Fixed 49-pixel title bar with only the first flag set; onTopViewClick handles index 0
		// alone, as back.
		titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, false, false, false, false);
		titleLayout.setOnTopViewClickListener(this);
		addView(titleLayout);
	}

	/**
	 * 购买道具界面
	 */
	private void createThisView()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.buy_shop_prop, null);
		
		// The four preset buttons each send a fixed count (1, 2, 5 or 10) straight to
		// requestBuyProp, with no confirmation step.
		TextView txtvBuy_1 = (TextView) view.findViewById(R.id.bug_num_1);
		txtvBuy_1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				requestBuyProp(1);
			}
		});
		
		TextView txtvBuy_2 = (TextView) view.findViewById(R.id.bug_num_2);
		txtvBuy_2.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				requestBuyProp(2);
			}
		});
		
		TextView txtvBuy_5 = (TextView) view.findViewById(R.id.bug_num_5);
		txtvBuy_5.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				requestBuyProp(5);
			}
		});
		
		TextView txtvBuy_10 = (TextView) view.findViewById(R.id.bug_num_10);
		txtvBuy_10.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				requestBuyProp(10);
			}
		});
		
		final EditText edit = (EditText) view.findViewById(R.id.input_buy_num);
		TextView txtvBtnBuy = (TextView) view.findViewById(R.id.btn_buy_shop);
		txtvBtnBuy.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
				// Empty text, a single space, or a value that parses to 0 is rejected with a
				// toast. Text that is not a plain integer, such as "abc", " 5" or a number past
				// int range, throws NumberFormatException and gets the same toast. "7" passes and
				// requests 7.
				if(edit==null
						||edit.getText().toString().equals("")
						||edit.getText().toString().equals(" ")
						||new Integer(edit.getText().toString()).intValue()==0)
				{
					Toast.makeText(context, "输入错误，请输入购买数量！", 1).show();
					return;
				}
				
				requestBuyProp(new Integer(edit.getText().toString()));
				}
				catch(NumberFormatException e)
				{
					Toast.makeText(context, "输入错误，请输入购买数量！", 1).show();
				}
			}
		});
		
		addView(view);
	}
	
	/**
	 * 请求购买道具
	 */
	private void requestBuyProp(int propNum)
	{
		HttpMessage httpMessage = new HttpMessage();
		// The user id comes from shared preferences and falls back to 0 when USER_ID was never
		// stored. propId and propNum fill djid and djc; for example, propId 12 and a tap on the 5
		// button give djid=12&djc=5.
		String url = "http://portal.example/integration/buyDaoJu.html?lid=433339&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&djid="+propId+"&djc="+propNum+"&version=2.0.8&phone=-1&jct=3&cv=5";
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException 
			{
				// Progress is hidden on every response, before the status is checked.
				titleLayout.ShowProgressBar(false);
				if(httpData.getResponseCode()!=HttpURLConnection.HTTP_OK 
						&& httpData.getResponseCode()!=HttpURLConnection.HTTP_CREATED)
				{
					// Any status other than 200 or 201 is only logged, and the user sees no
					// message.
					Log.e("app", "code:"+httpData.getResponseCode());
				}
				else
				{
					// A successful body starts with an int that is read and discarded, then a
					// modified-UTF-8 string that becomes the toast text.
					dis.readInt();
					Toast.makeText(context, dis.readUTF(), 1).show();
				}
			}
		});
		// The listener is attached before sending so the callback is in place; the progress bar is
		// shown once the message is queued.
		MsgManager.getInstance().sendMessage(httpMessage);
		titleLayout.ShowProgressBar(true);
	}
	
	public void onTopViewClick(int which)
	{
		switch (which)
		{
		case 0://返回
			// Back swaps the dialog's content to the saved parentView instead of dismissing the
			// dialog.
			parentDialog.setContentView(parentView);
			break;
		}
	}
	
}
