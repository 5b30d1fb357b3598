/*
 * Lets the user pick friends and invite them into the group whose id is given at construction.
 * Building the page only inflates the layout. toInvitePage must be called to fetch the friend
 * list, after which setData fills the ChooseView, wires the invite and search buttons and shows
 * the dialog. The invite button posts the chosen ids to the server with the group id in the query
 * string, and search forwards the typed text to More_Find. The dialog is held in a static field,
 * so every InvitePage shares one dialog.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.MoreContent.More_Find;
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

public class InvitePage implements TopView.OnTopViewClickListener{

	private View mView;
	private TopView mTopView;
	private ChooseView mChooseView;
	private static Dialog mDialog;	
	private Context mContext;
	private EditText mSearchinput;
	/**
	 * Sent as the gid query parameter when posting invitations.
	 */
	private long mGroupId;

	
	public InvitePage(Context context, long groupId){
		mContext=context;
		mGroupId=groupId;
		mView=LayoutInflater.from(context).inflate(R.layout.blog_group_invite, null);
		mTopView=(TopView) mView.findViewById(R.id.top_view);
		mTopView.createTabItem(true, false, false, false, false);
		mTopView.setOnTopViewClickListener(this);
		mChooseView=(ChooseView) mView.findViewById(R.id.choose);
		mSearchinput=(EditText) mView.findViewById(R.id.input);
	}
	
	
	public void toInvitePage(){
		final ProgressDialog progressDialog=ProgressDialog.show(mContext, "请等待…","正在连接网络",true);
		String url="http://wap.portal.example/integration/getFriendsAsInvite.html?lid=0&st=1&ct=103&lite=1" +
				"&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg=new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
				progressDialog.dismiss();
				// The reply starts with an int status. If the status is not 1, a UTF message
				// follows and is shown as a toast. If it is 1, an int compression flag follows: 1
				// means the rest of the stream is gzip-compressed XML, and any other value means
				// plain XML.
				int sucFlag=dis.readInt();
				if(sucFlag!=1){
					String info=dis.readUTF();
					Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
				}else{	
					int zipFlag=dis.readInt();
					Element root;
					if(zipFlag==1){
						GZIPInputStream zis=new GZIPInputStream(dis);
						root=XMLHelper.getXML(zis);
						// Closing the gzip stream also closes the wrapped dis.
						zis.close();
					}else{
						root=XMLHelper.getXML(dis);						
					}
					setData(root);
				}
			}
		});
		msg.send();
	}
	private void sendInvite(){
		List<Long>ids=mChooseView.getIds();
		// A null or empty selection stops here with a toast and sends no request.
		if(ids==null||ids.size()==0){
			Toast.makeText(mContext, "请先选择博友", Toast.LENGTH_SHORT).show();
			return;
		}else{
			StringBuilder post=new StringBuilder();
			// Joins the ids with commas and no trailing separator; for example, ids 12, 7 and 30
			// become "12,7,30".
			for(int i=0;i<ids.size();i++){
				post.append(ids.get(i));
				if(i!=ids.size()-1){
					post.append(',');
				}
			}
			System.out.println("post:"+post);
			final ProgressDialog progressDialog=ProgressDialog.show(mContext, "请等待…","正在连接网络",true);
			String url="http://wap.portal.example/integration/addGrpupFriendsIntoOneGroup.html?lid=0&st=1&ct=103&lite=1" +
					"&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&gid="+mGroupId+
					"&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
					
			HttpMessage msg=new HttpMessage(url);
			msg.setMethod("POST");
			msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
				public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
					progressDialog.dismiss();
					// The status int is read only to advance the stream, and the message after it
					// is shown whatever the status.
					dis.readInt();
					String info=dis.readUTF();
					Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
				}
			});
			// The joined id list becomes the POST body and must be set before send.
			msg.postData(Util.getBytes(post.toString()));
			msg.send();
			
		}
	}
	private void search(){
		// Each search builds a new More_Find, and the 1 passed with the text is handed to it
		// unchanged.
		More_Find findPage=new More_Find(mContext);
		String text=mSearchinput.getText().toString();
		findPage.sendHttpPost(text, 1);
	}
	private void setData(Element root){
		Element friends=XMLHelper.getSub(root, "friends");
		// Each f element gives one id and one fname. The two lists are filled in step, so index i
		// of each refers to the same friend.
		NodeList list=friends.getElementsByTagName("f");
		List<Long>idList=new ArrayList<Long>();
		List<String>nameList=new ArrayList<String>();
		for(int i=0;i<list.getLength();i++){
			Element x=(Element) list.item(i);
			long id=XMLHelper.getL(x, "id");
			String name=XMLHelper.get(x, "fname");
			idList.add(id);
			nameList.add(name);
		}
		mChooseView.setItems(idList, nameList);
		
		View inviteButton=mView.findViewById(R.id.invite_button);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendInvite();
			}
		});
		View searchButton=mView.findViewById(R.id.search_button);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
				
			}
		});
		
		// Built on the first call, and again when the context differs; shared through the static field.
		if(mDialog==null||((ContextWrapper)mDialog.getContext()).getBaseContext()!=mContext){
			mDialog=new Dialog( mContext, android.R.style.Theme_NoTitleBar);
		}
		mDialog.setContentView(mView);
		mDialog.show();
	}
	public void onTopViewClick(int index) {
		if(index==0){
			mDialog.dismiss();
		}
	}
}
