/*
 * Shows a full-screen dialog that sends the given content by SMS to a phone number the user types.
 * The constructor stores lid and the tab label, then builds a title bar, a one-tab strip and a
 * scroll view holding a form with the number field and an editable field prefilled with the
 * content, and shows the dialog. On send, the number and content are checked, the text message is
 * sent, and only if that call does not throw is a report request posted through the message
 * manager. Its reply gives a toast built from the tab label, and the back item dismisses the
 * dialog.
 */
package com.torvenia.android.ui.core.components.MoreContent;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.gsm.SmsManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;

import java.io.DataInputStream;
import java.io.IOException;

public class More_Recommand extends LinearLayout implements TopView.OnTopViewClickListener {
	private Dialog dlg;
	private Context context;
	private MyTab myTitleTab;
	private TopView titleLayout;
	private ScrollView scrollV;
	private String recommandContents;
	/**
	 * Placed as the lid value in the report URL's query string.
	 */
	private int lid=0;
	/**
	 * Holds the tab label; the reply toast appends "成功！" to it, so a label X gives "X成功！".
	 */
	private String processtype="";
	public More_Recommand(Context context,String recommandContent,int lid,String tab){
		super(context);
		this.context=context;
		this.lid=lid;
		this.recommandContents=recommandContent;
		setBackgroundColor(-3355444);
		setOrientation(VERTICAL);
		dlg=new Dialog(this.context,android.R.style.Theme_NoTitleBar);
		createTitle();
		myTitleTab=new MyTab(this.context);
		// The strip has a single item and no click listener is registered on it.
		myTitleTab.createTabItem(new String[]{tab});
		scrollV=new ScrollView(this.context);
		addView(myTitleTab);
		addView(scrollV);
		processtype=tab;
		createContent(recommandContent);
		dlg.setContentView(this);
		dlg.show();
	}
	private void createTitle(){
		titleLayout=new TopView(context,null);
		titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true,false,false,false,false);
		titleLayout.setOnTopViewClickListener(this);
		addView(titleLayout);
	}
	private void createContent(String recommandContent){
		LinearLayout contentLayout=new LinearLayout(context);
		contentLayout.setPadding(7, 0, 7, 0);
		contentLayout.setOrientation(VERTICAL);
		TextView txtvPhonenoLab=new TextView(context);
		txtvPhonenoLab.setEnabled(false);
		txtvPhonenoLab.setTextSize(16);
		txtvPhonenoLab.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvPhonenoLab.setText("手机号码");
		final EditText editPhoneNo=new EditText(context);
		editPhoneNo.setSingleLine(true);
		editPhoneNo.setInputType(InputType.TYPE_CLASS_PHONE);
		
		
		TextView txtvContentLab=new TextView(context);
		txtvContentLab.setEnabled(false);
		txtvContentLab.setTextSize(16);
		txtvContentLab.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvContentLab.setText("内容");
		final EditText editContent=new EditText(context);
		// Only the initial text; the message sent is whatever the field holds when send is
		// pressed.
		editContent.setText(recommandContent);
		
		contentLayout.addView(txtvPhonenoLab);
		contentLayout.addView(editPhoneNo);
		contentLayout.addView(txtvContentLab);
		contentLayout.addView(editContent);
		TextView txtvSend=new TextView(context);
		txtvSend.setBackgroundResource(R.drawable.button);
		txtvSend.setGravity(Gravity.CENTER);
		txtvSend.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		txtvSend.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvSend.setTextSize(20);
		txtvSend.setText("发送");
		txtvSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNo=editPhoneNo.getText().toString();
				// The length check alone requires exactly 11 characters, so a 10-character entry
				// fails; any 11 characters pass, digits or not.
				if(phoneNo==null||phoneNo.equals("")||phoneNo.equals(" ")||phoneNo.length()!=11){
					Toast.makeText(context, "您输入的手机号码有误，请输入11位手机号码！", Toast.LENGTH_SHORT).show();
				}else{
					// Only an empty content field is rejected; whitespace-only content is sent.
					if(editContent.getText().toString().equals("")){
						Toast.makeText(context, "推荐内容不可以为空！", Toast.LENGTH_SHORT).show();
					}else{
				        SmsManager smsMgr = SmsManager.getDefault();
				        Intent i = new Intent("cc.androidos.smsdemo.IGNORE_ME");
				        // One PendingIntent, with request code 0 and flags 0, serves as both the
				        // sent and the delivered callback.
				        PendingIntent dummyEvent = PendingIntent.getBroadcast(context, 0, i, 0);
						// A failure while sending the SMS is printed and shown, and the HTTP report
						// below is not sent.
						try{	
					        // The null service-center argument makes SmsManager use the device
					        // default.
					        smsMgr.sendTextMessage(phoneNo, null, editContent.getText().toString(), dummyEvent, dummyEvent);
		        		}catch (Exception e){
		        			e.printStackTrace();
		        			Toast.makeText(context, "短信发送失败！", Toast.LENGTH_SHORT).show();
		        			return;
		        		}
						// lid and the encoded phone number are joined into the query string; the
						// other values are those of the shareNews request.
						String url="http://wap.service.example/integration/shareCommandNews.html?lid="+lid+"&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&sharetype=2&sphone="+Uri.encode(phoneNo)+"&mnews=0&nid=2072000&uid=%s&version=2.0.8&phone=-1&jct=3&cv=5";
						HttpMessage httpMessage=new HttpMessage();
						httpMessage.setMethod("POST");
						httpMessage.setUrl(url);
						httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
							public void receiveSuccessfull(HttpData httpData,
									DataInputStream dataIs) throws IOException {
								// Shown for every response the listener receives; the body and
								// status code are not read.
								Toast.makeText(context, processtype+"成功！", Toast.LENGTH_LONG).show();
								titleLayout.ShowProgressBar(false);
							}
						});
						// Shown before the request is queued and hidden in the response listener.
						titleLayout.ShowProgressBar(true);
						MsgManager.getInstance().sendMessage(httpMessage);
					}
				}
			}
		});
		contentLayout.addView(txtvSend);
		// The form is the scroll view's only child.
		scrollV.addView(contentLayout);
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
