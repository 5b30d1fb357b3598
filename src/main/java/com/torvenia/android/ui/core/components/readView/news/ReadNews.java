/*
 * Shows a news article in a full-screen dialog with tabs for the article text, its comments and
 * related reports. Each part is fetched over HTTP through MsgManager, and the views are rebuilt
 * when the response arrives. A static toNewsPage or toAdPage creates a ReadNews, whose private
 * toNewsPage requests one page of the article. setNewsData then fills the header, images, body and
 * pager, shows the shared dialog and starts a background prefetch of the following page. The pager
 * rows, top-bar arrows and tab strip all read and write the same page counters, and they reuse the
 * same control views across reloads.
 */
package com.torvenia.android.ui.core.components.readView.news;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.gsm.SmsManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Gallery;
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
import com.torvenia.android.db.message.ADInfo;
import com.torvenia.android.db.message.BLogMessage;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.MainContentViewBuilder;
import com.torvenia.android.ui.core.components.MoreContent.More_Recommand;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.Tablist.TabImage;
import com.torvenia.android.ui.core.components.list.FaceTextView;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.TaProfileView;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.magazine.ReadMagazine;
import com.torvenia.android.util.Util;
import com.torvenia.android.util.XMLHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 新闻阅读页
 */
public class ReadNews implements MyTab.OnMyTabClickListener,TopView.OnTopViewClickListener{
	/**
	 * Tab indexes follow the order of the titles handed to createTabItem in the constructor:
	 * position 0 is the article, 1 the comments and 2 the related reports. setTitle, onMyTabClick
	 * and onTopViewClick all rely on that order.
	 */
	private static final int TabIndex_Article = 0;// 文章
	private static final int TabIndex_Comments = 1;// 评论
	private static final int TabIndex_RelatedReports = 2;// 相关报道
	
	/**
	 * Passed to setTextSize for every generated text view: title, source, body, ads, comments and
	 * the previous/next article links.
	 */
	private static final int TxtFontSize = 15;// 新闻正文字号大小（除标题外）
	
	private Context context;
	/**
	 * Root of the inflated page layout. Every findViewById in the class searches it, and
	 * setNewsData installs it as the dialog content on each render.
	 */
	View view;
	TopView newsTopView;// 上标题栏
	private MyTab myTitleTab;// 标题切换条

	/**
	 * Static, so all ReadNews instances share one dialog. The constructor replaces it only when
	 * the dialog's base context differs from the new context. Opening another article from inside
	 * a page therefore swaps the content view of the same dialog.
	 */
	private static Dialog dialog = null;// 弹出页
	
	// 文章内容
	private long mNewsId = 0;// 新闻ID
	/**
	 * Sent as the mid parameter when a page is reloaded, and passed to the magazine view and the
	 * forwarding dialog.
	 */
	private long mMediaId = 0;// 媒体ID
	private String mMediaName = "";// 媒体名字
	private int mCurPage = 1; // 当前页
	private int mPageCount = 1; // 页数
	private String mAddTime = "";// 发布时间
	/**
	 * Holds 0 when no source type was given; setNewsData overwrites it with the server's newstype.
	 * It is then sent as mnews in every later comment, share and page request.
	 */
	private int mNewsType = 0;
	/**
	 * Parsed XML of page mCurPage + 1, fetched in the background. getNextPage consumes it. Moving
	 * backward or jumping clears it, because it would no longer be the page that follows.
	 */
	private Element mNextPageData;// 下一页数据
	/**
	 * Image heights that arrived with mNextPageData, kept beside it so the prefetched page gets
	 * the matching number of image slots.
	 */
	private int[] mNextPageImgHeight;// 下一页图片高度
	/**
	 * Article list supplied by the caller, used to find the previous and next article and passed
	 * on to each article opened from here. It may be null, in which case no such links appear.
	 */
	private List<NewListTextMessage> mNewsList;
	
	// 评论内容
	private int mCurCommentsPage = 1;// 当前页
	/**
	 * Set from the comments XML; bounds the comment pager and the top-bar arrows.
	 */
	private int mCommentsPageCount = 1;// 页数
	
	// 相关报道内容
	private int mCurRelationPage = 1;// 当前页
	private int mRelationPageCount = 1;// 页数

	/**
	 * Taken from the server's enable flag. When false, the source label ignores taps.
	 */
	private boolean mEnable = false;
	/**
	 * Set by toAdPage before the first request. It adds isad=1 to the article URL and skips
	 * building the ad area.
	 */
	private boolean mAdPage = false;
	/**
	 * Set by getNextPage when the user asks for the next page before the prefetch has arrived. The
	 * prefetch callback then renders the page at once and clears the flag instead of storing it.
	 */
	private boolean mGetNextPage = false;// 是否向服务器请求下一页

	/**
	 * One view per image slot. Slot i receives the i-th image of the reqImg response.
	 */
	private ImageView [] imgViews = null;// 图片

	// 文章内容布局
	private LinearLayout scrollLayout;// 可滑动区域的布局（正文、相关评论、相关报道区域的共同父布局） 
	private LinearLayout advertisingLayout;// 广告区域
	LinearLayout titleLinearLayout;// 标题容器
	private LinearLayout sourceBtnsLayout;// 来源，操作按钮区域
	private LinearLayout detailLayout;// 正文
	private LinearLayout nextPageLayout;// 下一页区域布局
	/**
	 * Built once by createNextPreLayout and re-added to nextPageLayout on every render.
	 */
	private LinearLayout nextPreLayout;//上一页、下一页所在布局
	
	private LinearLayout relatedNewsLayout;// 相关新闻
	private LinearLayout attentionFriendLayout;// 关注此新闻的朋友
	private LinearLayout commentsLayout;// 评论区域
	/**
	 * Pager row for the comments tab, built once by createNextPreLayoutC.
	 */
	private LinearLayout nextPreLayoutC;//上一页、下一页所在布局
	
	// 控件
	private TextView txtvPrePage;
	private TextView txtvNextPage;
	private TextView txtvCurrPageInfo;
	private EditText editToPage;
	
	private TextView txtvPrePageC;
	private TextView txtvNextPageC;
	private TextView txtvCurrPageInfoC;
	private EditText editToPageC;
	
	/**
	 * True until the first setNewsData completes. It gates the work done only once per instance:
	 * reqInfo and adding the operation buttons.
	 */
	private boolean isFirst=true;//是否第一次启动

	/**
	 * 构造方法
	 * @param context
	 * @param tablItem
	 */
	public ReadNews(Context context, String[] tablItem) {
		this.context = context;
		// Inflated without a parent; the view is attached later through dialog.setContentView.
		view = LayoutInflater.from(context).inflate(R.layout.news_content_layout, null);
		newsTopView=(TopView)view.findViewById(R.id.NewsTopView);
		newsTopView.createTabItem(true,true,true,false, false);
		newsTopView.setOnTopViewClickListener(this);
		myTitleTab = (MyTab) view.findViewById(R.id.NewsMyTab);
		myTitleTab.setOnMyClickListener(this);
		// The length of tablItem decides how many tabs exist, which is why the static factories
		// pass one, two or three titles.
		myTitleTab.createTabItem(tablItem);
		txtvPrePage = new TextView(context);
		txtvNextPage = new TextView(context);
		txtvCurrPageInfo = new TextView(context);
		editToPage = new EditText(context);

		txtvPrePageC = new TextView(context);
		txtvNextPageC = new TextView(context);
		txtvCurrPageInfoC = new TextView(context);
		editToPageC = new EditText(context);
		
		// The cast assumes the dialog's context is a ContextWrapper. Comparing base contexts keeps
		// one dialog per host context while still rebuilding it for a different one.
		if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
			dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		}
		isFirst=true;
	}

	/**
	 * 打开新闻页
	 * 
	 * @param context
	 * @param id
	 *            新闻ID
	 * @param mid
	 *            媒体ID
	 * @param page
	 *            当前页
	 * @param mnews 来源类型
	 */
	public static void toNewsPage(Context context, long id, long mid, int page, int mnews) {
		// A null list means createNextPage adds no previous/next article links.
		toNewsPage(context, id, mid, page, mnews, null);
	}
	
	
	public static void toNewsPage(Context context, long id, long mid, int page, int mnews,List<NewListTextMessage> newsList) {
		// mnews picks the tab set. 1 gives article and comments. -100 gives the same two tabs but
		// is sent as -1, so the URL carries no mnews and mNewsType becomes 0. Any other value adds
		// the related-reports tab.
		if (mnews == 1) {
			ReadNews readPage = new ReadNews(context, new String[] { "", "评论" });
			readPage.toNewsPage(context, id, mid, page, mnews, newsList, false);
		} else if (mnews == -100) {
			String t[]=new String[2];
			t[0]="";
			t[1]="评论";
			ReadNews readPage = new ReadNews(context, t);
			readPage.toNewsPage(context, id, mid, page, -1, newsList, false);
		} else {
			ReadNews readPage = new ReadNews(context, new String[] { "", "评论", "相关报道" });
			readPage.toNewsPage(context, id, mid, page, mnews, newsList, false);
		}
	}

	/**
	 * 打开广告页
	 * 
	 * @param context
	 * @param id
	 *            广告页ID
	 */
	public static void toAdPage(Context context, long id) {
		// A single empty title yields only the article tab. mid and mnews of -1 drop those
		// parameters from the URL.
		ReadNews readPage = new ReadNews(context, new String[] { "" });
		readPage.mAdPage = true;
		readPage.toNewsPage(context, id, -1, 1, -1, null, false);
	}

	/**
	 * 打开新闻页
	 * 
	 * @param context
	 * @param id
	 *            新闻ID
	 * @param mid
	 *            媒体ID
	 * @param page
	 *            当前页
	 * @param mnews
	 *            来源类型
	 * @param preLoad
	 *            是否为预加载
	 */
	private void toNewsPage(Context context, long id, long mid, int page, int mnews, List<NewListTextMessage> newsList, boolean preLoad) {
		// The query omits mid when it is -1 and mnews when it is -1, adds isad only for ad pages,
		// and reads the user id from preferences with a default of 0.
		String url = "http://wap.portal.example/integration/newsInfoRead_new.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800"
				+ "&nids=-1" 
				+ "&bps=110" 
				+ (mid == -1 ? "" : "&mid=" + mid) 
				+ (mnews == -1 ? "" : "&mnews=" + mnews)
				+ (mAdPage ? "&isad=1" : "") 
				+ "&nid=" + id + 
				"&p=" + page + 
				"&uid="+ AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0) + 
				"&version=2.0.8&phone=&jct=3";
		// -1 means "no type" and is stored as 0, so follow-up requests send mnews=0.
		if (mnews == -1) {
			mNewsType = 0;
		} else {
			mNewsType = mnews;
		}

		// A dialog is created for every request but shown only for visible loads, so prefetches
		// run without a spinner.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		if (!preLoad) {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("网络传输中，请您稍后……");
			progressDialog.show();
		}

		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				// Only 200 and 201 are parsed. Any other code just closes the spinner, and the
				// current page stays on screen.
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					try {
						Log.i("app", "receiveSuccessfull - news content");
						InputStream is = httpData.getInputStream();
						DataInputStream dis = new DataInputStream(is);
						// The body is an int count, then count ints of image heights, then an int
						// flag where 1 means gzip, then the XML document. readInts rejects a
						// negative count.
						int count = dis.readInt();
						int[] imgHeight = readInts(dis, count);
						Element root;
						// The flag decides whether the rest of the stream is wrapped in a
						// GZIPInputStream before XML parsing. The finally block closes that
						// wrapper even when parsing fails.
						if (dis.readInt() == 1) {// 传输的数据已压缩
							GZIPInputStream zis = new GZIPInputStream(dis);
							try {
								root = XMLHelper.getXML(zis);
							} finally {
								zis.close();
							}
						} else {
							root = XMLHelper.getXML(dis);
						}
						dis.close();
						if (preLoad) {
							Log.i("app", "pre load next page ---- rev suc");
							// If the user already pressed next while this prefetch was in flight,
							// the page is rendered now. Otherwise it is parked in mNextPageData
							// with its image heights for getNextPage.
							if (mGetNextPage) {
								setNewsData(context, root, newsList, imgHeight);
								mGetNextPage = false;
							} else {
								mNextPageData = root;
								mNextPageImgHeight = imgHeight;
							}
						} else {
							setNewsData(context, root, newsList, imgHeight);
						}
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (IOException e) {
						Log.e("app", "" + httpData.getResponseCode(), e);
						e.printStackTrace();
						progressDialog.dismiss();
					}
				} else {
					Log.e("app", "code:" + httpData.getResponseCode());
					progressDialog.dismiss();
				}
			}
		});
		// The request is asynchronous, so code that runs right after a call to this method still
		// sees the old page fields until setNewsData runs.
		MsgManager.getInstance().sendMessage(httpMessage);
	}

	/**
	 * 打开新闻页
	 * 
	 * @param context
	 * @param id
	 *            新闻ID
	 * @param mid
	 *            媒体ID
	 */
	public static void toNewsPage(Context context, long id, long mid) {
		// Opens page 1 with type 0, which selects the three-tab variant.
		ReadNews.toNewsPage(context, id, mid, 1, 0);
	}

	/**
	 * 添加数据
	 * 
	 * @param root
	 */
	private void setNewsData(Context context, Element root, List<NewListTextMessage> newsList , int [] imgHeight) {
		
		Log.i("app", "newsList:" + newsList);
		// The stored list is replaced by the one passed for this page, so the prefetch and later
		// navigation carry the same list.
		mNewsList = newsList;

		// 新闻内容
		Element sub = XMLHelper.getSub(root, "News");
		String title = XMLHelper.get(sub, "Title");
		// The article tab starts with an empty title in every factory and gets its label here.
		myTitleTab.setTitle(TabIndex_Article, "文章");
		String content = XMLHelper.get(sub, "Content");
		mNewsId = XMLHelper.getI(sub, "id");
		mCurPage = XMLHelper.getI(sub, "p");
		mPageCount = XMLHelper.getI(sub, "pages");
		mMediaId = XMLHelper.getL(sub, "mid");
		mMediaName = XMLHelper.get(sub, "mname");
		mNewsType = XMLHelper.getI(sub, "newstype");
		// Only the value 1 enables the source label.
		mEnable = (XMLHelper.getI(sub, "enable") == 1) ? true : false;
		// Must run after mCurPage and mPageCount are parsed above, because it picks the button
		// states from them.
		init_pre_next_page();//初始化分页按钮状态
		
		txtvCurrPageInfo.setText("" + mCurPage + "/" + mPageCount);// 页码信息
		
		scrollLayout = (LinearLayout) view.findViewById(R.id.NewsScrollViewLayout);
		// Each builder below re-finds its container and clears or overwrites it, so rendering
		// another page does not stack views. The operation buttons are the exception and are
		// guarded by isFirst instead.
		createAdvertising();// 广告
		createSourceBtns(title);// 来源，操作按钮
		createImgArea(context, imgHeight);// 新闻内容部分的IMG片
		createDetailContent(content);// 新闻内容部分文字
		createNextPage();// 下一页区域

		// Related news and readers are fetched once per instance, and later pages keep that first
		// result.
		if(isFirst){
			reqInfo();
		}

		// The content view is set again on each render because the static dialog may have shown
		// another instance's view in the meantime.
		dialog.setContentView(view);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.show();

		// 预加载后续页
		if (mCurPage < mPageCount) {
			toNewsPage(context, mNewsId, mMediaId, mCurPage + 1, mNewsType, mNewsList, true);
		}
		// 滚动到顶部
		ScrollView scrollview = (ScrollView) view.findViewById(R.id.news_scroll);
		// A new page always starts scrolled to the top.
		scrollview.smoothScrollTo(0, 0);
		
		isFirst=false;
	}
	
	/**
	 * 初始化分页按钮
	 */
	private void init_pre_next_page(){
		// Three-way table. With one page, both buttons are disabled. On the first page only next
		// is enabled, on the last page only previous, and in the middle both. Example: pages=3,
		// cur=2 enables both.
		if(mPageCount==1){
			txtvNextPage.setEnabled(false);
			txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
			txtvPrePage.setEnabled(false);
			txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
			txtvPrePage.setBackgroundResource(R.drawable.button_nosel);
			txtvNextPage.setBackgroundResource(R.drawable.button_nosel);
		}else if(mPageCount==2){
			if(mCurPage==1){
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setEnabled(false);
				txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
				txtvPrePage.setBackgroundResource(R.drawable.button_nosel);
				txtvNextPage.setBackgroundResource(R.drawable.button);
			}else{
				txtvNextPage.setEnabled(false);
				txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
				txtvPrePage.setEnabled(true);
				txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setBackgroundResource(R.drawable.button);
				txtvNextPage.setBackgroundResource(R.drawable.button_nosel);
			}
		}else{
			if(mCurPage==1){
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setEnabled(false);
				txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
				txtvPrePage.setBackgroundResource(R.drawable.button_nosel);
				txtvNextPage.setBackgroundResource(R.drawable.button);
			}else if(mCurPage==mPageCount){
				txtvNextPage.setEnabled(false);
				txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
				txtvPrePage.setEnabled(true);
				txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setBackgroundResource(R.drawable.button);
				txtvNextPage.setBackgroundResource(R.drawable.button_nosel);
			}else{
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setEnabled(true);
				txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setBackgroundResource(R.drawable.button);
				txtvNextPage.setBackgroundResource(R.drawable.button);
			}
		}
		
	}

	/**
	 * 新闻内容部分的IMG片，布局时作为文章的一个相邻的节点
	 * @param context
	 */
	private void createImgArea(Context context,int [] imgH){
		// The height values only decide how many slots to create; they are not applied to the
		// views here.
		LinearLayout imgLayout = (LinearLayout) view.findViewById(R.id.NewsImg);
		imgLayout.removeAllViews();
		if(imgH!=null && imgH.length > 0){
			// TabImage views are stored in the ImageView array, which reqImg later fills by index.
			imgViews=new TabImage[imgH.length];
			for(int i=0;i<imgViews.length;i++){
				imgViews[i]=new TabImage(context);
				// Each slot shows a placeholder drawable until its image arrives.
				imgViews[i].setImageResource(R.drawable.news);
				imgLayout.addView(imgViews[i]);
			}
			// Images are requested for the whole article by mNewsId, with no page number.
			reqImg();
		}
	}
	/**
	 * 加载图片
	 */
	private void reqImg(){
		String url = "http://wap.portal.example/integration/newsPicRead.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&ps=2&isOne=n&nid="+mNewsId+
				"&uid=" + AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0L)+ "&version=2.0.8&phone=-1&jct=3&cv=4";
		HttpMessage httpMessage=new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				InputStream is = httpData.getInputStream();
				DataInputStream dis = new DataInputStream(is);
				// This endpoint reports success with 0. The next int is skipped, and then comes
				// the image count.
				int succ = dis.readInt();
				if (succ == 0) {
					dis.readInt();
					int count = dis.readInt();
					if(imgViews!=null){
						// The loop is bounded by both the slot count and the reported count.
						// Example: 3 slots and count 5 reads the first three images and leaves the
						// rest unread. A length of 0 or less keeps the placeholder.
						for(int i=0;i<imgViews.length&&i<count;i++){
							int len = dis.readInt();
							if (len > 0) {
								byte[] imgData = readBytes(dis, len);
								Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
								if(imgViews[i]!=null){
									imgViews[i].setImageBitmap(bm);
								}
							}
						}
					}
				}
				dis.close();
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	/**
	 * Reads count big-endian ints. The array starts at min(count, 64) and grows as ints actually
	 * arrive, so a large count from the stream is not allocated up front. A short stream ends in
	 * EOFException from readInt.
	 */
	private static int[] readInts(DataInputStream dis, int count) throws IOException {
		if (count < 0) {
			throw new IOException("count: " + count);
		}
		int[] values = new int[Math.min(count, 64)];
		for (int i = 0; i < count; i++) {
			if (i == values.length) {
				// Doubling is capped at count, so the result is exactly count long. Example: count
				// 200 grows 64 → 128 → 200.
				int[] grown = new int[(int) Math.min((long) count, values.length * 2L)];
				System.arraycopy(values, 0, grown, 0, values.length);
				values = grown;
			}
			values[i] = dis.readInt();
		}
		return values;
	}

	/**
	 * Copies exactly len bytes in chunks of up to 8192. A stream that ends early raises
	 * EOFException. A len of 0 or less returns an empty array.
	 */
	private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			// read may return fewer bytes than asked, so the loop continues until remaining
			// reaches 0.
			int n = dis.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Non-numeric or overflowing text becomes Integer.MAX_VALUE. That fails every page <= count
	 * check, so such input never triggers a jump.
	 */
	private static int parsePage(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Shows the prefetched page if it has arrived. Otherwise it sets mGetNextPage so the pending
	 * prefetch renders itself when it lands. The caller's bounds check is repeated here.
	 */
	private void getNextPage() {
		if (mCurPage < mPageCount) {
			if (mNextPageData != null) {
				setNewsData(context, mNextPageData, mNewsList, mNextPageImgHeight);
				mNextPageData = null;
				dialog.setContentView(view);
			} else {
				mGetNextPage = true;
			}
		}
	}

	/**
	 * 创建广告区域 ,布局时作为滑动区域的一个子节点
	 */
	public void createAdvertising() {
		// Ad pages get no ad area.
		if (!mAdPage) {
			advertisingLayout = (LinearLayout) view.findViewById(R.id.NewsGuogaoLayout);
			advertisingLayout.removeAllViews();
			
			// Ads come from application-wide data; when it is null the area stays empty.
			ADInfo adInfo = AndroidApplication.Instance().adInfo;
			
			if (null != adInfo) {
				for (final ADInfo.AD_Location location : adInfo.locationList) {
					
					// Each location id is paired with one main-menu title, and only locations
					// matching the current menu contribute their ads.
					if (  (location.id == 5 && MainContentViewBuilder.curMenu.equals("首页")) || (location.id == 7 && MainContentViewBuilder.curMenu.equals("新闻")) || (location.id == 9 && MainContentViewBuilder.curMenu.equals("杂志") )) {// 首页，新闻，杂志
						for (final ADInfo.AD ad : location.adList) {
							TextView txtView = new TextView(context);
							txtView.setTextSize(TxtFontSize);
							txtView.setTextColor(context.getResources().getColor(R.color.text_gg_color));
							txtView.setText(ad.title);
							txtView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 跳转至广告详细内容
									switch (ad.type) {
									case 1:// 站内新闻
									case 2:// 站内杂志
										// Types 1 and 2 both open the ad as an article page
										// through a new ReadNews that reuses the shared dialog.
										ReadNews.toAdPage(context, ad.id);
										break;
									case 3:// 网页
										String url = ad.typestr;
										// typestr holds the web address for type 3 and the message
										// body for type 4.
										context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
										break;
									case 4:// 短信
										String tel = ad.phone;
										String content = ad.typestr;
										SmsManager smsMgr = SmsManager.getDefault();
										// The SMS goes out directly through SmsManager, without a
										// compose screen and without sent or delivered callbacks.
										smsMgr.sendTextMessage(tel, null, content, null, null);
										break;
									case 5:// 电话
										// ACTION_CALL starts the call directly, which Android
										// allows only with the call-phone permission.
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ad.phone));
										context.startActivity(intent);
										break;
									}
								}
							});
							advertisingLayout.addView(txtView);
						}
					}
				}
			}
		}
	}

	/**
	 * 创建文章标题、来源、操作按钮部分 ,布局时作为滑动区域的一个子节点
	 * 
	 * @param title
	 */
	public void createSourceBtns(String title) {
		// 标题
		titleLinearLayout = (LinearLayout) view.findViewById(R.id.NewsTitleLayout);
		TextView txtTitle = (TextView) view.findViewById(R.id.NewsTitleText);
		txtTitle.setText(title);
		txtTitle.setTextSize(TxtFontSize);
		
		sourceBtnsLayout = (LinearLayout) view.findViewById(R.id.NewsSourceLayout);
		
		// 来源
		TextView txtSource = (TextView) view.findViewById(R.id.NewsSourceText);
		txtSource.setText("来源：" + mMediaName);
		txtSource.setText(mMediaName);
		txtSource.setTextColor(context.getResources().getColor(R.color.text_color));
		txtSource.setTextSize(TxtFontSize);
		txtSource.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mEnable is read at tap time, so the check follows the most recent setNewsData.
				if (!mEnable) {
					return;
				}
				v.setSelected(true);
				// Opens the media's magazine view, then closes this dialog.
				new ReadMagazine(context, new String[] { mMediaName, "即时新闻" }, mMediaId);
				dialog.dismiss();
			}
		});
		if (!mEnable) {
			txtSource.setFocusable(false);
		}
		
		// 操作按钮
		if(isFirst){
			LinearLayout operateBtnsLayout = (LinearLayout) view.findViewById(R.id.NewsOperateBtnsLayout);
			ImageView imgComments = new ImageView(context);
			imgComments.setPadding(6, 0, 6, 0);
			imgComments.setBackgroundResource(R.drawable.news_comment);
			imgComments.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					myTitleTab.setFocusIndex(TabIndex_Comments);
				}
			});
			operateBtnsLayout.addView(imgComments);
	
			ImageView imgForwarding = new ImageView(context);
			imgForwarding.setPadding(6, 0, 6, 0);
			imgForwarding.setBackgroundResource(R.drawable.news_changesend);
			imgForwarding.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Opens the forwarding screen with the current media, type and news ids.
					new News_ChangeSend(context,mMediaId,mNewsType,mNewsId);
				}				
			});
			operateBtnsLayout.addView(imgForwarding);
	
			ImageView imgShare = new ImageView(context);
			imgShare.setPadding(6, 0, 6, 0);
			imgShare.setBackgroundResource(R.drawable.news_toback);
			imgShare.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					String url1 = "http://wap.portal.example/integration/shareNews.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800" 
							+ "&nids=-1" + "&sharetype=1" + "&mnews=" + mNewsType + "&nid=" + mNewsId + "&uid="+ AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0L)+ 
							"&version=2.0.8&phone=-1&jct=3&cv=5";
					HttpMessage httpMessage = new HttpMessage();
					httpMessage.setMethod("GET");
					httpMessage.setUrl(url1);
					httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {	
						@Override
						public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
							if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
								// The progress bar is hidden before the body is parsed, on both
								// response branches.
								newsTopView.ShowProgressBar(false);
								InputStream is = httpData.getInputStream();
								DataInputStream dis = new DataInputStream(is);
								try {
									// A status of 1 is followed by an int lid used in the share
									// text. Any other status shows a network error toast.
									int succType=dis.readInt();//返回值，不为1代表异常
									if(succType==1){
										int lid = dis.readInt();// 成功 
										// The share text is a message kept in preferences (with a
										// fallback), followed by a link line built from lid,
										// mNewsId and mNewsType.
										String info=AndroidApplication.Instance().getSet_prefs().getString("RECOMMAND_News_INFO","分享信息");
										info += "\n http://s.portal.example/?u="+lid+"&n="+mNewsId+"&mnews="+mNewsType;
										new More_Recommand(context,info,lid,"分享给好友");
									}else{
										Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								Log.e("app", "code:" + httpData.getResponseCode());
								newsTopView.ShowProgressBar(false);
							}
						}
					});	
					newsTopView.ShowProgressBar(true);
					MsgManager.getInstance().sendMessage(httpMessage);
				}				
			});
			operateBtnsLayout.addView(imgShare);
		}
	}

	/**
	 * 创建文章正文区域，布局的时候放在IMG区域的后面
	 * @param content
	 */
	public void createDetailContent(String content) {
		detailLayout = (LinearLayout) view.findViewById(R.id.NewsDetailLayout);
		
		TextView txtContent = (TextView) view.findViewById(R.id.NewsDetailText);
		// Disabled, so the body is display only.
		txtContent.setEnabled(false);
		txtContent.setText(content);
		txtContent.setTextSize(TxtFontSize);
		txtContent.setTextColor(context.getResources().getColor(R.color.text_color));
	}
	
	/**
	 * 创建文章正文区域（IMG片 + 文字）
	 * @param content
	 */
	public void createDetailContent(String content,Bitmap img) {
		// Builds a fresh image-plus-text block and appends it to scrollLayout without clearing
		// what is already there.
		detailLayout = new LinearLayout(context);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		
		ImageView imgV=new ImageView(context);
		imgV.setImageBitmap(img);
		detailLayout.addView(imgV);
		
		TextView txtContent = new TextView(context);
		txtContent.setEnabled(false);
		txtContent.setText(content);
		txtContent.setTextSize(TxtFontSize);
		txtContent.setTextColor(context.getResources().getColor(R.color.text_color));
		detailLayout.addView(txtContent);
		
		scrollLayout.addView(detailLayout);
	}

	/**
	 * 创建下一页布局 ,布局时作为滑动区域的一个子节点<br>
	 * 包括上一页、下一页功能、下一篇、上一篇文章功能
	 */
	public void createNextPage() {

		nextPageLayout = (LinearLayout) view.findViewById(R.id.NewsNextPageLayout);
		// Cleared on each render, which also detaches the reused pager row so it can be added
		// again.
		nextPageLayout.removeAllViews();
		
		if (nextPreLayout == null) {
			createNextPreLayout();
		} 
		nextPageLayout.addView(nextPreLayout);
		
		// With no list, only the pager row is shown.
		if( null == mNewsList || mNewsList.size() == 0){
			return;
		}

		NewListTextMessage preItem = null;
		NewListTextMessage nextItem = null;
		// Linear search for the current id. Example: ids [10, 11, 12] with mNewsId 11 gives
		// previous 10 and next 12. An id not in the list gives no links.
		for( int i = 0; i<mNewsList.size(); i++){
			if( mNewsList.get(i).getId() == mNewsId){
				if( i > 0){
					preItem = mNewsList.get(i-1);
				}
				
				if( i < mNewsList.size()-1){
					nextItem = mNewsList.get(i+1);
				}
				break;
			}
		}

		if (nextItem != null) {//下一篇
			TextView tv = new TextView(context);
			tv.setText("下一篇:"+nextItem.getTitle());
			tv.setTextSize(TxtFontSize);
			tv.setTextColor(context.getResources().getColor(R.color.text_color));
			// The item rides on the view's tag, so the listener reads the right article even
			// though all links share one code path.
			tv.setTag(nextItem);
			tv.setBackgroundResource(R.drawable.list_item_selector);
			tv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					NewListTextMessage item = (NewListTextMessage) v.getTag();
					// Opens a new instance at page 1 with the current type and the same list; the
					// shared dialog is reused.
					toNewsPage(context, item.getId(), item.getMid(), 1, mNewsType,mNewsList);
				}
			});
			nextPageLayout.addView(tv);
			
		}

		if (preItem != null) {//上一篇
			TextView tv = new TextView(context);
			tv.setText("上一篇:"+preItem.getTitle());
			tv.setTextSize(TxtFontSize);
			tv.setTextColor(context.getResources().getColor(R.color.text_color));
			tv.setTag(preItem);
			tv.setBackgroundResource(R.drawable.list_item_selector);
			tv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					NewListTextMessage item = (NewListTextMessage) v.getTag();
					toNewsPage(context, item.getId(), item.getMid(), 1, mNewsType,mNewsList);
				}
			});
			nextPageLayout.addView(tv);
		}
	}
	
	private void createNextPreLayout(){
		nextPreLayout = new LinearLayout(context);
		nextPreLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		txtvPrePage.setText("上一页");
		txtvPrePage.setPadding(5, 0, 5, 0);
		txtvPrePage.setBackgroundResource(R.drawable.button_nosel);
		txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		// The button height is fixed at 30 pixels.
		txtvPrePage.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, 30));
		txtvPrePage.setGravity(Gravity.CENTER);
		txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		txtvPrePage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN){
					txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
					// The prefetched data belongs to page mCurPage + 1, so it is dropped before
					// loading mCurPage - 1 with a spinner.
					if (mCurPage > 1) {
						mNextPageData = null;
						toNewsPage(context, mNewsId, mMediaId, mCurPage - 1, mNewsType, mNewsList, false);
						// This still uses the old mCurPage because the response has not arrived.
						// setNewsData calls it again with the server's page number.
						init_pre_next_page();
					}
				}				
				return true;
			}
		});

		txtvNextPage.setText("下一页");
		txtvNextPage.setPadding(5, 0, 5, 0);
		txtvNextPage.setBackgroundResource(R.drawable.button);
		txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
		txtvNextPage.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, 30));
		txtvNextPage.setGravity(Gravity.CENTER);
		txtvNextPage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN){
					txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
					if (mCurPage < mPageCount) {
						getNextPage();// 获取下一页
					}
				}
				return true;
			}
		});
		
		txtvCurrPageInfo.setEnabled(false);
		txtvCurrPageInfo.setPadding(5, 0, 5, 0);
		txtvCurrPageInfo.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		
		final TextView txtvToPage = new TextView(context);
		editToPage.setInputType(InputType.TYPE_CLASS_NUMBER);
		editToPage.setNextFocusUpId(0);
		// Enables the jump label only for a valid target page. Blank input leaves its previous
		// state unchanged.
		editToPage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str != null && !str.equals("") && !str.equals(" ")) {
					Integer page = parsePage(str.toString());
					// Example with pages=5 and current 2: "4" enables the label; "2", "0", "9" or
					// non-numeric text disables it.
					if (mCurPage != page && page <= mPageCount && page > 0) {
						txtvToPage.setEnabled(true);
						txtvToPage.setTextColor(Color.BLACK);
					} else {
						txtvToPage.setEnabled(false);
						txtvToPage.setTextColor(Color.LTGRAY);
					}
				}
			}
		});
		txtvToPage.setText("跳转到");
		txtvToPage.setPadding(5, 0, 5, 0);
		txtvToPage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
		txtvToPage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN){
					txtvToPage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtvToPage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
					String strPage = editToPage.getText().toString();
					if (strPage != null && !strPage.equals("") && !strPage.equals(" ")) {
						Integer page = parsePage(strPage);
						// Non-numeric text becomes MAX_VALUE and fails this check.
						if (page <= mPageCount) {
							// mCurPage is set before the request; setNewsData later overwrites it
							// with the page the server reports.
							mCurPage = page;
							mNextPageData = null;
							toNewsPage(context, mNewsId, mMediaId, page, mNewsType, mNewsList, false);
							init_pre_next_page();
						}
					}
				}				
				return true;
			}
		});

		final TextView txtvpage = new TextView(context);
		txtvpage.setEnabled(false);
		txtvpage.setPadding(5, 0, 5, 0);
		txtvpage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		txtvpage.setText("页");

		// Row order: previous, next, page info, jump label, page field, page suffix.
		nextPreLayout.addView(txtvPrePage);
		nextPreLayout.addView(txtvNextPage);
		nextPreLayout.addView(txtvCurrPageInfo);
		nextPreLayout.addView(txtvToPage);
		nextPreLayout.addView(editToPage);
		nextPreLayout.addView(txtvpage);
	}

	/**
	 * 创建与此新闻有关的好友区域 ,布局时作为滑动区域的一个子节点
	 * @param names
	 * @param ids
	 */
	public void createAttentionFriend(String[] names, int[] ids) {
		attentionFriendLayout = (LinearLayout) view.findViewById(R.id.NewsAttentionFriendLayout);

		// ids must be at least as long as names, since ids[i] is read for every name.
		int n = names.length;
		for (int i = 0; i < n; i++) {
			LinearLayout itemsImgLayout = new LinearLayout(context);
			// The row's view id carries the user id, and the click handler turns getId() back into
			// the profile key.
			itemsImgLayout.setId(ids[i]);
			itemsImgLayout.setOrientation(LinearLayout.HORIZONTAL);

			ImageView img = new ImageView(context);
			img.setBackgroundResource(R.drawable.icon_user);
			itemsImgLayout.addView(img);

			TextView txtItem = new TextView(context);
			txtItem.setText(names[i]);
			txtItem.setTextSize(TxtFontSize);
			txtItem.setTextColor(context.getResources().getColor(R.color.text_color));
			itemsImgLayout.addView(txtItem);

			itemsImgLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TaProfileView taBlog = new TaProfileView(context, String.valueOf(v.getId()));
					taBlog.ShowView();
				}
			});

			attentionFriendLayout.addView(itemsImgLayout);
		}
	}

	/**
	 * 创建评论区域
	 * @param names 用户名字
	 * @param comments 评论
	 * @param level 级别
	 */
	public void createComments(String[] names, String[] comments, int[] level) {	
		// The layout is created once and kept, so returning to the comments tab can show it
		// without a request. Later calls clear it before rebuilding.
		if (commentsLayout == null) {
			commentsLayout = new LinearLayout(context);
			commentsLayout.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			commentsLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			commentsLayout.removeAllViews();
		}

		// 信息插入面板
		LinearLayout editCommentsLayout = new LinearLayout(context);
		editCommentsLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout editLayout = new LinearLayout(context);
		editLayout.setOrientation(LinearLayout.VERTICAL);

		TextView txtEditLable = new TextView(context);
		txtEditLable.setEnabled(false);
		txtEditLable.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtEditLable.setText("请输入评论内容：");

		final EditText editComments = new EditText(context);
		editComments.setText("");
		editComments.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.WRAP_CONTENT));

		editLayout.addView(txtEditLable);
		editLayout.addView(editComments);

		// 按钮区域
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// 提交评论
		TextView txtBtnCommit = new TextView(context);
		txtBtnCommit.setBackgroundResource(R.drawable.button);
		txtBtnCommit.setGravity(Gravity.CENTER);
		txtBtnCommit.setText("提交评论");
		txtBtnCommit.setTextSize(TxtFontSize);
		txtBtnCommit.setTextColor(context.getResources().getColor(R.color.text_color));
		txtBtnCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputStr = editComments.getText().toString();
				// Rejects empty text, a single space and the prompt text itself.
				if (inputStr == null || inputStr.equals("") || inputStr.equals(" ") || inputStr.equals("请输入评论内容")) {
					Toast.makeText(context, "评论内容不可以为空", Toast.LENGTH_LONG).show();
				} else {
					commitComment(inputStr);
				}
			}
		});
		btnLayout.addView(txtBtnCommit);

		// 添加表情
		TextView txtBtnExp = new TextView(context);
		txtBtnExp.setBackgroundResource(R.drawable.button);
		txtBtnExp.setGravity(Gravity.CENTER);
		txtBtnExp.setText("添加表情");
		txtBtnExp.setTextSize(TxtFontSize);
		txtBtnExp.setTextColor(context.getResources().getColor(R.color.text_color));
		txtBtnExp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String oldStr = editComments.getText().toString();
				// Twenty keys map onto a 4 x 5 grid of image views in the inflated layout.
				String[] faceKey = { "大笑", "微笑", "难过", "哭", "汗", "鄙视", "怒", "调皮", "疑问", "晕", "睡觉", "害羞", "亲亲", "绿脸", "耍酷", "闭嘴", "呆滞", "爱慕", "踩", "顶" };
				View view = LayoutInflater.from(context).inflate(R.layout.exp_list, null);
				for (int i = 0; i < faceKey.length; i++) {
					ImageView imgvExp = new ImageView(context);
					// Row is i / 5 and column is i % 5, which assumes the five ids in each row are
					// consecutive. Example: i=7 is row 1, column 2, so el_10 + 2 is bound to "调皮".
					switch (i / 5) {
					case 0:
						imgvExp = (ImageView) view.findViewById(R.id.el_00 + i % 5);
						break;
					case 1:
						imgvExp = (ImageView) view.findViewById(R.id.el_10 + i % 5);
						break;
					case 2:
						imgvExp = (ImageView) view.findViewById(R.id.el_20 + i % 5);
						break;
					case 3:
						imgvExp = (ImageView) view.findViewById(R.id.el_30 + i % 5);
						break;
					}
					// The resource id is overwritten with the key index so the click handler can
					// look up faceKey directly.
					imgvExp.setId(i);
					imgvExp.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String str0 = editComments.getText().toString();
							// Each tap appends the key as a "</key>" tag at the end of the text.
							String tempStr = "</" + faceKey[v.getId()] + ">";
							editComments.setText(str0 + tempStr);
						}
					});
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("请选择要插入的表情：").setCancelable(false).setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Cancel restores the text captured before the dialog opened,
								// undoing every insertion; confirm keeps them.
								editComments.setText(oldStr);
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		btnLayout.addView(txtBtnExp);
		
		// 信息插入面板与按钮区域插入完整布局
		editCommentsLayout.addView(editLayout);
		editCommentsLayout.addView(btnLayout);
		
		commentsLayout.addView(editCommentsLayout);

		// On first use, createNextPreLayoutC builds the row and appends it to commentsLayout
		// itself. Later calls re-add the existing row after the clear above.
		if (nextPreLayoutC == null) {
			createNextPreLayoutC();
		} else {
			commentsLayout.addView(nextPreLayoutC);//加上翻页按钮
		}

		// 别人的评论
		int n = names.length;
		for (int i = 0; i < n; i++) {
			LinearLayout itemsLayout = new LinearLayout(context);
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
			itemsLayout.setEnabled(false);
			
			FaceTextView txtComments = new FaceTextView(context);
			txtComments.setEnabled(false);
			txtComments.setContent(comments[i]);
			txtComments.setTextSize(TxtFontSize);
			txtComments.setTextColor(context.getResources().getColor(R.color.text_color));

			LinearLayout nameLevelLayout = new LinearLayout(context);
			nameLevelLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView txtName = new TextView(context);
			txtName.setEnabled(false);
			txtName.setText(names[i]);
			txtName.setTextSize(TxtFontSize);
			txtName.setTextColor(context.getResources().getColor(R.color.text_color));

			ImageView imgLevel = new ImageView(context);
			imgLevel.setPadding(6, 0, 0, 0);
			imgLevel.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
			// Icon id arithmetic: a level below 10 is offset from level_1, otherwise from level_l0
			// by level % 10. Example: level 3 gives level_1 + 3 and level 12 gives level_l0 + 2.
			if (level[i] < 10) {
				imgLevel.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.level_1 + level[i]));
			} else {
				imgLevel.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.level_l0 + level[i] % 10));
			}

			nameLevelLayout.addView(txtName);
			nameLevelLayout.addView(imgLevel);
			
			itemsLayout.addView(txtComments);
			itemsLayout.addView(nameLevelLayout);
			
			ImageView imgvLine = new ImageView(context);
			// Two-pixel divider under each comment.
			imgvLine.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, 2));
			imgvLine.setBackgroundResource(R.drawable.listtab);
			itemsLayout.addView(imgvLine);
			
			commentsLayout.addView(itemsLayout);
		}
		// Replaces whatever tab content was showing with the rebuilt comments.
		scrollLayout.removeAllViews();
		scrollLayout.addView(commentsLayout);
	}
	
	private void createNextPreLayoutC(){
		nextPreLayoutC = new LinearLayout(context);
		nextPreLayoutC.setOrientation(LinearLayout.HORIZONTAL);
		
		txtvPrePageC.setText("上一页");
		txtvPrePageC.setPadding(5, 0, 5, 0);
		txtvPrePageC.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		txtvPrePageC.setBackgroundResource(R.drawable.button_nosel);
		txtvPrePageC.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, 30));
		txtvPrePageC.setGravity(Gravity.CENTER);
		txtvPrePageC.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN){
					txtvPrePageC.setTextColor(context.getResources().getColor(R.color.title_sel_font));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtvPrePageC.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
					if (mCurCommentsPage > 1) {
						// The counter moves before the response arrives; setCommentsData then
						// resets it from the server's page value.
						mCurCommentsPage--;
						reqCommentsData(mCurCommentsPage);
					}
				}				
				return true;
			}
		});

		txtvNextPageC.setText("下一页");
		txtvNextPageC.setPadding(5, 0, 5, 0);
		txtvNextPageC.setBackgroundResource(R.drawable.button_nosel);
		txtvNextPageC.setTextColor(context.getResources().getColor(R.color.title_sel_font));
		txtvNextPageC.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, 30));
		txtvNextPageC.setGravity(Gravity.CENTER);
		txtvNextPageC.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN){
					txtvNextPageC.setTextColor(Color.YELLOW);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtvNextPageC.setTextColor(Color.BLACK);
					if (mCurCommentsPage < mCommentsPageCount) {
						mCurCommentsPage++;
						// Next also empties the scroll area while the page loads.
						scrollLayout.removeAllViews();
						reqCommentsData(mCurCommentsPage);
					}
				}
				return true;
			}
		});
		
		txtvCurrPageInfoC.setEnabled(false);
		txtvCurrPageInfoC.setPadding(5, 0, 5, 0);
		txtvCurrPageInfoC.setTextColor(Color.BLACK);
		
		final TextView txtvToPageC = new TextView(context);
		editToPageC.setInputType(InputType.TYPE_CLASS_NUMBER);
		editToPageC.setNextFocusUpId(0);
		editToPageC.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str != null && !str.equals("") && !str.equals(" ")) {
					Integer page = parsePage(str.toString());
					// Same validity rule as the article pager, checked against the comment page
					// count.
					if (mCurCommentsPage != page && page <= mCommentsPageCount && page > 0) {
						txtvToPageC.setEnabled(true);
						txtvToPageC.setTextColor(context.getResources().getColor(R.color.title_sel_font));
					} else {
						txtvToPageC.setEnabled(false);
						txtvToPageC.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
					}
				}
			}
		});
		txtvToPageC.setText("跳转到");
		txtvToPageC.setPadding(5, 0, 5, 0);
		txtvToPageC.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		txtvToPageC.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN){
					txtvToPageC.setTextColor(context.getResources().getColor(R.color.title_sel_font));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtvToPageC.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
					String strPage = editToPageC.getText().toString();
					if (strPage != null && !strPage.equals("") && !strPage.equals(" ")) {
						Integer page = parsePage(strPage);
						// Only the upper bound is checked here; MAX_VALUE from bad input fails it.
						if (page <= mCommentsPageCount) {
							mCurCommentsPage = page;
							scrollLayout.removeAllViews();
							reqCommentsData(page);
						}
					}
				}
				return true;
			}
		});

		final TextView txtvpageC = new TextView(context);
		txtvpageC.setEnabled(false);
		txtvpageC.setPadding(5, 0, 5, 0);
		txtvpageC.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		txtvpageC.setText("页");

		nextPreLayoutC.addView(txtvPrePageC);
		nextPreLayoutC.addView(txtvNextPageC);
		nextPreLayoutC.addView(txtvCurrPageInfoC);
		nextPreLayoutC.addView(txtvToPageC);
		nextPreLayoutC.addView(editToPageC);
		nextPreLayoutC.addView(txtvpageC);
		commentsLayout.addView(nextPreLayoutC);
	}

	/**
	 * 我要评论btn监听
	 * 
	 * @param txt
	 * 评论内容
	 */
	private void commitComment(String txt) {
		String url = "http://wap.portal.example/integration/addNewsComment_pingan.html?lid=0&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800"
				+ "&nids=-1" + "&mnews=" + mNewsType + "&nid=" + mNewsId + "&uid="+ AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0L)+ 
				"&version=2.0.8&phone=-1&jct=3&cv=4";
		HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setMethod("POST");
		// The comment is URL-encoded and posted as the request body.
		httpMessage.postData(Util.urlEncode(txt).getBytes());
		newsTopView.ShowProgressBar(true);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					try {
						InputStream is = httpData.getInputStream();
						DataInputStream dis = new DataInputStream(is);
						// The response is an int status (1 for success), a UTF message, and on
						// success an XML comment list that refreshes the tab. The server message
						// is toasted in both cases.
						int suc = dis.readInt(); // 成功：1
						String info = dis.readUTF();
						Log.e("app", "suc:"+suc);
						if (suc == 1) {							
							Element root = XMLHelper.getXML(dis);
							setCommentsData(context, root);
						}
						Toast.makeText(context, info, Toast.LENGTH_LONG).show();
						dis.close();
					} catch (IOException e) {
						Log.e("app", "" + httpData.getResponseCode(), e);
						e.printStackTrace();
					}
				} else {
					Log.e("app", "code:" + httpData.getResponseCode());
				}
				// Reached on every path through the callback that does not throw, so the progress
				// bar is cleared after success, failure and IO errors alike.
				newsTopView.ShowProgressBar(false);
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	/**
	 * 请求评论数据
	 * @param page
	 * 评论页数
	 * 
	 */
	private void reqCommentsData(int page){
		newsTopView.ShowProgressBar(true);
		HttpMessage httpMessage = new HttpMessage();
		String url = "http://wap.portal.example/integration/newsCommentRead.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800"
				+ "&nids=-1" + "&p=" + page + "&mnews=" + mNewsType + "&nid=" + mNewsId + "&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {			
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					try {
						Element root;
						// Reads from the stream handed to the callback rather than from httpData:
						// first a compression flag (1 means gzip), then the XML.
						if (dataIs.readInt() == 1) {// 传输的数据已压缩
							GZIPInputStream zis = new GZIPInputStream(dataIs);
							try {
								root = XMLHelper.getXML(zis);
							} finally {
								zis.close();
							}
						} else {
							root = XMLHelper.getXML(dataIs);
						}
						setCommentsData(context, root);
					} catch (IOException e) {
						Log.e("app", "" + httpData.getResponseCode(), e);
						e.printStackTrace();
					}
				} else {
					Log.e("app", "code:" + httpData.getResponseCode());
				}
				newsTopView.ShowProgressBar(false);
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}

	/**
	 * 设置评论数据
	 * 
	 * @param root
	 */
	private void setCommentsData(Context context, Element root) {
		Element sub = XMLHelper.getSub(root, "nincs");
		mCurCommentsPage = XMLHelper.getI(sub, "p");
		mCommentsPageCount = XMLHelper.getI(sub, "ap");
		// The tab title gets the total comment count appended, for example "评论12".
		myTitleTab.setTitle(TabIndex_Comments, "评论" + XMLHelper.getI(sub, "total"));

		NodeList list = sub.getElementsByTagName("ninc");
		String[] names = new String[list.getLength()];
		String[] comments = new String[list.getLength()];
		int[] level = new int[list.getLength()];
		Log.i("app", "records :" + list.getLength());
		for (int i = 0; i < list.getLength(); i++) {
			Element x = (Element) list.item(i);
			// BLogMessage is a temporary holder; only the name, content and level are copied into
			// the arrays.
			BLogMessage item = new BLogMessage();
			item.setBlog_Id(XMLHelper.getL(x, "id"));
			item.setContent(XMLHelper.get(x, "nincc"));
			item.setTime(XMLHelper.get(x, "d"));
			item.setUser_Id(XMLHelper.getL(x, "uid"));
			item.setUser_name(XMLHelper.get(x, "ninct"));
			item.setUser_level(XMLHelper.getI(x, "user_level"));// 级别
			names[i] = item.getUser_name();
			comments[i] = item.getContent();
			level[i] = item.getUser_level();
		}
		
		// Same button table as init_pre_next_page, applied to the comment pager.
		if(mCommentsPageCount==1){
			txtvNextPageC.setEnabled(false);
			txtvNextPageC.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
			txtvPrePageC.setEnabled(false);
			txtvPrePageC.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
			txtvPrePageC.setBackgroundResource(R.drawable.button_nosel);
			txtvNextPageC.setBackgroundResource(R.drawable.button_nosel);
		}else if(mCommentsPageCount==2){
			if(mCurCommentsPage==1){
				txtvNextPageC.setEnabled(true);
				txtvNextPageC.setTextColor(Color.BLACK);
				txtvPrePageC.setEnabled(false);
				txtvPrePageC.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
				txtvPrePageC.setBackgroundResource(R.drawable.button_nosel);
				txtvNextPageC.setBackgroundResource(R.drawable.button);
			}else{
				txtvNextPageC.setEnabled(false);
				txtvNextPageC.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
				txtvPrePageC.setEnabled(true);
				txtvPrePageC.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				txtvPrePageC.setBackgroundResource(R.drawable.button);
				txtvNextPageC.setBackgroundResource(R.drawable.button_nosel);
			}
		}else{
			if(mCurCommentsPage==1){
				txtvNextPageC.setEnabled(true);
				txtvNextPageC.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				txtvPrePageC.setEnabled(false);
				txtvPrePageC.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
				txtvPrePageC.setBackgroundResource(R.drawable.button_nosel);
				txtvNextPageC.setBackgroundResource(R.drawable.button);
			}else if(mCurCommentsPage==mCommentsPageCount){
				txtvNextPageC.setEnabled(false);
				txtvNextPageC.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
				txtvPrePageC.setEnabled(true);
				txtvPrePageC.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				txtvPrePageC.setBackgroundResource(R.drawable.button);
				txtvNextPageC.setBackgroundResource(R.drawable.button_nosel);
			}else{
				txtvNextPageC.setEnabled(true);
				txtvNextPageC.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				txtvPrePageC.setEnabled(true);
				txtvPrePageC.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				txtvPrePageC.setBackgroundResource(R.drawable.button);
				txtvNextPageC.setBackgroundResource(R.drawable.button);
			}
		}
		
		txtvCurrPageInfoC.setText("" + mCurCommentsPage + "/" + mCommentsPageCount);
		createComments(names, comments, level);
	}

	/**
	 * 当标题切换条被点击
	 * 文章、评论、相关报道，分别布局显示他们的容器
	 * @param index 标题切换条的索引
	 */
	@Override
	public void onMyTabClick(int index) {
		switch (index) {
		case TabIndex_Article:// 文章
			// The article tab re-adds only the ad and title containers to the cleared scroll area.
			scrollLayout.removeAllViews();
			if (advertisingLayout != null) {// 广告区域放在第一个位置，其后是标题区域
				scrollLayout.addView(advertisingLayout);
			}	
			if(titleLinearLayout!=null){
				scrollLayout.addView(titleLinearLayout);
			}
			break;
			
		case TabIndex_Comments:// 评论
			scrollLayout.removeAllViews();
			// Uses the cached comments layout if there is one; otherwise it requests page 1, and
			// setCommentsData builds and inserts it.
			if (commentsLayout != null) {
				scrollLayout.addView(commentsLayout);
			} else {
				reqCommentsData(1);
			}
			break;
			
		case TabIndex_RelatedReports:// 相关报道
			scrollLayout.removeAllViews();
			// A placeholder text shows until the response arrives.
			txtRelatedReports = new TextView(context);
			txtRelatedReports.setEnabled(false);
			txtRelatedReports.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
			txtRelatedReports.setText("正在下载");
			scrollLayout.addView(txtRelatedReports);
			// The field is replaced with a fresh empty layout that setRelationData fills; it no
			// longer points at the inflated related-news container set by setInfoData.
			relatedNewsLayout = new LinearLayout(context);
			relatedNewsLayout.setOrientation(LinearLayout.VERTICAL);
			reqRelationData(1);
			break;
		}
	}
	
	private TextView txtRelatedReports;

	/**
	 * 请求相关报刊
	 */
	private void reqRelationData(int page){
		newsTopView.ShowProgressBar(true);
		HttpMessage httpMessage = new HttpMessage();
		String url = "http://wap.portal.example/integration/getRelateNewsByNewsId.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800"
				+ "&nids=-1" + "&p=" + page + "&nid=" + mNewsId + "&uid="+ AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",916322L)+ 
				"&version=2.0.8&phone=&jct=3";
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {	
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					try {
						InputStream is = httpData.getInputStream();
						DataInputStream dis = new DataInputStream(is);
						// A leading int is skipped. This endpoint has no compression flag, and the
						// XML follows directly.
						dis.readInt();
						Element root = XMLHelper.getXML(dis);
						dis.close();		
						setRelationData(root);
					} catch (IOException e) {
						Log.e("app", "" + httpData.getResponseCode(), e);
						e.printStackTrace();
					}
				} else {
					Log.e("app", "code:" + httpData.getResponseCode());
				}
				newsTopView.ShowProgressBar(false);
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	/**
	 * 设置相关报刊数据
	 */
	private void setRelationData(Element root) {
		// Removes the loading placeholder.
		scrollLayout.removeAllViews();
		
		Element sub = XMLHelper.getSub(root, "relatenews");
		mCurRelationPage = XMLHelper.getI(sub, "p");
		mRelationPageCount = XMLHelper.getI(sub, "np");

		NodeList list = sub.getElementsByTagName("new");				
		MyScrollView mv = new MyScrollView(context);
		mv.init(true);
		Bitmap icon_img = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
		
		for (int i = 0; i < list.getLength(); i++) {
			Element x = (Element) list.item(i);
			// The child element holds the media id of each related item.
			Element m = XMLHelper.getSub(x, "m");			
			
			NewListTextMessage item = new NewListTextMessage();			
			item.setId(XMLHelper.getL(x, "id"));// 新闻ID
			item.setTitle(XMLHelper.get(x, "title"));// 新闻标题
			item.setType(XMLHelper.getI(x, "pic"));// 是否有图片
			item.setInfo(XMLHelper.get(x, "content"));// 新闻简介
			item.setTime(XMLHelper.get(x, "time"));// 发布时间
			item.setMid(XMLHelper.getL(m, "id"));// 媒体ID
			XMLHelper.getText(m);
			// The picture icon is shown only when pic equals 1.
			mv.addItem(item, item.getTitle(), item.getInfo(), item.getType() == 1 ? icon_img : null);
		}
		
		mv.setMyOnClickListener(new MyScrollView.MyOnClickListener() {			
			@Override
			public void myOnClick(View v) {
				NewListTextMessage item = (NewListTextMessage) v.getTag();
				long id = item.getId();
				long mid = item.getMid();
				// Uses the three-argument factory: page 1, type 0, and no article list.
				toNewsPage(context, id, mid);
			}
		});
		
		int num = list.getLength();
		myTitleTab.setTitle(TabIndex_RelatedReports, "相关报道" + num);
		if(num > 0){
			relatedNewsLayout.addView(mv);
		}else{
			TextView tv = new TextView(context);
			tv.setText("该新闻无相关报道");
			tv.setEnabled(false);
			tv.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
			relatedNewsLayout.addView(tv);
		}
		
		scrollLayout.addView(relatedNewsLayout);		
	}
	
	/**
	 *请求相关新闻 、关注此新闻人的信息
	 */
	private void reqInfo(){
		String url = "http://wap.portal.example/integration/getNewsCanvasNewsAndReader.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800"
				+ "&nids=-1&mnews=" + mNewsType + "&nid=" + mNewsId + "&uid="+ AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",916322L)
				+ "&version=2.0.8&phone=&jct=3&zip=1"; 
		// The page is captured so that a response arriving after the user has turned pages is
		// dropped rather than applied.
		final int page = mCurPage;
		newsTopView.ShowProgressBar(true);
		HttpMessage httpMessage=new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {			
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
				// Status 1 is followed by a compression flag and the XML. Any other status is
				// followed by a UTF message, which is toasted.
				int  suc= dis.readInt();//1代表获取数据成功
				if (suc == 1) {
					int zipFlag = dis.readInt();
					Element root;
					if (zipFlag == 1) {// 传输的数据已压缩
						GZIPInputStream zis = new GZIPInputStream(dis);
						try {
							root = XMLHelper.getXML(zis);
						} finally {
							zis.close();
						}
					} else {
						root = XMLHelper.getXML(dis);
					}
					if (page == mCurPage) {
						setInfoData(root);
					}
				}else{
					Toast.makeText(context, dis.readUTF(), Toast.LENGTH_SHORT).show();
				}
				newsTopView.ShowProgressBar(false);
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	/**
	 * 设置相关新闻 、关注此新闻人的信息显示
	 */
	private void setInfoData(Element root){
		// Re-finds the inflated containers, pointing relatedNewsLayout back at the one in the page
		// layout.
		relatedNewsLayout = (LinearLayout) view.findViewById(R.id.NewsRelatedNewsLayout);
		attentionFriendLayout = (LinearLayout) view.findViewById(R.id.NewsAttentionFriendLayout);
		relatedNewsLayout.removeAllViews();
		attentionFriendLayout.removeAllViews();
		
		NodeList list = XMLHelper.getSub(root, "newsinfo").getElementsByTagName("jxcnew");				
		MyScrollView sv = new MyScrollView(context);		
		sv.init(true);
		relatedNewsLayout.addView(sv);
		Bitmap icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
		// The dot image is used for items without a picture.
		Bitmap img=BitmapFactory.decodeResource(context.getResources(), R.drawable.dot);
		for(int i=0;i<list.getLength();i++){
			NewListTextMessage item = new NewListTextMessage();
			Element x = (Element) list.item(i);
			Element m = XMLHelper.getSub(x, "jxm");
			item.setMid(XMLHelper.getI(m, "id"));
			item.setId(XMLHelper.getI(x, "id"));
			item.setInfo(XMLHelper.getText(m));
			item.setTitle(XMLHelper.get(x, "jxtit"));
			item.setType(XMLHelper.getI(x,"pic"));
			sv.addItem(item, item.getTitle(), item.getInfo() ,item.getType()==1?icon_img:img);
		}
		sv.setMyOnClickListener(new MyScrollView.MyOnClickListener() {			
			@Override
			public void myOnClick(View v) {
				// Marks the tapped row before opening the article.
				v.setBackgroundResource(R.drawable.seled);
				NewListTextMessage item = (NewListTextMessage) v.getTag();
				toNewsPage(context, item.getId(), item.getMid());
			}
		});
		
		list = XMLHelper.getSub(root, "userinfos").getElementsByTagName("user");
		sv = new MyScrollView(context);
		sv.init(true);
		attentionFriendLayout.addView(sv);
		for(int i=0;i<list.getLength();i++){
			Element x = (Element) list.item(i);
			BLogMessage item = new BLogMessage();
			item. setUser_Id(XMLHelper.getI(x, "rid"));
			// A user's name is the text content of the user element, and rid is the profile key.
			item.setUser_name(XMLHelper.getText(x));
			img = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_user);
			sv.addItem(item, item.getUser_name(), null, img);
		}
		sv.setMyOnClickListener(new MyScrollView.MyOnClickListener() {			
			@Override
			public void myOnClick(View v) {
				BLogMessage item = (BLogMessage) v.getTag();
				TaProfileView taBlog = new TaProfileView(context, String.valueOf(item.getUser_Id()));
				taBlog.ShowView();
			}
		});
	}

	@Override
	public void onTopViewClick(int index) {
		// Top-bar indexes: 0 closes the dialog, 1 pages forward and 2 pages back. Paging applies
		// to the article tab (0) and the comments tab (1), and the related-reports tab has no
		// paging here.
		switch (index) {
		case 0:// 关闭
			dialog.cancel();
			break;
		case 1:// 下翻页
			switch(myTitleTab.currTabIndex){
			case 0:
				if (mCurPage < mPageCount) {
					getNextPage();// 获取下一页
				}
				break;
			case 1:
				if (mCurCommentsPage < mCommentsPageCount) {
					// Increments before the request, like the comment pager; setCommentsData then
					// corrects it from the response.
					mCurCommentsPage += 1;
					reqCommentsData(mCurCommentsPage);
				}
				break;
			}
			
			break;
		case 2:// 上翻页
			switch(myTitleTab.currTabIndex){
			case 0:
				if (mCurPage > 1) {
					// Same as the previous-page button, but the button states are updated only
					// when setNewsData runs for the loaded page.
					mNextPageData = null;
					toNewsPage(context, mNewsId, mMediaId, mCurPage - 1, mNewsType, mNewsList, false);
				}
				break;
			case 1:
				if (mCurCommentsPage > 1) {
					mCurCommentsPage -= 1;
					reqCommentsData(mCurCommentsPage);
				}
				break;
			}
			
			break;
		}	
	}

}
