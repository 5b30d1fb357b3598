/*
 * Builds a full-screen, untitled dialog where the user types an optional comment of up to MAX
 * characters and forwards a news item to a microblog. The constructor adds the title bar, a tab
 * header and a scroll view that holds the input area, then sets this layout as the dialog's
 * content and shows it, so the dialog is on screen as soon as the object is constructed. Pressing
 * the submit button turns the URL-encoded text into a POST body, builds the request from mid,
 * newstype, nid and the stored user id, and queues it with MsgManager. The response listener hides
 * the progress bar and shows the server's message.
 */
package com.torvenia.android.ui.core.components.readView.news;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * 新闻转发到微博
 * @Function: Class News_ChangeSend
 */
public class News_ChangeSend extends LinearLayout implements TopView.OnTopViewClickListener {	

	/**
	 * Used both as the input's length limit and as the number in the hint text, so changing it
	 * keeps the two in step.
	 */
	private static 	int MAX=20;
	
	private	MyTab	 			myTitleTab;	
	private ScrollView  		scrollV;  
	private Dialog 				dlg;
	private Context 			context;
	private	TopView		 		titleLayout;
	
	/**
	 * These three ids are sent unchanged as query parameters of the forward request.
	 */
	private long mid;
	private int newstype;
	private long nid;
	
	public News_ChangeSend(Context context,long mid,int newstype,long nid){
		super(context);
		this.context = context;
		
		this.mid=mid;
		this.newstype=newstype;
		this.nid=nid;
		
		setBackgroundColor(Color.LTGRAY);
		setOrientation(VERTICAL);
        
		// The dialog is created first, but this layout only becomes its content after every child
		// is added.
		dlg=new Dialog(context,android.R.style.Theme_NoTitleBar);
		
		// addView order sets the vertical order: title bar, then tab, then scroll view with the
		// input area.
		createTitle();
		
		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[] { "新闻转发到微博" });
		scrollV = new ScrollView(context);
		addView(myTitleTab);
		addView(scrollV);
		
		// createInputArea adds into scrollV, so scrollV must already exist.
		createInputArea();
		
		dlg.setContentView(this);
		dlg.show();		
	}	
	private void createTitle(){  
		titleLayout = new TopView(this.context, null);
		titleLayout.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, false, false, false,false);
		// Only index 0 of the title bar does anything in onTopViewClick: it closes the dialog.
		titleLayout.setOnTopViewClickListener(this); 
		addView(titleLayout);
	}
	private void createInputArea(){
		
		LinearLayout inputBtnLayout =new LinearLayout(context);
		inputBtnLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView txtvInfo= new TextView(context);
		txtvInfo.setEnabled(false);
		txtvInfo.setTextColor(Color.BLACK);
		txtvInfo.setText("提交转发评语，"+MAX+"字以内，可以为空 ");	
    	
		final EditText editInput=new EditText(context);
		// LengthFilter cuts typed or pasted text at MAX characters. Empty input is allowed and
		// still sends a request.
		editInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)}); 
    	    	 
    	LinearLayout btnLayout =new LinearLayout(context);
    	btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);    	
    	
    	Button btnCommit = new Button(context);
    	btnCommit.setBackgroundResource(R.drawable.button);
    	btnCommit.setGravity(Gravity.CENTER);
    	btnCommit.setText("提交");   
    	btnCommit.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The user id comes from preferences and is 0 when none is stored.
					String url1="http://wap.newsportal.example/integration/forwardNewsToMicroBlog.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&"
		    			+"ua=sonyericssonk800&nids=-1"
		    			+"&mid="+mid
		    			+"&newstype="+newstype
		    			+"&nid="+nid
		    			+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0)
		    			+"&version=2.32.0&phone=&jct=3";
			    	HttpMessage httpMessage1=new HttpMessage();
			    	httpMessage1.setMethod("POST");
			    	// The text is URL-encoded before its bytes become the POST body, so an empty
			    	// comment gives an empty body.
			    	byte[] datas=Util.urlEncode(editInput.getText().toString()).getBytes();
			    	httpMessage1.postData(datas);
					httpMessage1.setUrl(url1);
					httpMessage1.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
						public void receiveSuccessfull(HttpData httpData,DataInputStream dis)throws IOException {
			    			// Only 200 and 201 responses are parsed; any other code is logged
			    			// and reported to the user.
			    			if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201){
			    				titleLayout.ShowProgressBar(false);
				    			// The reply is read as an int flag followed by a UTF message, in
				    			// that order. A flag of 1 clears the input. The message is shown
				    			// whatever the flag is.
				    			int succ=dis.readInt();
				    			if(succ==1){
				    				editInput.setText("");
				    			}
				 		    	Toast.makeText(context,dis.readUTF(),Toast.LENGTH_LONG).show();
			    			}
			    			else{
			    				titleLayout.ShowProgressBar(false);
			    				Log.e("app","code:"+httpData.getResponseCode());
			    				Toast.makeText(context,"转发失败，code:"+httpData.getResponseCode(),Toast.LENGTH_LONG).show();
			    			}
		 		    	
						}
					});
					// The progress bar is turned on before sending and turned off in the listener
					// when a response arrives.
					titleLayout.ShowProgressBar(true);
					MsgManager.getInstance().sendMessage(httpMessage1);
				}
			});
    	
    	btnLayout.addView(btnCommit);
		
		inputBtnLayout.addView(txtvInfo);
		inputBtnLayout.addView(editInput);
		inputBtnLayout.addView(btnLayout);
		scrollV.addView(inputBtnLayout);
	}

	@Override
	public void onTopViewClick(int index) {
		// Index 0 dismisses the dialog. Every other index does nothing.
		switch(index){
		case 0:
			dlg.dismiss();
		break;
		case 1:			
			break;
		default:
		break;
		}	
	}
}
