/*
 * Feeds an expandable list whose groups are the strings in groupList, with exactly one child per
 * group whose body is picked by group index. getGroupView draws each group title in a text row.
 * getChildView fills the child from titles queried from the application's SQLite database: group 0
 * gets two tab strips, group 1 a row of cover images, group 2 a scrolling text list with a dot
 * icon, and any other index a no-data layout. Taps recover the row's NewListTextMessage from the
 * view tag and open a reading screen. Only the group 1 view is built once and cached; the others
 * are rebuilt on every call.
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
import com.torvenia.android.ui.core.components.Tablist.TabText;
import com.torvenia.android.ui.core.components.Tablist.TabView;
import com.torvenia.android.ui.core.components.list.ListAdapter;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.readView.magazine.LatestSortList;
import com.torvenia.android.ui.core.components.readView.magazine.ReadList;
import com.torvenia.android.ui.core.components.readView.magazine.ReadMagazine;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

//创建适配器 
public class MagazineIdeasExpandableListAdapter extends BaseExpandableListAdapter{

	/**
	 * Used for every inflation and handed to each screen opened from a tap.
	 */
	private Context context; 
    /**
     * Cache for the group 1 image row, so its database query and image loading run once per
     * adapter.
     */
    private View comment_view;
    
    /**
     * Group titles; its size is the group count and getGroupView reads the title by position.
     */
    private List<String> groupList = null; 
    /**
     * getChild reads from this by position; the views built in getChildView come from database
     * queries instead.
     */
    private List<List<NewListTextMessage>> itemList = null;
    private ListView ilistView_obtain;
    ListAdapter listAdapter;
    
    private List<Map<String, Object>> mData = null;
    Map<String,Object> item  = new Hashtable<String,Object>();
    /**
     * Labels for the second tab strip in group 0; its listener compares the tapped text against
     * the first label to pick sort mode 0 or 1.
     */
    String[] Meun2 = {"最新更新","杂志排行"};
    
    /**
     * The raw lists are assigned to the typed fields without a copy, so this adapter shares them
     * with the caller.
     */
    public MagazineIdeasExpandableListAdapter(Context context, List group, List items) { 
       this.context = context; 
       this.mData = new ArrayList<Map<String,Object>>();
       this.groupList = group;
       this.itemList = items;
    } 
   
    @Override 
    public Object getChild(int groupPosition, int childPosition) { 
       // List.get throws IndexOutOfBoundsException when either position is outside the nested
       // lists.
       return itemList.get(groupPosition).get(childPosition); 
    } 
   
    @Override 
    public long getChildId(int groupPosition, int childPosition) { 
       // With one child per group this is 0 in practice, and ids match positions, which fits
       // hasStableIds.
       return childPosition; 
    } 
   
    @Override 
    public View getChildView(int groupPosition, int childPosition, 
           boolean isLastChild, View convertView, ViewGroup parent) { 
	   // The result depends only on groupPosition; childPosition is always 0 here.
	   View view = null;

       if (groupPosition ==0) {
    	   // Group 0 reruns this query on every call, so its tabs reflect the current table
    	   // contents.
    	   List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_media_grp");
    	   final String[] Meun1 = new String[list.size()];
    	   final NewListTextMessage[] tags = new NewListTextMessage[list.size()];
		   for(int i=0; i<list.size(); i++){
			   // Label is title plus type in parentheses, e.g. title "A" with type 3 gives "A(3)".
			   Meun1[i] = list.get(i).getTitle() + "("+list.get(i).getType()+")";
			   // Kept parallel to Meun1, so the tab at index i carries list item i as its tag,
			   // which the listener casts back.
			   tags[i] = list.get(i);
		   }
    	   
		   view = LayoutInflater.from(context).inflate(R.layout.magazine_tab_menu, null);
			
			TabView Magazine_TabView1 = (TabView)view.findViewById(R.id.MagazineTab1View);
			
			Magazine_TabView1.addTextTab(Meun1, tags, Meun1, 2, 4, false); 
			Magazine_TabView1.setTabViewListener(new TabView.TabSelectedListener(){
		    	public void onTabSelected(View v) {
		    		// The tag comes from the tags array given to addTextTab, so the cast to
		    		// NewListTextMessage holds.
		    		Object object = v.getTag();
		    		NewListTextMessage item = (NewListTextMessage)object;
		    		ReadList.toMediaNewsListPage(context, item, 1);
		    	}
		    });
			
			TabView Magazine_TabView2 = (TabView)view.findViewById(R.id.MagazineTab2View);
			Magazine_TabView2.addTextTab(Meun2, Meun2, 1, 2, false);
			Magazine_TabView2.setTabViewListener(new TabView.TabSelectedListener(){
		        public void onTabSelected(View v) {
		        	// The tapped view is a TabText; any text other than the first label selects
		        	// mode 1.
		        	String tag = ((TabText)v).getText().toString();
		        	if(tag.equals("最新更新")){
		        		new LatestSortList(context, "最新更新", 0);
		        	}else{
		        		new LatestSortList(context, "杂志排行", 1);
		        	}
		        }
		    });
		}else if(groupPosition == 1){
			
			if(comment_view == null){
				
				comment_view = LayoutInflater.from(context).inflate(R.layout.image_scroll_view, null);
				LinearLayout ImageList = (LinearLayout)comment_view.findViewById(R.id.ImageList);
				List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_magine_commend");
							
				for(NewListTextMessage item : list){
					
					NewsImageView iv = new NewsImageView(context);
					// The cover image is loaded by the item's id.
					iv.setNovelImg(item.getId());
					iv.setPadding(10, 3, 10, 3);
					// The tag lets each click handler recover which item was tapped.
					iv.setTag(item);
					ImageList.addView(iv);
					iv.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
				      		NewListTextMessage item = (NewListTextMessage)(v.getTag());
				      		long id = item.getId();
				      		String mediaName = item.getTitle();
				      		// Marks the tapped cover with the seled background before the reader
				      		// opens.
				      		v.setBackgroundResource(R.drawable.seled);
				      		
				      		new ReadMagazine(context, new String[]{mediaName, "即时新闻"}, id);
						}
					});
				}		
			}
			// Every later call returns this same view instance.
			view = comment_view;
		}else if(groupPosition == 2){
			view = LayoutInflater.from(context).inflate(R.layout.novel_content_list, null);
			// Decoded anew each time group 2 is built.
			Bitmap imgDot = BitmapFactory.decodeResource(context.getResources(),  R.drawable.dot);
			
			MyScrollView myScrollView = (MyScrollView)view.findViewById(R.id.NovelContentScrollView);
			List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"media_top");
			
			for(NewListTextMessage item : list){
				// The subtitle is the bracketed title, a space and the time, e.g. title "T" with a
				// null time gives "[T] ".
				myScrollView.addItem(item, item.getInfo(), "["+item.getTitle()+"]"+" "+(item.getTime()==null?"":item.getTime()), imgDot);
			}		
			myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {
				
				@Override
				public void myOnClick(View view) {
		     		NewListTextMessage item = (NewListTextMessage)(view.getTag());
		     		long id = item.getId();
		     		String mediaName = item.getTitle();
		     		
		     		new ReadMagazine(context, new String[]{mediaName, "即时新闻"}, id);
		     		// Leaves the tapped row in the selected and pressed state after opening the
		     		// reader.
		     		view.setSelected(true);
		     		view.setPressed(true);
				}
			});
		}else{
			   // Any group index from 3 up shows the no-data layout.
			   view = LayoutInflater.from(context).inflate(R.layout.no_data, null);
		}
       return view; 
    } 
   
    @Override 
    public int getChildrenCount(int groupPosition) { 
       // Each group has a single child that hosts that group's whole content view.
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
    // A recycled row is reused; either way the text view is looked up by listtext and all styling
    // is reapplied.
    if (convertView == null) { 
       view = LayoutInflater.from(context).inflate(R.layout.content_txt_list, null); 
       textView = (TextView) view.findViewById(R.id.listtext);
    } 
    else {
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
       // Children are not selectable as list items; taps are handled by the listeners inside each
       // child view.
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
