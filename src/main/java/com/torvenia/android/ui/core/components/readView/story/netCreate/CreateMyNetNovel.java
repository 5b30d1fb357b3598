/*
 * Shows a full-screen dialog form for a new original novel's name, author and introduction, and
 * posts them to the server under the group id passed to the constructor. The commit button checks
 * that no field is blank before calling requestPost, which encodes the three strings as the body,
 * shows the progress bar and sends the request through MsgManager. When the reply's first int is
 * 1, a confirmation dialog offers to open the MyNetCreate list, which also closes this form;
 * otherwise the server's message or a failure toast is shown. The class is its own top-bar
 * listener, where item 0 closes the form.
 */
package com.torvenia.android.ui.core.components.readView.story.netCreate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class CreateMyNetNovel implements OnTopViewClickListener {
	private TopView topView;
	private Context context;
	private MyTab myTab;
	private long novelGrpId;
	private Dialog mdialog;
	public CreateMyNetNovel(final Context context, long id) {
		this.novelGrpId = id;
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.net_novel_create, null);

		topView = (TopView) view.findViewById(R.id.net_create_NovelTopView);
		topView.setOnTopViewClickListener(this);
		topView.createTabItem(true, false, false, false, false);

		myTab = (MyTab) view.findViewById(R.id.net_create_mytab);
		myTab.createTabItem(new String[]{"原创小说"});

		final EditText editName = (EditText) view.findViewById(R.id.edit_net_novel_name);
		final EditText editAuthor = (EditText) view.findViewById(R.id.edit_net_novel_author);
		final EditText editInfo = (EditText) view.findViewById(R.id.edit_net_novel_info);
		TextView btnCommit = (TextView) view
				.findViewById(R.id.btn_net_create_commit);

		btnCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = editName.getText().toString();
				String author = editAuthor.getText().toString();
				String info = editInfo.getText().toString();

				// Blank means exactly empty or exactly one space; unlike chapters, no length
				// limits are checked before sending.
				if(name!=null && !name.equals("") && !name.equals(" ")){
					if(author!=null && !author.equals("") && !author.equals(" ")){
						if(info!=null && !info.equals("") && !info.equals(" ")){
							requestPost(name, author, info);
						}else{
							Toast.makeText(context, "小说介绍不可以为空", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(context, "作者不可以为空", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, "小说名字不可以为空", Toast.LENGTH_LONG).show();
				}
			}
		});

		if (mdialog==null){
			mdialog=new Dialog(context,android.R.style.Theme_NoTitleBar);
			mdialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		mdialog.setContentView(view);
		mdialog.show();
	}
	private void requestPost(String name, String author, String info) {
		HttpMessage httpMessage = new HttpMessage();
		String url="http://wap.novel-service.example/integration/saveNovel.html?"+"lid=0"+"&st=1"+"&ct=500"+"&lite=1"+"&sw=240"+"&sh=320"+"&ua=sonyericssonk800"+"&nids=-1"+"&novelGrpId="+novelGrpId
				+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
				+"&version=2.0.8"
				+"&phone=-1"
				+"&jct=3"
				+"&cv=5";
		httpMessage.setUrl(url);
		httpMessage.setMethod("POST");
		// Body: novel name, author and introduction as modified UTF-8 strings
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// writeUTF throws once a string's encoded form exceeds 65535 bytes; the method then shows
		// a toast and returns before the progress bar is shown or anything is sent.
		try {
			dos.writeUTF(name);
			dos.writeUTF(author);
			dos.writeUTF(info);
			dos.close();
			bos.close();
		} catch (IOException e) {
			Toast.makeText(context, "小说信息过长", Toast.LENGTH_LONG).show();
			return;
		}
		httpMessage.postData(bos.toByteArray());

		httpMessage.setHttpMessageListener(new HttpMessageListener() {

			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
				topView.ShowProgressBar(false);
				if(httpData.getResponseCode()==200|| httpData.getResponseCode()==201) {
					// The reply starts with a success flag; any value other than 1 is followed by
					// a UTF message that is shown as the error.
					int succ=dis.readInt();
					if(succ==1){
						new AlertDialog.Builder(context)
								.setMessage("原创小说基本信息添加成功，赶紧添加大家期待的小说内容吧！")
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// MyNetCreate shows its own dialog from its constructor,
										// so opening it and then closing both this confirmation
										// and the form dialog leaves the list on screen.
										new MyNetCreate(context);
										dialog.cancel();
										mdialog.dismiss();
									}
								}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Cancel closes only the confirmation, so the filled-in
										// form stays open.
										dialog.cancel();
									}
								}).show();
					}else {
						String e=dis.readUTF();
						Toast.makeText(context, e, Toast.LENGTH_LONG).show();
					}
				}else {
					// Any HTTP status other than 200 or 201 ends here without reading the body.
					Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		topView.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	@Override
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			// mdialog is assigned in the constructor before the form is shown, so it is set when a
			// top-bar click comes in.
			mdialog.dismiss();
			break;

		default:
			break;
		}
	}
}
