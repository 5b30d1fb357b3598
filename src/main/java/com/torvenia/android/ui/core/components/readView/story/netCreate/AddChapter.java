/*
 * Shows a full-screen dialog where the user enters a chapter name and content for the novel given
 * to the constructor, checks both on commit, and posts them to the server. The commit button runs
 * the checks and calls requestAddChapter. That method encodes the two strings as the request body,
 * shows the top bar's progress bar and hands the request to MsgManager. The response listener
 * hides the progress bar and shows the server's message or a failure toast, while top-bar item 0
 * dismisses the dialog.
 */
package com.torvenia.android.ui.core.components.readView.story.netCreate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.HttpMessage.HttpMessageListener;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.control.TopView.OnTopViewClickListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AddChapter {
	private TopView topView;
	private Dialog dialog;
	private Context context;
	private long novelId;
	/**
	 * Building an instance is enough to show the dialog; novelId is kept only for the request URL.
	 */
	public AddChapter(final Context context,long novelId){
		this.context=context;
		this.novelId=novelId;
		View view=LayoutInflater.from(context).inflate(R.layout.net_novel_add_chapter, null);
		view.setBackgroundColor(Color.LTGRAY);
		topView=(TopView) view.findViewById(R.id.net_create_addchaptet_NovelTopView);
		topView.createTabItem(true, false, false, false, false);

		MyTab myTab=(MyTab) view.findViewById(R.id.net_create_addchaptet_mytab);
		myTab.createTabItem(new String[]{"添加小说内容"});

		final EditText chapterName=(EditText)view.findViewById(R.id.net_novel_add_chapter_name);
		final EditText chapterContent=(EditText)view.findViewById(R.id.net_novel_add_chapter_content);
		TextView btnCommit=(TextView) view.findViewById(R.id.btn_commit_add_chapter);

		btnCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A field counts as blank only when it is exactly empty or exactly one space, so a
				// name of two spaces passes this check and the length check below.
				if(chapterName!=null && !chapterName.getText().toString().equals("") && !chapterName.getText().toString().equals(" ")){
					if(chapterContent!=null && !chapterContent.getText().toString().equals("") && !chapterContent.getText().toString().equals(" ")){
						int chapterNameStrLength =chapterName.getText().toString().length();
						int chapterContentStrLength= chapterContent.getText().toString().length();

						// Lengths count UTF-16 chars: a 5-char content fails here and shows the
						// content-length toast, while a 20-char name with 100-char content is
						// accepted.
						if(chapterNameStrLength>=1 && chapterNameStrLength<=20){
							if(chapterContentStrLength>=6 && chapterContentStrLength<=100){
								requestAddChapter(chapterName.getText().toString(),chapterContent.getText().toString());
							}else{
								Toast.makeText(context, "章节内容应为6到100字", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(context, "章节名称应为1到20字", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(context, "章节内容不可以为空", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, "章节名称不可以为空", Toast.LENGTH_LONG).show();
				}
			}
		});
		topView.setOnTopViewClickListener(new OnTopViewClickListener() {
			@Override
			public void onTopViewClick(int index) {
				switch(index){
				case 0:
					// The dialog field is set further down in the constructor, before the dialog
					// is shown, so it is assigned by the time any top-bar click arrives.
					dialog.dismiss();
				default :
					break;
				}
			}
		});
		if(dialog==null){
			dialog=new Dialog(context,android.R.style.Theme_NoTitleBar);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		dialog.setContentView(view);
		dialog.show();
	}

	private void requestAddChapter(String name,String info){
		HttpMessage httpMessage=new HttpMessage();
		// The user id comes from shared preferences, with 0 used when no USER_ID is stored.
		String url="http://wap.novel-service.example/integration/saveChapter.html?"+"lid=0"+"&st=1"+"&ct=500"+"&lite=1"+"&sw=240"+"&sh=320"+"&ua=sonyericssonk800"+"&nids=-1"+"&novelId="+novelId
				+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
				+"&version=2.0.8"
				+"&phone=-1"
				+"&jct=3"
				+"&cv=5";
		httpMessage.setUrl(url);
		httpMessage.setMethod("POST");
		// Body: chapter name and content as modified UTF-8 strings
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// Each writeUTF emits a two-byte length followed by the modified UTF-8 bytes, so the
			// body holds the name and then the content, in that order.
			dos.writeUTF(name);
			dos.writeUTF(info);
			dos.close();
			bos.close();
		} catch (IOException e) {
		}
		// Closing a ByteArrayOutputStream has no effect, so its bytes can still be read here.
		httpMessage.postData(bos.toByteArray());

		httpMessage.setHttpMessageListener(new HttpMessageListener() {

			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
				topView.ShowProgressBar(false);
				if(httpData.getResponseCode()==200|| httpData.getResponseCode()==201) {
					// The reply starts with an int that is read and ignored; the string after it
					// is what the user sees.
					dis.readInt();
					String infos=dis.readUTF();
					System.out.println("--------"+infos);
					Toast.makeText(context, infos, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, "添加章节失败", Toast.LENGTH_LONG).show();
				}
			}

		});
		// The listener is attached before the message is queued, and the progress bar shown here
		// is hidden again in receiveSuccessfull.
		topView.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}
}
