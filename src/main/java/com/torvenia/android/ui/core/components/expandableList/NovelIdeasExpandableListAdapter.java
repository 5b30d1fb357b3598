/*
 * Feeds an expandable list of novel content whose groups are the strings in groupList, each with
 * one child whose body is chosen by group index from 0 to 5, with a no-data layout for higher
 * indexes. Group 0 is a tab grid of categories; groups 1 to 5 are scrolling lists or a cover-image
 * row filled from SQLite tables through NewListTextMessage.getTitleList. Groups 1 and 2 are built
 * once and cached in serial_view and comment_view; groups 3 to 5 are rebuilt with a fresh query on
 * each call. Groups 1, 3 and 4 end with a "more" row tagged with id -100 that opens ReadMoreList,
 * and every other row tap opens the novel page through ReadStory.toNovelPage with the item id. One
 * title bitmap decoded in the constructor serves as the row icon for several groups.
 */
package com.torvenia.android.ui.core.components.expandableList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.Tablist.TabView;
import com.torvenia.android.ui.core.components.list.ListAdapter;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.readView.story.ReadList;
import com.torvenia.android.ui.core.components.readView.story.ReadMoreList;
import com.torvenia.android.ui.core.components.readView.story.ReadStory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

//创建适配器 
public class NovelIdeasExpandableListAdapter extends BaseExpandableListAdapter{

	private Context context; 
    /**
     * Cache for group 1's serial list; built on its first request and returned on every later
     * call.
     */
    private View comment_view;
    private View serial_view;
    
    /**
     * Decoded once in the constructor and shared as the row icon by groups 1 to 4.
     */
    Bitmap img;
    
    private List<String> groupList = null; 
    /**
     * Read only by getChild; the child views are filled from database queries.
     */
    private List<List<NewListTextMessage>> itemList = null;
    private ListView ilistView_obtain;
    ListAdapter listAdapter;
    
    private List<Map<String, Object>> mData = null;
    Map<String,Object> item  = new Hashtable<String,Object>();
    String[] Meun2 = {"玄幻武侠"};
    
    /**
     * The raw lists are assigned to the typed fields without a copy, so the caller's lists are
     * shared.
     */
    public NovelIdeasExpandableListAdapter(Context context, List group, List items) { 
       this.context = context; 
       this.mData = new ArrayList<Map<String,Object>>();
       this.groupList = group;
       this.itemList = items;
       
       // Decoding here needs a context whose resources are already available when the adapter is
       // created.
       img = BitmapFactory.decodeResource(context.getResources(),  R.drawable.story_title);
    } 
   
    @Override 
    public Object getChild(int groupPosition, int childPosition) { 
       return itemList.get(groupPosition).get(childPosition); 
    } 
   
    @Override 
    public long getChildId(int groupPosition, int childPosition) { 
       return childPosition; 
    } 
   
    @Override 
    public View getChildView(int groupPosition, int childPosition, 
           boolean isLastChild, View convertView, ViewGroup parent) { 
       // The result depends only on groupPosition, since each group has exactly one child.
       View view = null;
       if (groupPosition ==0) {
		   List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"novel_grp");
		   String[] Meun1 = new String[list.size()];
		   final NewListTextMessage[] tags = new NewListTextMessage[list.size()];
		   // The loop bound equals list.size(), and tags is kept parallel so the tab at i carries
		   // list item i.
		   for(int i=0; i<Meun1.length; i++){
			   Meun1[i] = list.get(i).getTitle();
			   tags[i] = list.get(i);
		   }
		   // createTabView inflates the given layout, and the TabView itself becomes the child
		   // view.
		   TabView novel_TabView = TabView.createTabView(context, R.layout.novel_tab_list_layout);
	       novel_TabView.addTextTab(Meun1, tags, Meun1, 3, 4, false);
	       novel_TabView.setTabViewListener(new TabView.TabSelectedListener(){
		    	public void onTabSelected(View v) {
		    		Object object = v.getTag();
		    		NewListTextMessage item = (NewListTextMessage)object;
		    		// ReadList gets the full tags array along with the tapped category.
		    		new ReadList(context, item, tags);
		    	}
		    });
		   view = novel_TabView;
		}else if(groupPosition == 1){
			if(serial_view == null){
				serial_view = LayoutInflater.from(context).inflate(R.layout.novel_content_list, null);
				MyScrollView myScrollView = (MyScrollView)serial_view .findViewById(R.id.NovelContentScrollView);
				
				List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"novel_serial");
				for(int i=0; i<list.size(); i++){
					NewListTextMessage item = list.get(i);
					// The subtitle is info, a space and the time, e.g. info "Ch 12" with a null
					// time gives "Ch 12 ".
					myScrollView.addItem(item, item.getTitle(), item.getInfo()+" "+(item.getTime()==null?"":item.getTime()), img);
					// Index i matches the row's position because rows are added in list order
					// before the "more" row; only type 1 items get a cover image.
					if(item.getType() == 1)myScrollView.setNovelImage(i, item.getId());
				}
				// id -100 marks the trailing "more" entry
				NewListTextMessage moreItem = new NewListTextMessage();
				moreItem.setId(-100L);
				// The "more" row has no subtitle and no icon.
				myScrollView.addItem(moreItem, "更多", null, null);
				
				myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {
					
					@Override
					public void myOnClick(View view) {
						NewListTextMessage item = (NewListTextMessage)(view.getTag());
						long id = item.getId();
						// The sentinel id opens the serial "more" list with argument 6; any other
						// id opens that novel's page.
						if(id == -100)new ReadMoreList(context, "小说连载", 6);
						else{
							ReadStory.toNovelPage(context, id);
						}
						// Leaves the tapped row marked as selected and pressed.
						view.setSelected(true);
						view.setPressed(true);
					}
				});
			}
			view = serial_view;
		}else if(groupPosition == 2){
			
			// The recommendation view is built only on first request and then reused.
			if(comment_view == null){
				
				List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"novel_commend");
				comment_view = LayoutInflater.from(context).inflate(R.layout.image_scroll_view, null);
				LinearLayout ImageList = (LinearLayout)comment_view.findViewById(R.id.ImageList);
				MyScrollView myScrollView = (MyScrollView)comment_view.findViewById(R.id.ContentScrollView);
							
				for(NewListTextMessage item : list){
					
					// Type 1 items appear twice, as a cover in the image row and as a text row
					// below; other types get only the text row.
					if(item.getType() == 1){
						
						NewsImageView iv = new NewsImageView(context);
						iv.setNovelImg(item.getId());
						iv.setPadding(10, 3, 10, 3);
						iv.setTag(item);
						ImageList.addView(iv);
						iv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
					      		NewListTextMessage item = (NewListTextMessage)(v.getTag());
					      		long id = item.getId();
					      		
					      		// Tapping a cover opens the same novel page as tapping its text
					      		// row, but does not mark the cover as selected.
					      		ReadStory.toNovelPage(context, id);
							}
						});
						
						myScrollView.addItem(item, item.getTitle(), item.getInfo(), img);
					}else{
						myScrollView.addItem(item, item.getTitle(), item.getInfo(), img);
					}
				}
				
				myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {
					
					@Override
					public void myOnClick(View view) {
			      		NewListTextMessage item = (NewListTextMessage)(view.getTag());
			      		long id = item.getId();
			      		
			      		ReadStory.toNovelPage(context, id);
			      		view.setSelected(true);
						view.setPressed(true);
					}
				});
				
			}
			
			view = comment_view;
		}else if(groupPosition == 3){
			// Groups 3 to 5 are rebuilt on every call with a fresh query.
			view = LayoutInflater.from(context).inflate(R.layout.novel_content_list, null);
			MyScrollView myScrollView = (MyScrollView)view.findViewById(R.id.NovelContentScrollView);
			
			List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"novel_rank");
			for(NewListTextMessage item : list){
				myScrollView.addItem(item, item.getTitle(), item.getInfo()+" "+(item.getTime()==null?"":item.getTime()), img);
			}
			NewListTextMessage moreItem = new NewListTextMessage();
			moreItem.setId(-100L);
			// Same sentinel row as in group 1; here its tap opens the ranking list with argument
			// 10.
			myScrollView.addItem(moreItem, "更多", null, null);
			myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {
				
				@Override
				public void myOnClick(View view) {
					NewListTextMessage item = (NewListTextMessage)(view.getTag());
					long id = item.getId();
					if(id == -100)new ReadMoreList(context, "小说排行", 10);
					else{
						ReadStory.toNovelPage(context, id);
					}
					view.setSelected(true);
					view.setPressed(true);
				}
			});
		}else if(groupPosition == 4){
			view = LayoutInflater.from(context).inflate(R.layout.novel_content_list, null);
			MyScrollView myScrollView = (MyScrollView)view.findViewById(R.id.NovelContentScrollView);
			
			List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"novel_new");
			for(NewListTextMessage item : list){
				// Same subtitle format as group 1: info, a space, then the time or nothing.
				myScrollView.addItem(item, item.getTitle(), item.getInfo()+" "+(item.getTime()==null?"":item.getTime()), img);
			}
			NewListTextMessage moreItem = new NewListTextMessage();
			moreItem.setId(-100L);
			myScrollView.addItem(moreItem, "更多", null, null);
			myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {
				
				@Override
				public void myOnClick(View view) {
					NewListTextMessage item = (NewListTextMessage)(view.getTag());
					long id = item.getId();
					// Sentinel tap opens the new-books list with argument 5.
					if(id == -100)new ReadMoreList(context, "新书上架", 5);
					else{
						ReadStory.toNovelPage(context, id);
					}
					view.setSelected(true);
					view.setPressed(true);
				}
			});
		}else if(groupPosition == 5){
			view = LayoutInflater.from(context).inflate(R.layout.novel_content_list, null);
			MyScrollView myScrollView = (MyScrollView)view.findViewById(R.id.NovelContentScrollView);
			
			List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"novel_hot");
			
			for(NewListTextMessage item : list){
				// Rows in this group carry no icon and no time.
				myScrollView.addItem(item, item.getTitle(), item.getInfo(), null);
			}
			myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {
				
				@Override
				public void myOnClick(View view) {
		     		NewListTextMessage item = (NewListTextMessage)(view.getTag());
		     		long id = item.getId();
		     		// Unlike the other groups, this call passes the extra argument 2.
		     		ReadStory.toNovelPage(context, id, 2);
		     		view.setSelected(true);
					view.setPressed(true);
				}
			});
		}else{
			  // Any group index from 6 up shows the no-data layout.
			  view = LayoutInflater.from(context).inflate(R.layout.no_data, null);
		}
       return view; 
    } 
   
    @Override 
    public int getChildrenCount(int groupPosition) { 
       // One child per group, hosting that group's whole content view.
       return 1; 
    } 
   
    @Override 
    public Object getGroup(int groupPosition) { 
       return groupList.get(groupPosition); 
    } 
   
    @Override 
    public int getGroupCount() { 
       return groupList.size(); 
    } 
   
    @Override 
    public long getGroupId(int groupPosition) { 
       return groupPosition; 
    } 
   
    @Override 
    public View getGroupView(int groupPosition, boolean isExpanded, 
           View convertView, ViewGroup parent) { 
	  View view = null;
	  TextView textView;
    // A recycled row is reused; either way the text view is found by listtext and all styling is
    // reapplied.
    if (convertView == null) {
       view = LayoutInflater.from(context).inflate(R.layout.content_txt_list, null); 
       textView = (TextView) view.findViewById(R.id.listtext);
    }else {
       view = convertView;
       textView = (TextView) view.findViewById(R.id.listtext);
    }
       String  name= groupList.get(groupPosition); 
       
       textView.setTextSize(18);     
       textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); 
       textView.setPadding(36, 0, 0, 0);    
       textView.setText(name); 
       return view; 
    } 
   
    @Override 
    public boolean hasStableIds() { 
       return true; 
    } 
   
    @Override 
    public boolean isChildSelectable(int groupPosition, int childPosition) { 
       // Children are not selectable; taps go to the listeners inside each child view.
       return false; 
    } 
   
    @Override 
    public boolean isEmpty() { 
       // Reports non-empty even when groupList has no entries.
       return false; 
    } 
   
    @Override 
    public void onGroupCollapsed(int groupPosition) { 
    } 
   
    @Override 
    public void onGroupExpanded(int groupPosition) { 
    } 
   
}
