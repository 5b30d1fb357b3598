/*
 * Builds a magazine home screen of three vertical sections inside a collapsible list, filled from
 * local SQLite tables and refreshed from a remote feed. buildView inflates the root and creates
 * one LinearLayout per entry of title. initViewData then does one of two things: it fills the
 * sections from cached rows, or, when the "media_top" table is empty, it shows empty sections and
 * calls refresh. refresh sends a GET through MsgManager, and its listener runs parseMedia, which
 * rewrites "media_top" through setMediaData, then clears and rebuilds the sections with initViewF
 * and initView. buildView must run before initViewData, initab or initView, since they all write
 * into HomeLinerLayout and linearLayout.
 */
package com.torvenia.android.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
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
import com.torvenia.android.ui.core.components.Tablist.TabText;
import com.torvenia.android.ui.core.components.Tablist.TabView;
import com.torvenia.android.ui.core.components.expandableList.MagazineIdeasExpandableListAdapter;
import com.torvenia.android.ui.core.components.list.ListAdapter;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.readView.control.MyExpandList;
import com.torvenia.android.ui.core.components.readView.magazine.LatestSortList;
import com.torvenia.android.ui.core.components.readView.magazine.ReadList;
import com.torvenia.android.ui.core.components.readView.magazine.ReadMagazine;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MagazineMainViewBuilder extends ViewBuilder<View> implements MainTopViewBuilder.BlogAndRefreshListener {

	public MagazineMainViewBuilder(Context context) {
		super(context);
	}
	LinearLayout HomeLinerLayout;
	 ListAdapter listAdapter;
	 MagazineIdeasExpandableListAdapter magazineIdeasExpandableListAdapter;
	 private List<String> groupList = null;	
	 private List<List<NewListTextMessage>> itemList = null;

	 private List<Map<String, Object>> mData =  new ArrayList<Map<String, Object>>();
     Map<String, Object> item = new Hashtable<String, Object>();
     /**
      * Section headings, in order. The length of this array sets how many section containers
      * buildView creates and which headings MyExpandList shows.
      */
     String[] title={"杂志分类","官方推荐","杂志头条"};
     /**
      * Only the first title.length entries (indexes 0 to 2) are created in buildView, and all code
      * below uses only those. The other slots stay null.
      */
     LinearLayout[] linearLayout = new LinearLayout[8];
    @Override
    public View buildView() {
    	//列表视图
    	 View view;
      	view = LayoutInflater.from(context).inflate(R.layout.main_list_layout, null);
      	HomeLinerLayout=(LinearLayout)view.findViewById(R.id.HomeLinerLayout);
      	// Each section gets its own vertical, left-aligned container, so later code can fill or
      	// clear one section without touching the others.
      	for(int i=0;i<title.length;i++){
      		linearLayout[i]=new LinearLayout(context);
      		linearLayout[i].setOrientation(LinearLayout.VERTICAL);
      		linearLayout[i].setGravity(Gravity.LEFT);
      	}
       return view;
    }

 
	public void initViewData() {
		List<NewListTextMessage> MeagerTitleList= NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "media_top");	
		// An empty "media_top" table counts as "no cached data". In that case the empty sections
		// are shown at once, and refresh's callback fills them when the response arrives.
		if(MeagerTitleList.size()<1){
	  		MyExpandList myExpandList=new MyExpandList(context,title,linearLayout);
	  		HomeLinerLayout.addView(myExpandList);	
	     	refresh();			
		}else{			
			// The containers are filled before MyExpandList is created, so the list wraps sections
			// that already hold content.
			initView();
			MyExpandList myExpandList=new MyExpandList(context,title,linearLayout);
	  		HomeLinerLayout.addView(myExpandList);	

		}
				
	}	
	
	/**
	 * Removes every child from the three section containers. initView only appends, so running
	 * this first keeps a rebuild from showing each section twice.
	 */
	private void initViewF(){
		for(int i=0;i<title.length;i++){
      		linearLayout[i].removeAllViews();
      	}		
	}
	/**
	 * Rebuilds only section 0 from the "baiwen_media_grp" table. It clears that container first,
	 * so it can be called again without stacking menus.
	 */
	public void initab(){
  		linearLayout[0].removeAllViews();
  		List<NewListTextMessage> MeagerTitleList= NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_media_grp");	
	    
	    String Meun[]=new String[MeagerTitleList.size()];
	    final NewListTextMessage[] tag = new NewListTextMessage[MeagerTitleList.size()];
		for(int i=0;i<MeagerTitleList.size();i++){ 
	    	
	    	// Each label is the row title followed by its type in parentheses. For example, title
	    	// "Sports" with type 3 gives "Sports(3)".
	    	Meun[i] = MeagerTitleList.get(i).getTitle()+"("+MeagerTitleList.get(i).getType()+")";
	    	// tag is kept parallel to Meun. The listener below casts the selected tab's tag to
	    	// NewListTextMessage, so each tab must carry the row at the same index.
	    	tag[i] = MeagerTitleList.get(i);
	    	}
  		View view = LayoutInflater.from(context).inflate(R.layout.magazine_tab_menu, null);
        TabView tab1View = (TabView) view.findViewById(R.id.MagazineTab1View);
        tab1View.addTextTab(Meun,tag,Meun,2,4,false);//获取
        tab1View.setTabViewListener(new TabView.TabSelectedListener() {
			@Override
			public void onTabSelected(View view) {
				Object tagO=view.getTag();
				NewListTextMessage tagOM=(NewListTextMessage)tagO;			
				ReadList.toMediaNewsListPage(context,tagOM,1);
				// The flag on ReadList is reset to false after the list page is opened.
				ReadList.isToMediaInfo=false;			
			}
		
		});
        
      TabView tab2View = (TabView) view.findViewById(R.id.MagazineTab2View);
      // Meun2 is declared further down, but instance field initializers run during construction,
      // so it is already set when this method runs.
      tab2View.addTextTab(Meun2,Meun2,1,2,false);//获取
      tab2View.setTabViewListener(new TabView.TabSelectedListener() {			
			@Override
			public void onTabSelected(View view) {
				final TabText text = (TabText)view;
				// The displayed text is compared with the first Meun2 entry; any other tab opens
				// sort mode 1. The LatestSortList is built only for its side effects, and the
				// reference is dropped.
				if(text.getText().toString().equals("最新更新")){
					LatestSortList list=new LatestSortList(context,"最新更新",0);
				}else{
					LatestSortList list=new LatestSortList(context,"杂志排行",1);
				}				
			}
		});
        
        linearLayout[0].addView(view);
	}
	/**
	 * Fills all three sections from cached tables. It does not clear them first, so callers must
	 * pass empty containers: either fresh ones from buildView or ones emptied by initViewF.
	 */
	private void initView(){		
        List<NewListTextMessage> MeagerTitleList= NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_media_grp");	
	    String Meun[]=new String[MeagerTitleList.size()];
	    final NewListTextMessage[] tag = new NewListTextMessage[MeagerTitleList.size()];
		for(int i=0;i<MeagerTitleList.size();i++){ 
	    	Meun[i] = MeagerTitleList.get(i).getTitle()+"("+MeagerTitleList.get(i).getType()+")";
	    	tag[i] = MeagerTitleList.get(i);
	    	}
		
		//刊登分类获取
       View view = LayoutInflater.from(context).inflate(R.layout.magazine_tab_menu, null);
       TabView tab1View = (TabView) view.findViewById(R.id.MagazineTab1View);
       tab1View.addTextTab(Meun,tag,Meun,2,4,false);//获取
       tab1View.setTabViewListener(new TabView.TabSelectedListener() {
			@Override
			public void onTabSelected(View view) {
				Object tagO=view.getTag();
				NewListTextMessage tagOM=(NewListTextMessage)tagO;			
				ReadList.toMediaNewsListPage(context,tagOM,1);
				ReadList.isToMediaInfo=false;				
			}
		
		});
       
     TabView tab2View = (TabView) view.findViewById(R.id.MagazineTab2View);
     tab2View.addTextTab(Meun2,Meun2,1,2,false);//获取
     tab2View.setTabViewListener(new TabView.TabSelectedListener() {			
			@Override
			public void onTabSelected(View view) {
				final TabText text = (TabText)view;
				if(text.getText().toString().equals("最新更新")){
					LatestSortList list=new LatestSortList(context,"最新更新",0);
				}else{
					LatestSortList list=new LatestSortList(context,"杂志排行",1);
				}				
			}
		});
       
       linearLayout[0].addView(view);
		    
	    View comment_view = LayoutInflater.from(context).inflate(R.layout.image_scroll_view, null);
	    LinearLayout ImageList=(LinearLayout)comment_view.findViewById(R.id.ImageList);
	    
	    // Section 1 gets one cover image per row of "baiwen_magine_commend". Each image is loaded
	    // by the row id and carries the row as its tag, which the click handler reads back.
	    List<NewListTextMessage> TitleList= NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "baiwen_magine_commend");
		for(NewListTextMessage item : TitleList){
	    	NewsImageView iv =new NewsImageView(context);
			iv.setMediaImg(item.getId());
			iv.setPadding(10, 3, 10, 3);
			iv.setTag(item);
	        ImageList.addView(iv);
	        iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NewListTextMessage item=(NewListTextMessage)v.getTag();
					long id=item.getId();
					String mediaName=item.getTitle();
					// Only the clicked cover's background is changed.
					v.setBackgroundResource(R.drawable.seled);
					// The ReadMagazine is constructed for its side effects. Its title pair is the
					// magazine name followed by a fixed second label.
					ReadMagazine list = new ReadMagazine(context, new String[] { mediaName, "即时新闻" }, id);
				}
			});
	    }
		linearLayout[1].addView(comment_view);
		
			
		//////杂志头条		
	    view = LayoutInflater.from(context).inflate(R.layout.novel_content_list, null);	    
	    // The dot bitmap is decoded once and shared by every headline row.
	    Bitmap imgDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot);	    
	    MyScrollView myScrollView = (MyScrollView)view.findViewById(R.id.NovelContentScrollView);
	    myScrollView.init(false);	
	    List<NewListTextMessage> Top_TitleList= NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(), "media_top");
    	for(NewListTextMessage item : Top_TitleList){
    		// The row text is the bracketed title plus the time, or an empty string when the time
    		// is null. For example, title "A" with no time gives "[A] ".
    		myScrollView.addItem(item, item.getInfo(), "["+item.getTitle()+"]"+" "+(item.getTime() == null ? "" : item.getTime()), imgDot);
	    }
	    myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {				
			@Override
			public void myOnClick(View v) {
				NewListTextMessage item=(NewListTextMessage)v.getTag();
				long id=item.getId();
				String mediaName=item.getTitle();
				ReadMagazine list = new ReadMagazine(context, new String[] { mediaName, "即时新闻" }, id);
				v.setSelected(true);
				v.setPressed(true);
			}
		});
	    linearLayout[2].addView(view);
	}

	@Override
	protected boolean isStale() {
		return false;
	}
	/**
	 * The response layout is: an int success flag (1 means success), then an int compression flag
	 * (1 means gzip), then an XML body. Each readInt reads four big-endian bytes. If the first int
	 * cannot be read, for example on an empty stream, the method returns and the table is left
	 * unchanged.
	 */
	private void parseMedia(InputStream is) throws IOException{
		DataInputStream dis = new DataInputStream(is);
		int sucFlag = 0;
		try {
			sucFlag = dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (sucFlag == 1) {
			Element root = null;
			int zipFlag = 0;
			// An IOException from this second read is not caught here and propagates to refresh's
			// listener, which catches it.
			zipFlag = dis.readInt();
			if (zipFlag == 1) {
				GZIPInputStream zis = new GZIPInputStream(dis);
				try {
					root = XMLHelper.getXML(zis);
				} finally {
					// Closing the GZIPInputStream also closes the DataInputStream it wraps.
					zis.close();
				}
			} else {
				root = XMLHelper.getXML(dis);
			}
			setMediaData(root);	
		} else {
			// When the success flag is not 1, the error is only logged, and the cached rows stay
			// as they were.
			Log.e("parser err", "parse media data err");
		}
	}
	
	/**
	 * Replaces the contents of "media_top" with the media elements of the response. Each element's
	 * id, isTop, addDate, name and front children go into the row's id, type, time, title and
	 * info.
	 */
	private void setMediaData(Element root) {
		SQLiteDatabase sqLiteDatabase;
		sqLiteDatabase=AndroidApplication.Instance().getSQLiteDatabase();
		// All rows are deleted before any new row is read, so the table ends up holding only what
		// this response supplies.
		sqLiteDatabase.delete("media_top", null, null);
		Element sub = XMLHelper.getSub(root, "medias");	      
              Log.i("app", "setMediaData--");
        NodeList list = sub.getElementsByTagName("media");  
        for (int i = 0; i < list.getLength(); i++) {
        	Element mediaElement = (Element) list.item(i);	
        	NewListTextMessage item =new NewListTextMessage();
    		item.setId(XMLHelper.getI(mediaElement, "id"));   
    		item.setType(XMLHelper.getI(mediaElement, "isTop"));
    		item.setTime(XMLHelper.get(mediaElement, "addDate"));
    		item.setTitle(XMLHelper.get(mediaElement, "name"));
    		item.setInfo(XMLHelper.get(mediaElement, "front"));	
    		item.save(sqLiteDatabase, "media_top");   		
        }      
	}

	@Override
	public void refresh() {
		// The top bar's progress indicator is shown here and hidden in the listener once a
		// response is handled, whatever its status code.
		AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
        HttpMessage httpMessage = new HttpMessage();          
        httpMessage.setMethod("GET");
        httpMessage.setUrl("http://wap.newsfeed.example/integration/getUpdateMedias.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&p=1&uid=1127776&version=2.0.8&phone=&jct=3&zip=1");
        httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {  
            @Override  
            public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException { 
                // Only status 200 or 201 leads to parsing. Any other code just hides the progress
                // indicator.
                if (httpData.getResponseCode() == 200|| httpData.getResponseCode() == 201) {  
                	try {
                		Log.i("app", "receiveSuccessfull");
                		parseMedia(httpData.getInputStream());
                		// The sections are cleared before initView runs. Without this, each
                		// refresh would append a second copy of every section.
                		initViewF();
                		initView();
                	} catch (IOException e) {
                		e.printStackTrace();
        			}
                }
                AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
             } 
          });
          // The request is handed to MsgManager. Its result comes back only through the listener
          // set above.
          MsgManager.getInstance().sendMessage(httpMessage);	
	}
 
    private ExpandableListView.OnChildClickListener listListener = new ExpandableListView.OnChildClickListener() { 
    	    @Override  
    	    public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {  
    	    	    return false;  
    	    	}  
    	};  
    private ExpandableListView.OnGroupCollapseListener listCollapseListener = new ExpandableListView.OnGroupCollapseListener() { 
    	    @Override  
    	    public void onGroupCollapse(int groupPosition) {
    	    	
    	    }};  
     private ExpandableListView.OnGroupExpandListener  listExpandListener = new ExpandableListView.OnGroupExpandListener() { 
    	    @Override  
    	    public void onGroupExpand(int groupPosition) {
    	    	
    	    }};
    	    
    /**
     * Labels for the second tab strip. The first entry must match the string tested in the tab
     * listeners, because that is what selects sort mode 0.
     */
    String Meun2[]=new String[]{"最新更新","杂志排行"};
	
	private ListView ilistView_obtain;

}
