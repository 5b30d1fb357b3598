/*
 * Shows a paged list of the novels in one group inside a shared full-screen dialog. The
 * constructor points the flipper and the top bar back at this object and requests page 1. toPage
 * sends the HTTP request, and its listener reads a success flag and a gzip flag, parses the XML
 * and passes it to setData, which updates the page counters and rebuilds the list rows. The top
 * bar's next and previous actions and the flipper all lead back into toPage, and tapping a row
 * opens that novel through ReadStory.
 */
package com.torvenia.android.ui.core.components.readView.story;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.story.netCreate.CreateMyNetNovel;
import com.torvenia.android.ui.core.components.readView.story.netCreate.MyNetCreate;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReadList extends LinearLayout implements TopView.OnTopViewClickListener, FlipPage.FlipPageListener
{
	private Context			context;
	TopView					novelTopView;
	private FlipPage		flipPage;
	private MyScrollView	scrollLayout;

	private int				mPageCount;
	private int				mCurPage;
	private long			mGrpId;
	NewListTextMessage		item;
	/**
	 * Shared by every ReadList opened from the same context; each new list replaces the dialog's
	 * content instead of opening another dialog.
	 */
	private static Dialog	dialog	= null;
	/**
	 * One bitmap is decoded per list and reused as the icon of every row.
	 */
	Bitmap					img;
	TextView				titleView;
	/**
	 * Group id copied from the item on each request; the create button added in setData reads it.
	 */
	private long novelGrpId;

	/**
	 * The request for page 1 is sent before the dialog is shown. A new dialog is built only when
	 * none exists yet or the existing one's base context differs from this one.
	 */
	public ReadList(Context context, NewListTextMessage item, NewListTextMessage[] allitems)
	{
		super(context);

		this.context = context;
		this.item = item;
		View view = LayoutInflater.from(context).inflate(R.layout.novel_content_tablist, null);

		flipPage = (FlipPage) view.findViewById(R.id.novel_fliper);
		flipPage.setFlipListener(this);
		novelTopView = (TopView) view.findViewById(R.id.NovelTopView);
		novelTopView.createTabItem(true, true, true, false, false);
		novelTopView.setOnTopViewClickListener(this);
		scrollLayout = (MyScrollView) view.findViewById(R.id.MyScrollView);
		scrollLayout.init(false);
		titleView = (TextView) view.findViewById(R.id.TitleView);

		img = BitmapFactory.decodeResource(context.getResources(), R.drawable.story_title);

		if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != this.context)
		{
			dialog = new Dialog(this.context, android.R.style.Theme_NoTitleBar);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		toPage(item, 1);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Records the group id from item, then asks for the given page of that group. The progress bar
	 * is switched on before sending and off again on any response code.
	 */
	private void toPage(final NewListTextMessage item, int page)
	{
		final HttpMessage httpMessage = new HttpMessage();
		  novelGrpId = item.getId();
		String url = "http://wap.reader-portal.example/integration/getNovelByGrp.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&bps=621&novelGrpId=" + novelGrpId + "&p=" + page
				+ "&uid=" + AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
				+ "&version=2.0.8&phone=&jct=3&zip=1";
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener()
		{
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException
			{
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201)
				{
					try
					{
						Log.i("app", "receiveSuccessfull - toNovelPage");
						novelTopView.ShowProgressBar(false);
						InputStream is = httpData.getInputStream();
						DataInputStream dis = new DataInputStream(is);
						int suc = dis.readInt();
						// A flag other than 1 shows a toast instead of parsing.
						if (suc == 1)
						{
							// a flag of 1 means the XML body is gzip-compressed
							int zipFlag = dis.readInt();
							Element root;
							if (zipFlag == 1)
							{
								// The gzip stream wraps dis directly, so it decompresses the bytes
								// that follow the two flags.
								GZIPInputStream zis = new GZIPInputStream(dis);
								try {
									root = XMLHelper.getXML(zis);
								} finally {
									zis.close();
								}
							} else
							{
								root = XMLHelper.getXML(dis);
							}

							setData(context, root, item);
						} else
						{
							Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
						}
						dis.close();
					} catch (IOException e)
					{
						Log.e("app", "" + httpData.getResponseCode(), e);
						e.printStackTrace();
					}
				} else
				{
					novelTopView.ShowProgressBar(false);
					Log.e("app", "code:" + httpData.getResponseCode());
				}
			}

		});

		novelTopView.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}

	/**
	 * Reads tp and cp into the counters and pushes them to the flipper, then clears the rows and
	 * adds one per record element with its id and name. For example, tp=4 and cp=1 show page 1 of
	 * 4, and index 2 on the top bar does nothing until a later page is loaded.
	 */
	protected void setData(Context context, Element root, NewListTextMessage item)
	{
		this.item = item;
		mGrpId = item.getId();
		String grpTitle = item.getTitle();
		Element sub = XMLHelper.getSub(root, "novels");
		mPageCount = XMLHelper.getI(sub, "tp");
		mCurPage = XMLHelper.getI(sub, "cp");

		flipPage.setTotalPage(mPageCount);
		flipPage.setCurrPage(mCurPage);

		titleView.setText(grpTitle);
		scrollLayout.mainLineLayout.removeAllViews();
		NodeList recordList = sub.getElementsByTagName("record");
		for (int i = 0; i < recordList.getLength(); i++)
		{
			Element x = (Element) recordList.item(i);
			String title = XMLHelper.get(x, "name");
			// The value from getI is widened here to the long id that the row takes.
			long id = XMLHelper.getI(x, "id");
			scrollLayout.addItem(id, title, "", img);
		}
		// Only the group whose title matches this exact literal gets two extra buttons under the
		// rows: one opens CreateMyNetNovel for this group id, the other opens MyNetCreate.
		if (grpTitle.equals("网络原创"))
		{

			LinearLayout netCreateBtn = new LinearLayout(context);
			netCreateBtn.setOrientation(LinearLayout.HORIZONTAL);
			netCreateBtn.setGravity(Gravity.CENTER_HORIZONTAL);
			TextView txtvCreate = new TextView(context);
			txtvCreate.setTextColor(Color.BLACK);
			txtvCreate.setText("我要原创");
			txtvCreate.setPadding(0, 0, 20, 0);
			txtvCreate.setBackgroundResource(R.drawable.list_item_selector);
			txtvCreate.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					new CreateMyNetNovel(context, novelGrpId);
				}
			});
			netCreateBtn.addView(txtvCreate);
			TextView txtvMyCreate = new TextView(context);
			txtvMyCreate.setTextColor(Color.BLACK);
			txtvMyCreate.setText("我的原创");
			txtvMyCreate.setPadding(20, 0, 0, 0);
			txtvMyCreate.setBackgroundResource(R.drawable.list_item_selector);
			txtvMyCreate.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					new MyNetCreate(context);
				}
			});
			netCreateBtn.addView(txtvMyCreate);
			scrollLayout.mainLineLayout.addView(netCreateBtn);
		}

		// The cast requires each row's tag to be a Long, which is passed to ReadStory as the novel
		// id.
		scrollLayout.setMyOnClickListener(new MyScrollView.MyOnClickListener()
		{

			@Override
			public void myOnClick(View v)
			{
				v.setSelected(true);
				v.setPressed(true);
				Long id = (Long) v.getTag();
				ReadStory.toNovelPage(context, id);
			}
		});
	}

	/**
	 * Index 0 only cancels the dialog; indexes 1 and 2 move one page within 1..mPageCount and
	 * request that page again.
	 */
	@Override
	public void onTopViewClick(int index)
	{
		switch (index)
		{
		case 0:
			dialog.cancel();
			break;
		case 1:
			if (mCurPage < mPageCount)
			{
				mCurPage++;
				toPage(item, mCurPage);
			}
			break;
		case 2:
			if (mCurPage > 1)
			{
				mCurPage--;
				toPage(item, mCurPage);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Flipper callback. The chosen page is stored and requested, and setData later replaces
	 * mCurPage with the server's cp from the response.
	 */
	@Override
	public void toPage(int page)
	{
		mCurPage = page;
		toPage(item, page);
	}
	

}
