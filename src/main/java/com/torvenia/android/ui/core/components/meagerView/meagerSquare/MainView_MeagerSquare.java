/*
 * Builds a scrollable screen with a scrolling text strip above four collapsible sections of blog
 * entries, filled from two HTTP requests that run one after the other. The constructor builds the
 * shared static views, shows a loading text and wraps the four section layouts in one expand list.
 * initViewData or refresh sends the scroll-text request, and that reply then calls requestData.
 * The reply to requestData parses the blog XML, fills each section and appends the expand list.
 * Most state is static so the static methods and click listeners can swap the expand list for a
 * "more" layout and back, and they need a constructed instance first.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.MainTopViewBuilder;
import com.torvenia.android.ui.core.ViewBuilder;
import com.torvenia.android.ui.core.components.list.BlogTitleView;
import com.torvenia.android.ui.core.components.list.HeadImageView;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.TaProfileView;
import com.torvenia.android.ui.core.components.readView.control.AutoScrollTextView;
import com.torvenia.android.ui.core.components.readView.control.ElasticScrollView;
import com.torvenia.android.ui.core.components.readView.control.MyExpandList;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each new instance replaces every static field, so the static methods always act on the views of
 * the most recently constructed screen.
 */
public class MainView_MeagerSquare extends ViewBuilder implements MainTopViewBuilder.BlogAndRefreshListener {
	public static final String Key_MainView = "Key_MainView";
	public static Hashtable<String, View> AllViewManager = null;
	/**
	 * One full-screen dialog without a title bar is reused for blog comments, publishing and the
	 * scroll view, and each setContentView replaces whatever it showed before.
	 */
	public static Dialog mainDlg;
	public static ElasticScrollView scrollView;
	public static AutoScrollTextView autoScrollTextView;
	public static Context context;
	/**
	 * Vertical root inside scrollView: first the loading text, then the scrolling strip, then
	 * either the expand list or a More_MeagerSquare layout.
	 */
	public static LinearLayout scrollLayout;
	public static More_MeagerSquare moreLayout;
	private LinearLayout hotSendLayout;
	private LinearLayout happeningLayout;
	private LinearLayout todayStarLayout;
	private LinearLayout storyLayout;
	/**
	 * Built once in the constructor over the four section layouts; refresh empties those layouts
	 * but keeps this list object.
	 */
	public static MyExpandList myExpandList;
	/**
	 * Position i of these titles pairs with views[i] in createExpandList, so both orders must
	 * change together.
	 */
	private static final String[] ExpandListTitles = { "今日新星", "正在发生", "热门转发",
			"囧事段子" };

	/**
	 * The section layouts and context are assigned before createExpandList, because it captures
	 * both when it builds the list.
	 */
	public MainView_MeagerSquare(Context paraContext) {
		super(paraContext);
		AllViewManager = new Hashtable<String, View>();
		mainDlg = new Dialog(paraContext, android.R.style.Theme_NoTitleBar);
		context = paraContext;
		scrollLayout = new LinearLayout(paraContext);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollLayout.setBackgroundColor(Color.LTGRAY);
		scrollView = new ElasticScrollView(paraContext);
		// This loading text stays the only child of scrollLayout until a reply with success flag 1
		// clears it.
		TextView txtvLoadingInfo = new TextView(paraContext);
		txtvLoadingInfo.setEnabled(false);
		txtvLoadingInfo.setTextColor(Color.BLACK);
		txtvLoadingInfo.setText("数据下载中……");
		todayStarLayout = new LinearLayout(paraContext);
		todayStarLayout.setOrientation(LinearLayout.HORIZONTAL);
		todayStarLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		happeningLayout = new LinearLayout(paraContext);
		happeningLayout.setOrientation(LinearLayout.VERTICAL);
		hotSendLayout = new LinearLayout(paraContext);
		hotSendLayout.setOrientation(LinearLayout.VERTICAL);
		storyLayout = new LinearLayout(paraContext);
		storyLayout.setOrientation(LinearLayout.VERTICAL);
		scrollLayout.addView(txtvLoadingInfo);
		scrollView.addView(scrollLayout);
		createExpandList();
	}

	/**
	 * Starts the request chain; requestData is only reached from the reply of requestScrollTxt.
	 */
	public void initViewData() {		
		requestScrollTxt();
	}

	private void requestData() {
		// An unset USER_ID preference reads as 0, and the same value fills both ouid and uid.
		String url = "http://wap.blogportal.example/integration/cpsGoBlogsList.html?"
				+ "lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua="
				+ "sonyericssonk800" + "&nids=-1&ouid="
				+ AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
				+ "&p=1&uid="
				+ AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
				+ "&version=" + "2.0.8" + "&phone=&jct=3";
		HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				// The bar is hidden on every reply before the status is checked, so it also turns
				// off on an error code.
				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
				if (httpData.getResponseCode() == 200
						|| httpData.getResponseCode() == 201) {
					Element root = XMLHelper.getXML(dis);// 获取xml对象
					root = XMLHelper.getSub(root, "blogs");
					Element root_newsreaders = XMLHelper.getSub(root,
							"newsreaders");
					createTodayStar(root_newsreaders);
					// Topics are taken by position: item 0 is the happening section, item 1 is hot
					// send and item 2 is story, so the reply must list them in that order.
					NodeList recordList = root.getElementsByTagName("topic");
					Element root_happening = (Element) recordList.item(0);
					createHappening(root_happening);
					Element root_hotsend = (Element) recordList.item(1);
					createHotSend(root_hotsend);
					Element root_story = (Element) recordList.item(2);
					createStory(root_story);
					// Appended after the strip that requestScrollTxt added, so the sections appear
					// below it.
					scrollLayout.addView(MainView_MeagerSquare.myExpandList);
				} else {
					// On any status other than 200 or 201 nothing is added, and the expand list
					// stays off the screen.
					Log.e("app", "code:" + httpData.getResponseCode());
				}
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		// The progress bar is turned on after the request is queued and turned off by its reply.
		AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
	}

	private void createExpandList() {
		// Index i of this array is shown under ExpandListTitles[i].
		LinearLayout[] views = new LinearLayout[4];
		views[0] = todayStarLayout;
		views[1] = happeningLayout;
		views[2] = hotSendLayout;
		views[3] = storyLayout;
		myExpandList = new MyExpandList(context, ExpandListTitles, views);
	}

	/**
	 * Each reader element becomes a vertical cell holding a head image and the sex text, and the
	 * cells sit side by side, centred, in todayStarLayout.
	 */
	private void createTodayStar(Element root_newsreaders) {
		NodeList recordList = root_newsreaders.getElementsByTagName("reader");
		int num = recordList.getLength();
		for (int i = 0; i < num; i++) {
			Element x = (Element) recordList.item(i);
			LinearLayout starHeadLayout = new LinearLayout(context);
			starHeadLayout.setOrientation(LinearLayout.VERTICAL);
			starHeadLayout.setGravity(Gravity.CENTER_VERTICAL);
			starHeadLayout.setPadding(6, 2, 6, 2);
			// The view id carries the reader id, so the click listener gets it back through
			// v.getId(); for example, id 42 opens TaProfileView with "42".
			starHeadLayout.setId(XMLHelper.getI(x, "id"));
			String imgHeadName = XMLHelper.get(x, "readerlogo");
			HeadImageView imgvHead = new HeadImageView(context);
			imgvHead.setEnabled(false);
			imgvHead.setHeadName(imgHeadName);
			TextView txtvSex = new TextView(context);
			txtvSex.setEnabled(false);
			txtvSex.setGravity(Gravity.CENTER_HORIZONTAL);
			txtvSex.setTextColor(Color.BLACK);
			txtvSex.setText(XMLHelper.get(x, "sex"));
			starHeadLayout.addView(imgvHead);
			starHeadLayout.addView(txtvSex);
			starHeadLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TaProfileView taBlog = new TaProfileView(context, String
							.valueOf(v.getId()));
					taBlog.ShowView();
				}
			});
			todayStarLayout.addView(starHeadLayout);
		}
	}

	/**
	 * Each t element becomes a BlogTitleView whose view id is the blog id, and a click opens
	 * Blog_Comment for that id in mainDlg.
	 */
	private void createHappening(Element root_happening) {
		NodeList recordList = root_happening.getElementsByTagName("t");
		int n = recordList.getLength();
		for (int i = 0; i < n; i++) {
			Element x = (Element) recordList.item(i);
			BlogTitleView item = new BlogTitleView(context);
			item.setId(XMLHelper.getI(x, "id"));
			// Only a hasPic value of 0 removes the picture icon; any other value keeps it.
			if (0 == XMLHelper.getI(x, "hasPic")) {
				item.removeHaspicIcon();
			}
			String imgHeadName = XMLHelper.get(x, "readerlogo");
			item.setHeadIcon(imgHeadName);
			item.setContent(XMLHelper.get(x, "cont"));
			item.setReadCount(XMLHelper.getI(x, "readCount"));
			item.setCommentCount(XMLHelper.getI(x, "backCount"));
			item.setFlowerNum(XMLHelper.getI(x, "flower"));
			item.setEggNum(XMLHelper.getI(x, "egg"));
			item.setUserName(XMLHelper.get(x, "nickname"));
			item.setUserLevel(XMLHelper.getI(x, "user_level"));
			item.setTime(XMLHelper.get(x, "time"));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					mainDlg.setContentView(new Blog_Comment(context, v.getId(),
							mainDlg, -1));
					mainDlg.show();				}
			});
			happeningLayout.addView(item);
		}
		// Added after the loop, so the more entry is always last, even when there are no entries.
		TextView txtvMore = new TextView(context);
		txtvMore.setTextColor(Color.BLACK);
		txtvMore.setTextSize(18);
		txtvMore.setText("更多>>");
		txtvMore.setBackgroundResource(R.drawable.list_item_selector);
		// Swaps the expand list for a new More_MeagerSquare built with code 1; the hot send and
		// story builders pass 2 and 3, and the static setContentView swaps back.
		txtvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				MainView_MeagerSquare.scrollLayout
						.removeView(MainView_MeagerSquare.myExpandList);
				MainView_MeagerSquare.moreLayout = new More_MeagerSquare(
						MainView_MeagerSquare.context, (byte) 1);
				MainView_MeagerSquare.scrollLayout
						.addView(MainView_MeagerSquare.moreLayout);
			}
		});
		happeningLayout.addView(txtvMore);
	}

	/**
	 * Same steps as createHappening, but each entry also gets the list selector background, and
	 * its more entry passes code 2.
	 */
	private void createHotSend(Element root_hotsend) {
		NodeList recordList = root_hotsend.getElementsByTagName("t");
		int n = recordList.getLength();
		for (int i = 0; i < n; i++) {
			Element x = (Element) recordList.item(i);
			BlogTitleView item = new BlogTitleView(context);
			item.setId(XMLHelper.getI(x, "id"));
			if (0 == XMLHelper.getI(x, "hasPic")) {
				item.removeHaspicIcon();
			}
			String imgHeadName = XMLHelper.get(x, "readerlogo");
			item.setHeadIcon(imgHeadName);
			item.setContent(XMLHelper.get(x, "cont"));
			item.setReadCount(XMLHelper.getI(x, "readCount"));
			item.setCommentCount(XMLHelper.getI(x, "backCount"));
			item.setFlowerNum(XMLHelper.getI(x, "flower"));
			item.setEggNum(XMLHelper.getI(x, "egg"));
			item.setUserName(XMLHelper.get(x, "nickname"));
			item.setUserLevel(XMLHelper.getI(x, "user_level"));
			item.setTime(XMLHelper.get(x, "time"));
			item.setBackgroundResource(R.drawable.list_item_selector);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					mainDlg.setContentView(new Blog_Comment(context, v.getId(),
							mainDlg, -1));
					mainDlg.show();
				}
			});
			hotSendLayout.addView(item);
		}
		TextView txtvMore = new TextView(context);
		txtvMore.setTextColor(Color.BLACK);
		txtvMore.setTextSize(18);
		txtvMore.setText("更多>>");
		txtvMore.setBackgroundResource(R.drawable.list_item_selector);
		txtvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				MainView_MeagerSquare.scrollLayout
						.removeView(MainView_MeagerSquare.myExpandList);
				MainView_MeagerSquare.moreLayout = new More_MeagerSquare(
						MainView_MeagerSquare.context, (byte) 2);
				MainView_MeagerSquare.scrollLayout
						.addView(MainView_MeagerSquare.moreLayout);
			}
		});
		hotSendLayout.addView(txtvMore);
	}

	/**
	 * Same steps as createHotSend, and its more entry passes code 3.
	 */
	private void createStory(Element root_story) {
		NodeList recordList = root_story.getElementsByTagName("t");
		int n = recordList.getLength();
		for (int i = 0; i < n; i++) {
			Element x = (Element) recordList.item(i);
			BlogTitleView item = new BlogTitleView(context);
			item.setId(XMLHelper.getI(x, "id"));
			if (0 == XMLHelper.getI(x, "hasPic")) {
				item.removeHaspicIcon();
			}
			String imgHeadName = XMLHelper.get(x, "readerlogo");
			item.setHeadIcon(imgHeadName);
			item.setContent(XMLHelper.get(x, "cont"));
			item.setReadCount(XMLHelper.getI(x, "readCount"));
			item.setCommentCount(XMLHelper.getI(x, "backCount"));
			item.setFlowerNum(XMLHelper.getI(x, "flower"));
			item.setEggNum(XMLHelper.getI(x, "egg"));
			item.setUserName(XMLHelper.get(x, "nickname"));
			item.setUserLevel(XMLHelper.getI(x, "user_level"));
			item.setTime(XMLHelper.get(x, "time"));
			item.setBackgroundResource(R.drawable.list_item_selector);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					mainDlg.setContentView(new Blog_Comment(context, v.getId(),
							mainDlg, -1));
					mainDlg.show();
				}
			});
			storyLayout.addView(item);
		}
		TextView txtvMore = new TextView(context);
		txtvMore.setTextColor(Color.BLACK);
		txtvMore.setTextSize(18);
		txtvMore.setText("更多>>");
		txtvMore.setBackgroundResource(R.drawable.list_item_selector);
		txtvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				MainView_MeagerSquare.scrollLayout
						.removeView(MainView_MeagerSquare.myExpandList);
				MainView_MeagerSquare.moreLayout = new More_MeagerSquare(
						MainView_MeagerSquare.context, (byte) 3);
				MainView_MeagerSquare.scrollLayout
						.addView(MainView_MeagerSquare.moreLayout);
			}
		});
		storyLayout.addView(txtvMore);
	}

	/**
	 * The reply starts with an int success flag ahead of the XML, so readInt must run before
	 * getXML because both read the same stream in order.
	 */
	private void requestScrollTxt() {
		String url = "http://wap.blogportal.example/integration/getScroll4Info.html?"
				+ "lid=0&st=1&ct=500&lite=1&sw=240&sh=320&ua="
				+ "sonyericssonk800" + "&nids=-1&uid="
				+ AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
				+ "&version=" + "2.0.8" + "&phone="
				+ "-1" + "&jct=3" + "&cv=" + "5";
		HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				if (httpData.getResponseCode() == 200
						|| httpData.getResponseCode() == 201) {
					int succ = dis.readInt(); // 获取成功标记
					if (succ == 1) {
						// Clears the loading text and any earlier strip or expand list, so a
						// refresh does not stack duplicates.
						scrollLayout.removeAllViews();
						Element root = XMLHelper.getXML(dis);// 获取xml对象
						root = XMLHelper.getSub(root, "sis");
						NodeList recordList = root.getElementsByTagName("si");
						StringBuffer infoBuf = new StringBuffer();
						int n = recordList.getLength();
						for (int i = 0; i < n; i++) {
							Element x = (Element) recordList.item(i);
							// Each sit value is followed by three spaces; for example, "A" and "B"
							// give "A   B   ".
							infoBuf.append(XMLHelper.get(x, "sit")).append("   ");
						}
						autoScrollTextView = new AutoScrollTextView(context);
						autoScrollTextView.setEnabled(false);
						autoScrollTextView.setBackgroundColor(Color.LTGRAY);
						autoScrollTextView.setHeight(18);
						autoScrollTextView.setText(infoBuf.toString());
						autoScrollTextView.setTextColor(Color.BLACK);
						autoScrollTextView.init();
						autoScrollTextView.startScroll();
						scrollLayout.addView(autoScrollTextView);
					} else {
						// When the flag is not 1 the expand list is detached and a toast is shown,
						// the loading text stays, and requestData still runs below.
						scrollLayout.removeView(myExpandList);
						Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
					}
					// the blog lists are loaded after the scrolling text
					requestData();
				} else {
					// The bar is hidden here because requestData, whose reply would hide it, is
					// not called on this path.
					AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
					Log.e("app", "code:" + httpData.getResponseCode());
				}
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		// The bar is shown after queuing and hidden by the reply of requestData, or by the error
		// branch above.
		AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
	}

	/**
	 * Does nothing until a constructor has set mainDlg; otherwise it shows the whole scroll view
	 * inside the shared dialog.
	 */
	public static void setContentViewDlg(String viewKey) {
		if (mainDlg != null) {
			mainDlg.setContentView(scrollView);
			mainDlg.show();
		}
	}

	/**
	 * Reverses a more click: it removes the current more layout and appends the expand list again
	 * at the end of scrollLayout.
	 */
	public static void setContentView() {
		scrollLayout.removeView(moreLayout);
		scrollLayout.addView(myExpandList);
	}

	@Override
	public View buildView() {
		// Returns the same scrollView on every call, so the screen is built only once, in the
		// constructor.
		return scrollView;
	}

	@Override
	protected boolean isStale() {
		return false;
	}

	public void publishBlog() {
		// Replaces any blog comment content in the shared dialog with the publish form.
		mainDlg.setContentView(new PublishBlog(context, mainDlg, -1));
		mainDlg.show();
	}

	@Override
	public void refresh() {
		todayStarLayout.removeAllViews();
		happeningLayout.removeAllViews();
		hotSendLayout.removeAllViews();
		storyLayout.removeAllViews();
		requestScrollTxt();
	}

}
