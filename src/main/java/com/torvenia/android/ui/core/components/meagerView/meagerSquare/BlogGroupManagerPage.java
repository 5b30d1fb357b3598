/*
 * Shows one page of a group's members in a full-screen dialog and lets the viewer change a
 * member's standing. The constructor wires the layout and listeners, then requests page 1. Each
 * page request reads a binary reply: an int status, then either an int zip flag followed by XML,
 * or a UTF message. setData turns that XML into three index-aligned lists, and resetList renders
 * them. Selecting a member opens a menu whose buttons call setIdentity, which updates the lists in
 * place once the server confirms.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.readView.control.ChooseView;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BlogGroupManagerPage implements ChooseView.ChooseViewListener,FlipPage.FlipPageListener,TopView.OnTopViewClickListener,TopView.RefreshListener{
	private int mIdentity;
	private long mGroupId;
	private Context mContext;
	private View mView;
	private TopView mTopView;
	private Dialog mDialog;
	private FlipPage mFlipPage;
	private ChooseView mChooseView;
	/**
	 * Member identities, kept index-aligned with idList and textList so that one index describes
	 * one member; resetList reads -1, 1 and 2.
	 */
	List<Integer> identityList=new ArrayList<Integer>();
	
	List<Long> idList=new ArrayList<Long>();
	
	List<String> textList=new ArrayList<String>();
	
	
	
	/**
	 * The identity given here is the viewer's own, and showMenu compares it with each member's.
	 * The dialog appears only after the first page's reply reaches setData.
	 */
	public BlogGroupManagerPage(Context context,long gid,int identity) {
		this.mContext=context;
		this.mGroupId=gid;
		this.mIdentity=identity;
		this.mView=LayoutInflater.from(context).inflate(R.layout.blog_group_manager, null);
		mTopView=(TopView) mView.findViewById(R.id.top_view);
		mTopView.createTabItem(true, true, true, true, false);
		mTopView.setOnTopViewClickListener(this);
		mTopView.setRefreshListener(this);
		mFlipPage=(FlipPage)mView.findViewById(R.id.flipPage);
		mFlipPage.setFlipListener(this);
		mChooseView=(ChooseView)mView.findViewById(R.id.choose);
		toMamagerPage(1);
	}

	
	private void toMamagerPage(int page){
		final ProgressDialog progressDialog= ProgressDialog.show(mContext, "请等待…", "正在连接网络", true);
		String url="http://news.example/integration/groupMember.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&haslevel=1&ct=103&gid="+mGroupId+"&p="+page+"&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
				progressDialog.dismiss();
				// A status of 1 means XML follows. Any other value is followed by a UTF message,
				// which is shown as a toast.
				int sucFlag=dis.readInt();
				System.out.println("suc:"+sucFlag);
				if(sucFlag==1){
					int zipFlag=dis.readInt();
					System.out.println("zipFlag:"+zipFlag);
					Element root;
					if(zipFlag==1){
						// Closing the GZIPInputStream also closes the underlying stream dis.
						GZIPInputStream zis=new GZIPInputStream(dis);
						System.out.println("zis:"+zis);
						root=XMLHelper.getXML(zis);
						System.out.println("root:"+root);
						zis.close();
					}else{
						root=XMLHelper.getXML(dis);
					}
					setData(root);
				}else{
					String info=dis.readUTF();
					Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
				}
				
			}

		});
		msg.send();
	}


	private void setData(Element root) {
		
		// "tp" is the total page count and "cp" the current page. For cp=1 and tp=3, the next
		// button is shown and the previous button is hidden.
		Element sub=XMLHelper.getSub(root, "groupreader");
		int tp=XMLHelper.getI(sub, "tp");
		int p=XMLHelper.getI(sub, "cp");
		mTopView.setShowBut(true, p<tp, p>1, true);
		mFlipPage.setCurrPage(p);
		mFlipPage.setTotalPage(tp);
		NodeList list=sub.getElementsByTagName("reader");
		mChooseView.setType(2);
		// Clearing the lists first makes each loaded page replace the previous page's members
		// instead of appending to them.
		idList.clear();
		textList.clear();
		identityList.clear();
		for (int i = 0; i < list.getLength(); i++) {
			Element x=(Element) list.item(i);
			int identity=XMLHelper.getI(x, "identity");
			long id=XMLHelper.getL(x, "id");
			String name=XMLHelper.get(x, "nickName");
			idList.add(id);
			textList.add(name);
			identityList.add(identity);
			
		}
		resetList();
		mChooseView.setChooseListener(this);
		
		// Only one dialog is created, and every later page load reuses it with the same view.
		if(mDialog==null){
			mDialog=new Dialog(mContext,android.R.style.Theme_NoTitleBar);
		}
		mDialog.setContentView(mView);
		mDialog.show();
	}


	/**
	 * Labels are rebuilt from the raw names each time, so the suffixes never pile up. For example,
	 * "Ann" with identity 1 becomes "Ann(管)".
	 */
	private void resetList() {
		List<String> names=new ArrayList<String>();
		for (int i = 0; i < identityList.size(); i++) {
			int identity=identityList.get(i);
			String name=textList.get(i);
			// mark blacklisted (-1), manager (1) and owner (2)
			if(identity==-1){
				name+="(黑)";
			}else if(identity==1){
				name+="(管)";
			}else if (identity==2) {
				name+="(主)";
			}
			names.add(name);
		}
		mChooseView.setItems(idList, names);
		
	}


	
	@Override
	public void onSel(long id) {
		// The menu opens only when ChooseView reports an index other than -1.
		if(mChooseView.getIndex()!=-1)
		showMenu();
	}
	
	private void showMenu(){
		final int index=mChooseView.getIndex();
		int identity = identityList.get(index);
		// Actions are offered only on members whose identity is strictly lower than the viewer's.
		// A viewer with identity 1 can act on members with 0 or -1, but not on 1 or 2. When the
		// condition fails, nothing is shown.
		if(mIdentity>identity){
			String name=textList.get(index);
			View view = LayoutInflater.from(mContext).inflate(R.layout.menu, null);
			TextView nameTV=(TextView)view.findViewById(R.id.name);
			nameTV.setText(name);
			// Each button below captures the index at the moment the menu opens, starts
			// setIdentity with a target identity, and closes the menu.
			final Dialog dialog=new Dialog(mContext,android.R.style.Theme_Translucent);
			final View blackView=view.findViewById(R.id.black);
			blackView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setIdentity(index,-1);
					dialog.dismiss();
				}
			});
			final View releaseView=view.findViewById(R.id.release);
			releaseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setIdentity(index,0);
					dialog.dismiss();
				}
			});
			final View managerView=view.findViewById(R.id.manager);
			managerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setIdentity(index,1);
					dialog.dismiss();
				}
			});
			final View nomanager=view.findViewById(R.id.nomanager);
			nomanager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setIdentity(index,0);
					dialog.dismiss();
				}
			});
			final View kick=view.findViewById(R.id.kick);
			kick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setIdentity(index,-10);
					dialog.dismiss();
				}
			});
			// Only a viewer with identity 2 gets the promote/demote toggle. For any other viewer,
			// both views keep the visibility they have in the layout.
			if(mIdentity==2){
				if(identity==1){
					nomanager.setVisibility(View.VISIBLE);
					managerView.setVisibility(View.GONE);
				}else{
					nomanager.setVisibility(View.GONE);
					managerView.setVisibility(View.VISIBLE);
				}
			}
			// A member at -1 gets the release option instead of the blacklist option. Every other
			// identity gets the reverse.
			switch (identity) {
			case -1:
				blackView.setVisibility(View.GONE);
				releaseView.setVisibility(View.VISIBLE);
				break;
			default:
				blackView.setVisibility(View.VISIBLE);
				releaseView.setVisibility(View.GONE);
				break;
			}
			kick.setVisibility(View.VISIBLE);
			
			dialog.setContentView(view);
			dialog.show();
		}
		
	}
	
	private void setIdentity(final int index,final int type){
		final ProgressDialog progressDialog= ProgressDialog.show(mContext, "请等待…", "正在连接网络", true);
		long id=idList.get(index);
		// The request sends the viewer's identity, the requested target identity and the member's
		// id.
		String url="http://news.example/integration/setGrpReaderIdentity.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&haslevel=1&ct=103&uIdentity="+mIdentity+"&tIdentity="+type+"&id="+id+"&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
				progressDialog.dismiss();
				int suc=dis.readInt();
				String info=dis.readUTF();
				// The info string is read and shown as a toast whether or not the change
				// succeeded.
				if(suc==1){
					// A type of -10 removes the member from all three lists at the same index,
					// which keeps them aligned. Any other type only replaces the stored identity.
					if(type==-10){
						idList.remove(index);
						textList.remove(index);
						identityList.remove(index);
					}else{
						identityList.set(index, type);
					}
					resetList();
				}
				
				Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
				
			}

		});
		msg.send();
	}

	@Override
	public void toPage(int page) {
		toMamagerPage(page);		
	}


	@Override
	public void onTopViewClick(int index) {
		int p=mFlipPage.getCurPage();
		int tp=mFlipPage.getTotalPage();
		// Index 0 closes the dialog, 1 goes to the next page and 2 to the previous page. Each move
		// is bounds-checked, so with p=3 and tp=3 the next button does nothing.
		switch (index) {
		case 0:
			mDialog.dismiss();
			break;
		case 1:
			if(p<tp)
				toMamagerPage(p+1);
				break;
		case 2:
			if(p>1)
				toMamagerPage(p-1);
				break;
		default:
			break;
		}
	}


	@Override
	public void refresh() {
		// Refresh reloads the page FlipPage currently holds, which replaces the lists with fresh
		// server data.
		int p=mFlipPage.getCurPage();
		toMamagerPage(p);
	}
	
}
