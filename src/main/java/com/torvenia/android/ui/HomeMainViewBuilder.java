/*
 * Builds the home screen: eight vertical containers, one per group title, sit inside an expandable
 * list and are filled from local SQLite tables, and server responses refresh those tables.
 * buildView inflates the layout, creates the containers, then calls refresh, which sends two GET
 * requests. The first response is parsed into one set of tables and groups 0, 1, 3, 4 and 6 are
 * rebuilt. The second fills three tables and groups 2, 5 and 7 are rebuilt. reqImage streams the
 * banner, group icons and top picture, and reqAdInfo stores parsed ad locations on the application
 * object. The response handlers use myExpandList, which buildView assigns only after calling
 * refresh.
 */
package com.torvenia.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.HttpMessage.HttpMessageListener;
import com.torvenia.android.application.MainActivity;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.db.message.ADInfo;
import com.torvenia.android.db.message.BLogMessage;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.core.ViewBuilder;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView.MyOnClickListener;
import com.torvenia.android.ui.core.components.Tablist.TabImage;
import com.torvenia.android.ui.core.components.expandableList.HomeIdeasExpandableListAdapter;
import com.torvenia.android.ui.core.components.list.BlogTitleView;
import com.torvenia.android.ui.core.components.list.HeadImageView;
import com.torvenia.android.ui.core.components.list.ListAdapter;
import com.torvenia.android.ui.core.components.list.ListCursorAdapter;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.Blog_Comment;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.MyMessages;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.PaychecksView;
import com.torvenia.android.ui.core.components.readView.control.MyExpandList;
import com.torvenia.android.ui.core.components.readView.magazine.ReadMagazine;
import com.torvenia.android.ui.core.components.readView.news.ReadNews;
import com.torvenia.android.ui.core.components.readView.shareArea.ShareArea_Detail;
import com.torvenia.android.ui.core.components.readView.shareArea.ShareAree_List;
import com.torvenia.android.ui.core.components.readView.story.ReadDetail;
import com.torvenia.android.ui.core.components.readView.story.ReadStory;
import com.torvenia.android.util.XMLHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HomeMainViewBuilder extends ViewBuilder<View> implements MainTopViewBuilder.BlogAndRefreshListener{
	/**
	 * Container inside the inflated layout that receives the MyExpandList built in buildView.
	 */
	LinearLayout HomeLinerLayout;
	/**
	 * 主页显示对象
	 */
    MyExpandList myExpandList;
    /**
     * 广告对象
     */
    private TabImage adImage;
    /**
     * Clickable top picture shown above the hot list in group 0. initViewF replaces it on each
     * rebuild, so setTopImage always targets the copy currently on screen.
     */
    private TabImage topImage;
    ListAdapter listAdapter;
    ListCursorAdapter listCursorAdapter;
    HomeIdeasExpandableListAdapter homeIdeasExpandableListAdapter;//一级菜单的适配器
    MyScrollView myScrollView;
    private ListView ilistView_obtain;//记录点子的列表
    private String[] groups = { "百闻热推", "我的地盘",
			"新书上架", "杂志速递",
			"两性焦点", "北京新闻", "微博精选","共享专区"};//一级目录名称
    private List<String> groupList = null;
	private List<List<NewListTextMessage>> itemList = null;//二级目录名称
	  /**
	   * Becomes true only when setFistConnectData has parsed every section of the first response
	   * without throwing.
	   */
	  public boolean newok = false;
	  /**
	   * One container per group, indexed like title and etitle: 0 hot, 1 zone, 2 novel, 3
	   * magazine, 4 focus, 5 local, 6 blogs, 7 share. The initViewF and initViewW builders append
	   * to these, and the updata methods empty them first.
	   */
	  LinearLayout[] linearLayout=new LinearLayout[8];//初始化8个linearLayout用于实例化8个二级菜单滚动条
	  /**
	   * Banner image from the layout (id GG). setImageData fills it and gives it a click action.
	   */
	  ImageView ContentImage;
	  /**
	   * Icon names from the comma-separated picname field of the first response, one entry per
	   * piece.
	   */
	  String[] ic;
	  /**
	   * Group headers passed to MyExpandList. Entries 4 and 5 are replaced in buildView from saved
	   * preferences and again in setFistConnectData from server fields.
	   */
	  String[] title={"百闻热推","我的地盘","新书上架","杂志速递","焦点新闻","本地新闻","微博精选","软件专区"};
 	  /**
 	   * English subtitles, one per group, in the same order as title. buildView applies them by
 	   * index.
 	   */
 	  String[] etitle={"HOT","MY ZONE","NEW BOOK","MAGAZINE","FOCUS","LOCAL NEWS","MICROBLOG","SHARE"};
 	/**
 	 * Last top picture received. It is kept so a later initViewF can show it even if it arrived
 	 * before the view was rebuilt.
 	 */
 	private Bitmap topImageData=null;
 	private ExpandableListView.OnChildClickListener listListener=new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			return false;
		}
	};
	private ExpandableListView.OnGroupCollapseListener listCollapseListener=new ExpandableListView.OnGroupCollapseListener() {
		
		@Override
		public void onGroupCollapse(int groupPosition) {
		}
	};
	private ExpandableListView.OnGroupExpandListener listExpandListener=new ExpandableListView.OnGroupExpandListener() {
		
		@Override
		public void onGroupExpand(int groupPosition) {
		}
	};
	/**
	 * Every bitmap decoded from the icon section of the reqImage response, keyed by the name read
	 * from the stream. A later image with the same name replaces the earlier one.
	 */
	Hashtable<String, Bitmap> viewstp=new Hashtable<String, Bitmap>();
    public HomeMainViewBuilder(Context context) {
		super(context);
	}
    

	/**
	 * Inflates the main layout, creates the eight empty group containers and wraps them in a
	 * MyExpandList added to HomeLinerLayout. It starts the data, image and ad requests, then
	 * returns the inflated root. The containers stay empty until a response triggers updataViewF
	 * or updataViewW.
	 */
	public View buildView() {
		View mainListLayout = LayoutInflater.from(context).inflate(R.layout.main_list_layout, null);
		HomeLinerLayout=(LinearLayout) mainListLayout.findViewById(R.id.HomeLinerLayout);
		ContentImage =(ImageView)mainListLayout.findViewById(R.id.GG);
		// title has eight entries, matching the size of linearLayout, so every slot gets a
		// vertical, left-gravity container before anything is added to it.
		for(int i=0; i<title.length;i++){
			linearLayout[i]=new LinearLayout(context);
			linearLayout[i].setOrientation(LinearLayout.VERTICAL);
			linearLayout[i].setGravity(Gravity.LEFT);
		}
		
		// Restores headers 4 and 5 from values saved by the last successful first response. When
		// no value is saved, the preference key itself is used as the default text, so a first
		// launch shows the built-in labels.
		SharedPreferences USER_prefs=AndroidApplication.Instance().getSet_prefs();
		title[4]=USER_prefs.getString("两性","两性")+"焦点";
		title[5]=USER_prefs.getString("北京资讯","北京资讯");
		
		// Sent before myExpandList exists, so the response handlers that touch myExpandList depend
		// on arriving after this method finishes.
		refresh();
		// The expand list receives the title array and container array. It displays whatever views
		// the updata methods later add to those containers.
		myExpandList=new MyExpandList(context,title,linearLayout);
		myExpandList.setIsShowIcon(false);
		HomeLinerLayout.addView(myExpandList);
		for(int i=0,len=etitle.length;i<len;i++){
			myExpandList.setEnglishTitle(i, etitle[i]);
		}
		// Both requests are fire-and-forget. reqImage updates ContentImage, the group icons and
		// the top picture, and reqAdInfo only replaces the application's adInfo.
		reqImage();
		reqAdInfo();
        return mainListLayout;
    }
	/**
	 * Caches the bitmap first, so a later initViewF can reuse it. If no top picture view has been
	 * built yet, it stops after caching. Otherwise it shows the image on the current view.
	 */
	public void setTopImage(Bitmap image){
		Log.i("app", "setTopImage:"+image);
		 this.topImageData=image;
		if(topImage==null){
			return;
		}
		topImage.setImageBitmap(image);
		topImage.setVisibility(View.VISIBLE);
	}
	/**
	 * Empties the five groups whose tables the first response writes (hot, zone, magazine, focus,
	 * blogs), then repopulates them. The clearing step is required because initViewF only appends,
	 * and rebuilding without it would stack duplicate lists.
	 */
	public void updataViewF(){
		linearLayout[0].removeAllViews();
		linearLayout[1].removeAllViews();
		linearLayout[3].removeAllViews();
		linearLayout[4].removeAllViews();
		linearLayout[6].removeAllViews();
		initViewF();
	}
	/**
	 * Same pattern for the three groups filled by the second response: novels (2), local news (5)
	 * and the share area (7).
	 */
	public void updataViewW(){
		linearLayout[2].removeAllViews();
		linearLayout[5].removeAllViews();
		linearLayout[7].removeAllViews();//软件专区
		initViewW();
		
	}
	/**
	 * Builds the novel, local news and share groups from the tables written by setMoreInfoData.
	 * Each block inflates a fresh list layout, loads its rows from one table, and adds the result
	 * to the matching container.
	 */
	private void initViewW(){
		View novel_list= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
		MyScrollView myScrollView=(MyScrollView)novel_list.findViewById(R.id.ContentScrollView) ;
		myScrollView.init(false);
		// Rows come back as NewListTextMessage objects. Type 1 gets the shared picture icon and
		// any other type gets none.
		List<NewListTextMessage> list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_novel");
		Bitmap icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
		for(int i=0;i<list.size();i++){
			NewListTextMessage item=list.get(i);
			// Only the first novel shows its info line and a novel image looked up by its id.
			// Later novels show the title alone, so with rows A, B, C only A gets the extra line
			// and picture.
			if(i==0){
				myScrollView.addItem(item, item.getTitle(), item.getInfo(),item.getType()==1?icon_img:null);
				myScrollView.setNovelImage(0,item.getId());
			}
			else{
				myScrollView.addItem(item, item.getTitle(), null,item.getType()==1?icon_img:null);
			}
		}
		// The listener casts the clicked view's tag to NewListTextMessage, so it depends on each
		// row carrying the message passed to addItem. The id is then used to open the novel page.
		myScrollView.setMyOnClickListener(new MyOnClickListener(){

			@Override
			public void myOnClick(View v) {
				NewListTextMessage item=(NewListTextMessage)v.getTag();
				long id=item.getId();
				ReadStory.toNovelPage(context,id);
				// Marks the row selected and pressed so it stays highlighted while the next screen
				// opens.
				v.setSelected(true);
				v.setPressed(true);
			}
			
		});
		linearLayout[2].addView(novel_list);
		
		//北京新闻
		View cityList= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
		myScrollView=(MyScrollView)cityList.findViewById(R.id.ContentScrollView) ;
		myScrollView.init(false);
		list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_local");
		icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
		for(NewListTextMessage item:list){
			// Local news rows show the info text and time joined by one space. For example, info
			// "[Src]" and time "10:00" give "[Src] 10:00".
			myScrollView.addItem(item, item.getTitle(), item.getInfo()+" "+item.getTime(),item.getType()==1?icon_img:null);
		}
		
		// Final copy so the anonymous listener can capture the list. The whole list is handed to
		// toNewsPage together with the clicked item's id and mid.
		final List<NewListTextMessage> list2=list;
		myScrollView.setMyOnClickListener(new MyOnClickListener(){

			@Override
			public void myOnClick(View v) {
				NewListTextMessage item=(NewListTextMessage)v.getTag();
				long id=item.getId();
				long mid=item.getMid();
				ReadNews.toNewsPage(context,id,mid,1,0,list2);
				v.setSelected(true);
				v.setPressed(true);
			}
			
		});
		linearLayout[5].addView(cityList);
		
		//软件专区
		cityList= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
		myScrollView=(MyScrollView)cityList.findViewById(R.id.ContentScrollView) ;
		myScrollView.init(false);
		list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_soft");
		// Every share-area row uses the same software icon, whatever its type.
		Bitmap soft_icon=BitmapFactory.decodeResource(context.getResources(), R.drawable.soft);
		for(NewListTextMessage item:list){
			myScrollView.addItem(item, item.getTitle(), null,soft_icon);
		}
		// Adds a trailing row that is not from the table, marked by the id -100. The click handler
		// checks that id to tell it apart from real rows.
		NewListTextMessage more=new NewListTextMessage();
		more.setId(-100);
		myScrollView.addItem(more, "更多", null,null);
		
		
	
		myScrollView.setMyOnClickListener(new MyOnClickListener(){

			@Override
			public void myOnClick(View v) {
				NewListTextMessage item=(NewListTextMessage)v.getTag();
				long id=item.getId();
				// The marker row opens the share-area list screen. Any other row opens the detail
				// screen for its own id.
				if(id==-100){
					new ShareAree_List(context);
				}else{
				 new ShareArea_Detail(context,id);
				}
				v.setSelected(true);
				v.setPressed(true);
			}
			
		});
		linearLayout[7].addView(cityList);
	}
	/**
	 * Builds the hot, zone, magazine, focus and blog groups from tables written by
	 * setFistConnectData. It also creates the top picture that sits above the hot list.
	 */
	private void initViewF(){
		View hotList= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
		MyScrollView myScrollView=(MyScrollView)hotList.findViewById(R.id.ContentScrollView) ;
		myScrollView.init(false);
		
		LinearLayout iamgeLineLayout=(LinearLayout)hotList.findViewById(R.id.ContentImage);
		// A new TabImage is made on every rebuild and stored in topImage. It shows the cached
		// topImageData if one arrived earlier and is hidden (GONE) otherwise, so it takes no space
		// until setTopImage supplies a bitmap.
		topImage=new TabImage(context);
		Log.i("app", "topImageData:"+topImageData);
		if(topImageData!=null){
			topImage.setImageBitmap(topImageData);
			topImage.setVisibility(View.VISIBLE);
		}else{
			topImage.setVisibility(View.GONE);
		}
		iamgeLineLayout.addView(topImage, new Gallery.LayoutParams(
                Gallery.LayoutParams.WRAP_CONTENT,
                Gallery.LayoutParams.WRAP_CONTENT));
		List<NewListTextMessage> imgList=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_img_news");
		// Only the first banner row is bound to the top picture. If the banner table is empty, the
		// picture gets no tag and no click listener.
		if(imgList.size()>0){
			NewListTextMessage item=imgList.get(0);
			topImage.setTag(item);
			topImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NewListTextMessage item=(NewListTextMessage)v.getTag();
					long id=item.getId();
					long mid=item.getMid();
					// The top picture opens the banner item by id and mid, without the list
					// argument used by the hot list rows.
					ReadNews.toNewsPage(context,id,mid, 1, 1);
					v.setSelected(true);
					v.setPressed(true);
				}
			});
		}
		
		// Hot list rows: info and time joined by a space, plus the picture icon for type 1.
		List<NewListTextMessage> list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_hot");
		Bitmap icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
		for(NewListTextMessage item:list){
			myScrollView.addItem(item, item.getTitle(), item.getInfo()+" "+item.getTime(),item.getType()==1?icon_img:null);
		}
		
		// Captured so the reader opened from a hot row receives the full hot list with the clicked
		// item.
		final List<NewListTextMessage> list2=list;
		myScrollView.setMyOnClickListener(new MyOnClickListener(){

			@Override
			public void myOnClick(View v) {
				NewListTextMessage item=(NewListTextMessage)v.getTag();
				long id=item.getId();
				long mid=item.getMid();
				ReadNews.toNewsPage(context,id,mid, 1, 1,list2);
				v.setSelected(true);
				v.setPressed(true);
			}
			
		});
		hotList.findFocus();
		
		linearLayout[0].addView(hotList);
		
		//我的地盘
		View myList= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
		myScrollView=(MyScrollView)myList.findViewById(R.id.ContentScrollView) ;
		myScrollView.init(false);
		// Zone rows are the fixed entries written in setFistConnectData, each tagged with a label
		// in its info field. They show titles only.
		list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_zone");
		 icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
		for(NewListTextMessage item:list){
			
			myScrollView.addItem(item, item.getTitle(), null,item.getType()==1?icon_img:null);
		}
		myScrollView.setMyOnClickListener(new MyOnClickListener(){

			@Override
			public void myOnClick(View v) {
				NewListTextMessage item=(NewListTextMessage)v.getTag();
				// Chooses the action by comparing the info label with the exact strings
				// setFistConnectData saved for each zone entry. A row whose label matches none of
				// them only gets highlighted.
				if(item.getInfo().equals("资讯")){
					long id=item.getId();
					ReadNews.toNewsPage(context, id, 1L);
				}else if(item.getInfo().equals("阅读")){
					int type=item.getType();
					long id=item.getId();
					long cid=item.getCid();
					long mid=item.getMid();
					String time=item.getTime();
					// For the reading entry, type 0 opens a magazine titled by the time field,
					// which holds the saved noname value, using mid as its id. Other types open a
					// novel: its first page when cid is 0, otherwise the chapter given by cid.
					if(type==0){
						new ReadMagazine(context, new String[]{time,"即时新闻"},mid);
					}else{
					   if(cid==0){
						  ReadStory.toNovelPage(context, id);
					   }else{
						  ReadDetail.toNovelPage(context,cid, id, 1L);
					   }
					}
				}else if(item.getInfo().equals("任务")){
					PaychecksView paychecksView=new  PaychecksView(context);
					paychecksView.ShowView();
				}else if(item.getInfo().equals("blog")){
					AndroidApplication.Instance().getMainBottomContentViewBuilder().receiveSuccessfull("微博主菜单");
					AndroidApplication.Instance().getProfileView().initViewData();
					AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(true);
					AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
					AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
					AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getProfileView());
				}else if(item.getInfo().equals("留言")){
					new MyMessages(context).ShowView();
				}else if(item.getInfo().equals("圈子")){
					AndroidApplication.Instance().getMainContentViewBuilder().receiveSuccessfull("话题圈");
					AndroidApplication.Instance().getBlogGroupMainPage().initViewData();
					AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(true);
					AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
					AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getBlogGroupMainPage());
				}
				v.setSelected(true);
				v.setPressed(true);
			}
			
		});
		linearLayout[1].addView(myList);
		
		//杂志
		View magineList= LayoutInflater.from(context).inflate(R.layout.image_scroll_view, null);
		LinearLayout ImageList=(LinearLayout)magineList.findViewById(R.id.ImageList);
		List<NewListTextMessage> imageList=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_magine_img");
		for(NewListTextMessage item:imageList){
			NewsImageView iv= new NewsImageView(context);
			// Each cover loads its picture by the item's id. The item is kept as the tag so the
			// click handler can read the id and title.
			iv.setMediaImg(item.getId());
			iv.setPadding(10, 3, 10, 3);
			iv.setTag(item);
			ImageList.addView(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NewListTextMessage item=(NewListTextMessage)v.getTag();
					long id=item.getId();
					String name=item.getTitle();
					 // A cover click opens the magazine, using the stored title as its name and
					 // the item's id.
					 new ReadMagazine(context, new String[]{name,"即时新闻"},id);
				}
			});
		} 
		myScrollView=(MyScrollView)magineList.findViewById(R.id.ContentScrollView) ;
		myScrollView.init(false);
		list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_magine");
		icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
		for(NewListTextMessage item:list){
			myScrollView.addItem(item, item.getTitle(), item.getInfo(),item.getType()==1?icon_img:null);
		}
		myScrollView.setMyOnClickListener(new MyOnClickListener(){

			@Override
			public void myOnClick(View v) {
				NewListTextMessage item=(NewListTextMessage)v.getTag();
				long id=item.getId();
				long mid=item.getMid();
				ReadNews.toNewsPage(context, id, mid);
				v.setSelected(true);
				v.setPressed(true);
			}
			
		});
		linearLayout[3].addView(magineList);
		
		//焦点
		View focus_list= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
		myScrollView=(MyScrollView)focus_list.findViewById(R.id.ContentScrollView) ;
		myScrollView.init(false);
		list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_focus");
		icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
		for(NewListTextMessage item:list){
			myScrollView.addItem(item, item.getTitle(), item.getInfo()+" "+item.getTime(),item.getType()==1?icon_img:null);
		}
		// Only when focus rows exist does the first one get a news image looked up by its id. An
		// empty table skips this and leaves an empty list.
		if(list.size()>0){
		myScrollView.setNewsImage(0, list.get(0).getId());
		}
		final List<NewListTextMessage> list3=list;
		myScrollView.setMyOnClickListener(new MyOnClickListener(){

			@Override
			public void myOnClick(View v) {
				NewListTextMessage item=(NewListTextMessage)v.getTag();
				long id=item.getId();
				long mid=item.getMid();
				ReadNews.toNewsPage(context, id, mid,1,0,list3);
				v.setSelected(true);
				v.setPressed(true);
			}
			
		});
		linearLayout[4].addView(focus_list);
		
		 // Blog group: a plain vertical layout with one BlogTitleView per row of baiwen_blogs, not
		 // a MyScrollView.
		 LinearLayout blogList= new LinearLayout(context);
		 blogList.setOrientation(LinearLayout.VERTICAL);
         List<BLogMessage> blogMessageList=BLogMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_blogs");
         for(BLogMessage item:blogMessageList){
        	 BlogTitleView blogTitleView=new BlogTitleView(context);
        	 blogTitleView.setContent(item.getContent());
        	 blogTitleView.setTime(item.getTime());
        	 blogTitleView.setReadCount(item.getReadCount());
        	 blogTitleView.setCommentCount(item.getCommentCount());
        	 blogTitleView.setUserName(item.getUser_name());
        	 blogTitleView.setHeadIcon(item.getUser_Head());
        	 // A hasPic value of 0 removes the picture marker. Any other value keeps it.
        	 if(item.getHasPic()==0){
        		 blogTitleView.removeHaspicIcon();
        	 }
        	 blogTitleView.setFlowerNum(item.getFlower());
        	 blogTitleView.setEggNum(item.getEgg());
        	 // Copied into finals on each pass, so every row's listener keeps its own blog and
        	 // user id rather than the last one in the loop.
        	 final long id=item.getBlog_Id();
        	 final long user_id=item.getUser_Id();
        	 blogTitleView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the blog's comment screen in a full-screen, title-less dialog.
					// Blog_Comment is given the dialog so it can act on the dialog it sits in.
					Dialog dialog =new Dialog(context, android.R.style.Theme_NoTitleBar);
	    			Blog_Comment blog_Comment=new Blog_Comment(context,id,dialog,user_id);
	    			dialog.setContentView(blog_Comment);
	    			dialog.show();
				}
			});
        	blogList.addView(blogTitleView);
         }
         linearLayout[6].addView(blogList);
	}
	private void initView(){
		   //0-hot 1-zone 2-novel 3-magine 4-focus 5-local 6-blogs 7-share
			View hotList= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
			MyScrollView myScrollView=(MyScrollView)hotList.findViewById(R.id.ContentScrollView) ;
			myScrollView.init(false);
			
			LinearLayout iamgeLineLayout=(LinearLayout)hotList.findViewById(R.id.ContentImage);
			topImage=new TabImage(context);
			topImage.setPadding(2, 2, 2, 2);
			Log.i("app", "topImageData:"+topImageData);
			if(topImageData!=null){
				topImage.setImageBitmap(topImageData);
				topImage.setVisibility(View.VISIBLE);
			}else{
				topImage.setVisibility(View.GONE);
			}
			iamgeLineLayout.addView(topImage, new Gallery.LayoutParams(
                    Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.WRAP_CONTENT));
			List<NewListTextMessage> imgList=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_img_news");
			if(imgList.size()>0){
				NewListTextMessage item=imgList.get(0);
				topImage.setTag(item);
				topImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NewListTextMessage item=(NewListTextMessage)v.getTag();
						long id=item.getId();
						long mid=item.getMid();
						ReadNews.toNewsPage(context,id,mid, 1, 1);
						v.setSelected(true);
						v.setPressed(true);
					}
				});
			}
			
			List<NewListTextMessage> list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_hot");
			Bitmap icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
			for(NewListTextMessage item:list){
				myScrollView.addItem(item, item.getTitle(), item.getInfo()+" "+item.getTime(),item.getType()==1?icon_img:null);
			}
			
			final List<NewListTextMessage> list2=list;
			myScrollView.setMyOnClickListener(new MyOnClickListener(){

				@Override
				public void myOnClick(View v) {
					NewListTextMessage item=(NewListTextMessage)v.getTag();
					long id=item.getId();
					long mid=item.getMid();
					ReadNews.toNewsPage(context,id,mid, 1, 1,list2);
					v.setSelected(true);
					v.setPressed(true);
				}
				
			});
			hotList.findFocus();
			
			int index=0;
			linearLayout[0].addView(hotList);
			
			//我的地盘
			View myList= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
			myScrollView=(MyScrollView)myList.findViewById(R.id.ContentScrollView) ;
			myScrollView.init(false);
			list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_zone");
			 icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
			for(NewListTextMessage item:list){
				
				myScrollView.addItem(item, item.getTitle(), null,item.getType()==1?icon_img:null);
			}
			myScrollView.setMyOnClickListener(new MyOnClickListener(){

				@Override
				public void myOnClick(View v) {
					NewListTextMessage item=(NewListTextMessage)v.getTag();
					if(item.getInfo().equals("资讯")){
						long id=item.getId();
						ReadNews.toNewsPage(context, id, 1L);
					}else if(item.getInfo().equals("阅读")){
						int type=item.getType();
						long id=item.getId();
						long cid=item.getCid();
						long mid=item.getMid();
						String time=item.getTime();
						if(type==0){
							new ReadMagazine(context, new String[]{time,"即时新闻"},mid);
						}else{
						   if(cid==0){
							  ReadStory.toNovelPage(context, id);
						   }else{
							  ReadDetail.toNovelPage(context,cid, id, 1L);
						   }
						}
					}else if(item.getInfo().equals("任务")){
						PaychecksView paychecksView=new  PaychecksView(context);
						paychecksView.ShowView();
					}else if(item.getInfo().equals("blog")){
						AndroidApplication.Instance().getMainBottomContentViewBuilder().receiveSuccessfull("微博主菜单");
					}else if(item.getInfo().equals("留言")){
						new MyMessages(context).ShowView();
					}else if(item.getInfo().equals("圈子")){
						AndroidApplication.Instance().getMainContentViewBuilder().receiveSuccessfull("OK话题圈");
					}
					v.setSelected(true);
					v.setPressed(true);
				}
				
			});
			linearLayout[1].addView(myList);
			
			
			//小说
			View novel_list= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
			myScrollView=(MyScrollView)novel_list.findViewById(R.id.ContentScrollView) ;
			myScrollView.init(false);
			list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_novel");
			icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
			for( index=0;index<list.size();index++){
				NewListTextMessage item=list.get(index);
				if(index==0){
					myScrollView.addItem(item, item.getTitle(), item.getInfo(),item.getType()==1?icon_img:null);
					myScrollView.setNovelImage(0,item.getId());
				}
				else{
					myScrollView.addItem(item, item.getTitle(), null,item.getType()==1?icon_img:null);
				}
			}
			myScrollView.setMyOnClickListener(new MyOnClickListener(){

				@Override
				public void myOnClick(View v) {
					NewListTextMessage item=(NewListTextMessage)v.getTag();
					long id=item.getId();
					ReadStory.toNovelPage(context,id);
					v.setSelected(true);
					v.setPressed(true);
				}
				
			});
			linearLayout[2].addView(novel_list);
			
			//杂志
			View magineList= LayoutInflater.from(context).inflate(R.layout.image_scroll_view, null);
			LinearLayout ImageList=(LinearLayout)magineList.findViewById(R.id.ImageList);
			List<NewListTextMessage> imageList=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_magine_img");
			for(NewListTextMessage item:imageList){
				NewsImageView iv= new NewsImageView(context);
				iv.setMediaImg(item.getId());
				iv.setPadding(10, 3, 10, 3);
				iv.setTag(item);
				ImageList.addView(iv);
				iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NewListTextMessage item=(NewListTextMessage)v.getTag();
						long id=item.getId();
						String name=item.getTitle();
						 new ReadMagazine(context, new String[]{name,"即时新闻"},id);
					}
				});
			} 
			myScrollView=(MyScrollView)magineList.findViewById(R.id.ContentScrollView) ;
			myScrollView.init(false);
			list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_magine");
			icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
			for(NewListTextMessage item:list){
				myScrollView.addItem(item, item.getTitle(), item.getInfo(),item.getType()==1?icon_img:null);
			}
			myScrollView.setMyOnClickListener(new MyOnClickListener(){

				@Override
				public void myOnClick(View v) {
					NewListTextMessage item=(NewListTextMessage)v.getTag();
					long id=item.getId();
					long mid=item.getMid();
					ReadNews.toNewsPage(context, id, mid);
					v.setSelected(true);
					v.setPressed(true);
				}
				
			});
			linearLayout[3].addView(magineList);
			
			//焦点
			View focus_list= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
			myScrollView=(MyScrollView)focus_list.findViewById(R.id.ContentScrollView) ;
			myScrollView.init(false);
			list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_focus");
			icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
			for(NewListTextMessage item:list){
				myScrollView.addItem(item, item.getTitle(), item.getInfo()+" "+item.getTime(),item.getType()==1?icon_img:null);
			}
			if(list.size()>0){
			myScrollView.setNewsImage(0, list.get(0).getId());
			}
			final List<NewListTextMessage> list3=list;
			myScrollView.setMyOnClickListener(new MyOnClickListener(){

				@Override
				public void myOnClick(View v) {
					NewListTextMessage item=(NewListTextMessage)v.getTag();
					long id=item.getId();
					long mid=item.getMid();
					ReadNews.toNewsPage(context, id, mid,1,0,list3);
					v.setSelected(true);
					v.setPressed(true);
				}
				
			});
			linearLayout[4].addView(focus_list);
			
			//本地新闻
			View cityList= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
			myScrollView=(MyScrollView)cityList.findViewById(R.id.ContentScrollView) ;
			myScrollView.init(false);
			list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_local");
			icon_img=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic);
			for(NewListTextMessage item:list){
				myScrollView.addItem(item, item.getTitle(), item.getInfo()+" "+item.getTime(),item.getType()==1?icon_img:null);
			}
			final List<NewListTextMessage> list4=list;
			myScrollView.setMyOnClickListener(new MyOnClickListener(){

				@Override
				public void myOnClick(View v) {
					NewListTextMessage item=(NewListTextMessage)v.getTag();
					long id=item.getId();
					long mid=item.getMid();
					ReadNews.toNewsPage(context,id,mid,1,0,list4);
					v.setSelected(true);
					v.setPressed(true);
				}
				
			});
			linearLayout[5].addView(cityList);
			
			 LinearLayout blogList= new LinearLayout(context);
			 blogList.setOrientation(LinearLayout.VERTICAL);
	         List<BLogMessage> blogMessageList=BLogMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_blogs");
	         for(BLogMessage item:blogMessageList){
	        	 BlogTitleView blogTitleView=new BlogTitleView(context);
	        	 blogTitleView.setContent(item.getContent());
	        	 blogTitleView.setTime(item.getTime());
	        	 blogTitleView.setReadCount(item.getReadCount());
	        	 blogTitleView.setCommentCount(item.getCommentCount());
	        	 blogTitleView.setUserName(item.getUser_name());
	        	 blogTitleView.setHeadIcon(item.getUser_Head());
	        	 blogTitleView.setFlowerNum(item.getFlower());
	        	 blogTitleView.setEggNum(item.getEgg());
	        	 if(item.getHasPic()==0){
	        		 blogTitleView.removeHaspicIcon();
	        	 }
	        	 final long id=item.getBlog_Id();
	        	 final long user_id=item.getUser_Id();
	        	 blogTitleView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Dialog dialog =new Dialog(context, android.R.style.Theme_NoTitleBar);
		    			Blog_Comment blog_Comment=new Blog_Comment(context,id,dialog,user_id);
		    			dialog.setContentView(blog_Comment);
		    			dialog.show();
					}
				});
	        	blogList.addView(blogTitleView);
	         }
	         linearLayout[6].addView(blogList);
	         
	         //软件专区
	 		View cityList1= LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
	 		myScrollView=(MyScrollView)cityList1.findViewById(R.id.ContentScrollView) ;
	 		myScrollView.init(false);
	 		list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_soft");
	 		Bitmap soft_icon=BitmapFactory.decodeResource(context.getResources(), R.drawable.soft);
	 		for(NewListTextMessage item:list){
	 			myScrollView.addItem(item, item.getTitle(), null,soft_icon);
	 		}
	 	  NewListTextMessage more=new NewListTextMessage();
	 		more.setId(-100);
	 		myScrollView.addItem(more, "更多", null,null);
	 		
	 	
	 		myScrollView.setMyOnClickListener(new MyOnClickListener(){

	 			@Override
	 			public void myOnClick(View v) {
	 				NewListTextMessage item=(NewListTextMessage)v.getTag();
	 				long id=item.getId();
	 				if(id==-100){
	 					new ShareAree_List(context);
	 				}else{
	 				 new ShareArea_Detail(context,id);
	 				}
	 				v.setSelected(true);
	 				v.setPressed(true);
	 			}
	 			
	 		});
	 		linearLayout[7].addView(cityList1);
	}
	//广告
	private void reqAdInfo(){
		String url="http://wap.newsportal.example/integration/getADInfo_Self.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&uid=2585414&version=2.0.8&phone=&jct=3&zip=1";
	
		HttpMessage msg=new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			
			@Override
			public void receiveSuccessfull(HttpData resp, DataInputStream dataIs) throws IOException {
				// The response starts with a status int. Any value other than 1 ends the handler,
				// leaving the previous adInfo in place.
				int suc=dataIs.readInt();
				if(suc!=1){
					return;
				}
				Element xml=XMLHelper.getXML(dataIs);
				Element root=XMLHelper.getSub(xml, "ads");
				ADInfo ad_info=new ADInfo();
				// getElementsByTagName matches descendants at any depth. Each location records its
				// show count and id, and then collects every nested ad with its id, type, show
				// count, type text, title and phone.
				NodeList location_ls=root.getElementsByTagName("location");
				for(int i=0;i<location_ls.getLength();i++){
					Element locat_el=(Element)location_ls.item(i);
					ADInfo.AD_Location ad_location_info=new ADInfo.AD_Location();
					ad_location_info.show_times=XMLHelper.getI(locat_el, "times");
					ad_location_info.id=XMLHelper.getL(locat_el, "id");
					NodeList ad_ls=locat_el.getElementsByTagName("ad");
					for(int j=0;j<ad_ls.getLength();j++){
						Element ad_el=(Element)ad_ls.item(j);
						ADInfo.AD ad=new ADInfo.AD();
						ad.id=XMLHelper.getL(ad_el, "id");
						ad.type=XMLHelper.getI(ad_el, "adtype");
						ad.show_times=XMLHelper.getI(ad_el, "times");
						ad.typestr=XMLHelper.get(ad_el, "typestr");
						ad.title=XMLHelper.get(ad_el, "title");
						ad.phone=XMLHelper.get(ad_el, "phone");
						ad_location_info.adList.add(ad);
					}
					ad_info.locationList.add(ad_location_info);
				}
				// Assigned only after every location has been parsed. An exception partway through
				// leaves the earlier adInfo untouched.
				AndroidApplication.Instance().adInfo=ad_info;
			}
		});
		msg.send();
	}
	@Override
	protected boolean isStale() {
		
		return false;
	}
	private void initData() {
		for (int i = 0; i < groups.length; i++) {
			groupList.add(groups[i]);
			List<NewListTextMessage> itemBaen = new ArrayList<NewListTextMessage>();
			itemList.add(itemBaen);
		}
	}

	/**
	 * Turns on the top progress bar, then queues two GET requests through MsgManager. Only the
	 * first request's handler turns the bar off again. Each handler rebuilds its own groups from
	 * the database, whether or not parsing succeeded.
	 */
	public void refresh(){
		AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
		HttpMessage httpMessage=new HttpMessage();
		httpMessage.setMethod("GET");
		String url="http://wap.newsportal.example/integration/firstConnect_3pingan.html?lid=311047&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&sv=Newsportal_240x320n_4_0_4&mcid=&uid=2859402&ct=103&version=4.0.1&phone=&jct=3&zip=1";
	
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessageListener() {
			
			@Override
			public void receiveSuccessfull(HttpData resp, DataInputStream dataIs) throws IOException {
				// Only response codes 200 and 201 lead to parsing and a rebuild. Any other code
				// skips both but still hides the progress bar.
				if(resp.getResponseCode()==200||resp.getResponseCode()==201){
					try {
						parseFirstConnect(resp.getInputStream());
						// After a good parse it rebuilds this screen's first-response groups and
						// calls the news builder's initViewF, which reads the same tables.
						updataViewF();
					    AndroidApplication.Instance().getNewsMainViewBuilder().initViewF();
					} catch (IOException e) {
						Log.e("app", "parseFirstConnect failed", e);
						updataViewF();
						AndroidApplication.Instance().getNewsMainViewBuilder().initViewF();
						Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
					}
				}
				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		HttpMessage httpMessage1=new HttpMessage();
		httpMessage1.setMethod("GET");
		String url1="http://wap.newsportal.example/integration/getPartitionForFirstConn.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&p=1&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		
		httpMessage1.setUrl(url1);
		httpMessage1.setHttpMessageListener(new HttpMessageListener() {
						
			@Override
			public void receiveSuccessfull(HttpData resp, DataInputStream dataIs) throws IOException {
				// Second request: a 200 or 201 response is parsed into the local, software and
				// novel tables, then groups 2, 5 and 7 are rebuilt. This handler does not touch
				// the progress bar.
				if(resp.getResponseCode()==200||resp.getResponseCode()==201){
					try {
						Log.i("app", "receiveSuccessfull getPartitionForFirstConn ");
						parseMoreInfo(resp.getInputStream());
						updataViewW();
					} catch (IOException e) {
						Log.e("app", "parseMoreInfo failed", e);
						updataViewW();
						Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});
		MsgManager.getInstance().sendMessage(httpMessage1);
		
	}
	/**
	 * Requests the image bundle for this screen. The ad id comes from preferences, where
	 * setFistConnectData saved it (0 if never saved), and the top id comes from the first banner
	 * row, or 0 when the banner table is empty.
	 */
	private void reqImage(){
		long ad_id=AndroidApplication.Instance().getSet_prefs().getLong("ad_id", 0);
		long topNid=0;
		List<NewListTextMessage> imgList=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_img_news");
		if(imgList.size()>0){
			NewListTextMessage item=imgList.get(0);
			topNid=item.getId();
		}
		//topnid 为baiwen_img_news 的id，没有则为0，isdownpic＝1
		String url="http://wap.newsportal.example/integration/getADPic.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&isdownpic=1&topnid="+topNid+"&nid="+ad_id+"&uid=916322&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage httpMessage=new HttpMessage(url);
	
		httpMessage.setHttpMessageListener(new HttpMessageListener(){
			@Override
			public void receiveSuccessfull(HttpData resp, DataInputStream dataIs) throws IOException {
				// For a 200 or 201 response, it reads the body with setImageData, always in the
				// full mode that includes group icons. Read failures are dropped, and the progress
				// bar is hidden whatever the result.
				if(resp.getResponseCode()==200||resp.getResponseCode()==201){
					try {
						Log.i("adimg", "receiveSuccessfull");
						DataInputStream dis=new DataInputStream(resp.getInputStream());
						setImageData(dis,1); 	
						dis.close();
					} catch (IOException e) {
					}
					
					
					
				}
				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		
	}
	/**
	 * Reads, in order, a banner section, an optional icon section and a top picture section. Every
	 * length is an int, and a length of 0 or less means no bytes follow. A status of 0 or less
	 * skips the banner length altogether, so the stream must then go straight to the next section.
	 */
	private void setImageData(DataInputStream dis,int isdownpic) throws IOException{
		//广告
		int suc=dis.readInt();
		if(suc>0){
			int size=dis.readInt();
			if(size>0){
		        byte[] imgData=readBlock(dis,size);
		        
		        Bitmap bm= BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
		       ContentImage.setImageBitmap(bm);
		       // The ad id is read from preferences when the image arrives. Clicking the banner
		       // opens the news page for that id.
		       final long ad_id=AndroidApplication.Instance().getSet_prefs().getLong("ad_id", 0);
		       ContentImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ReadNews.toNewsPage(context,ad_id,1L);
					}
				});
			}
		}
		// The icon section is read only when isdownpic is 1. It holds a count, then for each icon
		// a UTF name, a length and the image bytes.
		if(isdownpic==1){
			int num=dis.readInt();
			for(int i=0;i<num;i++){
				String name=dis.readUTF();
				 int size=dis.readInt();
				 if(size>0){
				        byte[] imgData=readBlock(dis,size);
				        
				        Bitmap bm= BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
				        viewstp.put(name, bm);
				          // Characters 8 and 9 of the name pick the group whose icon is replaced:
				          // "01" to "08" map to positions 0 to 7. For example, a name with "05"
				          // there updates group 4. Other values are only stored in viewstp.
				          if(name.substring(8, 10).equals("01")){
				        	  myExpandList.xgPerListItem(0, bm);
				          }if(name.substring(8, 10).equals("02")){
				        	  myExpandList.xgPerListItem(1, bm);
				          }if(name.substring(8, 10).equals("03")){
				        	  myExpandList.xgPerListItem(2, bm);
				          }if(name.substring(8, 10).equals("04")){
				        	  myExpandList.xgPerListItem(3, bm);
				          }if(name.substring(8, 10).equals("05")){
				        	  myExpandList.xgPerListItem(4, bm);
				          }if(name.substring(8, 10).equals("06")){
				        	  myExpandList.xgPerListItem(5, bm);
				          }if(name.substring(8, 10).equals("07")){
				        	  myExpandList.xgPerListItem(6, bm);
				          }if(name.substring(8, 10).equals("08")){
				        	  myExpandList.xgPerListItem(7, bm);
				          }
				        
				 }
			}
		}
		
		// The last section is the top picture. setTopImage caches it and shows it if the view
		// already exists.
		int size=dis.readInt();
			if(size>0){
		        byte[] imgData=readBlock(dis,size);
		        
		        Bitmap bm= BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                setTopImage(bm);
			}
	}
	/**
	 * Reads up to size bytes in 8192-byte chunks and stops early if the stream ends, so the result
	 * can be shorter than size. For example, size 20000 reads 8192, 8192 and then 3616. The
	 * buffer's starting capacity is capped at 8192, so a large declared size does not allocate up
	 * front.
	 */
	private static byte[] readBlock(DataInputStream dis,int size) throws IOException{
		ByteArrayOutputStream out=new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] buf=new byte[8192];
		int remaining=size;
		while(remaining>0){
			int n=dis.read(buf,0,Math.min(buf.length,remaining));
			if(n<0){
				break;
			}
			out.write(buf,0,n);
			remaining-=n;
		}
		return out.toByteArray();
	}
	/**
	 * The body starts with an int flag. If it cannot be read, the stack trace is printed and the
	 * method returns before any table is cleared. A flag of 1 means the rest is gzip-compressed
	 * XML, and any other value means plain XML.
	 */
	private void parseFirstConnect(InputStream is) throws IOException{
		DataInputStream dis=new DataInputStream(is);
		int zip=0;
	    try{
	    	zip=dis.readInt();
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    	return;
	    } 
		Element root;
	      if(zip==1){
	    	 // Closing the gzip stream in finally also closes the wrapped stream, even when XML
	    	 // parsing throws.
	    	 GZIPInputStream zipStream=new GZIPInputStream(dis);
	         try{
	             root=XMLHelper.getXML(zipStream); 
	         }finally{
	             zipStream.close();
	         }
		  }else{
	    	 root=XMLHelper.getXML(dis); 
	     }
	      setFistConnectData(root);
	}
	/**
	 * Stores the first response. It clears every table it owns, saves user and text settings to
	 * preferences, fills the tables section by section, updates headers 4 and 5, and may offer an
	 * app update. The order matters: deletion comes first, so an exception partway through leaves
	 * only the rows written before it.
	 */
	private void setFistConnectData(Element root){
	      Element first_connect_el=XMLHelper.getSub(root, "fc");
	      String table_names[]={"baiwen_img_news","baiwen_hot","baiwen_magine","baiwen_focus",
	                            "baiwen_blogs","baiwen_news","baiwen_news_top","baiwen_news_grp",
	                            "baiwen_media_grp","baiwen_magine_img","baiwen_magine_commend",
	                            "baiwen_zone","baiwen_special","baiwen_news_img","baiwen_setting_grp"};
	      SQLiteDatabase db=AndroidApplication.Instance().getSQLiteDatabase();
	      for(String table_name:table_names){
	    	  // Deletes every row from each listed table, so each response fully replaces the
	    	  // previous contents instead of adding to them.
	    	  db.delete(table_name, null, null);
	      }
	      SharedPreferences USER_prefs=AndroidApplication.Instance().getSet_prefs();
	      SharedPreferences.Editor editor = USER_prefs.edit();
	      String picstr=XMLHelper.get(first_connect_el, "readerlogo");     //用户图标名称
	      String oldpicstr=USER_prefs.getString("HEAD_NAME", "");
	      // When the logo name differs from the saved one, the cached head image files are cleared
	      // before the new name is saved.
	      if(!oldpicstr.equals(picstr)){
	    	  HeadImageView.clearOldFile(context); //清除旧的头像文件
	      }
	      editor.putString("HEAD_NAME", picstr);
	      
	      picstr=XMLHelper.get(first_connect_el, "picname");               //图标名字
	      // The field is split on commas. For example, "a,b,c" gives three names, and an empty
	      // value gives a single empty name.
	      String[] pices=picstr.split(",");
	      ic=new String[pices.length];
	      for(int i=0;i<pices.length;i++){
	    	  ic[i]=pices[i];
	      }
	      // User id, name, service phone, group name and city name go into the same editor as the
	      // info texts below. All are committed together.
	      editor.putLong("USER_ID", XMLHelper.getL(first_connect_el, "uid"));
	      editor.putString("USER_NAME", XMLHelper.get(first_connect_el, "uname"));
	      editor.putString("SERVICE_PHONE", XMLHelper.get(first_connect_el, "servicephone"));
	      editor.putString("北京圈", XMLHelper.get(first_connect_el, "gname"));
	      editor.putString("北京资讯", XMLHelper.get(first_connect_el, "cityname"));
	      // The city name replaces header 5 in memory and on the expand list. The preference saved
	      // above lets buildView show it on the next launch.
	      title[5]=XMLHelper.get(first_connect_el, "cityname");
	    myExpandList.xgPerListItem(5, XMLHelper.get(first_connect_el, "cityname")); 
	      Element card_el=XMLHelper.getSub(first_connect_el, "info");
	      editor.putString("HELP_DETAIL", XMLHelper.get(card_el, "help"));
	      editor.putString("ABOUT_DETAIL", XMLHelper.get(card_el, "about"));
	      editor.putString("RECOMMAND_INFO", XMLHelper.get(card_el, "smsinfo"));
	      editor.putString("RECOMMAND_News_INFO", XMLHelper.get(card_el, "sharesmsinfo"));
	      editor.putString("INVITE_GROUP_INFO", XMLHelper.get(card_el, "invitesmsinfo"));
	      editor.commit();
	      // The ad id gets its own editor and commit. reqImage reads this key for its next
	      // request.
	      Element ad_el=XMLHelper.getSub(first_connect_el, "ad");
	      SharedPreferences.Editor imageEditor = USER_prefs.edit();
	      long adId=XMLHelper.getL(ad_el, "id");
	      imageEditor.putLong("ad_id", adId);
	      Log.i("app", "setImageData  id"+adId);
	      imageEditor.commit();
	      
	      //资讯分类table
	      Element nsort_el=XMLHelper.getSub(first_connect_el, "nsort");
	      // Category rows hold only an id and the element's text.
	      NodeList ns_ls=nsort_el.getElementsByTagName("ns");
	      for(int i=0;i<ns_ls.getLength();i++){
	    	  Element ns_el=(Element)ns_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  item.setId(XMLHelper.getL(ns_el, "id"));
	    	  item.setTitle(XMLHelper.getText(ns_el));
	    	  item.save(db,"baiwen_news_grp");
	      }
	      //设置分类table
	      Element categories_el=XMLHelper.getSub(first_connect_el, "categories");
	      NodeList cust_ls=categories_el.getElementsByTagName("cust");
	      for(int i=0;i<cust_ls.getLength();i++){
	    	  Element cust_el=(Element)cust_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  item.setId(XMLHelper.getL(cust_el, "id"));
	    	  item.setTitle(XMLHelper.get(cust_el, "name"));
	    	  

		      item.save(db,"baiwen_setting_grp");
	      }
	      //banner列表
	      Element topnewsbanner_el=XMLHelper.getSub(first_connect_el, "mnewsbanner");
	      NodeList banner_ls=topnewsbanner_el.getElementsByTagName("topnewsbanner");
	      for(int i=0;i<banner_ls.getLength();i++){
	    	  Element banner_el=(Element)banner_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  item.setId(XMLHelper.getL(banner_el, "id"));
	    	  item.setMid(XMLHelper.getL(XMLHelper.getSub(banner_el, "mnamebanner"), "id"));
	    	  item.setType(XMLHelper.getI(banner_el, "pic"));
	    	  item.setTitle(XMLHelper.get(banner_el, "mntitlebanner"));
	    	  // The source name is wrapped in brackets for the info line. A source named X is
	    	  // stored as "[X]", which the lists then show before the time.
	    	  item.setInfo("["+XMLHelper.getText(XMLHelper.getSub(banner_el, "mnamebanner"))+"]");
	    	  item.setTime(XMLHelper.get(banner_el, "time"));
	    	  item.save(db,"baiwen_img_news");
	      }
	      //首页热推列表
	      Element mnews_el=XMLHelper.getSub(first_connect_el, "mnews");
	      banner_ls=mnews_el.getElementsByTagName("topnews");
	      for(int i=0;i<banner_ls.getLength();i++){
	    	  Element banner_el=(Element)banner_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  item.setId(XMLHelper.getL(banner_el, "id"));
	    	  item.setMid(XMLHelper.getL(XMLHelper.getSub(banner_el, "mname"), "id"));
	    	  item.setType(XMLHelper.getI(banner_el, "pic"));
	    	  item.setTitle(XMLHelper.get(banner_el, "mntitle"));
	    	  item.setInfo("["+XMLHelper.getText(XMLHelper.getSub(banner_el, "mname"))+"]");
	    	  item.setTime(XMLHelper.get(banner_el, "time"));
	    	  item.save(db,"baiwen_hot");
	      }
	      //杂志列表
	      Element mhotnews_el=XMLHelper.getSub(first_connect_el, "mhotnews");
	      banner_ls=mhotnews_el.getElementsByTagName("hotnews");
	      for(int i=0;i<banner_ls.getLength();i++){
	    	  Element banner_el=(Element)banner_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  item.setId(XMLHelper.getL(banner_el, "id"));
	    	  item.setMid(XMLHelper.getL(XMLHelper.getSub(banner_el, "hotm"), "id"));
	    	  item.setType(XMLHelper.getI(banner_el, "pic"));
	    	  item.setTitle(XMLHelper.get(banner_el, "hottit"));
	    	  item.setInfo("["+XMLHelper.getText(XMLHelper.getSub(banner_el, "hotm"))+"]");
	    	  item.setTime(XMLHelper.get(banner_el, "time"));
	    	  item.save(db,"baiwen_magine");
	      }
	      //杂志图片列表
	      Element newstab_el=XMLHelper.getSub(first_connect_el, "mediacustom");
	      banner_ls=newstab_el.getElementsByTagName("media");
	      for(int i=0;i<banner_ls.getLength();i++){
	    	  Element banner_el=(Element)banner_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  item.setId(XMLHelper.getL(banner_el, "id"));
	    	  item.setTitle(XMLHelper.getText(banner_el));
	    	  item.save(db,"baiwen_magine_img");
	      }
	      //焦点栏目名称
	      newstab_el=XMLHelper.getSub(first_connect_el, "custom");
	      banner_ls=newstab_el.getElementsByTagName("cata");
	      String age;
	      // Each cata element overwrites header 4, its saved preference and the expand-list label.
	      // When several are present, only the last one remains.
	      for(int i=0;i<banner_ls.getLength();i++){
	    	  Element banner_el=(Element)banner_ls.item(i);
	    	age=XMLHelper.getText(banner_el);
	    	  title[4]=age+"焦点";
	    	  SharedPreferences.Editor age_Editor=USER_prefs.edit();
	    	  age_Editor.putString("两性",age);
	    	  age_Editor.commit();
	    	  myExpandList.xgPerListItem(4,age+"焦点");
	      }
	      //焦点列表
	      banner_ls=newstab_el.getElementsByTagName("cnew");
	      for(int i=0;i<banner_ls.getLength();i++){
	    	  Element banner_el=(Element)banner_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  item.setId(XMLHelper.getL(banner_el, "id"));
	    	  Element m_temp=XMLHelper.getSub(banner_el, "m");
	    	  item.setMid(XMLHelper.getL(m_temp, "id"));
	    	  item.setType(XMLHelper.getI(banner_el, "pic"));
	    	  item.setTitle(XMLHelper.get(banner_el, "ctit"));
	    	  item.setInfo("["+XMLHelper.getText(m_temp)+"]");
	    	  item.setTime(XMLHelper.get(banner_el, "time"));
	    	  item.save(db,"baiwen_focus");
	      }
	      Element last_tab=XMLHelper.getSub(first_connect_el, "last");
	      banner_ls=last_tab.getElementsByTagName("lasttabnews");
	      for(int i=0;i<banner_ls.getLength();i++){
	    	  Element banner_el=(Element)banner_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  item.setId(XMLHelper.getL(banner_el, "id"));
	    	  item.setMid(XMLHelper.getL(banner_el, "mid"));
	    	  item.setType(XMLHelper.getI(banner_el, "pic"));
	    	  item.setTitle(XMLHelper.get(banner_el, "lastnewstitle"));
	    	  item.setInfo("["+XMLHelper.get(banner_el, "lasttmname")+"]");
	    	  item.setTime(XMLHelper.get(banner_el, "time"));
	    	  item.save(db,"baiwen_news");
	      }
	      
	      last_tab=XMLHelper.getSub(first_connect_el, "top");
	      banner_ls=last_tab.getElementsByTagName("toptabnews");
	      for(int i=0;i<banner_ls.getLength();i++){
	    	  Element banner_el=(Element)banner_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  item.setId(XMLHelper.getL(banner_el, "id"));
	    	  item.setMid(XMLHelper.getL(banner_el, "mid"));
	    	  item.setType(XMLHelper.getI(banner_el, "pic"));
	    	  item.setTitle(XMLHelper.get(banner_el, "topnewstitle"));
	    	  item.setInfo("["+XMLHelper.get(banner_el, "toptmname")+"]");
	    	  item.setTime(XMLHelper.get(banner_el, "time"));
	    	  item.save(db,"baiwen_news_top");
	      }
	      //杂志分类列表
	      Element msort_el=XMLHelper.getSub(first_connect_el, "msort");
	      ns_ls=msort_el.getElementsByTagName("ms");
	      for(int i=0;i<ns_ls.getLength();i++){
	    	  Element ns_el=(Element)ns_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  // The magazine category id is read as an int here, while most other sections read
	    	  // ids as long.
	    	  item.setId(XMLHelper.getI(ns_el, "id"));
	    	  item.setTitle(XMLHelper.get(ns_el, "msname"));
	    	  item.setType(XMLHelper.getI(ns_el, "mn"));
	    
	    	  item.save(db,"baiwen_media_grp");
	      }
	      Element commendmedias_el=XMLHelper.getSub(first_connect_el, "commendmedias");
	      ns_ls=commendmedias_el.getElementsByTagName("cmedia");
	      for(int i=0;i<ns_ls.getLength();i++){
	    	  Element ns_el=(Element)ns_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  item.setId(XMLHelper.getL(ns_el, "id"));
	    	  item.setTitle(XMLHelper.get(ns_el, "cmname"));
	    
	    	  item.save(db,"baiwen_magine_commend");
	      }
	      // Writes the six zone entries, each with a fixed info label that the zone click handler
	      // compares against. A row is saved for each entry even when the element holds no data.
	      Element mySite=XMLHelper.getSub(first_connect_el, "mySite");
	      Element newsInfo=XMLHelper.getSub(mySite, "newsInfo");
	      NewListTextMessage news_item=new NewListTextMessage();
	      news_item.setId(XMLHelper.getL(newsInfo, "id"));
	      news_item.setTitle(XMLHelper.get(newsInfo, "newsTitle"));
	      news_item.setInfo("资讯");
	      news_item.save(db,"baiwen_zone");
	      Element itemMediaOrNovel_el=XMLHelper.getSub(mySite, "itemMediaOrNovel");
	      NewListTextMessage item_item=new NewListTextMessage();
	      item_item.setId(XMLHelper.getL(itemMediaOrNovel_el, "novelid"));
	      item_item.setCid(XMLHelper.getL(itemMediaOrNovel_el, "cid"));
	      item_item.setMid(XMLHelper.getL(itemMediaOrNovel_el, "mid"));
	      item_item.setTitle(XMLHelper.get(itemMediaOrNovel_el, "ninfo"));
	      item_item.setType(XMLHelper.getI(itemMediaOrNovel_el, "type"));
	      // The noname value is kept in the time field. The zone click handler passes it as the
	      // magazine title when type is 0.
	      item_item.setTime(XMLHelper.get(itemMediaOrNovel_el, "noname"));
	      item_item.setInfo("阅读");
	      item_item.save(db,"baiwen_zone");
	      Element itemLgz_el=XMLHelper.getSub(mySite, "itemLgz");
	      item_item=new NewListTextMessage();
	      item_item.setTitle(XMLHelper.getText(itemLgz_el));
	      item_item.setInfo("任务");
	      item_item.save(db,"baiwen_zone");
	      Element itemBlog_el=XMLHelper.getSub(mySite, "itemBlog");
	      item_item=new NewListTextMessage();
	      item_item.setTitle(XMLHelper.get(itemBlog_el, "binfo"));
	      item_item.setInfo("blog");
	      item_item.save(db,"baiwen_zone");
	      Element itemMessage_el=XMLHelper.getSub(mySite, "itemMessage");
	      item_item=new NewListTextMessage();
	      item_item.setTitle(XMLHelper.getText(itemMessage_el));
	      item_item.setInfo("留言");
	      item_item.save(db,"baiwen_zone");
	      Element groupMessage_el=XMLHelper.getSub(mySite, "groupMessage");
	      item_item=new NewListTextMessage();
	      item_item.setType(XMLHelper.getI(groupMessage_el, "n"));
	      // An empty group name is replaced by a fixed default title.
	      if(XMLHelper.get(groupMessage_el, "groupName").equals("")){
	    	  item_item.setTitle("我的圈子");
	      }else{
	      item_item.setTitle(XMLHelper.get(groupMessage_el, "groupName"));
	      }
	      item_item.setInfo("圈子");
	      item_item.save(db,"baiwen_zone");
	      //专题列表
	      Element zt_el=XMLHelper.getSub(first_connect_el, "zt");
	      ns_ls=zt_el.getElementsByTagName("zttabnews");
	      for(int i=0;i<ns_ls.getLength();i++){
	    	  Element ns_el=(Element)ns_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  item.setId(XMLHelper.getL(ns_el, "id"));
	    	  item.setMid(XMLHelper.getL(ns_el, "mid"));
	    	  item.setTitle(XMLHelper.get(ns_el, "ztnewstitle"));
	    	  item.setInfo(XMLHelper.get(ns_el, "zttmname"));
	    	  item.setType(XMLHelper.getI(ns_el, "pic"));
	    	  item.save(db,"baiwen_special");
	      }
	      Element picm_el=XMLHelper.getSub(first_connect_el, "picnewsList");//图片的mid码
	      ns_ls=picm_el.getElementsByTagName("picnews");
	      for(int i=0;i<ns_ls.getLength();i++){
	    	  Element ns_el=(Element)ns_ls.item(i);
	    	  NewListTextMessage item=new NewListTextMessage();
	    	  Element mname=XMLHelper.getSub(ns_el, "picm");
	    	  item.setId(XMLHelper.getL(ns_el, "id"));
	    	  item.setMid(XMLHelper.getL(mname, "id"));
	    	  item.setTitle(XMLHelper.get(ns_el, "pictit"));
	    	  item.setInfo(XMLHelper.getText(mname));
	    	  item.setType(XMLHelper.getI(ns_el, "pic"));
	    	  item.setTime(XMLHelper.get(ns_el, "time"));
	    	  item.save(db,"baiwen_news_img");
	      }
	      //微博列表
	      Element topics_el=XMLHelper.getSub(first_connect_el, "topics");
	      // Each t element becomes one blog row with its counts, reactions, author id, level,
	      // nickname and logo name.
	      ns_ls=topics_el.getElementsByTagName("t");
	      for(int i=0;i<ns_ls.getLength();i++){
	    	  Element ns_el=(Element)ns_ls.item(i);
	    	  BLogMessage blog=new BLogMessage();
	    	  blog.setBlog_Id(XMLHelper.getL(ns_el, "id"));
	    	  blog.setHasPic(XMLHelper.getI(ns_el, "hasPic"));
	    	  blog.setTime(XMLHelper.get(ns_el, "time"));
	    	  blog.setContent(XMLHelper.get(ns_el, "cont"));
	    	  blog.setReadCount(XMLHelper.getI(ns_el, "read_count"));
	    	  blog.setCommentCount(XMLHelper.getI(ns_el, "back_count"));
	    	  blog.setEgg(XMLHelper.getI(ns_el, "egg"));
	    	  blog.setFlower(XMLHelper.getI(ns_el, "flower"));
	    	  blog.setUser_Id(XMLHelper.getL(ns_el, "rid"));
	    	  blog.setUser_level(XMLHelper.getI(ns_el, "user_level"));
	    	  blog.setUser_name(XMLHelper.get(ns_el, "nickname"));
	    	  blog.setUser_Head(XMLHelper.get(ns_el, "readerlogo"));
	    	  blog.save(db,"baiwen_blogs");
	      }
	      Element version_el=XMLHelper.getSub(first_connect_el, "version");
	      int update_flag=XMLHelper.getI(version_el, "update");
	      // When the update flag is 1, a dialog that cannot be cancelled offers the new version.
	      // Accepting opens the given URL with an ACTION_VIEW intent, and declining cancels the
	      // dialog.
	      if(update_flag==1){
	    	  final String ver_info=XMLHelper.get(version_el, "info");
	    	  final String url=XMLHelper.get(version_el, "url");
	    	  AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.context);
	    	  builder.setMessage(ver_info)
	    	           .setCancelable(false)
	    	           .setPositiveButton("是", new DialogInterface.OnClickListener() {
	    	               public void onClick(DialogInterface dialog, int id) {
	                             Uri uri=Uri.parse(url);  
	                             Intent it = new Intent(Intent.ACTION_VIEW, uri);
	                             MainActivity.context.startActivity(it);
	    	               }
	    	           })
	    	           .setNegativeButton("否", new DialogInterface.OnClickListener() {
	    	               public void onClick(DialogInterface dialog, int id) {
	    	                    dialog.cancel();
	    	               }
	    	           });
	    	    AlertDialog alert = builder.create();
	    	    alert.show();
	      }
	      newok=true;
	}
	/**
	 * Unlike the first response, this body starts with a status int. A value other than 1, or a
	 * failed read, returns before any table is cleared. A compression flag then follows, handled
	 * as in parseFirstConnect.
	 */
	private void parseMoreInfo(InputStream is) throws IOException{
		DataInputStream dis=new DataInputStream(is);

	    try{
	    	int  suc=dis.readInt();
	    	 if(suc!=1){
	    	      	  return;
	    	}
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    	return;
	    }
		// This read is outside the try, so a short stream here reaches the caller as an
		// IOException, which still rebuilds and shows the failure toast.
		int zip=dis.readInt();
		Element root;
	      if(zip==1){
	    	 GZIPInputStream zipStream=new GZIPInputStream(dis);
	         try{
	             root=XMLHelper.getXML(zipStream); 
	         }finally{
	             zipStream.close();
	         }
		  }else{
	    	 root=XMLHelper.getXML(dis); 
	     }
	      setMoreInfoData(root);
	}
	/**
	 * Clears and refills the local news, software and novel tables from the firstPage element.
	 * Each source element must be present, because getSub's result is used directly.
	 */
	private void setMoreInfoData (Element root){
		Element sub_el=XMLHelper.getSub(root, "firstPage");
		  String table_names[]={"baiwen_local","baiwen_soft","baiwen_novel"};
		  SQLiteDatabase db=AndroidApplication.Instance().getSQLiteDatabase();
		  for(String table_name:table_names){
			  db.delete(table_name, null, null);
		  }
		  NodeList newstab_ls=XMLHelper.getSub(sub_el, "jxnews").getElementsByTagName("jxcnew");
		  for(int i=0;i<newstab_ls.getLength();i++){
			  Element ns_el=(Element)newstab_ls.item(i);
			  NewListTextMessage item=new NewListTextMessage();
			  Element mname=XMLHelper.getSub(ns_el, "jxm");
			  // Ids and mids are read as ints here. Each local news row stores the source name in
			  // brackets and its time, in the same format as the focus rows.
			  item.setId(XMLHelper.getI(ns_el, "id"));
			  item.setMid(XMLHelper.getI(mname, "id"));
			  item.setType(XMLHelper.getI(ns_el, "pic"));
			  item.setTitle(XMLHelper.get(ns_el, "jxtit"));
			  item.setInfo("["+XMLHelper.getText(mname)+"]");
			  item.setTime(XMLHelper.get(ns_el, "time"));
			  item.save(db,"baiwen_local");
		  }
		  // Entries inside the ads element fill the software table, which the share-area group
		  // reads. Each keeps its title, id and type.
		  newstab_ls=XMLHelper.getSub(sub_el, "ads").getElementsByTagName("ad");
		  for(int i=0;i<newstab_ls.getLength();i++){
			  Element ns_el=(Element)newstab_ls.item(i);
			  NewListTextMessage item=new NewListTextMessage();
			  item.setTitle(XMLHelper.get(ns_el, "title"));
			  item.setId(XMLHelper.getI(ns_el, "id"));
			  item.setType(XMLHelper.getI(ns_el, "adType"));

			  item.save(db,"baiwen_soft");
		  }
		  // Novel rows keep name, id, type and remark. initViewW shows the remark only for the
		  // first novel.
		  newstab_ls=XMLHelper.getSub(sub_el, "lastNovel").getElementsByTagName("novel");
		  for(int i=0;i<newstab_ls.getLength();i++){
			  Element ns_el=(Element)newstab_ls.item(i);
			  NewListTextMessage item=new NewListTextMessage();
			  item.setTitle(XMLHelper.get(ns_el, "name"));
			  item.setId(XMLHelper.getI(ns_el, "id"));
			  item.setType(XMLHelper.getI(ns_el, "type"));
			  item.setInfo(XMLHelper.get(ns_el, "remark"));
			  item.save(db,"baiwen_novel");
		  }
	}
}
