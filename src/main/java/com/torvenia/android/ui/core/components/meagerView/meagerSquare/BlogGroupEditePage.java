/*
 * Shows a full-screen dialog form for creating a blog group or editing an existing one. The
 * constructor used sets mType, which decides which fields are shown, whether the category can
 * change and which commit method runs. The create constructor gets the category XML directly,
 * while the edit constructor first fetches it over HTTP and builds the form only when the reply
 * arrives. setData fills the category and open choosers from that XML, wires the commit button and
 * shows the shared static dialog. commitNew or commitEdite then validates the input, posts it and
 * closes the dialog on a success reply.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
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

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BlogGroupEditePage implements TopView.OnTopViewClickListener {

	private Context mContext;

	private View mView;

	/**
	 * Create mode hides the read-only name label so the user types into the name input, and builds
	 * the form right away from the given XML, which must contain a groupsort element. mSortId and
	 * mOpen are never set here and stay 0, so setData asks both choosers to preselect id 0.
	 */
	public BlogGroupEditePage(Context context, Element xml) {
		mContext = context;
		mType = TYPE_NEW;
		mView = LayoutInflater.from(mContext).inflate(R.layout.blog_group_edit,
				null);

		TopView topView = (TopView) mView.findViewById(R.id.top_view);
		topView.createTabItem(true, false, false, false, false);
		// Index 0 of this top bar closes the dialog through onTopViewClick.
		topView.setOnTopViewClickListener(this);

		mView.findViewById(R.id.name_text).setVisibility(View.GONE);
		((TextView) mView.findViewById(R.id.title)).setText("新建圈子");

		setData(xml);
	}

	private ChooseView mSortChoose;

	private ChooseView mOpenChoose;

	/**
	 * Either TYPE_NEW or TYPE_EDITE; it is final and fixed by the constructor that ran.
	 */
	private final int mType;

	/**
	 * Category and open flag to preselect. Only the edit constructor sets them.
	 */
	private long mSortId;

	private int mOpen;

	private long mGroupId;
	
	/**
	 * Only the edit constructor sets this. commitEdite, reached only in edit mode, reads the
	 * description from it.
	 */
	private TextView mInfoTV;

	/**
	 * Edit mode shows the name read-only, hides the name input and the quick-pick names, and
	 * prefills the description. setData, which shows the dialog, runs only in the request
	 * callback, so the form appears only after the category XML has arrived.
	 */
	public BlogGroupEditePage(Context context, String name, String info,
			long groupId, long sortId, int open) {
		mContext = context;
		mType = TYPE_EDITE;
		mGroupId = groupId;

		mSortId = sortId;
		mOpen = open;

		mView = LayoutInflater.from(mContext).inflate(R.layout.blog_group_edit,
				null);
		((TextView) mView.findViewById(R.id.title)).setText("修改圈子");

		TextView nameTV = (TextView) mView.findViewById(R.id.name_text);
		mView.findViewById(R.id.name_input).setVisibility(View.GONE);
		mView.findViewById(R.id.recommend_name).setVisibility(View.GONE);

		nameTV.setText(name);

		mInfoTV = (TextView) mView.findViewById(R.id.info_input);
		mInfoTV.setText(info);

		// The progress dialog stays up during the fetch and is dismissed before the reply is
		// parsed.
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.show();
		String url = "http://wap.newsportal.example/integration/cpsGetGroupsortDocument.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

			public void receiveSuccessfull(HttpData data, DataInputStream dis)
					throws IOException {
				progressDialog.dismiss();
				Element xml = XMLHelper.getXML(dis, 6);
				setData(xml);
			}
		});
		msg.send();
	}

	/**
	 * Expects a groupsort child holding a gtypemoney price and sort entries with id and sname; in
	 * create mode it also needs a groupNames child with grpname entries. The category container is
	 * cleared before the new chooser is added.
	 */
	private void setData(Element xml) {

		Element groupSortXml = XMLHelper.getSub(xml, "groupsort");
		// The price is appended into the notice text, so a gtypemoney of 50 puts 50 between the
		// two literal parts.
		int price = XMLHelper.getI(groupSortXml, "gtypemoney");
		TextView moneyTV = (TextView) mView.findViewById(R.id.money);
		moneyTV.setText(new StringBuilder(
				"不公开博文不出现在广场,只有在圈子可见。公开需要花费").append(price).append("金币。")
				.toString());

		NodeList list = groupSortXml.getElementsByTagName("sort");
		int cnt = list.getLength();

		mSortChoose = new ChooseView(mContext);
		mSortChoose.setType(2);
		List<String> strs = new ArrayList<String>();
		List<Long> ids = new ArrayList<Long>();
		// ids and strs are filled in the same order, so the i-th name pairs with the i-th id in
		// setItems.
		for (int i = 0; i < cnt; i++) {
			Element eachXml = (Element) list.item(i);
			long id = XMLHelper.getL(eachXml, "id");
			String name = XMLHelper.get(eachXml, "sname");
			strs.add(name);
			ids.add(id);
		}
		// In edit mode the category is shown but cannot be changed.
		if (mType == TYPE_EDITE) {
			mSortChoose.setEditble(false);
		}
		mSortChoose.setItems(ids, strs);
		mSortChoose.selById(mSortId);

		LinearLayout ll = (LinearLayout) mView
				.findViewById(R.id.classification);
		ll.removeAllViews();
		ll.addView(mSortChoose);

		if (mType == TYPE_NEW) {
			// 常用圈子名
			Element groupNames = XMLHelper
					.getSub(groupSortXml, "groupNames");
			list = groupNames.getElementsByTagName("grpname");
			cnt = list.getLength();

			int[] nameViewIds = { R.id.name1, R.id.name2, R.id.name3,
					R.id.name4, R.id.name5 };
			// At most five quick-pick names are used. With eight grpname entries only the first
			// five fill name1 to name5. With three entries, name4 and name5 are left untouched.
			for (int i = 0; i < cnt && i < nameViewIds.length; i++) {
				Element eachXml = (Element) list.item(i);
				long id = XMLHelper.getL(eachXml, "id");
				String name = XMLHelper.get(eachXml, "name");
				TextView tv = (TextView) mView.findViewById(nameViewIds[i]);
				tv.setText(name);
				// Tapping a suggestion copies it into the name input, where commitNew reads it.
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						EditText nameTV = (EditText) mView
								.findViewById(R.id.name_input);
						nameTV.setText(name);
					}
				});
			}
		}

		// The open chooser comes from the layout. Its ids are 1 for the first item and 0 for the
		// second, and the chosen id is later sent as the open flag.
		mOpenChoose = (ChooseView) mView.findViewById(R.id.open_choose);
		mOpenChoose.setType(2);
		strs = new ArrayList<String>();
		ids = new ArrayList<Long>();
		strs.add("公开");
		strs.add("不公开");
		ids.add(1L);
		ids.add(0L);
		mOpenChoose.setItems(ids, strs);
		mOpenChoose.selById(mOpen);

		// The commit button runs the method that matches mType.
		View commit = mView.findViewById(R.id.commit);
		commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mType == TYPE_EDITE) {
					commitEdite();
				} else if (mType == TYPE_NEW) {
					commitNew();
				}
			}
		});

		// mDialog is static and is shared while it belongs to this page's activity. setContentView
		// swaps in this page's view, and onTopViewClick dismisses that shared dialog.
		if (mDialog == null || ((ContextWrapper) mDialog.getContext()).getBaseContext() != mContext) {
			mDialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar);
		}
		mDialog.setContentView(mView);
		mDialog.show();

	}

	/**
	 * Needs a description of at least 5 characters. The open flag and mGroupId go in the query and
	 * the encoded description is the POST body. The reply is an int flag then a message. Flag 1
	 * marks BlogGroupPage for refresh and closes the form, and the message is toasted in every
	 * case.
	 */
	private void commitEdite() {
		String info = mInfoTV.getText().toString();
		if (info.length() < 5) {
			Toast.makeText(mContext, "您输入的简介过短！", Toast.LENGTH_LONG).show();
			return;
		}
		final ProgressDialog progressDialog = ProgressDialog.show(mContext,
				"请等待…", "正在连接网络", true);

		long openId = mOpenChoose.getSelId();
		String url = "http://wap.newsportal.example/integration/cpsGoModifyGroup.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&type="
				+ openId
				+ "&gid="
				+ mGroupId
				+ "&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setMethod("POST");
		msg.postData(Util.getUrlBytes(info));
		msg
				.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

					public void receiveSuccessfull(HttpData data,
							DataInputStream dis) throws IOException {
						progressDialog.dismiss();
						int sucFlag = dis.readInt();
						String info = dis.readUTF();
						if (sucFlag == 1) {
							BlogGroupPage.needRefresh = true;
							mDialog.dismiss();
						}
						Toast toast = Toast.makeText(mContext, info,
								Toast.LENGTH_LONG);
						toast.show();
					}

				});
		msg.send();

	}

	/**
	 * The checks run in order and stop at the first failure. The name must be 3 to 10 characters
	 * inclusive, so a 2-character name is too short and an 11-character one too long. The
	 * description needs at least 5 characters, and the open and category selections must not be
	 * negative. The uid is sent both in the query and as the first body field.
	 */
	private void commitNew() {
		EditText nameInput = (EditText) mView.findViewById(R.id.name_input);
		String name = nameInput.getText().toString();
		if (name.length() < 3) {
			Toast.makeText(mContext, "您输入的圈子名称过短！", Toast.LENGTH_LONG).show();
			return;
		} else if (name.length() > 10) {
			Toast.makeText(mContext, "您输入的圈子名称过长！", Toast.LENGTH_LONG).show();
			return;
		}

		EditText infoInput = (EditText) mView.findViewById(R.id.info_input);
		String info = infoInput.getText().toString();
		if (info.length() < 5) {
			Toast.makeText(mContext, "您输入的简介过短！", Toast.LENGTH_LONG).show();
			return;
		}

		long openId = mOpenChoose.getSelId();
		if (openId < 0) {
			Toast.makeText(mContext, "请先选择公开属性！", Toast.LENGTH_LONG).show();
			return;
		}

		long sortId = mSortChoose.getSelId();
		if (sortId < 0) {
			Toast.makeText(mContext, "请先选择圈子分类！", Toast.LENGTH_LONG).show();
			return;
		}

		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.show();

		long uid = AndroidApplication.getUid();

		String url = "http://wap.newsportal.example/integration/cpsCreateGroup.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&uid="
				+ uid + "&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setMethod("POST");
		// post body: uid, name, info, sort id and open flag joined by "#!#!!#"
		String str = new StringBuilder().append(uid).append("#!#!!#").append(
				name).append("#!#!!#").append(info).append("#!#!!#").append(
				mSortChoose.getSelId()).append("#!#!!#").append(openId)
				.toString();

		msg.postData(Util.getUrlBytes(str));

		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

			public void receiveSuccessfull(HttpData data, DataInputStream dis)
					throws IOException {
				progressDialog.dismiss();
				// A group id above 0 marks the group as created and closes the form. The message
				// is toasted either way, so on failure the form stays open.
				long groupId = dis.readLong();
				String info = dis.readUTF();
				if (groupId > 0) {
					mDialog.dismiss();
				}
				Toast toast = Toast.makeText(mContext, info, Toast.LENGTH_LONG);
				toast.show();
			}

		});
		msg.send();

	}

	/**
	 * Static, so a later page in the same activity reuses the dialog. setData replaces it when its
	 * context differs.
	 */
	private static Dialog mDialog;

	/**
	 * Only index 0 does anything. It closes the shared dialog, so mDialog must have been set by
	 * setData first.
	 */
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			mDialog.dismiss();
		default:
			break;
		}
	}

	/**
	 * Values for mType. Each constructor sets one of them.
	 */
	public static final int TYPE_NEW = 1;
	public static final int TYPE_EDITE = 2;
}
