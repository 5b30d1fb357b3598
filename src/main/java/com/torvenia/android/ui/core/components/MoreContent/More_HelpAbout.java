/*
 * Builds a full-screen, title-less dialog with three tabs: a suggestion form, help text and about
 * text. The constructor stacks a title bar, the tab strip and one shared ScrollView, puts the
 * suggestion form in the scroll view and shows the dialog with this layout as its content. Tab
 * clicks rebuild the outer layout and swap which single child the scroll view holds, reusing views
 * built on earlier visits. Submitting a suggestion posts it through the message manager and
 * reports the reply with a toast, and the title bar's back item dismisses the dialog.
 */
package com.torvenia.android.ui.core.components.MoreContent;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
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
import com.torvenia.android.util.Util;

import java.io.DataInputStream;
import java.io.IOException;

public class More_HelpAbout extends LinearLayout implements MyTab.OnMyTabClickListener, TopView.OnTopViewClickListener {
	private Dialog dlg;
	private Context context;
	private MyTab myTitleTab;
	private TopView titleLayout;
	private ScrollView scrollV;
	private LinearLayout suggestLayout;
	private TextView txtvHelpDetail;
	private TextView txtvAboutDetail;
	/**
	 * The label order fixes the indices handled in onMyTabClick: 0 suggestion, 1 help, 2 about.
	 */
	private static final String[] TabItem={"建议","帮助","关于"};
	private static final String suggest="您的建议，\n是我们成长的动力！\n我们感谢，\n每一位给予我们帮助的你！\n因为有你，\n这里将更加精彩！";
	public More_HelpAbout(Context context){
		super(context);
		this.context=context;
		setBackgroundColor(-3355444);
		setOrientation(VERTICAL);
		dlg=new Dialog(this.context,android.R.style.Theme_NoTitleBar);
		createTitle();
		myTitleTab=new MyTab(this.context);
		myTitleTab.createTabItem(TabItem);
		myTitleTab.setOnMyClickListener(this);
		scrollV=new ScrollView(this.context);
		addView(myTitleTab);
		addView(scrollV);
		// The suggestion tab is the first content shown; the help and about views are built only
		// when their tabs are first clicked.
		createSugestArea();
		dlg.setContentView(this);
		dlg.show();
	}
	private void createTitle(){
		titleLayout=new TopView(context,null);
		// The height of 49 is in pixels, since LayoutParams takes raw pixel sizes.
		titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true,false,false,false,false);
		titleLayout.setOnTopViewClickListener(this);
		addView(titleLayout);
	}
	private void createSugestArea(){
		suggestLayout=new LinearLayout(context);
		suggestLayout.setPadding(7, 0, 7, 0);
		suggestLayout.setOrientation(VERTICAL);
		TextView txtvInputLab=new TextView(context);
		txtvInputLab.setEnabled(false);
		txtvInputLab.setTextSize(16);
		txtvInputLab.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvInputLab.setText("请输入您的建议");
		// Declared final so the submit listener below can read the typed text when it is clicked.
		final EditText editInput=new EditText(context);
		
		TextView txtvInof=new TextView(context);
		txtvInof.setEnabled(false);
		txtvInof.setTextSize(16);
		txtvInof.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvInof.setText(suggest);
		TextView txtvCommit=new TextView(context);
		txtvCommit.setBackgroundResource(R.drawable.button);
		txtvCommit.setGravity(Gravity.CENTER);
		txtvCommit.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		txtvCommit.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
		txtvCommit.setTextSize(20);
		txtvCommit.setText("提交");
		txtvCommit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String suggest=editInput.getText().toString();
				// Only the empty string and a single space are rejected; two spaces or a tab pass
				// and are sent.
				if(suggest==null||suggest.equals("")||suggest.equals(" ")){
					Toast.makeText(context, "建议内容不可以为空！", Toast.LENGTH_SHORT).show();
				}else{
					// A user id missing from the preferences is sent as 0.
					long uid=AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0);
					String url="http://wap.service.example/integration/clientMediaManagerAction_goMessageFeedback_4x.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid="+uid+"&version=2.0.8&phone=-1&jct=3&cv=5";
					HttpMessage httpMessage=new HttpMessage();
					httpMessage.setMethod("POST");
					// body: user id and suggestion joined by "#!#!!#"
					httpMessage.postData(Util.urlEncode(uid+"#!#!!#"+suggest).getBytes());
					httpMessage.setUrl(url);
					httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
						public void receiveSuccessfull(HttpData httpData,
								DataInputStream dis) throws IOException {
							// Only 200 and 201 read a body. Any other status code is logged and
							// reported as a failure.
							if(httpData.getResponseCode()==200||httpData.getResponseCode()==201){
								// The progress bar is hidden before the body is read, so it clears
								// even when reading fails.
								titleLayout.ShowProgressBar(false);
								// If readInt throws, the state stays 0 and the failure toast is
								// shown. A body whose first four bytes form the big-endian int 1
								// gives the thank-you toast; any other value gives the failure
								// toast.
								int reponseState=0;
								try {
									reponseState=dis.readInt();
								} catch (IOException e) {
									e.printStackTrace();
								}
								if(reponseState==1){
									Toast.makeText(context, "感谢您对百闻的反馈，我们会对您提出的意见及时关注,谢谢您对百闻的支持！", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(context, "提交失败，请重试或拨打我们的客服电话（10000000000）！", Toast.LENGTH_LONG).show();
								}
							}else{
								Log.e("app","code:"+httpData.getResponseCode());
								titleLayout.ShowProgressBar(false);
								Toast.makeText(context, "提交失败，请重试或拨打我们的客服电话（10000000000）！", Toast.LENGTH_LONG).show();
							}
						}
					});
					// Every path of the response listener hides this progress bar again.
					titleLayout.ShowProgressBar(true);
					MsgManager.getInstance().sendMessage(httpMessage);
				}
			}
		});
		suggestLayout.addView(txtvInputLab);
		suggestLayout.addView(editInput);
		suggestLayout.addView(txtvInof);
		suggestLayout.addView(txtvCommit);
		// A ScrollView takes a single direct child, so every tab switch empties it before adding
		// the next view.
		scrollV.addView(suggestLayout);
	}
	/**
	 * Built once; the view is kept in txtvHelpDetail and reused on later clicks, so a change to
	 * the stored text appears only in a new dialog.
	 */
	private void createHelpArea(String help){
		txtvHelpDetail=new TextView(context);
		txtvHelpDetail.setPadding(7, 2, 7, 2);
		txtvHelpDetail.setTextSize(15);
		txtvHelpDetail.setEnabled(false);
		txtvHelpDetail.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvHelpDetail.setText(help);
		scrollV.addView(txtvHelpDetail);
	}
	private void createAboutArea(String about){
		txtvAboutDetail=new TextView(context);
		txtvAboutDetail.setPadding(7, 2, 7, 2);
		txtvAboutDetail.setTextSize(15);
		txtvAboutDetail.setEnabled(false);
		txtvAboutDetail.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvAboutDetail.setText(about);
		scrollV.addView(txtvAboutDetail);
	}
	@Override
	public void onMyTabClick(int index) {
		switch(index){
		case 0://建议
			removeAllViews();
			createTitle();
			addView(myTitleTab);
			// Emptying the scroll view detaches the cached view shown before, so the chosen cached
			// view can be added again without it still having a parent.
			scrollV.removeAllViews();
			if(suggestLayout==null){
				createSugestArea();
				
			}else{
				scrollV.addView(suggestLayout);
			}
			addView(scrollV);
			break;
		case 1://帮助
			removeAllViews();
			createTitle();
			addView(myTitleTab);
			scrollV.removeAllViews();
			if(txtvHelpDetail==null){
				// The help text is read once from the HELP_DETAIL preference, with a built-in
				// default when it is missing.
				String HelpInfo=AndroidApplication.Instance().getSet_prefs().getString("HELP_DETAIL", "百闻帮助信息");
				createHelpArea(HelpInfo);
			}else{
				scrollV.addView(txtvHelpDetail);
			}
			addView(scrollV);
			break;
		case 2://关于
			removeAllViews();
			createTitle();
			addView(myTitleTab);
			scrollV.removeAllViews();
			if(txtvAboutDetail==null){
				// The about text is read the same way from the ABOUT_DETAIL preference.
				String AboutInfo=AndroidApplication.Instance().getSet_prefs().getString("ABOUT_DETAIL", "百闻关于信息");
				createAboutArea(AboutInfo);
			}else{
				scrollV.addView(txtvAboutDetail);
			}
			addView(scrollV);
			break;
		}
	}
	@Override
	public void onTopViewClick(int index) {
		switch(index){
		case 0://返回
			dlg.dismiss();
			break;
		}
	}

}
