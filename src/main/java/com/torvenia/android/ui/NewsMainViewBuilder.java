/*
 * Builds the main news screen from rows stored in local SQLite tables, and refreshes the
 * latest-news rows from the network. buildView inflates the layout and stores its containers, then
 * initView fills them: a category tab list, a specials scroller, an image strip, and a bottom
 * scroller with hot news followed by latest news. refresh sends a GET request, and its callback
 * runs parseNewsConnect and then setNewsData, which rewrites the "baiwen_news" table. initViewF
 * then clears every container and runs initView again, so buildView must have run before any
 * refresh completes.
 */
package com.torvenia.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.torvenia.android.ui.core.components.expandableList.NewIdeasExpandableListAdapter;
import com.torvenia.android.ui.core.components.list.ListAdapter;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.readView.control.MyExpandList;
import com.torvenia.android.ui.core.components.readView.news.NewsKind_List;
import com.torvenia.android.ui.core.components.readView.news.ReadNews;
import com.torvenia.android.ui.core.components.readView.news.SpecialPage;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The interface callbacks implemented here do nothing; clicks are handled by the anonymous
 * listeners that initView attaches to each container.
 */
public class NewsMainViewBuilder extends ViewBuilder<View> implements MyScrollView.MyOnClickListener, MainTopViewBuilder.PrepageSelectedListener,MainTopViewBuilder.BlogAndRefreshListener{
	View view;
	LinearLayout NewsTabLinerLayout,NewsListLinerLayout;
	LinearLayout[] llinearLayout=new LinearLayout[2];
	private LinearLayout linearLayout;
	ListAdapter listAdapter;
	NewIdeasExpandableListAdapter newIdeasExpandableListAdapter;
	private ExpandableListView.OnChildClickListener listListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			return false;
		}
	};

	private ExpandableListView.OnGroupCollapseListener listCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
		public void onGroupCollapse(int groupPosition) {
		}
	};

	private ExpandableListView.OnGroupExpandListener listExpandListener = new ExpandableListView.OnGroupExpandListener() {
		public void onGroupExpand(final int groupPosition) {
		}
	};

	// 分组的名称
	private String[] groups = { "新闻分类" };
	String[] title = { "新闻分类" };
	private List<String> groupList = null;
	private List<List<NewListTextMessage>> itemList = null;

	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	Map<String, Object> item = new Hashtable<String, Object>();
	private ListView ilistView_obtain;
	Bitmap imgSpecial;
	Bitmap imgNew;
	Bitmap imgDot;
	Bitmap imgPic;
	Bitmap imgTop;
	MyScrollView myTopScrollView1;
	MyScrollView myTopScrollView2;

	/**
	 * Decodes the icon bitmaps once per builder; initView reuses imgSpecial, imgTop and imgDot for
	 * every item it adds, so repeated refreshes decode nothing new.
	 */
	public NewsMainViewBuilder(Context context) {
		super(context);
		imgSpecial=BitmapFactory.decodeResource(context.getResources(), R.drawable.special);
		imgNew=BitmapFactory.decodeResource(context.getResources(), R.drawable.news);
		imgDot=BitmapFactory.decodeResource(context.getResources(), R.drawable.dot);
		imgPic=BitmapFactory.decodeResource(context.getResources(), R.drawable.pic);
		imgTop=BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_hot);
		
	}

	@Override
	public View buildView() {
		// The view and the two containers stored here are read by initView and initViewF, which
		// fail if this has not run first.
		view = LayoutInflater.from(context).inflate(R.layout.news_main_layout,
				null);
		NewsTabLinerLayout=(LinearLayout)view.findViewById(R.id.NewsTabLinerLayout);
		NewsListLinerLayout=(LinearLayout)view.findViewById(R.id.NewsListLinerLayout);
		initView();
		return view;
	}

	/**
	 * Reads five tables: "baiwen_news_grp", "baiwen_special", "baiwen_news_img", "baiwen_news_top"
	 * and "baiwen_news". It adds one child view per row, so an empty table leaves its section
	 * empty.
	 */
	public void initView() {

		List<NewListTextMessage> entries = NewListTextMessage.getTitleList(
		 AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_news_grp");
		// menus and tags are parallel, so tab i shows entry i's title and carries entry i as its
		// tag; the selection handler reads the message back from the tab view.
		String[] menus = new String[entries.size()];
		final NewListTextMessage[] tags = new NewListTextMessage[entries.size()];
		for (int i = 0; i < menus.length; i++) {
		 menus[i] = entries.get(i).getTitle();
		 tags[i] = entries.get(i);;
		}
		TabView tabView = TabView.createTabView(context,
		 R.layout.novel_tab_list_layout);
		tabView.addTextTab(menus, tags, menus, 3, 5, false);
		tabView.setTabViewListener(new TabView.TabSelectedListener() {
			
			@Override
			public void onTabSelected(View view) {
				Object item=view.getTag();
				NewListTextMessage message=(NewListTextMessage) item;
				long id=message.getId();
				String name=message.getTitle();
				// Opens the category listing with the tab's title and id; the new object is not
				// kept.
				new NewsKind_List(context, name, id);
			}
		});
		// This local layout is the single content panel handed to MyExpandList, matching the one
		// entry in title.
		LinearLayout NewsListLinerLayout=new LinearLayout(context);
		NewsListLinerLayout.addView(tabView);
		LinearLayout[] llinearLayout=new LinearLayout[1];
		llinearLayout[0]=NewsListLinerLayout;


		 MyExpandList myExpandList=new MyExpandList(context,title,llinearLayout);
		 NewsTabLinerLayout.addView(myExpandList);
		 myTopScrollView1=(MyScrollView)view.findViewById(R.id.TopContentScrollView);
		 myTopScrollView1.init(false);
		List<NewListTextMessage> newsSpecial=NewListTextMessage.getTitleList(
				 AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_special");
		 for(NewListTextMessage newsSpecialItem:newsSpecial){
			 myTopScrollView1.addItem(newsSpecialItem, newsSpecialItem.getTitle(),null, imgSpecial);
		 }
		 myTopScrollView1.setMyOnClickListener(
				new MyScrollView.MyOnClickListener() {
					
					@Override
					public void myOnClick(View view) {
						view.setBackgroundResource(R.drawable.seled);//选中背景
						NewListTextMessage item=(NewListTextMessage) view.getTag();//获取item数据
						long specialId=item.getId();//专题id
						SpecialPage specialPage=new SpecialPage(context);//跳转专题页面
						specialPage.toPage(specialId);
					}
				});
		 imgList=(LinearLayout)view.findViewById(R.id.ImageList);
		 List<NewListTextMessage> imgNewsList=NewListTextMessage.getTitleList(
				 AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_news_img");
		 for(NewListTextMessage newsImgItem:imgNewsList){
			 NewsImageView image=new NewsImageView(context);
			 image.setNewsImg(newsImgItem.getId());
			 image.setPadding(10, 3, 10, 3);
			 // Storing the message as the tag lets one listener shape read the id and mid of
			 // whichever image was clicked.
			 image.setTag(newsImgItem);
			 imgList.addView(image);
			 image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					NewListTextMessage item=(NewListTextMessage) view.getTag();//获取item数据
					long newsId=item.getId();//新闻id
					long fatherId=item.getMid();//父类id
					ReadNews.toNewsPage(context, newsId, fatherId);
				}
			});
		 }
		 myTopScrollView2=(MyScrollView)view.findViewById(R.id.BotContentScrollView);
		 myTopScrollView2.init(false);
		 // This local icon, not the field decoded in the constructor, marks picture items in the
		 // bottom list.
		 Bitmap imgPic=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
		 List<NewListTextMessage> newsTopList=NewListTextMessage.getTitleList(
				 AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_news_top");
		 List<NewListTextMessage> newsRealList=NewListTextMessage.getTitleList(
				 AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_news");
		 // Collects hot items, then latest items, in the same order they are shown, and passes the
		 // list to the reader along with the clicked item.
		 final List<NewListTextMessage> newsTop=new ArrayList<NewListTextMessage>();
		 for(NewListTextMessage newsTopItem:newsTopList){//最热新闻
			 myTopScrollView2.addItem(newsTopItem,newsTopItem.getTitle(),
					 newsTopItem.getInfo()+" "+newsTopItem.getTime(),newsTopItem.getType()==1?imgPic:imgTop);
			 newsTop.add(newsTopItem);
		 }
		 for(NewListTextMessage newsReallItem:newsRealList){//最新新闻
			 myTopScrollView2.addItem(newsReallItem,newsReallItem.getTitle(),
					 newsReallItem.getInfo()+" "+newsReallItem.getTime(),newsReallItem.getType()==1?imgPic:imgDot);
			 newsTop.add(newsReallItem);
		 }
		 
		 myTopScrollView2.setMyOnClickListener(
				new MyScrollView.MyOnClickListener() {
					
					@Override
					public void myOnClick(View view) {
						NewListTextMessage item=(NewListTextMessage) view.getTag();//获取item数据
						long newsId=item.getId();//新闻id
						long fatherId=item.getMid();//父类id
						ReadNews.toNewsPage(context, newsId, fatherId,1,0,newsTop);
						view.setSelected(true);
						view.setPressed(true);
					}
				});
		 
	}
	/**
	 * Each container is emptied before initView adds to it again; without this, every refresh
	 * would append a second copy of each section.
	 */
	public void initViewF() {
		NewsTabLinerLayout.removeAllViews();
		myTopScrollView1.ClearList();
		imgList.removeAllViews();
		myTopScrollView2.ClearList();
		initView();
	}

	@Override
	public void refresh() {
		// The progress bar is hidden again in the callback, whatever the response code.
		AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
		HttpMessage message = new HttpMessage();
		message.setMethod("GET");
		message.setUrl("http://wap.newsfeed.example/integration/firstConnect_partner.html?lid=311047&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&sv=Newsfeed_240x320n_4_0_4&mcid=204&uid=YOUR_USER_ID&ct=103&version=2.32.0&phone=&jct=3&zip=1");
		message.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

			@Override
			public void receiveSuccessfull(HttpData data, DataInputStream is)
					throws IOException {
				// Only 200 or 201 lead to parsing; any other code leaves the table and the views
				// unchanged.
				if (data.getResponseCode() == 200
						|| data.getResponseCode() == 201) {

					try {
						// initViewF runs only after parsing succeeds, so the rebuilt screen reads
						// the freshly saved latest-news rows. If parsing throws IOException, the
						// rebuild is skipped.
						parseNewsConnect(data.getInputStream());
						initViewF();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
			}

		});
		MsgManager.getInstance().sendMessage(message);
	}

	/**
	 * The body starts with a four-byte big-endian int. A value of 1 means gzip-compressed XML
	 * follows; any other value means plain XML. If those four bytes cannot be read, the method
	 * returns before the table is touched.
	 */
	private void parseNewsConnect(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(is);
		int gzipFlag;
		try {
			gzipFlag=dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		org.w3c.dom.Element xml;
		if (gzipFlag == 1) {
			// The gzip stream is closed in finally, even if XML parsing throws; the plain branch
			// leaves the stream open.
			GZIPInputStream gzip = new GZIPInputStream(dis);
			try {
				xml = XMLHelper.getXML(gzip);
			} finally {
				gzip.close();
			}
		} else
			xml = XMLHelper.getXML(dis);
		setNewsData(xml);

	}

	/**
	 * Each "lasttabnews" element becomes one row in "baiwen_news", the same table that initView
	 * reads for the latest-news list. The table is emptied first, as the first connect does.
	 */
	private void setNewsData(Element xml) {
		org.w3c.dom.Element channel = XMLHelper.getSub(xml, "last");
		AndroidApplication.Instance().getSQLiteDatabase().delete("baiwen_news", null, null);

		NodeList newsList = channel.getElementsByTagName("lasttabnews");
		for (int i = 0; i < newsList.getLength(); i++) {
			Element e = (Element) newsList.item(i);

			NewListTextMessage message = new NewListTextMessage();
			message.setId(XMLHelper.getL(e, "id"));
			message.setMid(XMLHelper.getL(e, "mid"));
			// The "pic" value is stored as the type that initView compares with 1 to choose the
			// picture icon.
			message.setType(XMLHelper.getI(e, "pic"));
			message.setTitle(XMLHelper.get(e, "lastnewstitle"));
			// The name is wrapped in brackets, so "Sports" is stored as "[Sports]".
			message.setInfo("[" + XMLHelper.get(e, "lasttmname") + "]");
			message.setTime(XMLHelper.get(e, "time"));
			message.save(AndroidApplication.Instance().getSQLiteDatabase(),
					"baiwen_news");
		}
	}

	@Override
	protected boolean isStale() {
		return false;
	}

	private void initData() {

		for (int i = 0; i < groups.length; i++) {
			groupList.add(groups[i]);
		}
	}

	@Override
	public void myOnClick(View view) {

	}

	@Override
	public void onPrepageSelected(View view) {

	}

	/**
	 * Holds the image strip; initView assigns it and fills it, and initViewF empties it.
	 */
	LinearLayout imgList;

}
