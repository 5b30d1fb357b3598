/*
 * Shows one page of a novel chapter in a full-screen dialog, loading each page over HTTP.
 * toNovelPage sends the request through MsgManager, and its listener reads a success flag, parses
 * the XML and passes it to setData. setData builds a fresh ReadDetail, copies the page and chapter
 * numbers into static fields, wires the flipper, save and chapter buttons, and puts the layout
 * into the shared dialog. Page state, the inflated view, the top bar and the dialog are all
 * static, so every instance and listener reads whichever page was loaded last. The top bar's close
 * action stores the novel, chapter and page as a continue-reading bookmark.
 */
package com.torvenia.android.ui.core.components.readView.story;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.torvenia.android.db.message.Continue_Read_Novel;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;

public class ReadDetail extends LinearLayout implements TopView.OnTopViewClickListener
{
	/**
	 * Static, so each constructor overwrites it with the newest context; createTitle and
	 * createBtns build views from it, and the static listeners pass it on.
	 */
	private static Context		context;
	private static long			mNovelId					= 0;
	private String				mTitle;
	private int					mFirstChapterIndex;
	private int					mLastChapterIndex;
	/**
	 * Chapter id of the page on screen, set by setData from the response's cId and reused by
	 * paging, saving and bookmarking.
	 */
	private static long			mChapterId = 0;
	private int					mCurChapterIndex;
	/**
	 * 1-based page within the current chapter. setData overwrites this and mPageCount with the
	 * server's cp and tp, and the button and top-bar paths keep it within 1..mPageCount before
	 * requesting.
	 */
	private static int			mCurPage					= 1;
	private static int			mPageCount					= 1;

	private static final int	TxtFontSize					= 18;

	/**
	 * Static and replaced by every new instance; toNovelPage null-checks it because it can run
	 * before any ReadDetail has been built.
	 */
	static TopView				novelTopView;
	LinearLayout				novelDetailView;
	/**
	 * Static layout inflated by the newest constructor; setData, createReadDetail and the dialog
	 * all work on this one tree.
	 */
	static View					view;
	private MyTab				myTitleTab;
	private LinearLayout		scrollLayout;
	private ScrollView			scrollV;
	private static Dialog		dialog						= null;
	private static FlipPage		flipPage					= null;

	/**
	 * Inflates the layout into the static view, so creating an instance replaces the tree that the
	 * next dialog will show.
	 */
	public ReadDetail(Context context, String title)
	{
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.novel_content_detail_layout, null);
		novelTopView = (TopView) view.findViewById(R.id.NovelTopView);
		novelTopView.createTabItem(true, true, true, false, false);
		novelTopView.setOnTopViewClickListener(this);

		myTitleTab = (MyTab) view.findViewById(R.id.NovelMyTab);
		scrollLayout = (LinearLayout) view.findViewById(R.id.NovelScrollViewLayout);
		novelDetailView = (LinearLayout) view.findViewById(R.id.NovelDetailView);
	}

	/**
	 * Builds a title bar with a back button that dismisses the shared dialog, plus next and
	 * previous buttons that move mCurPage within 1..mPageCount and reload that page. Each button
	 * swaps its background drawable on press and release, and returning false leaves the touch
	 * event unconsumed.
	 */
	private void createTitle()
	{

		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.NO_GRAVITY);
		titleLayout.setBackgroundResource(R.drawable.title_ground);
		LinearLayout titleLeftLayout = new LinearLayout(context);
		final ImageView imgTitleReturn = new ImageView(context);
		imgTitleReturn.setBackgroundResource(R.drawable.title_btn_return);
		imgTitleReturn.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					imgTitleReturn.setBackgroundResource(R.drawable.title_btn_return_on);
					break;
				case MotionEvent.ACTION_UP:
					imgTitleReturn.setBackgroundResource(R.drawable.title_btn_return);
					if (dialog != null)
					{
						dialog.dismiss();
					}
					break;
				}
				return false;
			}
		});

		titleLeftLayout.addView(imgTitleReturn);
		titleLayout.addView(titleLeftLayout);

		LinearLayout titleNextPreLayout = new LinearLayout(context);

		final ImageView imgNextPage = new ImageView(context);
		imgNextPage.setBackgroundResource(R.drawable.title_btn_nextpage);
		imgNextPage.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					imgNextPage.setBackgroundResource(R.drawable.title_btn_nextpage);
					break;
				case MotionEvent.ACTION_UP:
					imgNextPage.setBackgroundResource(R.drawable.title_btn_nextpage_on);
					if (mCurPage < mPageCount)
					{
						mCurPage++;
						toNovelPage(context, mChapterId, mNovelId, mCurPage);
					}
					break;
				}
				return false;
			}
		});
		titleNextPreLayout.addView(imgNextPage);

		final ImageView imgPrePage = new ImageView(context);
		imgPrePage.setBackgroundResource(R.drawable.title_btn_prepage);

		imgPrePage.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					imgPrePage.setBackgroundResource(R.drawable.title_btn_prepage);
					break;
				case MotionEvent.ACTION_UP:
					imgPrePage.setBackgroundResource(R.drawable.title_btn_prepage_on);
					if (mCurPage > 1)
					{
						mCurPage--;
						toNovelPage(context, mChapterId, mNovelId, mCurPage);
					}
					break;
				}
				return false;
			}
		});
		titleNextPreLayout.addView(imgPrePage);
		titleNextPreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		titleLayout.addView(titleNextPreLayout);
		addView(titleLayout);
	}

	/**
	 * Requests page number page of chapter chapterId for the novel, with the user id taken from
	 * the app preferences. The progress bar is switched on after the message is handed to
	 * MsgManager and off again when a 200 or 201 response arrives.
	 */
	public static void toNovelPage(final Context context, long chapterId, final long novelId, long page)
	{

		HttpMessage httpMessage = new HttpMessage();
		String url = "http://wap.reader-portal.example/integration/getNovelChapterContent.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&cId=" + chapterId + "&isSpecial=1&p=" + page
				+ "&novelId=" + novelId + "&uid="
				+ AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 2451847) + "&version=2.0.8&phone=&jct=3&zip=1";
		httpMessage.setUrl(url);

		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener()
		{
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException
			{
				// Only 200 and 201 count as success; any other code is only logged.
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201)
				{
					try
					{
						Log.i("app", "receiveSuccessfull - toNovelPage");
						if (novelTopView != null)
						{
							novelTopView.ShowProgressBar(false);
						}

						InputStream is = httpData.getInputStream();
						DataInputStream dis = new DataInputStream(is);
						// the response starts with a success flag, 1 means the XML content follows
						int suc = dis.readInt();
						if (suc == 1)
						{
							// The XML is parsed straight from the stream that follows the success
							// flag.
							Element root = XMLHelper.getXML(dis);
							setData(context, root, novelId);
						}
						dis.close();
					} catch (IOException e)
					{
						Log.e("app", "" + httpData.getResponseCode(), e);
						e.printStackTrace();
					}
				} else
				{
					Log.e("app", "code:" + httpData.getResponseCode());
				}
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		if (novelTopView != null)
		{
			novelTopView.ShowProgressBar(true);
		}
	}

	/**
	 * Turns one novelContent element into the visible page: cp and tp become the page position and
	 * count, cId becomes the chapter id, and firstC and lastC feed the chapter buttons. For
	 * example, cp=2 and tp=5 put the flipper on page 2 of 5, so the next-page action can advance
	 * up to page 5.
	 */
	protected static void setData(final Context context, Element root, long novelId)
	{
		Log.e("app", "setData");
		Element sub = XMLHelper.getSub(root, "novelContent");
		String title = XMLHelper.get(sub, "title");

		int cp = XMLHelper.getI(sub, "cp");
		int tp = XMLHelper.getI(sub, "tp");

		String detail = XMLHelper.get(sub, "content");
		long chapterId = XMLHelper.getL(sub, "cId");
		int cIndex = XMLHelper.getI(sub, "cIndex");
		int firstIndex = XMLHelper.getI(sub, "firstC");
		int lastIndex = XMLHelper.getI(sub, "lastC");

		// A new instance re-inflates the static view, so every step below targets the fresh layout
		// rather than the one the dialog currently shows.
		ReadDetail page = new ReadDetail(context, title);

		mCurPage = cp;
		mPageCount = tp;
		page.mCurChapterIndex = cIndex;
		page.mFirstChapterIndex = firstIndex;
		page.mLastChapterIndex = lastIndex;
		mChapterId = chapterId;
		mNovelId = novelId;

		/* flipper */
		flipPage = (FlipPage) view.findViewById(R.id.novel_content_fliper);
		// A page chosen on the flipper is requested directly, without the 1..mPageCount check used
		// by the buttons.
		flipPage.setFlipListener(new FlipPage.FlipPageListener()
		{

			public void toPage(int page)
			{
				mCurPage = page;
				ReadDetail.toNovelPage(context, mChapterId, mNovelId, mCurPage);
			}
		});
		flipPage.setCurrPage(mCurPage);
		flipPage.setTotalPage(mPageCount);

		TextView txtvBtnSave=(TextView)view.findViewById(R.id.save_novel_btn);
		// The save button sends the static novel and chapter ids, which by this point already hold
		// the values just parsed.
		txtvBtnSave.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				requestSaveNovel();
				
			}
		});
		
		// The text and chapter buttons are filled into the static view before it is placed in the
		// dialog below.
		page.createReadDetail(title, detail);
		page.createBtns(firstIndex, lastIndex);
		// The dialog is created once per activity and reused. setContentView swaps in the new layout
		// on every page load, so successive pages do not stack dialogs.
		if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context)
		{
			dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Writes the title and the page text into the static view's TextViews using the shared font
	 * size and colour, and disables both.
	 */
	public void createReadDetail(String title, String detail)
	{
		TextView txtTitle = (TextView) view.findViewById(R.id.NovelTitleText);
		txtTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		txtTitle.setTextColor(getResources().getColor(R.color.text_color));
		txtTitle.setTextSize(TxtFontSize);
		txtTitle.setText(title);
		txtTitle.setEnabled(false);

		TextView txtDetail = (TextView) view.findViewById(R.id.NovelDetailText);
		txtDetail.setTextColor(getResources().getColor(R.color.text_color));
		txtDetail.setTextSize(TxtFontSize);
		txtDetail.setEnabled(false);
		txtDetail.setText(detail);
	}

	/**
	 * Adds a row holding a previous-chapter label and a next-chapter label to the scroll layout.
	 * Each click requests page 1 of the chapter given by the firstC or lastC value stored in this
	 * instance, and each label's view id is set to that same value.
	 */
	public void createBtns(int preId, int nextId)
	{
		LinearLayout btnsLayout = new LinearLayout(this.context);
		btnsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView txtPre = new TextView(this.context);
		txtPre.setId(preId);
		txtPre.setTextColor(getResources().getColor(R.color.text_color));
		txtPre.setTextSize(TxtFontSize);
		txtPre.setText("上一章");
		txtPre.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				toNovelPage(context, mFirstChapterIndex, mNovelId, 1);
			}
		});
		TextView txtNext = new TextView(this.context);
		txtNext.setId(nextId);
		txtNext.setTextColor(getResources().getColor(R.color.text_color));
		txtNext.setTextSize(TxtFontSize);
		txtNext.setText("下一章");
		txtNext.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				toNovelPage(context, mLastChapterIndex, mNovelId, 1);
			}
		});
		btnsLayout.addView(txtPre);
		btnsLayout.addView(txtNext);
		scrollLayout.addView(btnsLayout);
	}

	/**
	 * Index 0 closes the dialog and saves a bookmark of the static novel id, chapter id and page.
	 * Indexes 1 and 2 step one page forward or back only within range, so on page 3 of 3, index 1
	 * does nothing.
	 */
	@Override
	public void onTopViewClick(int index)
	{
		switch (index)
		{
		case 0:
			dialog.cancel();
			// 保存小说书签
			SQLiteDatabase db = AndroidApplication.Instance().getSQLiteDatabase();
			Continue_Read_Novel.saveContinue_Read_Novle_Data(db, mNovelId, mChapterId, mCurPage);
			break;
		case 1:
			if (mCurPage < mPageCount)
			{
				mCurPage++;
				toNovelPage(context, mChapterId, mNovelId, mCurPage);
			}
			break;
		case 2:
			if (mCurPage > 1)
			{
				mCurPage--;
				toNovelPage(context, mChapterId, mNovelId, mCurPage);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the current novel and chapter ids to the server's collection endpoint. A 200 or 201
	 * reply is read as an int followed by a UTF string, and that string is shown in a long toast.
	 */
	private static void requestSaveNovel() {
		 
		String url=" http://wap.reader-portal.example/integration/addCollection_baiwen.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&cptid="
		+mChapterId+"&novelid="+mNovelId+"&p=1&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&version=2.30.0&phone=&jct=3";
		HttpMessage httpMessage=new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener()
		{
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException
			{
				if(httpData.getResponseCode()==200||httpData.getResponseCode()==201)
				{
					novelTopView.ShowProgressBar(false);
					int suc = dis.readInt();
					String tip=dis.readUTF();
					Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
				}
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		novelTopView.ShowProgressBar(true);
		
	}
}
