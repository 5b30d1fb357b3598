/*
 * Builds the novel home screen as six vertical panels inside a MyExpandList, each filled from a
 * local SQLite table of NewListTextMessage rows. buildView creates the panels, so it must run
 * before initViewData, which shows cached rows at once or, when the category table is empty, adds
 * an empty list and calls refresh. refresh sends a GET through MsgManager, and its listener passes
 * the response to parseNovel. parseNovel reads two int flags, optionally gunzips, parses XML and
 * hands it to setNovelData, which replaces the rows of six tables. The listener then clears the
 * panels with initViewF and rebuilds them with initView.
 */
package com.torvenia.android.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.core.ViewBuilder;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.Tablist.TabView;
import com.torvenia.android.ui.core.components.expandableList.NovelIdeasExpandableListAdapter;
import com.torvenia.android.ui.core.components.list.ListAdapter;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.readView.control.MyExpandList;
import com.torvenia.android.ui.core.components.readView.story.ReadList;
import com.torvenia.android.ui.core.components.readView.story.ReadMoreList;
import com.torvenia.android.ui.core.components.readView.story.ReadStory;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NovelMainViewBuilder extends ViewBuilder<View> implements MainTopViewBuilder.BlogAndRefreshListener {

	NovelIdeasExpandableListAdapter novelIdeasExpandableListAdapter;
	LinearLayout HomeLinerLayout;
	private ListView ilistView_obtain;

	ListAdapter listAdapter;

	// 组名
	private String[] groups = new String[] { "小说分类", "小说连载", "重磅推荐", "小说排行",
			"新书上架", "热评专区" };
	private List<String> groupList = null;
	private List<List<NewListTextMessage>> itemList = null;
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	Map<String, Object> item = new Hashtable<String, Object>();
	// 声明LinearLayout
	LinearLayout[] linearLayout = new LinearLayout[8];

	public NovelMainViewBuilder(Context context) {
		super(context);
	}

	@Override
	public View buildView() {

		View view;
		LayoutInflater inflater = LayoutInflater.from(context);
		// HomeLinerLayout is the container that initViewData later adds the MyExpandList to.
		view = inflater.inflate(R.layout.main_list_layout, null);
		HomeLinerLayout = (LinearLayout) view
				.findViewById(R.id.HomeLinerLayout);

		// One panel is created per group name, so only slots 0–5 of the eight-slot array are
		// filled; initViewF and initView only touch those same indexes, with slot i holding the
		// section for groups[i].
		for (int i = 0; i < groups.length; i++) {
			linearLayout[i] = new LinearLayout(context);
			linearLayout[i].setOrientation(LinearLayout.VERTICAL);
			linearLayout[i].setGravity(Gravity.LEFT);
		}
		return view;
	}

	public void initViewData() {

		List<NewListTextMessage> list = NewListTextMessage.getTitleList(
				AndroidApplication.Instance().getSQLiteDatabase(), "novel_grp");
		// An empty novel_grp table is taken to mean nothing is cached; the panels stay empty until
		// the refresh callback fills them. With cached rows, the panels are filled before the list
		// receives them and no request is sent here.
		if (list.size() < 1) {
			MyExpandList myExpandList = new MyExpandList(context, groups,
					linearLayout);
			HomeLinerLayout.addView(myExpandList);
			refresh();

		} else {
			initView();
			MyExpandList myExpandList = new MyExpandList(context, groups,
					linearLayout);
			HomeLinerLayout.addView(myExpandList);

		}
	}

	/**
	 * Clears every panel so that the following initView call does not stack a second copy of each
	 * section; the refresh callback relies on this order.
	 */
	private void initViewF() {

		for (int i = 0; i < groups.length; i++) {
			linearLayout[i].removeAllViews();
		}
	}

	/**
	 * Each section reads one table and adds rows tagged with their NewListTextMessage, so every
	 * click listener recovers the record through v.getTag() rather than by position.
	 */
	private void initView() {

		MyScrollView myScrollView;
		// One shared placeholder bitmap is passed as the row image; the hot-comment rows and the
		// "more" rows pass null instead.
		Bitmap img = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.story_title);
		// ---------------小说分类板块----------------------------
		List<NewListTextMessage> list = NewListTextMessage.getTitleList(
				AndroidApplication.Instance().getSQLiteDatabase(), "novel_grp");
		String[] menus = new String[list.size()];
		final NewListTextMessage[] tags = new NewListTextMessage[list.size()];

		// menus and tags are parallel arrays, so the tab built from menus[i] carries tags[i] as
		// its record.
		for (int i = 0; i < menus.length; i++) {
			menus[i] = list.get(i).getTitle();
			tags[i] = list.get(i);
		}
		final TabView tabView = TabView.createTabView(context,
				R.layout.novel_tab_list_layout);
		tabView.addTextTab(menus, tags, menus, 4, 3, false);
		tabView.setTabViewListener(new TabView.TabSelectedListener() {
			@Override
			public void onTabSelected(View tabView) {
				Object tag = tabView.getTag();
				Log.i("app", "tag:" + tag);
				NewListTextMessage item = (NewListTextMessage) tag;
				// ReadList receives both the tapped category and the full set of categories.
				new ReadList(context, item, tags);
			}
		});
		linearLayout[0].addView(tabView);
		// -------------小说连载板块 -------------------------
		// 将自定义的xml文件转成View
		View serial_view = LayoutInflater.from(context).inflate(
				R.layout.novel_content_list, null);
		myScrollView = (MyScrollView) serial_view
				.findViewById(R.id.NovelContentScrollView);
		myScrollView.init(false);
		list = NewListTextMessage.getTitleList(AndroidApplication.Instance()
				.getSQLiteDatabase(), "novel_serial");
		int i = 0;
		for (i = 0; i < list.size(); i++) {
			NewListTextMessage item = list.get(i);
			myScrollView
					.addItem(
							item,
							item.getTitle(),
							item.getInfo()
									+ " "
									+ (item.getTime() == null ? "" : item
											.getTime()), img);

			// Type 1 marks the banner records set by setNovelData; i matches the row position
			// because rows are added in list order.
			if (item.getType() == 1) {
				myScrollView.setNovelImage(i, item.getId());
			}
		}
		// 加入更多按钮
		NewListTextMessage item = new NewListTextMessage();
		// Id -100 marks the trailing "more" row; the click handler compares against it to choose
		// between the full list and a single novel.
		item.setId(-100l);
		myScrollView.addItem(item, "更多", null, null);

		// ----点击事件。
		myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {

			@Override
			public void myOnClick(View v) {

				NewListTextMessage item = (NewListTextMessage) v.getTag();
				long id = item.getId();
				if (id == -100) {
					// The "more" row opens the full list for this section instead of one novel's
					// page.
					new ReadMoreList(context, "小说连载", 6);
				} else {
					ReadStory.toNovelPage(context, id);
				}
				// Marking the view selected and pressed keeps the tapped row visibly highlighted.
				v.setSelected(true);
				v.setPressed(true);

			}

		});
		linearLayout[1].addView(serial_view);

		// -------------重磅推荐板块-------------------------
		list = NewListTextMessage.getTitleList(AndroidApplication.Instance()
				.getSQLiteDatabase(), "novel_commend");
		View comment_view = LayoutInflater.from(context).inflate(
				R.layout.image_scroll_view, null);
		LinearLayout ImageList = (LinearLayout) comment_view
				.findViewById(R.id.ImageList);
		myScrollView = (MyScrollView) comment_view
				.findViewById(R.id.ContentScrollView);
		myScrollView.init(false);
		// Type 1 records appear twice, as an image in the horizontal ImageList and as a row in the
		// scroll view; both open the same novel page.
		for (NewListTextMessage element : list) {
			if (element.getType() == 1) {
				NewsImageView iv = new NewsImageView(context);
				iv.setNovelImg(element.getId());
				iv.setPadding(10, 3, 10, 3);
				iv.setTag(element);
				ImageList.addView(iv);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NewListTextMessage item = (NewListTextMessage) v
								.getTag();
						long id = item.getId();
						ReadStory.toNovelPage(context, id);

					}
				});
				myScrollView.addItem(element, element.getTitle(),
						element.getInfo(), img);
			} else {
				myScrollView.addItem(element, element.getTitle(),
						element.getInfo(), img);
			}
		}
		// This section has no sentinel row, so every row tap opens a novel page.
		myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {

			@Override
			public void myOnClick(View v) {
				NewListTextMessage item = (NewListTextMessage) v.getTag();
				long id = item.getId();
				ReadStory.toNovelPage(context, id);
				v.setSelected(true);
				v.setPressed(true);

			}

		});
		linearLayout[2].addView(comment_view);

		// -------------小说排行板块-------------------------

		View view = LayoutInflater.from(context).inflate(
				R.layout.novel_content_list, null);
		myScrollView = (MyScrollView) view
				.findViewById(R.id.NovelContentScrollView);
		myScrollView.init(false);
		list = NewListTextMessage.getTitleList(AndroidApplication.Instance()
				.getSQLiteDatabase(), "novel_rank");
		// Info and time are joined with a space; a null time becomes an empty string, so a row
		// reads "remark " rather than "remark null".
		for (NewListTextMessage element : list) {

			myScrollView.addItem(element, element.getTitle(), element.getInfo()
					+ " "
					+ (element.getTime() == null ? "" : element.getTime()), img);
		}
		// 加入更多按钮
		NewListTextMessage item_rank = new NewListTextMessage();
		item_rank.setId(-100l);
		myScrollView.addItem(item_rank, "更多", null, null);
		// -----小说排行点击事件。
		myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {

			@Override
			public void myOnClick(View v) {

				NewListTextMessage item = (NewListTextMessage) v.getTag();
				long id = item.getId();
				if (id == -100) {
					new ReadMoreList(context, "小说排行", 10);
				} else {
					ReadStory.toNovelPage(context, id);
				}
				v.setSelected(true);
				v.setPressed(true);
			}

		});
		linearLayout[3].addView(view);

		// -------------新书上架板块-------------------------
		view = LayoutInflater.from(context).inflate(
				R.layout.novel_content_list, null);
		myScrollView = (MyScrollView) view
				.findViewById(R.id.NovelContentScrollView);
		myScrollView.init(false);
		list = NewListTextMessage.getTitleList(AndroidApplication.Instance()
				.getSQLiteDatabase(), "novel_new");
		for (NewListTextMessage element : list) {
			final NewListTextMessage item_new = element;
			myScrollView.addItem(item_new, item_new.getTitle(),
					item_new.getInfo()
							+ " "
							+ (item_new.getTime() == null ? "" : item_new
									.getTime()), img);
		}
		// 加入更多按钮
		NewListTextMessage item_Constant_new = new NewListTextMessage();
		item_Constant_new.setId(-100l);
		myScrollView.addItem(item_Constant_new, "更多", null, null);
		// -----新书上架点击事件。
		myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {

			@Override
			public void myOnClick(View v) {

				NewListTextMessage item = (NewListTextMessage) v.getTag();
				long id = item.getId();
				if (id == -100) {
					new ReadMoreList(context, "新书上架", 5);
				} else {
					ReadStory.toNovelPage(context, id);
				}

				v.setSelected(true);
				v.setPressed(true);

			}

		});

		linearLayout[4].addView(view);

		// -------------热评专区板块-------------------------
		view = LayoutInflater.from(context).inflate(
				R.layout.novel_content_list, null);
		myScrollView = (MyScrollView) view
				.findViewById(R.id.NovelContentScrollView);
		myScrollView.init(false);
		list = NewListTextMessage.getTitleList(AndroidApplication.Instance()
				.getSQLiteDatabase(), "novel_hot");
		// Hot-comment rows get no image and no "more" row.
		for (NewListTextMessage element : list) {

			myScrollView.addItem(element, element.getTitle(),
					element.getInfo(), null);
		}
		myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {

			@Override
			public void myOnClick(View v) {
				NewListTextMessage item = (NewListTextMessage) v.getTag();
				long id = item.getId();
				ReadStory.toNovelPage(context, id, 2);

				v.setSelected(true);
				v.setPressed(true);

			}

		});
		linearLayout[5].addView(view);

	}

	@Override
	protected boolean isStale() {
		return false;
	}

	private void initData() {

		for (int i = 0; i < groups.length; i++) {
			groupList.add(groups[i]);
		}

		List<NewListTextMessage> item = new ArrayList<NewListTextMessage>();

		itemList.add(item);

	}

	@Override
	public void refresh() {
		// The progress bar is shown before the request; the listener hides it at its end, whatever
		// the response code.
		AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage
				.setUrl("http://news-server.example/integration/getHomePageOfNovel.html?cp=1&zip=1");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dataIs) throws IOException {

				// Only 200 and 201 lead to parsing and a rebuild; any other code leaves the panels
				// as they are.
				if (httpData.getResponseCode() == 200
						|| httpData.getResponseCode() == 201) {
					try {

						Log.i("app", "receiveSuccessfull");

						// The body is read from httpData's own input stream, not from the dataIs
						// argument.
						parseNovel(httpData.getInputStream());

						initViewF();
						initView();
					} catch (IOException e) {
						Log.e("app", "parse novel data err", e);
						initViewF();
						initView();

					}
				}

				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(
						false);

			}
		});
		// 发送信息。
		MsgManager.getInstance().sendMessage(httpMessage);

	}

	/**
	 * Expects a big-endian int success flag, then an int zip flag, then an XML document. For
	 * example, bytes 00 00 00 01 00 00 00 01 followed by gzip data mean success and compressed.
	 */
	private void parseNovel(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(is);
		boolean sucFlag = false;

		try {
			// If even the first int cannot be read, the error is printed and the method returns
			// without touching the tables.
			sucFlag = dis.readInt() == 1;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (sucFlag) {
			// Unlike the first read, a failure here is not caught and reaches refresh's
			// IOException handler.
			boolean isZip = dis.readInt() == 1;
			Element root;
			if (isZip) {
				GZIPInputStream zis = new GZIPInputStream(dis);
				try {
					root = XMLHelper.getXML(zis);
				} finally {
					// Closing the GZIPInputStream also closes the wrapped DataInputStream and the
					// response stream under it.
					zis.close();
				}
			} else {
				root = XMLHelper.getXML(dis);
			}

			setNovelData(root);
		} else {
			// A flag other than 1 only logs, and the stored tables stay unchanged.
			Log.e("app", "parse media data err");
		}
	}

	/**
	 * xml_tags and table_names are parallel: index i sends the records under one tag into one
	 * table, e.g. "lastupdatechapter" goes to novel_serial and "novelgrp" to novel_grp.
	 */
	private void setNovelData(Element root) {
		SQLiteDatabase db = AndroidApplication.Instance().getSQLiteDatabase();
		Element sub = XMLHelper.getSub(root, "ZRWT");
		String[] xml_tags = {

		"novelRank", "commend", "lastnupdatenovel", "lastupdatechapter",
				"novelgrp" };

		String[] table_names = { "novel_rank", "novel_commend", "novel_new",
				"novel_serial", "novel_grp"

		};

		for (int i = 0; i < xml_tags.length; i++) {
			// Each table is emptied before its records are inserted, so it holds only this
			// response's rows.
			db.delete(table_names[i], null, null);
			Element xml = XMLHelper.getSub(sub, xml_tags[i]);
			// The first bannerNum records count as images. With bannerNum 3 and five records, j =
			// 0, 1, 2 get type 1 and j = 3, 4 get type 0.
			int imgCount = XMLHelper.getI(xml, "bannerNum");
			NodeList list = xml.getElementsByTagName("record");
			for (int j = 0; j < list.getLength(); j++) {
				Element x = (Element) list.item(j);
				NewListTextMessage item = new NewListTextMessage();
				item.setId(XMLHelper.getI(x, "id"));
				// Category records carry their own type field instead of the banner count.
				if (xml_tags[i].equals("novelgrp")) {
					item.setType(XMLHelper.getI(x, "type"));
				} else {
					item.setType((j < imgCount ? 1 : 0)); // 前imgCount为图片
				}

				item.setTitle(XMLHelper.get(x, "name"));
				item.setInfo(XMLHelper.get(x, "remark"));
				item.save(AndroidApplication.Instance().getSQLiteDatabase(),
						table_names[i]);
			}

		}

		// The hot-comment section uses other element names (novel, novelName, comment) and sets no
		// type, so it is handled outside the loop.
		String hot_dbName = "novel_hot";
		db.delete(hot_dbName, null, null);// 小说的热评专区数据。
		Element xml = XMLHelper.getSub(sub, "hotnovel");
		NodeList list = xml.getElementsByTagName("novel");
		for (int j = 0; j < list.getLength(); j++) {
			Element x = (Element) list.item(j);
			NewListTextMessage item = new NewListTextMessage();
			item.setId(XMLHelper.getI(x, "id"));
			item.setTitle(XMLHelper.get(x, "novelName"));
			item.setInfo(XMLHelper.get(x, "comment"));
			item.save(db, hot_dbName);
		}

	}

	/**
	 * Returning false reports the child click as not handled, leaving it to the list's default
	 * behaviour.
	 */
	private ExpandableListView.OnChildClickListener listListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			return false;
		}

	};

	private ExpandableListView.OnGroupCollapseListener listCollapseListener = new ExpandableListView.OnGroupCollapseListener() {// 关闭

		@Override
		public void onGroupCollapse(int groupPosition) {

		}
	};

	private ExpandableListView.OnGroupExpandListener listExpandListener = new ExpandableListView.OnGroupExpandListener() {// 展开
		@Override
		public void onGroupExpand(int groupPosition) {

		}
	};

}
