/*
 * Shows a full-screen page for starting a blog group. The constructor requests a group-sort
 * document over HTTP while a progress dialog spins, and the reply callback hands the parsed XML
 * root to setData. setData shows the document's activeMsg text, wires the create and back buttons,
 * and only then creates and shows the dialog, so mDialog stays null until a reply has been parsed.
 * The create button passes the whole stored root on to BlogGroupEditePage before closing this
 * page.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;

import org.w3c.dom.Element;

public class GroupCreatePage implements TopView.OnTopViewClickListener{

	private View mView;
	private Dialog mDialog;	
	private Context mContext;
	private Element mXML;

	
	public GroupCreatePage(Context context){
		mContext=context;
		mView=LayoutInflater.from(context).inflate(R.layout.blog_group_create, null);
		TopView topView=(TopView) mView.findViewById(R.id.top_view);
		topView.createTabItem(true, false, false, false, false);
		topView.setOnTopViewClickListener(this);
	
		// This progress dialog is dismissed as soon as the reply arrives.
		final ProgressDialog progressDialog=ProgressDialog.show(mContext, "请等待…","正在连接网络",true);
		String url="http://wap.portal.example/integration/cpsGetGroupsortDocument.html?lid=0&st=1&ct=103&lite=1" +
				"&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg=new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)throws IOException {
				progressDialog.dismiss();

				Element root=XMLHelper.getXML(dis,6);
				System.out.println("root:"+root);
				setData(root);
			}
		});
		msg.send();
	}

	private void setData(Element root){
		// Kept in a field so the create button's listener, which runs later, can pass the same
		// root on.
		mXML=root;
		Element group=XMLHelper.getSub(root, "groupsort");
		String activeMsg=XMLHelper.get(group, "activeMsg");
		TextView infoTV=(TextView) mView.findViewById(R.id.info);
		infoTV.setText(activeMsg);
		View createButton=(View) mView.findViewById(R.id.create_button);
		createButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new BlogGroupEditePage(mContext, mXML);
				mDialog.dismiss();
			}
		});
		View backButton=mView.findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		
		// An existing dialog is reused, so a second setData call swaps the content of the same
		// dialog instead of opening another.
		if(mDialog==null){
			mDialog=new Dialog( mContext, android.R.style.Theme_NoTitleBar);
		}
		mDialog.setContentView(mView);
		mDialog.show();
	}
	public void onTopViewClick(int index) {
		// Only index 0 closes the page; other indices are ignored.
		if(index==0){
			mDialog.dismiss();
		}
	}
}
