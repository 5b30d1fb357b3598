/*
 * Builds a full-screen search dialog whose content is this layout. The user types a keyword, picks
 * one of four categories with a home-made exclusive button row, and submits. The keyword is posted
 * to a search endpoint. The reply is read as XML, gunzipped first when flagged, and parsed by the
 * branch for the category chosen at send time. That branch fills parallel arrays that a matching
 * create*View method turns into clickable rows, then swaps them into the shared ScrollView.
 * currView records which screen the ScrollView shows, so the title bar's back action knows whether
 * to return to the form or close the dialog. currPage and totalPage come from every reply and gate
 * the two paging actions of the title bar.
 */
package com.torvenia.android.ui.core.components.MoreContent;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.BlogGroupPage;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.TaProfileView;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.magazine.ReadMagazine;
import com.torvenia.android.ui.core.components.readView.story.ReadStory;
import com.torvenia.android.util.Util;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//搜索界面
public class More_Find extends LinearLayout implements TopView.OnTopViewClickListener {
	/**
	 * Values for currView. The four result screens are numbered 1 to 4, one above the currSelIndex
	 * value of the category that produces them.
	 */
	private static final byte ViewIndex_MainFind = 0;
	private static final byte ViewIndex_BoYou = 1;
	private static final byte ViewIndex_Maganize = 2;
	private static final byte ViewIndex_Group = 3;
	private static final byte ViewIndex_Story = 4;

	/**
	 * Labels of the category buttons. A button's position here is also its view id and the stype
	 * value sent to the server, so reordering this array changes which search each label triggers.
	 */
	private static final String[] RadioLables = { "博友", "杂志", "圈子", "小说" };
	private RadioBtn[] radioBtns;
	/**
	 * Selected category, 0 to 3. sendHttpPost reads it when building the request URL.
	 */
	private int currSelIndex;
	private Dialog dlg;
	private Context context;
	private LinearLayout mainLayout;
	private ScrollView scrollV;
	private TopView titleLayout;// 标题栏
	private MyTab myTitleTab;
	private EditText editTxt;
	private byte currView = 0;
	private LinearLayout boYouLayout;
	private LinearLayout maganizeLayout;
	private LinearLayout groupLayout;
	private LinearLayout storyLayout;
	private TextView txtvFindResult;
	/**
	 * Both are overwritten from the np and p values of each parsed reply, and onTopViewClick
	 * compares them before paging.
	 */
	private int currPage = 1;// 当前页
	private int totalPage = 1;// 总页数

	public More_Find(Context context) {
		super(context);
		currView = ViewIndex_MainFind;
		this.context = context;
		mainLayout = new LinearLayout(context);
		mainLayout.setBackgroundColor(Color.LTGRAY);
		mainLayout.setOrientation(VERTICAL);
		scrollV = new ScrollView(context);
		scrollV.setBackgroundColor(Color.LTGRAY);
		setBackgroundColor(Color.LTGRAY);
		setOrientation(VERTICAL);
		// No-title dialog theme; this layout becomes the dialog's whole content at the end of the
		// constructor.
		dlg = new Dialog(context, android.R.style.Theme_NoTitleBar);

		// The title bar is added to this layout first, so it sits above the result label and the
		// scroll view added afterwards.
		createTitle();
		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[] { "百闻搜索" });
		// scrollV must already exist here, because creteMain adds the finished form to it as its
		// first content.
		creteMain();
		txtvFindResult = new TextView(context);
		txtvFindResult.setEnabled(false);
		txtvFindResult.setTextColor(Color.BLACK);
		txtvFindResult.setText("");
		addView(txtvFindResult);
		addView(scrollV);
		dlg.setContentView(this);
		// Showing the dialog happens in the constructor, so creating an instance is enough to open
		// the search screen.
		dlg.show();// 初始化及页面布局
	}

	private void creteMain() {
		editTxt = new EditText(context);
		// The buttons must exist before createSelRadioBtnsArea places them, and the first one
		// starts marked to match currSelIndex 0.
		createRadioBtns();
		currSelIndex = 0;
		radioBtns[currSelIndex].setIsSel(true);

		createInputArea();
		createSelRadioBtnsArea();
		TextView textvFind = new TextView(context);
		textvFind.setText("搜索");
		textvFind.setBackgroundResource(R.drawable.button);
		textvFind.setGravity(Gravity.CENTER);
		textvFind
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		textvFind.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		textvFind.setTextSize(20);
		textvFind.setOnClickListener(new OnClickListener() {// 提交按钮的动作事件
					@Override
					public void onClick(View v) {
						String findTxt = editTxt.getText().toString();
						// Only the empty string and a single space are rejected with a toast; any
						// other text, including longer runs of spaces, is sent as page 1.
						if (findTxt.equals(null) || findTxt.equals("")
								|| findTxt.equals(" ")) {
							// 表明没有输入搜索内容
							Toast.makeText(context, "搜索内容不可为空",
									Toast.LENGTH_SHORT).show();
						} else {
							// 发送HttpPost进行搜索
							sendHttpPost(findTxt, 1);
							// Passes true for the second and third flags, which createTitle had
							// set to false, once a search has been issued.
							titleLayout.setShowBut(true, true, true, false);
						}
					}
				});
		mainLayout.addView(textvFind);
		scrollV.addView(mainLayout);
	}

	// 创建标题栏
	private void createTitle() {
		titleLayout = new TopView(context, null);
		titleLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, true, true, false, false);
		titleLayout.setShowBut(true, false, false, false);
		titleLayout.setOnTopViewClickListener(this);
		addView(titleLayout);
	}

	// 创建可输入关键字的输入栏
	private void createInputArea() {
		TextView txtLable = new TextView(context);
		txtLable.setEnabled(false);
		txtLable.setTextSize(18);
		txtLable.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtLable.setText("请输入关键字");
		mainLayout.addView(txtLable);
		mainLayout.addView(editTxt);
	}

	// 创建选择范围的单选按钮区
	private void createSelRadioBtnsArea() {
		// Places the buttons two per row, indices 0 and 1 on the first row and 2 and 3 on the
		// second, which relies on RadioLables having exactly four entries.
		LinearLayout radioLine0 = new LinearLayout(context);
		radioLine0.setPadding(2, 2, 2, 2);
		radioLine0.setOrientation(HORIZONTAL);
		radioLine0.setGravity(Gravity.CENTER_HORIZONTAL);
		radioLine0.addView(radioBtns[0]);
		radioLine0.addView(radioBtns[1]);
		mainLayout.addView(radioLine0);
		LinearLayout radioLine1 = new LinearLayout(context);
		radioLine1.setPadding(2, 2, 2, 2);
		radioLine1.setOrientation(HORIZONTAL);
		radioLine1.setGravity(Gravity.CENTER_HORIZONTAL);
		radioLine1.addView(radioBtns[2]);
		radioLine1.addView(radioBtns[3]);
		mainLayout.addView(radioLine1);
	}

	// 初始化所有互斥单选按钮
	private void createRadioBtns() {
		radioBtns = new RadioBtn[RadioLables.length];
		int n = RadioLables.length;
		for (int i = 0; i < n; i++) {
			radioBtns[i] = new RadioBtn(context);
			// The id is the array index, and the shared click handler reads it back to know which
			// button was tapped.
			radioBtns[i].setId(i);
			radioBtns[i].create(RadioLables[i]);
			radioBtns[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing every button and then marking the tapped one leaves exactly one
					// marked, imitating a radio group.
					setAllRadioNoSel();
					currSelIndex = v.getId();
					radioBtns[currSelIndex].setIsSel(true);
				}
			});
		}
	}

	// 使所有单选按钮处于未选中的状态
	private void setAllRadioNoSel() {
		int n = RadioLables.length;
		for (int i = 0; i < n; i++) {
			radioBtns[i].setIsSel(false);
		}
	}

	/**
	 * Shows a page of member results. The arrays are parallel, and name.length sets the row count,
	 * so the other arrays must be at least that long. tnum is the server's total across all pages.
	 */
	private void createBoYouView(int[] ids, String[] name, String[] sex,
			int[] fans, int[] blogs, int tnum) {
		currView = ViewIndex_BoYou;
		// Each result layout is created once and reused; removeAllViews drops the rows of an
		// earlier page or search before the new ones are added.
		if (boYouLayout == null) {
			boYouLayout = new LinearLayout(context);
			boYouLayout.setBackgroundColor(Color.LTGRAY);
			boYouLayout.setOrientation(LinearLayout.VERTICAL);
		}
		boYouLayout.removeAllViews();
		int num = name.length;
		String item;
		// The header shows the keyword now in the box, the rows on this page and the page
		// position. For example, 10 rows on page 2 of 5 with 47 in total ends in 共10条页2/5共47条结果.
		txtvFindResult.setText(editTxt.getText().toString() + "博友搜索结果："
				+ "共" + num + "条" + "页" + currPage + "/" + totalPage + "共"
				+ tnum + "条结果");
		for (int i = 0; i < num; i++) {
			item = name[i] + " " + sex[i] + " 粉丝数：" + fans[i] + " 博文数："
					+ blogs[i];
			LinearLayout itemLayout = new LinearLayout(context);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The member id is stored as the row's view id, so the click listener recovers it from
			// v without a separate lookup.
			itemLayout.setId(ids[i]);
			itemLayout.setBackgroundResource(R.drawable.list_item_selector);
			TextView txtvItem = new TextView(context);
			txtvItem.setText(item);
			txtvItem.setTextColor(context.getResources().getColor(R.color.title_sel_font));
			txtvItem.setTextSize(17);
			itemLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TaProfileView taProfileView = new TaProfileView(
									context, String.valueOf(v.getId()));
							taProfileView.ShowView();
						}
					});
			itemLayout.addView(txtvItem);
			itemLayout.setPadding(0, 1, 0, 1);
			boYouLayout.addView(itemLayout);
		}

		// A ScrollView holds a single direct child, so the old content is removed before the list
		// is attached.
		scrollV.removeAllViews();
		scrollV.addView(boYouLayout);
	}

	private void createMaganizeView(String[] names, String[] times, int[] ids,
			int tnum) {
		currView = ViewIndex_Maganize;
		if (maganizeLayout == null) {
			maganizeLayout = new LinearLayout(context);
			maganizeLayout.setBackgroundColor(Color.LTGRAY);
			maganizeLayout.setOrientation(LinearLayout.VERTICAL);
		}
		maganizeLayout.removeAllViews();
		int num = names.length;
		String item;
		txtvFindResult.setText(editTxt.getText().toString() + "杂志搜索结果："
				+ "共" + num + "条" + "页" + currPage + "/" + totalPage + "共"
				+ tnum + "条结果");
		for (int i = 0; i < num; i++) {
			item = " [" + names[i] + "] " + times[i];
			LinearLayout itemLayout = new LinearLayout(context);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemLayout.setBackgroundResource(R.drawable.list_item_selector);
			TextView txtvItem = new TextView(context);
			// Here the id goes on the text view rather than the row, and the listener reads it
			// back through the captured txtvItem.
			txtvItem.setId(ids[i]);
			txtvItem.setText(item);
			txtvItem.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
			txtvItem.setTextSize(17);
			itemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The name passed on is the whole row text built above, including the brackets
					// and the time.
					String name = txtvItem.getText().toString();
					new ReadMagazine(context, new String[] { name, "即时新闻" },
							txtvItem.getId());
				}
			});
			itemLayout.addView(txtvItem);
			itemLayout.setPadding(0, 1, 0, 1);
			maganizeLayout.addView(itemLayout);
		}

		scrollV.removeAllViews();
		scrollV.addView(maganizeLayout);
	}

	private void createGroupView(String[] names, String[] remarks,
			int[] personNum, int[] blogNum, int[] ids, int tnum) {
		currView = ViewIndex_Group;
		if (groupLayout == null) {
			groupLayout = new LinearLayout(context);
			groupLayout.setBackgroundColor(Color.LTGRAY);
			groupLayout.setOrientation(LinearLayout.VERTICAL);
		}
		groupLayout.removeAllViews();
		int num = names.length;
		String item;
		txtvFindResult.setText(editTxt.getText().toString() + "圈子搜索结果："
				+ "共" + num + "条" + "页" + currPage + "/" + totalPage + "共"
				+ tnum + "条结果");
		for (int i = 0; i < num; i++) {
			// The remark is cut to its first four characters. A seven-character remark shows only
			// its first four, while a three-character one is shown whole.
			item = "["
					+ names[i]
					+ (remarks[i].length() > 4 ? remarks[i].substring(0, 4)
							: remarks[i]) + "]共" + personNum[i] + "人，博客"
					+ blogNum[i] + "篇";
			LinearLayout itemLayout = new LinearLayout(context);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemLayout.setId(ids[i]);
			itemLayout.setBackgroundResource(R.drawable.list_item_selector);
			TextView txtvItem = new TextView(context);
			txtvItem.setText(item);
			txtvItem.setTextColor(context.getResources().getColor(R.color.title_sel_font));
			txtvItem.setTextSize(17);
			itemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BlogGroupPage blogGroupPage = new BlogGroupPage(context);
					// Opens the group on page 1, using the group id stored as the row's view id.
					blogGroupPage.toGroupPage(v.getId(), 1);
				}
			});
			itemLayout.addView(txtvItem);
			itemLayout.setPadding(0, 1, 0, 1);
			groupLayout.addView(itemLayout);
		}

		scrollV.removeAllViews();
		scrollV.addView(groupLayout);
	}

	private void createStoryView(String[] names, String[] states,
			String[] remarks, int[] ids, int tnum) {
		currView = ViewIndex_Story;
		if (storyLayout == null) {
			storyLayout = new LinearLayout(context);
			storyLayout.setBackgroundColor(Color.LTGRAY);
			storyLayout.setOrientation(LinearLayout.VERTICAL);
		}
		storyLayout.removeAllViews();
		int num = names.length;
		String item;
		txtvFindResult.setText(editTxt.getText().toString() + "小说搜索结果："
				+ "共" + num + "条" + "页" + currPage + "/" + totalPage + "共"
				+ tnum + "条结果");
		for (int i = 0; i < num; i++) {
			item = "[" + names[i] + "(" + states[i] + ")]\n    " + remarks[i];
			LinearLayout itemLayout = new LinearLayout(context);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView txtvItem = new TextView(context);
			txtvItem.setId(ids[i]);
			txtvItem.setText(item);
			txtvItem.setTextColor(Color.BLACK);
			txtvItem.setTextSize(17);
			// Unlike the other lists, the listener is on the text itself and the row has no
			// selector background. A tapped entry turns yellow and stays yellow until the list is
			// rebuilt.
			txtvItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					txtvItem.setTextColor(Color.YELLOW);
					ReadStory.toNovelPage(context, v.getId());
				}
			});
			itemLayout.addView(txtvItem);
			itemLayout.setPadding(0, 1, 0, 1);
			storyLayout.addView(itemLayout);
		}

		scrollV.removeAllViews();
		scrollV.addView(storyLayout);
	}

	// 选择搜索范围的单选按钮
	class RadioBtn extends LinearLayout {
		private ImageView imgvView;

		public RadioBtn(Context context) {
			super(context);
		}

		// 初始化该单选按钮
		public void create(String label) {
			// Uses the outer class's context. create must run before setIsSel, since imgvView is
			// only assigned here.
			imgvView = new ImageView(context);
			imgvView.setEnabled(false);
			imgvView
					.setBackgroundResource(R.drawable.exclusive_unselected);
			addView(imgvView);
			TextView txtvLable = new TextView(context);
			txtvLable.setEnabled(false);
			txtvLable.setTextColor(context.getResources().getColor(R.color.text_color));
			// The trailing spaces widen the label, which pushes the second button on each row
			// further to the right.
			txtvLable.setText(label + "               ");

			addView(txtvLable);
		}

		// 设置该选择框是否已选
		public void setIsSel(boolean isSel) {
			if (isSel) {
				imgvView
						.setBackgroundResource(R.drawable.exclusive_selected);
			} else {
				imgvView
						.setBackgroundResource(R.drawable.exclusive_unselected);
			}
		}
	}// class RadioBtn end

	// 发送HttpPost提交到服务器
	public void sendHttpPost(String nameTxt, int page) {
		// The category is copied when the request is sent, so the reply is parsed for that search
		// even if another button is tapped while it is pending.
		final int selIndex = currSelIndex;
		// stype carries the category index 0 to 3 and p the requested page. The user id is read
		// from preferences and is 0 when none is stored.
		String url = "http://wap.news-portal.example"
				+ "/integration/searchInfo.html?"
				+ "lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&"
				+ "nids=-1&uid="
				+ AndroidApplication.Instance().getSet_prefs()
						.getLong("USER_ID", 0) + "&stype="
				+ currSelIndex + "&p=" + page + "&version=2.0.8&phone=-1&jct="
				+ 3 + "&cv=5";

		final HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setMethod("POST");
		// The keyword travels in the POST body. Util URL-encodes it, and getBytes converts it with
		// the platform default charset.
		httpMessage.postData(Util.urlEncode(nameTxt).getBytes());
		httpMessage
				.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					@Override
					public void receiveSuccessfull(HttpData httpData,
							DataInputStream dataIs) throws IOException {
						// Only 200 and 201 are parsed. Any other code is logged and reported.
						if ((httpData.getResponseCode() == HttpURLConnection.HTTP_OK)
								|| (httpData.getResponseCode() == HttpURLConnection.HTTP_CREATED)) {
							Element root = null;
							try {
								InputStream is = httpData.getInputStream();
								DataInputStream dis = new DataInputStream(is);
								// 首个int表示内容是否经过gzip压缩
								int zipFlag = dis.readInt();
								if (zipFlag == 1) {
									GZIPInputStream zis = new GZIPInputStream(
											dis);
									try {
										root = XMLHelper.getXML(zis);
									} finally {
										zis.close();
									}
								} else {
									root = XMLHelper.getXML(dis);
								}
								dis.close();
							} catch (IOException e) {
								Log.e("app", httpData.getResponseCode() + "", e);
								e.printStackTrace();
								// On a read or parse error the spinner is stopped and the screen
								// is left as it was.
								titleLayout.ShowProgressBar(false);
								return;
							}
							// These branches mirror the stype values 0–3 sent in the URL.
							// The selection is the one taken when the request was sent.
							switch (selIndex) {
							case 0:// 博友搜索结果
								Element rootf = XMLHelper.getSub(root,
										"friends");
								// The paging state is set before the view is built, so the header
								// shows the page that was just loaded.
								currPage = XMLHelper.getI(rootf, "np");
								totalPage = XMLHelper.getI(rootf, "p");
								NodeList recordList = root
										.getElementsByTagName("frid");
								int num = recordList.getLength();
								String[] namef = new String[num];
								String[] sexf = new String[num];
								int[] idf = new int[num];
								int[] fanf = new int[num];
								int[] blogf = new int[num];
								for (int i = 0; i < num; i++) {
									Element x = (Element) recordList.item(i);
									idf[i] = XMLHelper.getI(x, "id");
									namef[i] = XMLHelper.get(x, "nrname");
									sexf[i] = XMLHelper.get(x, "sex");
									fanf[i] = XMLHelper.getI(x, "fans");
									blogf[i] = XMLHelper.getI(x, "blogs");
								}
								createBoYouView(idf, namef, sexf, fanf, blogf,
										XMLHelper.getI(rootf, "items"));
								titleLayout.ShowProgressBar(false);
								break;
							case 1:// 杂志搜索结果
								Element rootz = XMLHelper.getSub(root,
										"medias");
								currPage = XMLHelper.getI(rootz, "np");
								totalPage = XMLHelper.getI(rootz, "p");
								NodeList recordListz = rootz
										.getElementsByTagName("media");
								int numz = recordListz.getLength();
								String[] namesz = new String[numz];
								String[] timesz = new String[numz];
								int[] idz = new int[numz];
								for (int i = 0; i < numz; i++) {
									Element x = (Element) recordListz.item(i);
									// A media element's own text is used as its name, while time
									// and id are read through XMLHelper.
									namesz[i] = XMLHelper.getText(x);
									timesz[i] = XMLHelper.get(x, "time");
									idz[i] = XMLHelper.getI(x, "id");
								}
								createMaganizeView(namesz, timesz, idz,
										XMLHelper.getI(rootz, "items"));
								titleLayout.ShowProgressBar(false);
								break;
							case 2:// 圈子搜索结果
								Element rootq = XMLHelper
										.getSub(root, "groups");
								currPage = XMLHelper.getI(rootq, "np");
								totalPage = XMLHelper.getI(rootq, "p");
								NodeList recordListq = rootq
										.getElementsByTagName("group");
								int numq = recordListq.getLength();
								String[] gname = new String[numq];
								String[] remark = new String[numq];
								int[] rcount = new int[numq];
								int[] blogcount = new int[numq];
								int[] idsq = new int[numq];
								for (int i = 0; i < numq; i++) {
									Element x = (Element) recordListq.item(i);
									gname[i] = XMLHelper.get(x, "gname");
									remark[i] = XMLHelper.get(x, "remark");
									rcount[i] = XMLHelper.getI(x, "rcount");
									blogcount[i] = XMLHelper
											.getI(x, "blogcount");
									idsq[i] = XMLHelper.getI(x, "id");
								}
								createGroupView(gname, remark, rcount,
										blogcount, idsq,
										XMLHelper.getI(rootq, "items"));
								titleLayout.ShowProgressBar(false);
								break;
							case 3:// 小说搜索结果
								Element roots = XMLHelper
										.getSub(root, "novels");
								currPage = XMLHelper.getI(roots, "np");
								totalPage = XMLHelper.getI(roots, "p");
								NodeList recordLists = roots
										.getElementsByTagName("novel");
								int nums = recordLists.getLength();
								String[] names = new String[nums];
								String[] states = new String[nums];
								String[] remarks = new String[nums];
								int[] ids = new int[nums];
								for (int i = 0; i < nums; i++) {
									Element x = (Element) recordLists.item(i);
									names[i] = XMLHelper.get(x, "name");
									states[i] = XMLHelper.get(x, "status");
									remarks[i] = XMLHelper.get(x, "remark");
									ids[i] = XMLHelper.getI(x, "id");
								}
								createStoryView(names, states, remarks, ids,
										XMLHelper.getI(roots, "items"));
								titleLayout.ShowProgressBar(false);
								break;
							}
						} else {
							Log.e("app",
									"code:" + httpData.getResponseCode());
							titleLayout.ShowProgressBar(false);
							Toast.makeText(context, "搜索失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		// The spinner starts before the request is queued, and each response branch above stops
		// it.
		titleLayout.ShowProgressBar(true);
		// The request is handed to MsgManager, and the listener above handles the reply when it
		// arrives.
		MsgManager.getInstance().sendMessage(httpMessage);
	}// method sendHttpPost end

	@Override
	public void onTopViewClick(int index) {
		// Index 0 acts as back, index 1 asks for the page after currPage, and index 2 asks for the
		// page before it.
		switch (index) {
		case 0:
			// From any result list, back restores the search form, clears the header and resets
			// the title buttons to their initial state; only from the form does it close the
			// dialog.
			switch (currView) {
			case ViewIndex_Group:
			case ViewIndex_Maganize:
			case ViewIndex_BoYou:
			case ViewIndex_Story:
				currView = ViewIndex_MainFind;
				txtvFindResult.setText("");
				scrollV.removeAllViews();
				scrollV.addView(mainLayout);
				titleLayout.setShowBut(true, false, false, false);
				return;
			case ViewIndex_MainFind:
				dlg.dismiss();
				return;
			}

			return;
		case 1:
			// The counter moves before the request. On page 2 of 5, index 1 asks for page 3, and
			// the reply then sets currPage from its np value. On the last page nothing is sent.
			if (currPage < totalPage) {
				currPage++;
				// Later pages re-read the keyword box, so text edited after a search changes what
				// the next page searches for.
				sendHttpPost(editTxt.getText().toString(), currPage);
			}
			return;
		case 2:
			// Stops at page 1, so index 2 on the first page sends nothing.
			if (currPage > 1) {
				currPage--;
				sendHttpPost(editTxt.getText().toString(), currPage);
			}
			return;
		}
	}
}
