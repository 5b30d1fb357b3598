/*
 * Builds and runs a novel detail page with three tabs (introduction, chapter directory, comments)
 * on a LinearLayout, shown inside a full-screen Dialog. The static toNovelPage fetches the novel's
 * info, then setData builds a ReadStory, fills the introduction tab and shows the inflated layout.
 * Tab clicks swap which container sits in scrollLayout. The directory and comment tabs each
 * request one page from the server, parse the XML reply, store the current page and page count,
 * update the paging controls and rebuild their list. Flower and egg votes and comment posting send
 * their own requests; a vote bumps a local counter and a posted comment reloads comment page 1.
 * Every handler shown first needs HTTP 200 or 201, then reads a leading int that must be 1 for
 * success. The static view, mNovelId and dialog are overwritten by each new page, so later
 * requests use the id of the novel opened most recently.
 */
package com.torvenia.android.ui.core.components.readView.story;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.HttpMessage.HttpMessageListener;
import com.torvenia.android.application.MainActivity;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.db.message.BLogMessage;
import com.torvenia.android.db.message.Continue_Read_Novel;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.list.FaceTextView;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.readView.control.MyOption;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.Util;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The class registers itself as the listener for both the inflated TopView and MyTab in its
 * constructor, so tab switches and top-bar presses arrive in onMyTabClick and onTopViewClick.
 */
public class ReadStory extends LinearLayout implements MyTab.OnMyTabClickListener,TopView.OnTopViewClickListener{
	
	/**
	 * Tab indices follow the order of the labels passed to the constructor by setData: 0
	 * introduction, 1 directory, 2 comments. onMyTabClick switches on the same literal values.
	 */
	public static final int TabIndex_Introduction = 0;
	public static final int TabIndex_Directory = 1;
	public static final int TabIndex_Comments = 2;
	
	/**
	 * Passed to TextView.setTextSize(float), so it is read in scaled pixels.
	 */
	private static final int TxtFontSize = 16;
	
	private Context context;
	TopView novelTopView;
	/**
	 * Holds the layout inflated by the most recent constructor call; setData hands it to the
	 * shared dialog, so only the newest page can be displayed.
	 */
	static View view;
	/**
	 * Static and assigned in setData after construction but before the cover and buttons are
	 * built, because those methods read it for the cover image and the reading-history lookup.
	 */
	private static long	mNovelId = 0;
	private MyTab myTitleTab;
	
	LinearLayout novelIntroductionView;
	LinearLayout novelDirectoryView;
	LinearLayout novelCommentsView;
	
	//目录
	MyScrollView myDirectoryScrollView;

	private LinearLayout coverLayout;
	private LinearLayout commentLayout;
	private LinearLayout directoryLayout;
	private LinearLayout introductionLayout;
	private LinearLayout commentsLayout;
	private LinearLayout scrollLayout;
	private LinearLayout listDirectory;
	private TextView txtFlower;
	private TextView txtEgg;
	
	/**
	 * Local copies of the vote counts; addEggFlowerRequest adds one to the matching counter after
	 * a successful vote instead of fetching the count again.
	 */
	private int eggNum;
	private int flowerNum;
	
	/**
	 * Remembered so onTopViewClick knows whether next or previous should page the directory or the
	 * comments; on the introduction tab those presses do nothing.
	 */
	private int currSelTabIndex;
	
	//目录翻页
	private int mCurPage = 1;
	/**
	 * Directory paging state, 1-based. The buttons change mCurPage before a request is sent, and
	 * setList then replaces both values with the server's cp and tp.
	 */
	private int mPageCount = 1;
	private TextView txtvPrePage;
	private TextView txtvNextPage;
	private TextView txtvCurrPageInfo;
	private EditText editToPage;
	//评论翻页
	private int mCurCommentsPage;
	/**
	 * Comment paging state; both stay 0 until the first comment reply reaches setCommentsData.
	 */
	private int mCommentsPageCount;
	private TextView txtvPrePageC;
	private TextView txtvNextPageC;
	private TextView txtvCurrPageInfoC;
	private EditText editToPageC;
	/**
	 * Kept so each rebuild of a paging row can remove its old watcher before adding a new one;
	 * without that the same EditText would gather one extra watcher per rebuild.
	 */
	private TextWatcher toPageWatcher;
	private TextWatcher toPageWatcherC;
	
	private LinearLayout nextPreLayout;
	private LinearLayout nextPreLayoutC;
	private ScrollView scrollV;	
	/**
	 * Shared across all pages. It is rebuilt only when missing or tied to a different activity, so
	 * reopening a novel from the same activity reuses it with new content.
	 */
	private static Dialog dialog = null;
	
	/**
	 * Decoded once in the constructor and passed as the icon for every directory row.
	 */
	Bitmap img;
	
	
	/**
	 * Shows a spinner, requests the novel's info with novelId and the stored USER_ID (0 when
	 * absent), and on success parses the XML and calls setData with the requested tab. The dataIs
	 * argument of the callback is not read; the body comes from httpData's own stream.
	 */
	public static void toNovelPage(final Context context,final long novelId,final int tabIndex){
		
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(
			    ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("网络传输中，请您稍后……");
			
			HttpMessage httpMessage = new HttpMessage();
			// The query string carries the novel id and the user id read from shared preferences.
			String url = "http://wap.novelsite.example/integration/getNovelInfo.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&novelId="+novelId+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0)+"&version=2.0.8&phone=&jct=3&zip=1";
			httpMessage.setUrl(url);
			
		httpMessage.setHttpMessageListener(new HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
				
				// Dismissed before the status check, so the spinner goes away for every response
				// that reaches this listener, whatever its code.
				progressDialog.dismiss();
				if (httpData.getResponseCode() == 200
				||	 httpData.getResponseCode() == 201 ) {
					try {
						InputStream is = httpData.getInputStream();
						DataInputStream dis = new DataInputStream(is);
						// A leading int of 1 marks success and is followed by the XML document;
						// any other value only shows a network error toast.
						int suc = dis.readInt();
						if(suc == 1)
						{
							Element root = XMLHelper.getXML(dis);
							setData(context, root , novelId,tabIndex);
						}else{
							Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
						}		
						dis.close();
					} catch (IOException e) {
					
						Log.e("app", ""+httpData.getResponseCode() , e);
						e.printStackTrace();
					}
				} else
				{
					Log.e("app", "code:"+httpData.getResponseCode());
				}
				
			}
		});
	
		// Shown before queueing the message so it is already on screen when the listener dismisses
		// it.
		progressDialog.show();
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	/**
	 * Opens the introduction tab, index 0.
	 */
	public static void toNovelPage(Context context,long novelId){
		toNovelPage(context, novelId, 0);
	}
	/**
	 * Reads the novelInfo fields, builds a fresh ReadStory, fills the introduction tab in order
	 * (cover, vote and comment row, introduction text), optionally switches tab and shows the page
	 * in the shared dialog.
	 */
	private static void setData(final Context context, Element root,final long novelId,final int tabIndex) {
		
		Element sub = XMLHelper.getSub(root, "novelInfo");
		String title= XMLHelper.get(sub, "title");
		XMLHelper.getL(sub, "createId").longValue();
		String state	= XMLHelper.get(sub, "nStatus");
		String author	= XMLHelper.get(sub, "author");
		int flower	= XMLHelper.getI(sub, "flower");
		int egg	= XMLHelper.getI(sub, "egg");
		String introduction = XMLHelper.get(sub, "introduction");
		int commentCount	= XMLHelper.getI(sub, "comment");
		int popularCount	= XMLHelper.getI(sub, "popular");
		
		
		// The label order fixes the tab indices used by the TabIndex constants.
		ReadStory page = new ReadStory(context, new String[]{"简介","目录 ","评论"});
		
		// Must run before createCover and createCommentBtns, which load the cover and the reading
		// history by this id.
		mNovelId = novelId;
		
		// The status is shown after the title in parentheses: title "A" with nStatus "B" shows
		// "A(B)". The three create calls stack their blocks in this order inside
		// novelIntroductionView.
		page.createCover(title+"("+ state+")", author);
		page.createCommentBtns(flower,egg,commentCount,popularCount);
		page.createIntroduction(introduction);
		
		// Index 0 needs no change because the constructor already put the introduction view into
		// scrollLayout.
		if(tabIndex!=0) 
			page.myTitleTab.setFocusIndex(tabIndex);
		
		// The page is shown only when the context is MainActivity; for any other context it is
		// built but never displayed.
		if(context instanceof MainActivity)
		{
		// The dialog's context wraps the activity it was made for, so its base context is compared
		// with the caller; a new dialog is made on first use or when the activity differs.
		if (dialog  == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context)
		{
			dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		    // Keeps the soft keyboard hidden when the dialog opens, even though the page holds
		    // EditTexts.
		    dialog.getWindow().setSoftInputMode(
		    		   WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		// Replaces whatever an earlier page put in the reused dialog with this page's inflated
		// layout.
		dialog.setContentView(view);
		dialog.show();
		}
	}

	/**
	 * Creates the paging controls once so the paging rows can re-add the same instances on each
	 * rebuild, inflates the page layout, wires the top bar and tabs, and attaches only the
	 * introduction container.
	 */
	public ReadStory(Context context, String[] tablItem) {
		super(context);

		this.context = context;
		// Prev and next controls are 30 pixels high and use the button drawable; the comment set
		// below is configured the same way.
		txtvPrePage = new TextView(context);
		txtvPrePage.setBackgroundResource(R.drawable.button);
		txtvPrePage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,30));
		txtvPrePage.setPadding(5, 0, 5, 0);
		txtvPrePage.setGravity(Gravity.CENTER);
		txtvNextPage = new TextView(context);
		txtvNextPage.setBackgroundResource(R.drawable.button);
		txtvNextPage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,30));
		txtvNextPage.setPadding(5, 0, 5, 0);
		txtvNextPage.setGravity(Gravity.CENTER);
		txtvCurrPageInfo = new TextView(context);
		txtvCurrPageInfo.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		editToPage = new EditText(context);
		editToPage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvPrePageC = new TextView(context);
		txtvPrePageC.setBackgroundResource(R.drawable.button);
		txtvPrePageC.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,30));
		txtvPrePageC.setPadding(5, 0, 5, 0);
		txtvPrePageC.setGravity(Gravity.CENTER);
		txtvNextPageC = new TextView(context);
		txtvNextPageC = new TextView(context);
		txtvNextPageC.setBackgroundResource(R.drawable.button);
		txtvNextPageC.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,30));
		txtvNextPageC.setPadding(5, 0, 5, 0);
		txtvNextPageC.setGravity(Gravity.CENTER);
		txtvCurrPageInfoC = new TextView(context);
		txtvCurrPageInfoC.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		editToPageC = new EditText(context);
		editToPageC.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		scrollV = new ScrollView(context);
		// Inflated without a parent and stored in the static field that setData puts into the
		// dialog.
		view = LayoutInflater.from(context).inflate(R.layout.novel_content_layout, null);
		
		novelTopView= (TopView) view.findViewById(R.id.NovelTopView);
		novelTopView.createTabItem(true, true, true, false, false);
		novelTopView.setOnTopViewClickListener(this);
		
		myTitleTab = (MyTab)view.findViewById(R.id.NovelMyTab);
		// The listener is set before the tab items are created from the labels.
		myTitleTab.setOnMyClickListener(this);
		myTitleTab.createTabItem(tablItem);
		
		scrollLayout = (LinearLayout)view.findViewById(R.id.NovelScrollViewLayout);	
		
		novelIntroductionView = (LinearLayout)view.findViewById(R.id.NovelIntroductionView);
		novelDirectoryView = (LinearLayout)view.findViewById(R.id.NovelDirectoryView);
		novelCommentsView = (LinearLayout)view.findViewById(R.id.NovelCommentsView);
		
		myDirectoryScrollView = (MyScrollView)view.findViewById(R.id.MyDirectoryScrollView);
		myDirectoryScrollView.init(true);
		
		// Starts with only the introduction container, sized to the window height minus 89 pixels;
		// the directory and comment containers are attached later by onMyTabClick.
		scrollLayout.removeAllViews();
		scrollLayout.addView(novelIntroductionView,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,AndroidApplication.Instance().getWinHeight()-89));
		
		img = BitmapFactory.decodeResource(context.getResources(), R.drawable.story_title);
	}
	
	/**
	 * Stacks the title, a one-pixel divider, the cover image, the author and a second divider, and
	 * appends the block to the introduction container.
	 */
	public void createCover(String name,String author){
		coverLayout = new LinearLayout(context);
		coverLayout.setOrientation(VERTICAL);
		
		ImageView imgvLine = new ImageView(context);
		imgvLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,1));
		imgvLine.setBackgroundResource(R.drawable.listtab);
		
		LinearLayout nameLayout = new LinearLayout(context);
		nameLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView txtName = new TextView(context);
		txtName.setEnabled(false);
		txtName.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
		txtName.setTextSize(TxtFontSize);
		txtName.setText(name);
		nameLayout.addView(txtName);
		
		LinearLayout imgLayout = new LinearLayout(context);
		imgLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		NewsImageView coverImg = new NewsImageView(context);
		// Loads the cover by the static novel id, so setData must have assigned it first.
		coverImg.setNovelImg(mNovelId);
		imgLayout.addView(coverImg);
		
		ImageView imgvLine1 = new ImageView(context);
		imgvLine1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,1));
		imgvLine1.setBackgroundResource(R.drawable.listtab);
		
		
		LinearLayout authorLayout = new LinearLayout(context);
		authorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView txtvAuthor = new TextView(context);
		txtvAuthor.setEnabled(false);
		txtvAuthor.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
		txtvAuthor.setText(author);
		authorLayout.addView(txtvAuthor);
		
		coverLayout.addView(nameLayout);
		coverLayout.addView(imgvLine);
		coverLayout.addView(imgLayout);
		coverLayout.addView(authorLayout);
		coverLayout.addView(imgvLine1);	
		novelIntroductionView.addView(coverLayout);
	}
	
	/**
	 * Builds the flower and egg counters, the comment count and popularity line, and the row with
	 * the go-to-directory button and an optional continue-reading button, then appends all of it
	 * to the introduction container.
	 */
	public void createCommentBtns(final int flower,final int egg,final int comment,final int clicknum){
		
		flowerNum = flower;
		eggNum = egg;
		commentLayout = new LinearLayout(context);
		commentLayout.setOrientation(VERTICAL);
		LinearLayout flowerEggLayout = new LinearLayout(context);
		flowerEggLayout.setOrientation(HORIZONTAL);
		flowerEggLayout.setGravity(Gravity.CENTER);
		LinearLayout flowerLayout = new LinearLayout(context);
		flowerLayout.setOrientation(HORIZONTAL);
		
		ImageView imgFlowers =new ImageView(context);
		imgFlowers.setEnabled(false);
		imgFlowers.setImageResource(R.drawable.flower);
		txtFlower = new TextView(context);
		txtFlower.setPadding(3, 0, 3, 0);
		txtFlower.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
		txtFlower.setTextSize(TxtFontSize);
		// Trailing spaces keep a gap before the egg counter; addEggFlowerRequest writes the same
		// padding when it updates the count.
		txtFlower.setText(String.valueOf(flowerNum)+"    ");
		flowerLayout.addView(imgFlowers);
		flowerLayout.addView(txtFlower);
		flowerLayout.setBackgroundResource(R.drawable.list_item_selector);
		flowerLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 1 asks for a flower and -1 for an egg; addEggFlowerRequest sends the value as
				// the thing parameter and switches on the same two values.
				addEggFlowerRequest(1);
			}
		});
		flowerEggLayout.addView(flowerLayout);
		
		LinearLayout eggLayout = new LinearLayout(context);
		eggLayout.setOrientation(HORIZONTAL);
		
		ImageView imgEggs = new ImageView(context);
		imgEggs.setEnabled(false);
		imgEggs.setImageResource(R.drawable.egg);
		txtEgg = new TextView(context);
		txtEgg.setPadding(3, 0, 3, 0);
		txtEgg.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
		txtEgg.setTextSize(TxtFontSize);
		txtEgg.setText(String.valueOf(eggNum));
		eggLayout.addView(imgEggs);
		eggLayout.addView(txtEgg);
		eggLayout.setBackgroundResource(R.drawable.list_item_selector);
		eggLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addEggFlowerRequest(-1);
			}
		});
		flowerEggLayout.addView(eggLayout);
		commentLayout.addView(flowerEggLayout);
		
		LinearLayout  bookCommentLayout= new LinearLayout(context);
		bookCommentLayout.setOrientation(HORIZONTAL);
		bookCommentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView txtComment = new TextView(context);
		txtComment.setTextColor(context.getResources().getColor(R.color.text_color));
		txtComment.setTextSize(TxtFontSize);
		txtComment.setText("书评:"+comment);
		txtComment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Calls the tab handler directly to load and show comments, while the directory
				// button below goes through myTitleTab.setFocusIndex.
				onMyTabClick(TabIndex_Comments);
			}
		});
		TextView txtClickNum = new TextView(context);
		txtClickNum.setTextColor(context.getResources().getColor(R.color.text_color));
		txtClickNum.setTextSize(TxtFontSize);
		txtClickNum.setEnabled(false);
		txtClickNum.setText("  人气："+String.valueOf(clicknum));
		bookCommentLayout.addView(txtComment);
		bookCommentLayout.addView(txtClickNum);
		commentLayout.addView(bookCommentLayout);
		
		directoryLayout = new LinearLayout(context);
		directoryLayout.setOrientation(VERTICAL);
		LinearLayout dicrectoryContinueLayout = new LinearLayout(context);
		dicrectoryContinueLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		dicrectoryContinueLayout.setOrientation(HORIZONTAL);
		LinearLayout directoryTitleLayout = new LinearLayout(context);
		directoryTitleLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
		directoryTitleLayout.setGravity(Gravity.LEFT);
		TextView txtDirectory = new TextView(context);
		txtDirectory.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
		txtDirectory.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		txtDirectory.setGravity(Gravity.CENTER);
		txtDirectory.setTextSize(TxtFontSize);
		txtDirectory.setPadding(4, 2, 4, 2);
		txtDirectory.setBackgroundResource(R.drawable.button);
		txtDirectory.setText("转到目录");
		txtDirectory.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myTitleTab.setFocusIndex(TabIndex_Directory);
			}
		});
		directoryTitleLayout.addView(txtDirectory);
		dicrectoryContinueLayout.addView(directoryTitleLayout);

		// The continue-reading button is added only when the local database has a reading record
		// for this novel.
		if(Continue_Read_Novel.isHavedRead(AndroidApplication.Instance().getSQLiteDatabase(), mNovelId))
		{
			LinearLayout continueLayout = new LinearLayout(context);
			continueLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
			continueLayout.setGravity(Gravity.RIGHT);
			TextView txtContinue = new TextView(context);
			txtContinue.setGravity(Gravity.CENTER);
			txtContinue.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
			txtContinue.setTextSize(TxtFontSize);
			txtContinue.setBackgroundResource(R.drawable.button);
			txtContinue.setText("继续阅读");
			txtContinue.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Fetches the stored pair for this novel when tapped and passes its two
					// values, together with the novel id, to ReadDetail.toNovelPage.
					long[] data = Continue_Read_Novel.getReadNovelChapterPage(AndroidApplication.Instance().getSQLiteDatabase(), mNovelId);
					ReadDetail.toNovelPage(context,data[0],mNovelId,data[1]);
				}
			});
			continueLayout.addView(txtContinue);
			dicrectoryContinueLayout.addView(continueLayout);
		}

		
		directoryLayout.addView(dicrectoryContinueLayout);
		commentLayout.addView(directoryLayout);
		
		novelIntroductionView.addView(commentLayout);
		
	}
	
	/**
	 * Adds a label and the introduction text as the last block of the introduction container.
	 */
	public void createIntroduction(String introduction){
		introductionLayout = new LinearLayout(context);
		introductionLayout.setOrientation(VERTICAL);
		introductionLayout.setEnabled(false);
		TextView txtLable = new TextView(context);
		txtLable.setTextColor(context.getResources().getColor(R.color.text_color));
		txtLable.setTextSize(TxtFontSize);
		txtLable.setEnabled(false);
		txtLable.setText("介绍");
		TextView txtIntroduction = new TextView(context);
		txtIntroduction.setEnabled(false);
		txtIntroduction.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtIntroduction.setText(introduction);
		introductionLayout.addView(txtLable);
		introductionLayout.addView(txtIntroduction);
		novelIntroductionView.addView(introductionLayout);
		
	}
	
	//创建目录列表
	private void createDirectoryTabItem(String[] items ,Long[] ids){
		// items and ids are parallel arrays of equal length; when ids is null every row is tagged
		// with id 0.
		int n = items.length ;
		for(int i=0;i<n;i++)
		{
			if(ids!=null)
				myDirectoryScrollView.addItem(ids[i], items[i], "", img);
			else
				myDirectoryScrollView.addItem(new Long(0), items[i], "", img);
				
		}
		// The click listener is set again on every page load; it reads the row's tag as the
		// chapter id and opens that chapter with 1 as the last argument.
		myDirectoryScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {			
			@Override
			public void myOnClick(View v) {
				v.setSelected(true);
				v.setPressed(true);
				Long  chapterId = (Long) v.getTag();
				ReadDetail.toNovelPage(context, chapterId, mNovelId,1);				
			}
		});
	}
	/**
	 * Builds the directory paging row lazily, clears and refills it on every call, and appends it
	 * to scrollLayout. onMyTabClick calls this before adding the directory view, so the row sits
	 * above the list.
	 */
	private void createNextPreLayout(){
		if(nextPreLayout == null)
		{
			nextPreLayout = new LinearLayout(context);
			nextPreLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			nextPreLayout.setOrientation(HORIZONTAL);
		}
		nextPreLayout.removeAllViews();

		txtvPrePage.setText("上一页");
		// Each call replaces the touch listener rather than adding one. Text turns yellow on press
		// and black on release, and paging happens only on ACTION_UP; returning true consumes the
		// whole gesture.
		txtvPrePage.setOnTouchListener(new OnTouchListener() {
            
        	public boolean onTouch(final View v, MotionEvent event ) { 
        		        		
        		if(event.getAction() == MotionEvent.ACTION_DOWN)
        		{
        			txtvPrePage.setTextColor(Color.YELLOW);
        		}
        		
        		if(event.getAction() == MotionEvent.ACTION_UP)
        		{
        			txtvPrePage.setTextColor(Color.BLACK);
        			// Bounded at page 1. The rows are cleared before the request so the old page
        			// vanishes while the new one loads.
        			if(mCurPage>1)
        			{
		    			mCurPage -- ;
		    			myDirectoryScrollView.mainLineLayout.removeAllViews();
		    			reqDirectory(mCurPage,1);
        			}
        		}
                return true; 
            } 
        });
		txtvNextPage.setText("下一页");

		txtvNextPage.setOnTouchListener(new OnTouchListener() {
            
        	public boolean onTouch(final View v, MotionEvent event ) { 
        		        		
        		if(event.getAction() == MotionEvent.ACTION_DOWN)
        		{
        			txtvNextPage.setTextColor(Color.YELLOW);
        		}
        		
        		if(event.getAction() == MotionEvent.ACTION_UP)
        		{
        			txtvNextPage.setTextColor(Color.BLACK);
        			// Bounded by the page count last reported by the server in setList.
        			if(mCurPage<mPageCount)
        			{
			    		mCurPage ++ ;
		    			myDirectoryScrollView.mainLineLayout.removeAllViews();
		    			reqDirectory(mCurPage,1);
        			}
        		}
                return true; 
            } 
        });
		
		txtvCurrPageInfo.setEnabled(false);
		
		txtvCurrPageInfo.setTextColor(Color.BLACK);
		// A new jump control is created on each rebuild; the watcher and touch listener below
		// refer to this instance.
		final TextView txtvToPage = new TextView(context);
		editToPage.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Removes the watcher from the previous rebuild, or does nothing on the first call when
		// the field is still null.
		editToPage.removeTextChangedListener(toPageWatcher);
		editToPage.addTextChangedListener(toPageWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Empty input or a single space returns early and leaves the jump control in its
				// previous state.
				if(str==null || str.equals("") || str.equals(" "))
				{
					return;
				}else
				{
					int page = 0;
					try {
						// Text that does not parse leaves page at 0, which the range test below
						// rejects.
						page =  new Integer(str.toString()).intValue();
					} catch (NumberFormatException e) {
					}
					// Allows a jump only to a page in 1..mPageCount that differs from the current
					// one. With 5 pages on page 2, typing 2 or 9 greys it out and 4 enables it. A
					// disabled view does not pass touches to its OnTouchListener, so this gate
					// blocks the jump.
					if(mCurPage != page && page<=mPageCount && page>0)
					{
						txtvToPage.setEnabled(true);
						txtvToPage.setTextColor(Color.BLACK);				
					}else{
						txtvToPage.setEnabled(false);
						txtvToPage.setTextColor(Color.LTGRAY);
					}
				}
			}
		
		});

		txtvToPage.setText("跳转");
		txtvToPage.setTextColor(Color.BLACK);
		txtvToPage.setOnTouchListener(new OnTouchListener() {
            
        	public boolean onTouch(final View v, MotionEvent event ) { 
        		        		
        		if(event.getAction() == MotionEvent.ACTION_DOWN)
        		{
        			txtvToPage.setTextColor(Color.YELLOW);
        		}
        		
        		if(event.getAction() == MotionEvent.ACTION_UP)
        		{
        			txtvToPage.setTextColor(Color.BLACK);
        			
	    			// The field is read again at release time and checked against the page count
	    			// before the request; setList then replaces mCurPage with the server's cp.
	    			String pageStr = editToPage.getText().toString();
	    			if(pageStr.length() > 0)
	    			{
	    				int page = new Integer(pageStr).intValue();
	    				if(page<=mPageCount)
	    				{
	    					mCurPage = page;
			    			myDirectoryScrollView.mainLineLayout.removeAllViews();
			    			reqDirectory(mCurPage,1);
	    				}
	    			}
        		}
                return true; 
            } 
        });
		// Row order: previous, next, current/total text, page field, jump.
		nextPreLayout.addView(txtvPrePage);
		nextPreLayout.addView(txtvNextPage);
		nextPreLayout.addView(txtvCurrPageInfo);
		nextPreLayout.addView(editToPage);
		nextPreLayout.addView(txtvToPage);
		scrollLayout.addView(nextPreLayout);
	}
	/**
	 * Builds the editor block (sync option, text field, commit and emoticon buttons) and one block
	 * per comment, then appends everything to the comment container. names, comments and level are
	 * parallel arrays indexed up to names.length.
	 */
	public void createComments(String[] names,String[] comments,int[] level){
		commentsLayout = new LinearLayout(context);
		commentsLayout.setOrientation(VERTICAL);
		
		LinearLayout editCommentsLayout = new LinearLayout(context);
		editCommentsLayout.setOrientation(VERTICAL);
		// Preselected; its state is sent as synwb=1 or synwb=0 when a comment is posted.
		final MyOption myOption = new MyOption(context,"同步到微博");
		myOption.sel(true);
		editCommentsLayout.addView(myOption);
		final EditText editComments = new EditText(context);
		editComments.setHint("请输入评论内容");
		editComments.setOnFocusChangeListener(new OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus)
	        {
	            // The hint is separate from the text, so this clears only a field whose text
	            // literally equals the hint string.
	            if(hasFocus && editComments.getText().toString().equals("请输入评论内容"))
	            {
	            	editComments.setText("");
	            }
	        }
	    });
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		Button txtBtnExp = new Button(context);
		txtBtnExp.setText("添加表情");
		txtBtnExp.setTextSize(TxtFontSize);
		txtBtnExp.setTextColor(context.getResources().getColor(R.color.text_color));
		txtBtnExp.setBackgroundResource(R.drawable.button);
		txtBtnExp.setGravity(Gravity.CENTER);		
		
		txtBtnExp.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Remembered so Cancel can drop every tag inserted while the picker was open.
				final String oldStr = editComments.getText().toString();
				// Twenty keys, indexed by the ids the loop below gives the icons.
				final String [] faceKey = {"大笑","微笑","难过","哭","汗","鄙视","怒","调皮","疑问","晕","睡觉","害羞","亲亲","绿脸","耍酷","闭嘴","呆滞","爱慕","踩","顶"};
				View view = LayoutInflater.from(context).inflate(R.layout.exp_list, null);
				ImageView imgvExp;
				// i/5 picks the row and i%5 the column in the inflated grid, which relies on the
				// ids in each row being consecutive. For i = 7 the icon is el_10 + 2. The
				// ImageView made first is replaced in every case because i/5 only reaches 0..3.
				for(int i=0;i<20;i++)
				{
					imgvExp = new ImageView(context);
					switch(i/5)
					{
					case 0:
						imgvExp = (ImageView) view.findViewById(R.id.el_00+i%5);
					break;
					case 1:
						imgvExp = (ImageView) view.findViewById(R.id.el_10+i%5);
					break;
					case 2:
						imgvExp = (ImageView) view.findViewById(R.id.el_20+i%5);
					break;
					case 3:
						imgvExp = (ImageView) view.findViewById(R.id.el_30+i%5);
					
					break;
					}
					// Replaces the layout id with the index so the click handler can look up
					// faceKey by v.getId(). Tapping the icon with i = 7 appends "</" + faceKey[7]
					// + ">".
					imgvExp.setId(i);
					imgvExp.setOnClickListener(new OnClickListener(){
						
						@Override
						public void onClick(View v) {
							
							String currentText = editComments.getText().toString();
							String tempStr ="</" + faceKey[v.getId()] + ">";
							// Each tap appends another tag, so several taps insert several
							// emoticons in order.
							editComments.setText(currentText+tempStr);
						}
					});
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("请选择要插入的表情：")
				       .setCancelable(false)
				       .setView(view)
				       .setPositiveButton("确定",
				               new DialogInterface.OnClickListener() {
				           // OK keeps the inserted tags. Cancel restores the saved text, and
				           // setCancelable(false) means the dialog can only close through one of
				           // these two buttons.
				           public void onClick(DialogInterface dialog, int which) {
				                dialog.cancel();	
				           }
				       })
				       .setNegativeButton("取消",
				               new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				        	   editComments.setText(oldStr);
				                dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}		
		});
		Button txtBtnCommit = new Button(context);
		txtBtnCommit.setTextColor(context.getResources().getColor(R.color.text_color));
		txtBtnCommit.setTextSize(TxtFontSize);
		txtBtnCommit.setText("提交评论");
		txtBtnCommit.setBackgroundResource(R.drawable.button);
		txtBtnCommit.setGravity(Gravity.CENTER);
		txtBtnCommit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			
				String inputStr = editComments.getText().toString();
				
				// Rejects empty text, a single space, or text equal to the hint string.
				if(inputStr==null || inputStr.equals("") || inputStr.equals(" ") || inputStr.equals("请输入评论内容"))
				{
					Toast.makeText(context, "评论内容不可以为空", Toast.LENGTH_LONG).show();
					return;
				}	
				HttpMessage httpMessage = new HttpMessage();
				// The sync option's state travels in the query string; the comment text goes in
				// the POST body.
				String url = "http://wap.novelsite.example/integration/makeComment.html?lid=0&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&novelId="+mNovelId+"&uid="+
				AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0)+"&synwb="+(myOption.getIsSeled()?1:0)+"&version=2.0.8&phone=-1&jct=3&cv=5&zip=1";
				
				httpMessage.setUrl(url);
				
				httpMessage.setMethod("POST");
				// The body is the URL-encoded text turned into bytes with the platform default
				// charset.
				httpMessage.postData(Util.urlEncode(editComments.getText().toString()).getBytes());
				// Shown while the post is pending and hidden at the end of the callback on both
				// status branches.
				novelTopView.ShowProgressBar(true);
				httpMessage.setHttpMessageListener(new HttpMessageListener()
				{
					public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
						if (httpData.getResponseCode() == 200
						||	 httpData.getResponseCode() == 201 ) {
							try {
								InputStream is = httpData.getInputStream();
								DataInputStream dis = new DataInputStream(is);
								int suc = dis.readInt();
								// On success, comment page 1 is requested again so the new comment
								// appears. On failure the server sends a UTF message after the
								// status, and it is shown as a toast.
								if(suc == 1)
								{
									scrollV.removeAllViews();
									reqCommentsData(1);
								}else{
									String msg = dis.readUTF();
									Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
								}
							} catch (IOException e) {
								Log.e("app", ""+httpData.getResponseCode(), e);
								e.printStackTrace();
							}
						} else
						{
							Log.e("app", "code:"+httpData.getResponseCode());
						}
						novelTopView.ShowProgressBar(false);
					}
				});
				MsgManager.getInstance().sendMessage(httpMessage);
				
			}
		});
		btnLayout.addView(txtBtnCommit);
		btnLayout.addView(txtBtnExp);
		editCommentsLayout.addView(editComments);
		editCommentsLayout.addView(btnLayout);
		
		
		commentsLayout.addView(editCommentsLayout);
		
		// comments and level must be at least as long as names; setCommentsData builds all three
		// with the same length.
		int n = names.length;
		for(int i=0;i<n;i++)
		{			
			LinearLayout itemsLayout = new LinearLayout(context);
			itemsLayout.setOrientation(VERTICAL);
			itemsLayout.setEnabled(false);
			FaceTextView txtComments = new FaceTextView(context);
			txtComments.setEnabled(false);
			txtComments.setContent(comments[i]);
			txtComments.setTextSize(TxtFontSize);
			txtComments.setTextColor(context.getResources().getColor(R.color.text_color));
			
			LinearLayout nameLevelLayout = new LinearLayout(context);
			nameLevelLayout.setOrientation(HORIZONTAL);
			TextView txtName = new TextView(context);
			txtName.setEnabled(false);
			txtName.setText(names[i]);
			txtName.setTextSize(TxtFontSize);
			txtName.setTextColor(context.getResources().getColor(R.color.text_color));
			
			ImageView imgLevel = new ImageView(context);
			imgLevel.setPadding(6, 0, 0, 0);
			
			imgLevel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			//等级图标的资源id是连续的
			if(level[i]<10)
			{			
				// The level picks the image by adding to a base resource id. Levels below 10 add
				// the level itself, higher levels add level % 10 to a second base: level 3 adds 3
				// to the first base and level 13 adds 3 to the second.
				imgLevel.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), 2130837563+level[i]));
			}else{
				imgLevel.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), 2130837572+level[i]%10));
			}
			nameLevelLayout.addView(txtName);
			nameLevelLayout.addView(imgLevel);
			
			itemsLayout.addView(txtComments);
			itemsLayout.addView(nameLevelLayout);
			
			ImageView imgvLine = new ImageView(context);
			imgvLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,2));
			imgvLine.setBackgroundResource(R.drawable.listtab);
			itemsLayout.addView(imgvLine);
			
			commentsLayout.addView(itemsLayout);
		}
		// setCommentsData has already cleared this container and added the paging row, so the
		// editor and comments appear below that row.
		novelCommentsView.addView(commentsLayout);
	}
	
	/**
	 * Mirrors createNextPreLayout for comments: it drives mCurCommentsPage and mCommentsPageCount,
	 * calls reqCommentsData, and appends its row to novelCommentsView.
	 */
	private void createNextPreLayoutC(){
		if(nextPreLayoutC == null)
		{
			nextPreLayoutC = new LinearLayout(context);
			nextPreLayoutC.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			nextPreLayoutC.setOrientation(HORIZONTAL);
		}
		nextPreLayoutC.removeAllViews();
		
		txtvPrePageC.setText("上一页");
		txtvPrePageC.setOnTouchListener(new OnTouchListener() {
            
        	public boolean onTouch(final View v, MotionEvent event ) { 
        		        		
        		if(event.getAction() == MotionEvent.ACTION_DOWN)
        		{
        			txtvPrePageC.setTextColor(Color.YELLOW);
        		}
        		
        		if(event.getAction() == MotionEvent.ACTION_UP)
        		{
        			txtvPrePageC.setTextColor(Color.BLACK);
        			// Bounded at page 1; the list is rebuilt when the reply reaches
        			// setCommentsData, which clears novelCommentsView.
        			if(mCurCommentsPage>1)
        			{
		    			mCurCommentsPage -- ;
		    			scrollV.removeAllViews();
		    			reqCommentsData(mCurCommentsPage);
        			}
        		}
                return true; 
            } 
        });
		txtvNextPageC.setText("下一页");
		txtvNextPageC.setOnTouchListener(new OnTouchListener() {
            
        	public boolean onTouch(final View v, MotionEvent event ) { 
        		        		
        		if(event.getAction() == MotionEvent.ACTION_DOWN)
        		{
        			txtvNextPageC.setTextColor(Color.YELLOW);
        		}
        		
        		if(event.getAction() == MotionEvent.ACTION_UP)
        		{
        			txtvNextPageC.setTextColor(Color.BLACK);
        			// Bounded by the comment page count from the last reply.
        			if(mCurCommentsPage<mCommentsPageCount)
        			{
			    		mCurCommentsPage ++ ;
		    			scrollV.removeAllViews();
		    			reqCommentsData(mCurCommentsPage);
        			}
        		}
                return true; 
            } 
        });
		
		txtvCurrPageInfoC.setEnabled(false);

		txtvCurrPageInfoC.setTextColor(Color.BLACK);
		final TextView txtvToPage = new TextView(context);
		editToPageC.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Same watcher swap as the directory row, for the comment page field.
		editToPageC.removeTextChangedListener(toPageWatcherC);
		editToPageC.addTextChangedListener(toPageWatcherC = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if(str==null || str.equals("") || str.equals(" "))
				{
					return;
				}else
				{
					int page = 0;
					try {
						page =  new Integer(str.toString()).intValue();
					} catch (NumberFormatException e) {
					}
					// Same range rule as the directory field: for a jump to be allowed, the value
					// must be between 1 and the comment page count and differ from the current
					// page.
					if(mCurCommentsPage != page && page<=mCommentsPageCount && page>0)
					{
						txtvToPage.setEnabled(true);
						txtvToPage.setTextColor(Color.BLACK);				
					}else{
						txtvToPage.setEnabled(false);
						txtvToPage.setTextColor(Color.LTGRAY);
					}
				}
			}
		
		});
	
		txtvToPage.setText("跳转");
		txtvToPage.setTextColor(Color.BLACK);
		txtvToPage.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(final View v, MotionEvent event ) { 
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					txtvToPage.setTextColor(Color.YELLOW);
				}
				
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					txtvToPage.setTextColor(Color.BLACK);
					
					String pageStr = editToPageC.getText().toString();
					if(pageStr.length() > 0)
					{
						// The Integer is auto-unboxed into page.
						int page =  new Integer(pageStr);
						if(page<=mCommentsPageCount)
						{
							mCurCommentsPage = page;
			    			scrollV.removeAllViews();
			    			reqCommentsData(mCurCommentsPage);
						}
					}
				}
				return true; 
			} 
		});
		nextPreLayoutC.addView(txtvPrePageC);
		nextPreLayoutC.addView(txtvNextPageC);
		nextPreLayoutC.addView(txtvCurrPageInfoC);
		nextPreLayoutC.addView(editToPageC);
		nextPreLayoutC.addView(txtvToPage);
		novelCommentsView.addView(nextPreLayoutC);
	}
	
	
	
	/** 标签点击监听接口，MyTab */
	@Override
	public void onMyTabClick(int index) {
		
		// Stored before switching so top-bar presses know which list to page.
		currSelTabIndex = index;
		switch (currSelTabIndex) {
			case 0:
				scrollLayout.removeAllViews();
				scrollLayout.addView(novelIntroductionView);
				break;
			case 1:
				scrollLayout.removeAllViews();
				// Old rows are cleared, page 1 is requested in order 1, and the paging row is
				// added before the directory view; the rows are filled later by setList when the
				// reply arrives.
				myDirectoryScrollView.mainLineLayout.removeAllViews();
				reqDirectory(1,1);
				createNextPreLayout();
				scrollLayout.addView(novelDirectoryView);
				break;
			case 2:
				scrollLayout.removeAllViews();
				// Only the request is sent here; the paging row and comment blocks are built in
				// setCommentsData when the reply arrives.
				reqCommentsData(1);
				scrollLayout.addView(novelCommentsView);			
				break;
			default:
				break;
		}	
	}
	
	//请求目录数据
	private void reqDirectory(int page,int order) {
		
		// Requests one directory page with the given order and page number and shows the top
		// progress bar until the callback hides it. After a status of 1 the reply holds a second
		// int; 1 means the XML that follows is gzip-compressed.
		HttpMessage httpMessage = new HttpMessage();
		String url = "http://wap.novelsite.example/integration/getNovelChapter.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&order="+order+"&p="+page+"&novelId="+mNovelId+"&uid=" +
		AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0)+"&version=2.0.8&phone=&jct=3&zip=1";
		
		httpMessage.setUrl(url);
		novelTopView.ShowProgressBar(true);
		httpMessage.setHttpMessageListener(new HttpMessageListener()
		{
			public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
				
				if (httpData.getResponseCode() == 200
				||	 httpData.getResponseCode() == 201 ) {
					try {
						InputStream is = httpData.getInputStream();
						DataInputStream dis = new DataInputStream(is);
						int suc = dis.readInt();
						if(suc == 1)
						{
							int zipFlag = dis.readInt();
							Element root;
							if(zipFlag == 1)
							{
								// Wraps the same stream, so the XML after the flag is
								// decompressed. Closing the gzip stream also closes the stream
								// beneath it.
								InputStream zis=new  GZIPInputStream(dis);
								 try {
								 	root = XMLHelper.getXML(zis);
								 } finally {
								 	zis.close();
								 }
							}else
							{
								 root = XMLHelper.getXML(dis);
							}
							// Updates paging state and buttons and fills the rows from the parsed
							// document.
							setList(root);
						}
						else{
							Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
						}
					
						dis.close();
					} catch (IOException e) {
					
						Log.e("app", ""+httpData.getResponseCode() , e);
						e.printStackTrace();
					}
				} else
				{
					Log.e("app", "code:"+httpData.getResponseCode());
				}
				novelTopView.ShowProgressBar(false);
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	
	/**
	 * Reads np (rows per page), tp (total pages) and cp (current page) from the chapters element,
	 * collects each record's name and id into parallel arrays, updates the paging controls and
	 * fills the list.
	 */
	protected void setList(Element root) {
		
		Element sub = XMLHelper.getSub(root, "chapters");
		
		int perPageNum = XMLHelper.getI(sub, "np");
		mPageCount = XMLHelper.getI(sub, "tp");
		mCurPage = XMLHelper.getI(sub, "cp");
		XMLHelper.getI(sub, "order");
				
		NodeList list = sub.getElementsByTagName("record");

		String[] items = new String[list.getLength()];
		Long[]   ids = new Long[list.getLength()];
			
		for (int i=0; i<list.getLength(); i++)
		{
			Element x = (Element) list.item(i);
			items[i] = XMLHelper.get(x, "name");
			// The id is read as an int and then boxed as a Long for the row tag.
			ids[i] 	 = new Long(XMLHelper.getI(x, "id"));
		
		}
		// Sets the enabled state and colour of prev and next from tp and cp. One page disables
		// both; on the first page only next is enabled, on the last page only previous, and in
		// between both. Example: tp = 5, cp = 3 enables both and passes true, true, true, false to
		// the top bar.
		if(mPageCount == 1)
		{
			novelTopView.setShowBut(true, false, false, false);
			txtvNextPage.setEnabled(false);
			txtvNextPage.setTextColor(Color.LTGRAY);
			txtvPrePage.setEnabled(false);
			txtvPrePage.setTextColor(Color.LTGRAY);	
		}else if(mPageCount == 2)
		{
			if(mCurPage == 1)
			{
				novelTopView.setShowBut(true, true, false, false);
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(Color.BLACK);
				txtvPrePage.setEnabled(false);
				txtvPrePage.setTextColor(Color.LTGRAY);	
			}else{
				novelTopView.setShowBut(true, false, true, false);
				txtvNextPage.setEnabled(false);
				txtvNextPage.setTextColor(Color.LTGRAY);
				txtvPrePage.setEnabled(true);
				txtvPrePage.setTextColor(Color.BLACK);
			}
		}else
		if(mCurPage == 1 )
		{
			novelTopView.setShowBut(true, true, false, false);
			txtvNextPage.setEnabled(true);
			txtvNextPage.setTextColor(Color.BLACK);
			txtvPrePage.setEnabled(false);
			txtvPrePage.setTextColor(Color.LTGRAY);	
		}else if(mCurPage == mPageCount)
		{
			novelTopView.setShowBut(true, false, true, false);
			txtvNextPage.setEnabled(false);
			txtvNextPage.setTextColor(Color.LTGRAY);
			txtvPrePage.setEnabled(true);
			txtvPrePage.setTextColor(Color.BLACK);
		}else{
			novelTopView.setShowBut(true, true, true, false);
			txtvNextPage.setEnabled(true);
			txtvNextPage.setTextColor(Color.BLACK);
			txtvPrePage.setEnabled(true);
			txtvPrePage.setTextColor(Color.BLACK);
		}
		
		// Shows current over total, e.g. "3/5".
		txtvCurrPageInfo.setText(mCurPage+"/"+mPageCount);
		// 显示list
		myDirectoryScrollView.setMaxAddItemNum(perPageNum);
		createDirectoryTabItem(items ,ids);
	}
	//请求评论数据
	private void reqCommentsData(int page)
	{
		// Requests one comment page, sending the page number as both cp and p, and shows the
		// progress bar until the callback hides it. Unlike the directory reply, no zip flag is
		// read; the XML follows the status directly.
		HttpMessage httpMessage = new HttpMessage();
		novelTopView.ShowProgressBar(true);
		String url = "http://wap.novelsite.example/integration/getCommentListByNovelId.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&cp="+page+"&p="+page+"&novelId="+mNovelId+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",1127776)+"&version=2.0.8&phone=&jct=3&zip=1";
		httpMessage.setUrl(url);
			
		httpMessage.setHttpMessageListener(new HttpMessageListener()
		{
			public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
				
				if (httpData.getResponseCode() == 200
				||	 httpData.getResponseCode() == 201 ) {
					try {
						
						InputStream is = httpData.getInputStream();
						DataInputStream dis = new DataInputStream(is);
						int suc = dis.readInt();
						if(suc == 1)
						{
							Element root = XMLHelper.getXML(dis);
							// Closed after parsing and before the view rebuild.
							dis.close();
							setCommentsData(context,root);
						}else{
							Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
						}
						
					} catch (IOException e) {
						Log.e("app", ""+httpData.getResponseCode() , e);
						e.printStackTrace();
					}
				} else
				{
					Log.e("app", "code:"+httpData.getResponseCode());
				}
				novelTopView.ShowProgressBar(false);
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	/**
	 * Reads cp and tp from novelComments and wraps each comment element in a BLogMessage. Only its
	 * name, content and level are copied into the parallel arrays passed to createComments.
	 */
	private void setCommentsData(Context context, Element root) {
		Element sub = XMLHelper.getSub(root, "novelComments");
		
		mCurCommentsPage = XMLHelper.getI(sub, "cp");
		mCommentsPageCount = XMLHelper.getI(sub, "tp");
		
		NodeList list = sub.getElementsByTagName("comment");

		String[] names = new String[list.getLength()];
		String[] comments = new String[list.getLength()];
		int[] level = new int[list.getLength()];
	
		for (int i=0; i<list.getLength(); i++)
		{
			Element x = (Element) list.item(i);
			BLogMessage item = new BLogMessage();
			item.setBlog_Id(XMLHelper.getL(x, "id"));
			item.setContent(XMLHelper.get(x, "content"));
			item.setTime(XMLHelper.get(x, "add_date"));
			item.setUser_Id(XMLHelper.getL(x, "uid"));
			item.setUser_name(XMLHelper.get(x, "nickName"));
			item.setUser_level(XMLHelper.getI(x, "user_position"));
			
			names[i] = item.getUser_name();
			comments[i] = item.getContent();
			level[i] = item.getUser_level();
		}
		
		// Same enable and colour rules as setList, applied to the comment controls and the comment
		// page state.
		if(mCommentsPageCount == 1)
		{
			novelTopView.setShowBut(true, false, false, false);
			txtvNextPageC.setEnabled(false);
			txtvNextPageC.setTextColor(Color.LTGRAY);
			txtvPrePageC.setEnabled(false);
			txtvPrePageC.setTextColor(Color.LTGRAY);	
		}else if(mCommentsPageCount == 2)
		{
			if(mCurCommentsPage == 1)
			{
				novelTopView.setShowBut(true, true, false, false);
				txtvNextPageC.setEnabled(true);
				txtvNextPageC.setTextColor(Color.BLACK);
				txtvPrePageC.setEnabled(false);
				txtvPrePageC.setTextColor(Color.LTGRAY);	
			}else{
				novelTopView.setShowBut(true, false, true, false);
				txtvNextPageC.setEnabled(false);
				txtvNextPageC.setTextColor(Color.LTGRAY);
				txtvPrePageC.setEnabled(true);
				txtvPrePageC.setTextColor(Color.BLACK);
			}
		}else
		if(mCurCommentsPage == 1 )
		{
			novelTopView.setShowBut(true, true, false, false);
			txtvNextPageC.setEnabled(true);
			txtvNextPageC.setTextColor(Color.BLACK);
			txtvPrePageC.setEnabled(false);
			txtvPrePageC.setTextColor(Color.LTGRAY);	
		}else if(mCurCommentsPage == mCommentsPageCount)
		{
			novelTopView.setShowBut(true, false, true, false);
			txtvNextPageC.setEnabled(false);
			txtvNextPageC.setTextColor(Color.LTGRAY);
			txtvPrePageC.setEnabled(true);
			txtvPrePageC.setTextColor(Color.BLACK);
		}else{
			novelTopView.setShowBut(true, true, true, false);
			txtvNextPageC.setEnabled(true);
			txtvNextPageC.setTextColor(Color.BLACK);
			txtvPrePageC.setEnabled(true);
			txtvPrePageC.setTextColor(Color.BLACK);
		}
		
		txtvCurrPageInfoC.setText(mCurCommentsPage+"/"+mCommentsPageCount);
		
		// Cleared first so the paging row is added on top and the editor and comments follow;
		// without this each reply would stack another copy.
		novelCommentsView.removeAllViews();
		
		createNextPreLayoutC();
		createComments(names, comments, level);
	}
	/** 
	 * 顶部视图按钮点击监听接口TopView；
	 * * index：索引 
	 * 0返回
	 * 1下一（页，张，条评论）
	 * 2上一（页，张，条评论）
	*/
	@Override
	public void onTopViewClick(int index) {
		// Index 0 closes the shared dialog; 1 and 2 page the current tab forward or back within
		// the known page count. The directory case clears its rows before requesting, while the
		// comments case relies on setCommentsData clearing its container.
		switch(index)
		{
		case 0:
			// Cancels the static dialog that setData showed this page in.
			dialog.cancel();
		break;
		case 1:
			switch(currSelTabIndex)
			{
				case TabIndex_Directory:
					if(mCurPage < mPageCount)
					{
			    		mCurPage ++ ;
		    			myDirectoryScrollView.mainLineLayout.removeAllViews();
		    			reqDirectory(mCurPage,1);
					}
					break;
			case TabIndex_Comments:
				if(mCurCommentsPage < mCommentsPageCount)
				{
		    		mCurCommentsPage ++ ;
	    			reqCommentsData(mCurCommentsPage);
				}
				break;
			}
			break;
		case 2:
			switch(currSelTabIndex)
			{
			case TabIndex_Directory:
				if(mCurPage > 1)
				{
			    	mCurPage -- ;
	        		myDirectoryScrollView.mainLineLayout.removeAllViews();
	    			reqDirectory(mCurPage,1);
				}
				break;
			case TabIndex_Comments:
				if(mCurCommentsPage > 1)
				{
		    		mCurCommentsPage -- ;
		    		reqCommentsData(mCurCommentsPage);
				}
				break;
			}
			break;
		}
	}
	/**
	 * Sends a flower (1) or egg (-1) vote for the current novel. On a success status it adds one
	 * to the matching local counter, then shows the server's message in both cases.
	 */
	private void addEggFlowerRequest(final int type){
		HttpMessage httpMessage = new HttpMessage();
		String url = "http://wap.novelsite.example/integration/attitude_to_novel.html?lid=0&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&thing="+type+"&novelId="+mNovelId+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",1127776)+"&version=2.0.8&phone=-1&jct=3&cv=5";
		httpMessage.setUrl(url);

		httpMessage.setHttpMessageListener(new HttpMessageListener()
		{
			public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
				
				if (httpData.getResponseCode() == 200
				||	 httpData.getResponseCode() == 201 ) {
					try {
						// Hidden before reading, so the bar goes away even if parsing the body
						// fails.
						novelTopView.ShowProgressBar(false);
						InputStream is = httpData.getInputStream();
						DataInputStream dis = new DataInputStream(is);
						int suc = dis.readInt();
						if(suc == 1)
						{
							switch(type)
							{
							case -1:									
									eggNum += 1;
									txtEgg.setText(String.valueOf(eggNum));
									break;
							case 1:
									flowerNum +=1;
									txtFlower.setText(String.valueOf(flowerNum)+"    ");
									break;
							}
						}
						// A UTF message follows the status whether or not the vote succeeded, and
						// it is shown as a toast in both cases.
						String msg = dis.readUTF();
						Toast.makeText(context, msg,Toast.LENGTH_LONG).show();
						
					} catch (IOException e) {
						Log.e("app", ""+httpData.getResponseCode() , e);
						e.printStackTrace();
					}
				} else
				{
					novelTopView.ShowProgressBar(false);
					Log.e("app", "code:"+httpData.getResponseCode());
				}
				
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		// Shown after the message is queued; the callback hides it on both status branches.
		novelTopView.ShowProgressBar(true);
	}

}
