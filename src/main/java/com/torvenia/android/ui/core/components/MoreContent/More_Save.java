/*
 * Shows the user's saved magazines and novels in a full-screen dialog with two tabs, one page of
 * entries at a time. Each page is fetched with an HTTP GET whose XML reply fills a vertical list
 * of text rows, and tapping a row opens the matching reader. Paging comes from a FlipPage bar
 * inside each list and from the next and previous buttons on the top bar. mCurrPage and mTotalPage
 * always hold the counters of the visible tab, while the per-tab fields keep each tab's last reply
 * so that switching tabs can restore them.
 */
package com.torvenia.android.ui.core.components.MoreContent;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.magazine.ReadMagazine;
import com.torvenia.android.ui.core.components.readView.story.ReadDetail;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class More_Save extends LinearLayout implements
		MyTab.OnMyTabClickListener, TopView.OnTopViewClickListener {
	private Context context;
	private Dialog dlg;
	private TopView titleLayout;
	private LinearLayout magazineLayout;
	private LinearLayout storyLayout;
	private MyTab myTitleTab;
	/**
	 * Current and total page of whichever tab is showing. The next and previous buttons read them,
	 * and the page bars take their numbers from them.
	 */
	private int mCurrPage = 0;
	private int mTotalPage = 0;
	/**
	 * The magazine tab's counters from its last reply, copied back into mCurrPage and mTotalPage
	 * when that tab is selected again.
	 */
	private int mMagazinePage = 0;
	private int mMagazineTotal = 0;
	private int mNovelPage = 0;
	private int mNovelTotal = 0;
	/**
	 * One scroll view is reused by both tabs, and its single child is swapped on each tab change.
	 */
	private ScrollView scrollV;

	public More_Save(Context context) {
		super(context);
		this.context = context;
		this.setBackgroundColor(Color.LTGRAY);
		this.setOrientation(LinearLayout.VERTICAL);

		// The dialog owns this layout as its content, and the back button on the top bar closes
		// it.
		dlg = new Dialog(context, android.R.style.Theme_NoTitleBar);
		dlg.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[] { "杂志", "小说" });
		myTitleTab.setOnMyClickListener(this);
		scrollV = new ScrollView(context);
		// The title must exist before any request, because requestMaganize and its reply handler
		// call titleLayout.ShowProgressBar.
		this.createTitle();
		this.addView(myTitleTab);

		magazineLayout = new LinearLayout(context);
		magazineLayout.setPadding(7, 0, 7, 0);
		magazineLayout.setBackgroundResource(R.drawable.list_item_selector);
		magazineLayout.setOrientation(LinearLayout.VERTICAL);
		// magazineLayout is created just above because the reply handler fills it and refreshes
		// its page bar.
		requestMaganize(1);
		// The bar starts at 0 of 0 here. setPageBar sets the real numbers once a reply has been
		// parsed.
		final FlipPage flipPage = new FlipPage(context, mCurrPage, mTotalPage);
		flipPage.setFlipListener(new FlipPage.FlipPageListener() {

			@Override
			public void toPage(int toNumber) {
				mCurrPage = toNumber;
				// Clearing the list and putting back only the bar keeps the bar as the first
				// child, above the rows that the reply will append.
				magazineLayout.removeAllViews();
				magazineLayout.addView(flipPage);
				requestMaganize(mCurrPage);
			}
		});
		magazineLayout.addView(flipPage);
		scrollV.addView(magazineLayout);
		this.addView(scrollV);

		// The dialog is shown from the constructor, so building an instance is enough to open the
		// screen.
		dlg.setContentView(this);
		dlg.show();
	}

	/** 更多杂志和小说标题 */
	private void createTitle() {
		titleLayout = new TopView(context, null);
		titleLayout
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 49));
		titleLayout.setBackgroundResource(R.drawable.top);
		// The booleans choose which parts of the top bar are built. onTopViewClick handles index 0
		// as back, 1 as next and 2 as previous.
		titleLayout.createTabItem(true, true, true, false, false);
		titleLayout.setOnTopViewClickListener(this);
		this.addView(titleLayout);
	}

	/**
	 * Appends one text row and one divider image per entry to layout, after any children it
	 * already has. For example, 3 items add 6 views below the page bar. ids gives each row its
	 * view id, and novel_cid is read only for rows in storyLayout.
	 */
	public void createContentList(final LinearLayout layout,
			String[] listItem, final int[] ids,final int[] novel_cid) {
		// With no entries, a single disabled placeholder row is added instead.
		if (listItem.length == 0) {
			TextView txtvView = new TextView(this.context);
			txtvView.setEnabled(false);
			txtvView.setTextColor(this.context.getResources().getColor(R.color.tab_nosel_color));
			txtvView.setText("无收藏内容");
			layout.addView(txtvView);
		} else {
			final int ii = listItem.length;
			for (int i = 0; i < ii; i++) {
				TextView txtvView = new TextView(this.context);
				txtvView.setId(ids[i]);
				txtvView.setPadding(5, 2, 5, 2);
				txtvView.setTextSize(15);
				txtvView.setTextColor(this.context.getResources().getColor(R.color.tab_nosel_color));
				txtvView.setText(listItem[i]);
				txtvView.setBackgroundResource(R.drawable.list_item_selector);
				txtvView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The click handler finds out which list it belongs to by comparing layout
						// with the two list fields.
						if (layout == magazineLayout) {
							ReadMagazine readMagazine = new ReadMagazine(
									More_Save.this.context, new String[] { "杂志",
											"即时新闻" }, v.getId());
						} else if (layout == storyLayout) {
							// The tapped view's id is the novel id. The loop finds its position in
							// ids so the matching entry of novel_cid can be passed on. For
							// example, ids {11,22} and cid {5,7} with a tap on id 22 give find 1
							// and toNovelPage(context, 7, 22, 1L). If no id matches, find stays 0.
							int novel_id = v.getId();
							int find = 0;
							for(int i=0,ii=novel_cid.length;i<ii;i++){
								if(ids[i]==novel_id){
									find = i;
									break;
								}
							}
							ReadDetail.toNovelPage(context, novel_cid[find],novel_id,
									1L);
						}
					}
				});
				layout.addView(txtvView);
				// 分割线
				ImageView imgvLine = new ImageView(this.context);
				imgvLine.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				imgvLine.setBackgroundResource(R.drawable.listtab);
				layout.addView(imgvLine);
			}
		}
	}

	@Override
	public void onMyTabClick(int position) {
		// Each tab change rebuilds the whole screen. Every view is removed, a new title bar is
		// made and titleLayout now points to it, then the tab strip and the scroll view are added
		// back.
		switch (position) {
		case 0:
			More_Save.this.removeAllViews();
			// Restoring the saved magazine counters makes next and previous work on the magazine
			// pages.
			mCurrPage = mMagazinePage;
			mTotalPage = mMagazineTotal;
			More_Save.this.createTitle();
			More_Save.this.addView(myTitleTab);
			if (magazineLayout != null) {
				scrollV.removeAllViews();
				scrollV.addView(magazineLayout);
			} else {
				scrollV.removeAllViews();
				magazineLayout = new LinearLayout(context);
			}
			More_Save.this.addView(scrollV);
			break;
		case 1:
			More_Save.this.removeAllViews();
			More_Save.this.createTitle();
			More_Save.this.addView(myTitleTab);
			// The novel list is built and its page 1 requested only on the first visit to this
			// tab. Later visits reuse the list and restore its saved counters.
			if (storyLayout != null) {
				mCurrPage = mNovelPage;
				mTotalPage = mNovelTotal;
				scrollV.removeAllViews();
				scrollV.addView(storyLayout);
			} else {
				scrollV.removeAllViews();

				storyLayout = new LinearLayout(context);
				storyLayout.setPadding(7, 0, 7, 0);
				storyLayout.setOrientation(LinearLayout.VERTICAL);
				requestNovel(1);
				// Starts at page 1 of 1 until the reply updates the bar through setPageBar.
				final FlipPage flipPage = new FlipPage(context, 1, 1);
				flipPage.setFlipListener(new FlipPage.FlipPageListener() {

					@Override
					public void toPage(int toNumber) {
						mCurrPage = toNumber;
						storyLayout.removeAllViews();
						storyLayout.addView(flipPage);
						requestNovel(mCurrPage);
						// The bar is then set from whatever mCurrPage and mTotalPage hold at this
						// point.
						flipPage.setCurrPage(mCurrPage);
						flipPage.setTotalPage(mTotalPage);
					}
				});
				storyLayout.addView(flipPage);
				scrollV.addView(storyLayout);
			}
			More_Save.this.addView(scrollV);
			break;
		}
	}

	@Override
	public void onTopViewClick(int index) {
		// The indexes match the buttons enabled in createTitle: 0 is back, 1 is next and 2 is
		// previous.
		switch (index) {
		// 返回按钮
		case 0:
			dlg.dismiss();
			break;
		// 下一页
		case 1:
			// currTabIndex of the tab strip picks which list to page, while the shared counters
			// give its position.
			switch (myTitleTab.currTabIndex) {
			case 0:
				// mCurrPage and mTotalPage hold the selected tab's counters. Next stops at the last page
				// and previous at page 1. For example, on page 3 of 3, next does nothing.
				if (mCurrPage < mTotalPage) {
					mCurrPage++;
					// The list is emptied and a new page bar is built for the new page number. The
					// reply then appends the rows below it.
					magazineLayout.removeAllViews();
					final FlipPage flipPage = new FlipPage(context, mCurrPage,
							mTotalPage);
					flipPage.setFlipListener(new FlipPage.FlipPageListener() {

						@Override
						public void toPage(int toNumber) {
							mCurrPage = toNumber;
							magazineLayout.removeAllViews();
							magazineLayout.addView(flipPage);
							requestMaganize(mCurrPage);
						}
					});
					magazineLayout.addView(flipPage);
					requestMaganize(mCurrPage);
				}
				break;
			case 1:
				// Same bounds as for magazines. On page 2 of 2, next leaves the list unchanged.
				if (mCurrPage < mTotalPage) {
					mCurrPage++;
					storyLayout.removeAllViews();
					requestNovel(mCurrPage);
					final FlipPage flipPage = new FlipPage(context, mCurrPage,
							mTotalPage);
					flipPage.setFlipListener(new FlipPage.FlipPageListener() {

						@Override
						public void toPage(int toNumber) {
							mCurrPage = toNumber;
							storyLayout.removeAllViews();
							storyLayout.addView(flipPage);
							requestNovel(mCurrPage);
						}
					});
					storyLayout.addView(flipPage);
				}
				break;
			}
			break;
		// 上一页
		case 2:
			switch (myTitleTab.currTabIndex) {
			case 0:
				// Previous never goes below page 1. From page 2 it loads page 1, and on page 1 it
				// does nothing.
				if (mCurrPage > 1) {
					mCurrPage--;
					magazineLayout.removeAllViews();
					requestMaganize(mCurrPage);
					final FlipPage flipPage = new FlipPage(context, mCurrPage,
							mTotalPage);
					flipPage.setFlipListener(new FlipPage.FlipPageListener() {

						@Override
						public void toPage(int toNumber) {
							mCurrPage = toNumber;
							magazineLayout.removeAllViews();
							magazineLayout.addView(flipPage);
							requestMaganize(mCurrPage);
						}
					});
					magazineLayout.addView(flipPage);
				}
				break;
			case 1:
				if (mCurrPage > 1) {
					mCurrPage--;
					storyLayout.removeAllViews();
					requestNovel(mCurrPage);
					final FlipPage flipPage = new FlipPage(context, mCurrPage,
							mTotalPage);
					flipPage.setFlipListener(new FlipPage.FlipPageListener() {

						@Override
						public void toPage(int toNumber) {
							mCurrPage = toNumber;
							storyLayout.removeAllViews();
							storyLayout.addView(flipPage);
							requestNovel(mCurrPage);
						}
					});
					storyLayout.addView(flipPage);
				}
				break;
			}
			break;
		}
	}

	/**
	 * Updates every FlipPage child of layout to the current counters and leaves the list rows
	 * alone.
	 */
	private void setPageBar(LinearLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof FlipPage) {
				((FlipPage) layout.getChildAt(i)).setCurrPage(mCurrPage);
				((FlipPage) layout.getChildAt(i)).setTotalPage(mTotalPage);
			}
		}
	}

	/** request的第二个参数 coltype=1表示杂志 =0表示是小说 */
	private void requestMaganize(int page) {

		// coltype=1 asks for magazines. The uid comes from the stored USER_ID preference, which is
		// 0 when none is saved.
		String url = "http://wap.newsportal.example/integration/getCollection_baiwens.html?lid=0&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&p="
				+ page
				+ "&coltype="
				+ 1
				+ "&uid="
				+ AndroidApplication.Instance()
						.getSet_prefs().getLong("USER_ID", 0L)
				+ "&version=2.0.8&phone=-1&jct=3&cv=5";
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

			@Override
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dataIs) throws IOException {
				// Only codes 200 and 201 are parsed. Any other code hides the progress bar and
				// logs the code, which leaves the list as its caller left it.
				if (httpData.getResponseCode() == 200
						|| httpData.getResponseCode() == 201) {
					titleLayout.ShowProgressBar(false);
					InputStream is = httpData.getInputStream();
					DataInputStream dis = new DataInputStream(is);
					// The reply is read from httpData's own stream. The entries are the "media"
					// elements under a "medias" root.
					Element root = XMLHelper.getSub(XMLHelper.getXML(dis), "medias");
					// For magazines, "np" is read as the current page and "p" as the total. Both
					// are saved as the magazine tab's counters before the bar is refreshed.
					mCurrPage = XMLHelper.getI(root, "np");
					mTotalPage = XMLHelper.getI(root, "p");
					mMagazinePage = mCurrPage;
					mMagazineTotal = mTotalPage;
					setPageBar(magazineLayout);
					NodeList recordList = root.getElementsByTagName("media");
					int num = recordList.getLength();
					String[] items = new String[num];
					int[] ids = new int[num];
					for (int i = 0; i < num; i++) {
						Element x = (Element) recordList.item(i);
						// Each row's text is the name followed directly by the time, with nothing
						// between them.
						items[i] = XMLHelper.get(x, "name")
								+ XMLHelper.get(x, "time");
						ids[i] = XMLHelper.getI(x, "id");
					}
					// Magazine rows need no category ids, so null is passed for novel_cid.
					createContentList(magazineLayout, items, ids,null);
				} else {
					titleLayout.ShowProgressBar(false);
					Log.e("app", "code:" + httpData.getResponseCode());
				}
			}
		});
		// The progress bar is shown before sending. It is hidden when the reply arrives.
		titleLayout.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}

	private void requestNovel(int page) {
		// The same query as requestMaganize, with coltype=0 to select novels.
		String url = "http://wap.newsportal.example/integration/getCollection_baiwens.html?lid=0&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&p="
				+ page
				+ "&coltype="
				+ 0
				+ "&uid="
				+ AndroidApplication.Instance()
						.getSet_prefs().getLong("USER_ID", 0L)
				+ "&version=2.0.8&phone=-1&jct=3&cv=5";
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

			@Override
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dataIs) throws IOException {
				if (httpData.getResponseCode() == 200
						|| httpData.getResponseCode() == 201) {
					titleLayout.ShowProgressBar(false);
					// Unlike the magazine handler, this one parses the dataIs stream passed to the
					// callback. The root is "novels".
					Element root = XMLHelper.getSub(XMLHelper.getXML(dataIs), "novels");
					// For novels, "np" is read into mTotalPage and "p" into mCurrPage, and the two
					// are then saved as the novel tab's counters.
					mTotalPage = XMLHelper.getI(root, "np");
					mCurrPage = XMLHelper.getI(root, "p");
					mNovelPage = mCurrPage;
					mNovelTotal = mTotalPage;
					setPageBar(storyLayout);
					NodeList recordList = root.getElementsByTagName("novel");
					int num = recordList.getLength();
					String[] items = new String[num];
					int[] ids = new int[num];
					int[] cid = new int[num];
					for (int i = 0; i < num; i++) {
						Element x = (Element) recordList.item(i);
						items[i] = XMLHelper.get(x, "novelcont")
								+ XMLHelper.get(x, "time");
						// The novel id becomes the row's view id, and the element's "id" is kept
						// in the same position of cid for the click lookup.
						ids[i] = XMLHelper.getI(x, "novelid");
						cid[i] = XMLHelper.getI(x, "id");
					}
					createContentList(storyLayout, items, ids,cid);
				} else {
					titleLayout.ShowProgressBar(false);
					Log.e("app", "code:" + httpData.getResponseCode());
				}
			}
		});
		// The progress bar is shown before sending and is hidden by either branch of the reply
		// handler.
		titleLayout.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}

}
