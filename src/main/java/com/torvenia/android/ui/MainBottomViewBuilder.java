/*
 * Builds the bottom tab bar of six image tabs and reacts to taps on them. Each tab pairs a
 * drawable and a text label by index. buildView inflates the layout, fills a horizontal row with
 * the tabs and attaches that row to the tab container. onClick matches the tapped tab's label,
 * sends a UI action message carrying a menu key through MsgManager, and sets the buttons and
 * refresh target of the top bar held by AndroidApplication. Three pages load their data on their
 * first tap only, tracked by flags on AndroidApplication, and a private parser reads a binary page
 * payload that may be gzipped.
 */
package com.torvenia.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.ui.core.ViewBuilder;
import com.torvenia.android.ui.core.components.ScrollView.ScrollPageView;
import com.torvenia.android.ui.core.components.Tablist.FlingableLinearLayout;
import com.torvenia.android.ui.core.components.Tablist.TabImage;
import com.torvenia.android.util.ImageUtils;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainBottomViewBuilder extends ViewBuilder<View> implements  View.OnClickListener
{
	/**
	 * Drawables for the tabs, matched by index to the labels in Meun. The loop in buildView takes
	 * its count from Meun, so this array must be at least as long or it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int[] MeunS={R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6};
    /**
     * Tab labels, which are also the keys onClick compares against. A label changed here must be
     * changed in its branch too, or that tab will only animate.
     */
    String[] Meun={"首页","新闻","小说","杂志","微博","更多"};
	private FlingableLinearLayout tabContainer;
	private ScrollPageView scrollPageView;
	
	
	public MainBottomViewBuilder(Context context)
	{
		super(context);
		
	}

	@Override
	public View buildView()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.main_bottom_layout, null);
		tabContainer = (FlingableLinearLayout) view.findViewById(R.id.TabContainer);
	    LinearLayout mLayout = new LinearLayout(context);
	    mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER_VERTICAL);
	    View s;
	    // n also divides the window width: 1000 px over 6 tabs gives 166 px per tab, and integer
	    // division leaves 4 px unused.
	    int n=Meun.length;
		for (int j = 0; j < n; j++)
		{
			// Each inflation yields a fresh view that is cast to TabImage, so the root of
			// tab_image_layout must be a TabImage.
			s = LayoutInflater.from(context).inflate(R.layout.tab_image_layout, null);
			((TabImage) s).setImageResource(MeunS[j]);
			((TabImage) s).setExtra(Meun[j]);
			s.setPadding(0, 4, 0, 4);
			// All tabs share this builder as their click listener, and onClick tells them apart by
			// their extra label.
			s.setOnClickListener(this);
			// each tab takes an equal share of the window width
			mLayout.addView(s, new RelativeLayout.LayoutParams(
					AndroidApplication.Instance().getWinWidth() / n,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		
        tabContainer.addView(mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		return view;
	}

	@Override
	protected boolean isStale()
	{
		return false;
	}

	@Override
	public void onClick(View v)
	{
		if (v instanceof TabImage)
		{
		    // The flicker animation and pressed state apply to any tab, before any label branch is
		    // checked.
		    ImageUtils.setAnimation(context, v, R.drawable.flicker, null, null);
		    TabImage tab = (TabImage) v;
		    v.setPressed(true);
			if (tab.getExtra().equals("首页"))
			{
				// The menu key is the tab label itself, and the content builder switches to the
				// page registered under that key. The top bar's refresh button is then pointed at
				// the home page builder.
				mUIActionMessage.setCurrobj(tab.getExtra());
				MsgManager.getInstance().sendMessage(mUIActionMessage);
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getHomeMainViewBuilder());
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(false);
				AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
			}
			else if(tab.getExtra().equals("新闻"))
			{
				 mUIActionMessage.setCurrobj(tab.getExtra());
				 MsgManager.getInstance().sendMessage(mUIActionMessage);
				 AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getNewsMainViewBuilder());
				 AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(false);
				 AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
				 AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
			}else if(tab.getExtra().equals("小说"))
			{
				// The novel page loads its data only on the first tap, after which the flag is set
				// to 1 so later taps skip initViewData. The magazine and blog branches follow the
				// same pattern, each with its own flag.
				if(AndroidApplication.Instance().sNovelMainViewBuilder == 0)
				{
					AndroidApplication.Instance().getNovelMainViewBuilder().initViewData();
					AndroidApplication.Instance().sNovelMainViewBuilder = 1;
				}
				mUIActionMessage.setCurrobj(tab.getExtra());
				MsgManager.getInstance().sendMessage(mUIActionMessage);
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getNovelMainViewBuilder());
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(false);
				AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
			}else if(tab.getExtra().equals("杂志"))
			{
				if(AndroidApplication.Instance().sMagazineMainViewBuilder == 0)
				{
					AndroidApplication.Instance().getMagazineMainViewBuilder().initViewData();
					AndroidApplication.Instance().sMagazineMainViewBuilder = 1;
				}
				mUIActionMessage.setCurrobj(tab.getExtra());
				MsgManager.getInstance().sendMessage(mUIActionMessage);
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getMagazineMainViewBuilder());
				 AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(false);
				 AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
			}else if(tab.getExtra().equals("微博"))
			{
				if(AndroidApplication.Instance().sProfileView == 0)
				{
					AndroidApplication.Instance().getProfileView().initViewData();
					AndroidApplication.Instance().sProfileView = 1;
				}
				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getProfileView());
				// This branch sends a fixed key instead of the label.
				// MainContentViewBuilder.receiveSuccessfull maps that key to the page registered
				// as "我的首页", because no page is registered under this tab's label. This is also
				// the only tab that shows the publish button.
				mUIActionMessage.setCurrobj("微博主菜单");
				MsgManager.getInstance().sendMessage(mUIActionMessage);
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(true);
				AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getProfileView());
			}else if(tab.getExtra().equals("更多"))
			{
				// This tab hides the refresh button and leaves the refresh target unchanged, so
				// refresh stays wired to the previously selected page.
				mUIActionMessage.setCurrobj(tab.getExtra());
				MsgManager.getInstance().sendMessage(mUIActionMessage);
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(false);
				AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(false);
				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
			}
		}
	}
	/**
	 * Reads a payload laid out as an int compression type, then an int image length, then the
	 * image bytes when that length is from 1 up to just under 512 KiB, then either a
	 * gzip-compressed XML document or a plain UTF string.
	 */
	private void parseBlogMainPageData(InputStream is)
	{
		DataInputStream ds= new DataInputStream(is);
		try 
		{
			//获取数据的压缩形式
			int zipType = ds.readInt();
			//读取图片
			int size = ds.readInt();
			if(size < 512*1024 && size > 0)
			{
				//读取图片数据
				byte[] image = new byte[size];
				ds.read(image);
			}
			
			// Type 1 means gzip: the rest of the stream is inflated and parsed as XML, and the nr
			// elements under the cps element are walked. Any other type reads one modified-UTF-8
			// string.
			if(zipType == 1)
			{
				//gzip压缩
				GZIPInputStream gis = new GZIPInputStream(ds);
				NodeList list = XMLHelper.getSub(XMLHelper.getXML(gis), "cps").getElementsByTagName("nr");
				for(int i = 0 ; i < list.getLength() ; i++)
				{
					Element destElement = (Element)list.item(i);
				}
				gis.close();
			}
			else
			{
				//明文
				ds.readUTF();
			}
			// Closing the DataInputStream also closes the stream passed in. Errors are printed and
			// swallowed, so callers get no failure signal.
			ds.close();
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
