/*
 * Builds a full-screen dialog where the user picks one or more of their groups and invites another
 * user, identified by mOtherUserId, into them. The constructor inflates the layout, hooks the top
 * bar, shows a blocking progress dialog and requests the group list. The reply's XML goes to
 * setData, which fills the ChooseView and only then arms the invite button and opens the dialog.
 * sendInvite posts the chosen ids, and onTopViewClick closes the dialog that setData created.
 */
package com.torvenia.android.ui.core.components.meagerView.personalProfile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.readView.control.ChooseView;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.Util;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InviteToGroupPage implements TopView.OnTopViewClickListener{
	private View mView;
	private Context mContext;
	private ChooseView mChooseView;
	private String mOtherUserId;
	private TopView mTopView;
	/**
	 * Static, so every instance shares it; it holds the dialog most recently opened by setData and
	 * stays null until a reply lists at least one group.
	 */
	private static Dialog mDialog;
	public InviteToGroupPage(Context context,String otherUserId){
		mContext=context;
		mOtherUserId=otherUserId;
		mView=LayoutInflater.from(mContext).inflate(R.layout.invitetogroup, null);
		mChooseView=(ChooseView)mView.findViewById(R.id.choose);
		mTopView=(TopView)mView.findViewById(R.id.top_view);
		mTopView.createTabItem(true, false,false,false,false);
		mTopView.setOnTopViewClickListener(this);
		//Set data
		ProgressDialog progressDialog=ProgressDialog.show(mContext,"请等待…", "正在连接网络", true);
		final String destAddress="http://wap.reader.example/integration/groupsByUid.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&p=1&uid=1127776&version=2.32.0&phone=&jct=3&zip=1";
		HttpMessage msg=new HttpMessage(destAddress);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)throws IOException {
				try{
				// The reply starts with an int status. A value of 1 is followed by a zip flag and
				// an XML document; any other value is followed by a UTF message shown as a long
				// toast.
				int sucFlag=dis.readInt();
				System.out.println("sucFlag"+sucFlag);
				if(sucFlag!=1){
					String info=dis.readUTF();
					Toast.makeText(mContext,info, Toast.LENGTH_LONG).show();
				}else{
					int zipFlag=dis.readInt();
					Element xml;
					// A zip flag of 1 means the XML is gzip-compressed. Closing the
					// GZIPInputStream also closes the DataInputStream under it.
					if(zipFlag==1){
						GZIPInputStream zis=new GZIPInputStream(dis);
						try{
							xml=XMLHelper.getXML(zis);
						}finally{
							zis.close();
						}
					}else xml=XMLHelper.getXML(dis);
					setData(xml);
				}
				}finally{
					progressDialog.dismiss();
				}
			}
		});
		msg.send();
	}

	
	/**
	 * Expects a "groups" child holding "group" elements that each carry an "id" and a "groupName".
	 * Both lists are filled in the same loop, so index i in one matches index i in the other when
	 * ChooseView pairs them. With zero groups, no dialog opens and only a toast appears.
	 */
	private void setData(Element xml){
		Element groupsEl=XMLHelper.getSub(xml, "groups");
		final NodeList nl=groupsEl.getElementsByTagName("group");
		if(nl.getLength()!=0){
			List<Long> idList=new ArrayList<Long>();
			List<String> nameList=new ArrayList<String>();
			for(int i=0;i<nl.getLength();i++){
				Element e=(Element)nl.item(i);
				idList.add(XMLHelper.getL(e, "id"));
				nameList.add(XMLHelper.get(e, "groupName"));
			}
			mChooseView.setItems(idList,nameList);
			//加入按钮事件监听
			View inviteButton=mView.findViewById(R.id.invite_button);
			inviteButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					sendInvite();
				}
			});
			
			// A new Dialog is built on each call and replaces the shared static one, so
			// onTopViewClick always dismisses the latest.
			mDialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar);
			mDialog.setContentView(mView);
			mDialog.show();
		}else Toast.makeText(mContext,"您现在没有属于您的圈子", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * With nothing selected, a short toast appears and no request is sent. Otherwise the top-bar
	 * progress is shown, and the reply listener hides it again.
	 */
	private void sendInvite(){
		final List<Long> ids=mChooseView.getIds();
		if(ids.size()==0){
			Toast.makeText(mContext, "请先选择圈子", Toast.LENGTH_SHORT).show();
		}else{//获取信息
			mTopView.ShowProgressBar(true);
			final String destAddress="http://wap.reader.example/integration/addGrpupFriends.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&fid="+mOtherUserId+"&uid=1127776&version=2.32.0&phone=&jct=3&zip=1";
			HttpMessage msg=new HttpMessage(destAddress);
			msg.setMethod("POST");
			msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
				@Override
				public void receiveSuccessfull(HttpData httpData, DataInputStream dis)throws IOException {
					// The status int is read only to move past it; the UTF message after it is
					// shown whatever the status was.
					dis.readInt();
					String info=dis.readUTF();
					Toast.makeText(mContext,info, Toast.LENGTH_LONG).show();
					mTopView.ShowProgressBar(false);
				}
			});
			// Joins the ids with commas and adds none after the last index: for example, [12, 40,
			// 7] becomes "12,40,7". The result is sent as the POST body.
			StringBuilder sb=new StringBuilder();
			for(int i=0;i<ids.size();i++){
				sb.append(ids.get(i));
				if(i!=ids.size()-1)sb.append(',');
			}
			msg.postData(Util.getBytes(sb.toString()));
			msg.send();
		}
	}
	
	@Override
	public void onTopViewClick(int id) {
		switch (id) {
		// Tab id 0 closes the dialog; other ids are ignored.
		case 0:
			mDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
