/*
 * Builds the blog-group home view: an expandable list with four sections inside a scroll view,
 * holding categories, the user's groups, hot groups and active groups. One HTTP request supplies
 * all the data as XML, possibly gzip-compressed, and setData rebuilds every section from it.
 * initViewData requests only when no data has arrived and no request is pending, while refresh,
 * called from the main top bar, always requests again. The constructor registers the page as the
 * top bar's blog and refresh listener and turns those buttons on.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.MainTopViewBuilder;
import com.torvenia.android.ui.core.ViewBuilder;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.readView.control.MyExpandList;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BlogGroupMainPage extends ViewBuilder<View> implements
		MainTopViewBuilder.BlogAndRefreshListener {

	/**
	 * buildView returns this view. The four layouts below are the section bodies handed to
	 * MyExpandList.
	 */
	private ScrollView mMainScrollView;
	private LinearLayout classGroupLL;// 圈子分类
	private LinearLayout myGroupLL;// 我的圈
	private LinearLayout hotGroupLL;// 热门圈
	private LinearLayout activeGroupLL;// 活跃圈

	private MyExpandList mExpandlist;
	/**
	 * hasData becomes true at the end of setData. reqing is true from reqData until a reply has
	 * been handled. Together they stop initViewData from sending duplicate requests.
	 */
	private boolean hasData = false;
	private boolean reqing = false;

	public BlogGroupMainPage(Context context) {
		super(context);

		AndroidApplication.Instance().getMainTopViewBuilder()
				.setBlogAndRefreshListener(this);
		AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(true);
		AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(
				true);

		mMainScrollView = new ScrollView(context);
		String[] title = { "圈子分类", "我的圈子", "热门圈子", "活跃圈子" };

		classGroupLL = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		classGroupLL.setLayoutParams(layoutParams);
		classGroupLL.setGravity(Gravity.CENTER_HORIZONTAL);

		myGroupLL = new LinearLayout(context);
		hotGroupLL = new LinearLayout(context);
		activeGroupLL = new LinearLayout(context);

		// Listed in the same order as title, so the fourth title goes with activeGroupLL.
		LinearLayout[] community = { classGroupLL, myGroupLL, hotGroupLL,
				activeGroupLL };

		for (LinearLayout view : community)
			view.setOrientation(LinearLayout.VERTICAL);

		mExpandlist = new MyExpandList(context, title, community);
		mMainScrollView.addView(mExpandlist);
	}

	public void initViewData() {
		if (!hasData && !reqing) {
			reqData();
		}
	}

	/**
	 * The top-bar progress bar is shown after send and hidden when the reply arrives. reqing is
	 * cleared only after setData has run.
	 */
	private void reqData() {

		reqing = true;
		String url = "http://wap.newsportal.example/integration/cpsGetBlogInfos.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&ct=103&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

			public void receiveSuccessfull(HttpData data, DataInputStream dis)
					throws IOException {

				AndroidApplication.Instance().getMainTopViewBuilder()
						.setProgressBarShow(false);

				// leading int tells whether the XML body is gzip-compressed
				int zipFlag = dis.readInt();

				Element xml;
				// Flag 1 wraps the rest of the stream in gzip, and any other value is read as
				// plain XML. The gzip stream is closed even if parsing throws.
				if (zipFlag == 1) {
					GZIPInputStream zis = new GZIPInputStream(dis);
					try {
						xml = XMLHelper.getXML(zis);
					} finally {
						zis.close();
					}
				} else {
					xml = XMLHelper.getXML(dis);
				}

				setData(xml);
				reqing = false;
			}

		});
		msg.send();

		AndroidApplication.Instance().getMainTopViewBuilder()
				.setProgressBarShow(true);

	}

	/**
	 * Expects a groups child holding groupsort, readergroup, hot and active children. Each section
	 * is cleared before it is refilled, so a refresh replaces the lists instead of appending to
	 * them.
	 */
	private void setData(Element xml) {

		xml = XMLHelper.getSub(xml, "groups");

		// One decoded bitmap is shared by every group item in the three lists.
		Bitmap img = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.group);

		Element xmlClass = XMLHelper.getSub(xml, "groupsort");

		int cnt = XMLHelper.getI(xmlClass, "n");

		NodeList list = xmlClass.getElementsByTagName("sort");
		// The row count is the smaller of the declared n and the real number of sort elements, and
		// never below 0. With n 5 and 3 elements it is 3, and with n -1 it is 0.
		cnt = Math.max(0, Math.min(cnt, list.getLength()));

		String[] mItemsName = new String[cnt];
		NewListTextMessage[] mItemsData = new NewListTextMessage[cnt];
		for (int i = 0; i < cnt; i++) {
			Element eachXml = (Element) list.item(i);
			long id = XMLHelper.getL(eachXml, "id");
			String count = XMLHelper.get(eachXml, "gcount");
			String name = XMLHelper.get(eachXml, "sname");

			// Labels read name(count). String.valueOf turns a null name into the text null.
			mItemsName[i] = new StringBuilder(String.valueOf(name)).append("(").append(count)
					.append(")").toString();

			NewListTextMessage tag = new NewListTextMessage();
			tag.setId(id);
			tag.setTitle(name);

			mItemsData[i] = tag;
		}

		classGroupLL.removeAllViews();
		if (mItemsName != null) {
			LinearLayout ll = null;
			for (int i = 0; i < mItemsName.length; i++) {
				// Categories are packed three per row, and a new row starts at i = 0, 3, 6 and so
				// on. Seven categories give rows of 3, 3 and 1.
				if (i % 3 == 0) {
					ll = new LinearLayout(context);
					classGroupLL.addView(ll);
				}

				final TextView tv = new TextView(context);
				tv.setText(mItemsName[i]);
				int winWidth = AndroidApplication.Instance().getWinWidth();
				// Windows at least 320 wide get 110-wide cells with 20 side padding. Narrower
				// windows get 80-wide cells with 10 padding.
				if (winWidth >= 320) {
					tv
							.setLayoutParams(new LinearLayout.LayoutParams(110,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					tv.setPadding(20, 0, 20, 0);
				} else {
					tv
							.setLayoutParams(new LinearLayout.LayoutParams(80,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					tv.setPadding(10, 0, 10, 0);
				}
				tv.setTextColor(context.getResources().getColor(R.color.tab_sel_color));

				tv.setBackgroundResource(R.drawable.list_item_selector);
				// The click handler reads the category id back from this tag.
				tv.setTag(mItemsData[i]);

				ll.addView(tv);
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Object obj = v.getTag();
						NewListTextMessage item = (NewListTextMessage) obj;
						long tag = item.getId();

						BLogGroupListPage classPage = new BLogGroupListPage(
								context);
						classPage.toClassGroupPage(tag, 1);
					}
				});

			}
		}

		myGroupLL.removeAllViews();
		MyScrollView myScrollView = new MyScrollView(context);
		myScrollView.init(true);

		xmlClass = XMLHelper.getSub(xml, "readergroup");
		cnt = XMLHelper.getI(xmlClass, "n");
		list = xmlClass.getElementsByTagName("rgroup");
		// The create entry is added first with a null tag, which is how the click listener tells
		// it apart from real groups.
		myScrollView.addItem(null, "创建圈子", null, img);
		for (int i = 0; i < list.getLength(); i++) {
			Element eachXml = (Element) list.item(i);
			long id = XMLHelper.getL(eachXml, "id");
			long mid = XMLHelper.getL(eachXml, "rid");
			int reader_count = XMLHelper.getI(eachXml, "reader_count");
			String count = XMLHelper.get(eachXml, "tcount");
			String name = XMLHelper.get(eachXml, "rgname");

			NewListTextMessage tag = new NewListTextMessage();
			tag.setId(id);

			// Labels read name(reader_count人), using the reader count rather than tcount.
			myScrollView.addItem(tag, new StringBuilder(String.valueOf(name)).append("(").append(
					reader_count).append("人)").toString(), null, img);
		}
		myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {
			public void myOnClick(View v) {
				Object obj = v.getTag();
				if (obj != null) {
					NewListTextMessage tag = (NewListTextMessage) obj;
					BlogGroupPage page = new BlogGroupPage(context);
					page.toGroupPage(tag.getId(), 1);
				} else {
					// the untagged first item is the "create group" entry
					new GroupCreatePage(context);
				}
			}
		});

		TextView txtvMore = new TextView(context);
		txtvMore.setTextColor(Color.BLACK);
		txtvMore.setTextSize(18);
		txtvMore.setText("更多>>");
		txtvMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setBackgroundResource(R.drawable.seled);
				BLogGroupListPage classPage = new BLogGroupListPage(context);
				// The user id comes from the preferences and is 0 if none is stored.
				long uid = AndroidApplication.Instance().getSet_prefs()
						.getLong("USER_ID", 0);
				classPage.toUsersGroupListPage(uid, 1);

			}
		});
		myGroupLL.addView(myScrollView);
		myGroupLL.addView(txtvMore);

		hotGroupLL.removeAllViews();
		myScrollView = new MyScrollView(context);
		myScrollView.init(true);
		xmlClass = XMLHelper.getSub(xml, "hot");
		cnt = XMLHelper.getI(xmlClass, "n");
		list = xmlClass.getElementsByTagName("hgroup");
		for (int i = 0; i < list.getLength(); i++) {
			Element eachXml = (Element) list.item(i);
			long id = XMLHelper.getL(eachXml, "id");
			long mid = XMLHelper.getL(eachXml, "rid");
			int reader_count = XMLHelper.getI(eachXml, "reader_count");
			String count = XMLHelper.get(eachXml, "tcount");
			String name = XMLHelper.get(eachXml, "hgname");

			NewListTextMessage tag = new NewListTextMessage();
			tag.setId(id);

			myScrollView.addItem(tag, new StringBuilder(String.valueOf(name)).append("(").append(
					reader_count).append("人)").toString(), null, img);
		}
		// Every hot item is added with a tag, so the cast needs no null check.
		myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {
			public void myOnClick(View v) {
				Object obj = v.getTag();
				NewListTextMessage tag = (NewListTextMessage) obj;

				BlogGroupPage page = new BlogGroupPage(context);
				page.toGroupPage(tag.getId(), 1);
			}
		});
		hotGroupLL.addView(myScrollView);

		activeGroupLL.removeAllViews();
		myScrollView = new MyScrollView(context);
		myScrollView.init(true);
		xmlClass = XMLHelper.getSub(xml, "active");
		cnt = XMLHelper.getI(xmlClass, "n");
		list = xmlClass.getElementsByTagName("agroup");
		for (int i = 0; i < list.getLength(); i++) {
			Element eachXml = (Element) list.item(i);
			long id = XMLHelper.getL(eachXml, "id");
			long mid = XMLHelper.getL(eachXml, "rid");
			int reader_count = XMLHelper.getI(eachXml, "reader_count");
			String count = XMLHelper.get(eachXml, "tcount");
			String name = XMLHelper.get(eachXml, "agname");

			NewListTextMessage tag = new NewListTextMessage();
			tag.setId(id);

			myScrollView.addItem(tag, new StringBuilder(String.valueOf(name)).append("(").append(
					reader_count).append("人)").toString(), null, img);
		}
		myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {
			public void myOnClick(View v) {
				Object obj = v.getTag();
				NewListTextMessage tag = (NewListTextMessage) obj;

				BlogGroupPage page = new BlogGroupPage(context);
				page.toGroupPage(tag.getId(), 1);
			}
		});
		activeGroupLL.addView(myScrollView);

		// Set only after every section has been filled, so initViewData stops requesting from now
		// on.
		hasData = true;
	}

	@Override
	public View buildView() {
		return mMainScrollView;
	}

	@Override
	protected boolean isStale() {
		return false;
	}

	/**
	 * Skips the hasData and reqing checks, so each tap sends a new request even while one is
	 * pending.
	 */
	public void refresh() {
		reqData();
	}

}
