/*
 * Builds a dialog page for posting a new entry: a text box, an emoticon grid, a photo button and a
 * submit button, under a back-button title bar and a single-tab header. Emoticon taps append tag
 * text to the box. The photo button closes the dialog and opens the camera activity; a bitmap
 * handed in through setPhotoImg is attached on submit. Submit POSTs either URL-encoded text or a
 * binary text-plus-PNG body through MsgManager, and the listener toasts the outcome. The dialog
 * and the pending photo are static, so all instances share them.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MainActivity;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.application.MyCamera;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 发表新微博界面
 */
public class PublishBlog extends LinearLayout implements TopView.OnTopViewClickListener
{
	private TopView titleLayout;
	private LinearLayout refreshView;
	private ScrollView scrollContentView;
	
	/**
	 * Static and overwritten by each new instance; used by the photo button and the back button.
	 */
	public static Dialog parentDialog;
	private EditText editView;
	private Context context;
	private View mView;
	/**
	 * -1 means no group; any other value adds gid and ttype=1 to the publish URL.
	 */
	private long gid = -1;
	private MyTab myTitleTab;
	
	/**
	 * Pending photo shared across instances: set through setPhotoImg, and cleared when a page is
	 * built and after a successful post.
	 */
	private static Bitmap imgPhoto = null;
	
	/**
	 * Emoticon names indexed 0 to 19. A grid view's index picks the name written into the text, so
	 * the order must follow the e_00 to e_34 view positions.
	 */
	public static final String[] faceKey = new String[]{"大笑","微笑","难过","哭","汗","鄙视","怒","调皮","疑问","晕","睡觉","害羞","亲亲","绿脸","耍酷","闭嘴","呆滞","爱慕","踩","顶"};
	
	public PublishBlog(Context context, Dialog parentDialog, long gid)
	{
		super(context);
		
		this.context = context;
		// Assigning only a value other than -1 leaves the default -1 when no group is given.
		if(gid != -1)
			this.gid = gid;
		
		PublishBlog.parentDialog = parentDialog;
		// Each new page starts without a photo, dropping any left over from an earlier page.
		imgPhoto = null;
		
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.LTGRAY);
		scrollContentView = new ScrollView(context);
		mView = LayoutInflater.from(context).inflate(R.layout.publish_blog, null);
		editView = (EditText)mView.findViewById(R.id.edit_blog);
		scrollContentView.addView(mView);
		
		//标题布局
		createTitle();
		
		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[]{"发表微博"});
		
		addView(myTitleTab);
		
		processAddPhone();
		
		processExpression();
		processCommit();
		
		addView(scrollContentView);
	}

	/**
	 * 处理添加手机拍摄的图片
	 */
	private void processAddPhone()
	{
		LinearLayout btnAddPhone = (LinearLayout)mView.findViewById(R.id.add_image);
		btnAddPhone.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				// The dialog is dismissed before the camera activity starts, so this page is
				// hidden while a photo is taken.
				parentDialog.dismiss();
				Intent intent = new Intent();  
				intent.setClass(MainActivity.context, MyCamera.class);
				MainActivity.context.startActivity(intent);		
			}
		});
	}
	
	public static void setPhotoImg(Bitmap img)
	{
		imgPhoto = img;
	}
	
	/**
	 * 处理心情图标
	 */
	private void processExpression()
	{
		TextView addExpTxtv = (TextView)mView.findViewById(R.id.add_exp_btn);
		addExpTxtv.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				mView.findViewById(R.id.expression_list).setVisibility(View.VISIBLE);
			}
		});
		//点击心情表情图标，直接插入到发表微博文本中
		for(int i=0;i<20;i++)
		{
			ImageView imgvExp = new ImageView(context);
			// Each row of five is found by offsetting from its row's first id, which needs the
			// generated ids within a row to be consecutive. For example, i=7 gives row 7/5=1 and
			// id e_10+2.
			switch (i/5)
			{
				case 0:
					imgvExp = (ImageView) mView.findViewById(R.id.e_00+i%5);
					break;
				case 1:
					imgvExp = (ImageView) mView.findViewById(R.id.e_10+i%5);
					break;
				case 2:
					imgvExp = (ImageView) mView.findViewById(R.id.e_20+i%5);
					break;
				case 3:
					imgvExp = (ImageView) mView.findViewById(R.id.e_30+i%5);
					break;
			}
			
			// The view's id is replaced by its index so the shared click handler can look up
			// faceKey; after this, the view can no longer be found by its layout id.
			imgvExp.setId(i);
			imgvExp.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					String str0 = editView.getText().toString();
					// For example, index 7 appends "</调皮>" to the current text.
					String tempStr = "</"+faceKey[v.getId()]+">";
					editView.setText(str0+tempStr);
				}
			});
		}
	}
	
	/**
	 * 处理发表微博
	 */
	private void processCommit()
	{
		TextView txtvBtnCommit = (TextView)mView.findViewById(R.id.btn_commit);
		txtvBtnCommit.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				// The URL carries the stored user id (0 if absent), the group when set, and
				// bolgImg=1 only when a photo is pending, matching the body format chosen below.
				String url = "http://portal.example/integration/cpsPublishTopic.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid="
					+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
					+(gid!=-1?"&gid="+gid+"&ttype=1":"")
					+(imgPhoto==null?"":"&bolgImg=1")
					+"&version=2.0.8&phone=-1&jct=3&cv=5";
				
				HttpMessage httpMessage = new HttpMessage(url);
				httpMessage.setMethod("POST");
				
				byte[] postData;
				if(imgPhoto==null)
				{
					// Without a photo, the body is just the URL-encoded text.
					postData = Util.urlEncode(editView.getText().toString()).getBytes();
				}
				else
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					imgPhoto.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte imgBytes[] = baos.toByteArray();
					
					ByteArrayOutputStream bos = new ByteArrayOutputStream();  
					DataOutputStream dos = new DataOutputStream(bos); 
					try
					{
						// With a photo, the body is writeUTF text (a 2-byte length plus modified
						// UTF-8), a 4-byte image length, then the PNG bytes. A 2048-byte PNG with
						// text "hi" gives 2+2+4+2048 = 2056 bytes.
						dos.writeUTF(editView.getText().toString());
						
						dos.writeInt(imgBytes.length);
						dos.write(imgBytes);
					}
					catch (IOException e) {}
					try
					{
						dos.close();
					}
					catch (IOException e) {}
					try
					{
						bos.close();
					}
					catch (IOException e) {}

					postData = bos.toByteArray();
				}
				
				httpMessage.postData(postData);
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
					public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
							throws IOException 
					{
						if(httpData.getResponseCode()!=HttpURLConnection.HTTP_OK 
								&& httpData.getResponseCode()!=HttpURLConnection.HTTP_CREATED)
						{
							Log.e("app", "code:"+httpData.getResponseCode());
							// On a status other than 200 or 201, progress is hidden and a fixed
							// "publish failed" toast is shown.
							titleLayout.ShowProgressBar(false);
							Toast.makeText(context, "发表失败", Toast.LENGTH_SHORT).show();
						}
						else
						{
							titleLayout.ShowProgressBar(false);
					
							// An int of 1 means success and clears the text box and pending photo;
							// any other value keeps them for another try. The string that follows
							// is shown either way.
							int succ = dis.readInt();
							if(succ==1)
							{
								editView.setText("");
								imgPhoto = null;
							}
							Toast.makeText(context, dis.readUTF(), Toast.LENGTH_LONG).show();
						}
					}
				});
				
				MsgManager.getInstance().sendMessage(httpMessage);
				titleLayout.ShowProgressBar(true);
			}
		});
	}
	
	/**
	 * 获取标题布局
	 */
	private void createTitle()
	{
		//标题布局
		titleLayout = new TopView(context, null);
		titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, false, false, false, false);
		titleLayout.setOnTopViewClickListener(this);
		addView(titleLayout);
	}

	/**
	 * Registers a page to refresh once this one closes; it must be a BlogGroupPage, because
	 * onTopViewClick casts it.
	 */
	public void setHaveRefresh(LinearLayout view)
	{
		this.refreshView = view;
	}
	
	public void onTopViewClick(int which)
	{
		switch (which)
		{
		case 0://返回
			// Back closes the dialog, then refreshes the registered page and drops the reference,
			// so a second back press does not refresh again.
			parentDialog.dismiss();
			if(refreshView != null)
			{
				((BlogGroupPage)refreshView).refresh();
				refreshView = null;
			}
			break;
		}
	}
	
}
