/*
 * Supplies an ExpandableListView with one text header per group and, under each header, a single
 * child view that holds a whole content section filled from a local SQLite table. getChildView
 * picks the section by group position 0 to 7, reads rows through NewListTextMessage.getTitleList
 * or BLogMessage.getTitleList, and adds them to a MyScrollView or a plain layout. It also installs
 * click listeners that open news, story, magazine, blog or share pages for the tapped row.
 * Sections 2, 3 and 4 are built once and kept in fields, while the others are rebuilt on every
 * call. setTopImage may run before or after section 0 exists, since the bitmap is kept in a field
 * and applied to whichever TabImage section 0 created last.
 */
package com.torvenia.android.ui.core.components.expandableList;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.db.message.BLogMessage;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView.MyOnClickListener;
import com.torvenia.android.ui.core.components.Tablist.TabImage;
import com.torvenia.android.ui.core.components.list.BlogTitleView;
import com.torvenia.android.ui.core.components.list.ListAdapter;
import com.torvenia.android.ui.core.components.list.ListCursorAdapter;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.Blog_Comment;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.MyMessages;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.PaychecksView;
import com.torvenia.android.ui.core.components.readView.magazine.ReadMagazine;
import com.torvenia.android.ui.core.components.readView.news.ReadNews;
import com.torvenia.android.ui.core.components.readView.shareArea.ShareArea_Detail;
import com.torvenia.android.ui.core.components.readView.shareArea.ShareAree_List;
import com.torvenia.android.ui.core.components.readView.story.ReadDetail;
import com.torvenia.android.ui.core.components.readView.story.ReadStory;

import java.util.List;

public class HomeIdeasExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context = null;
	private List<String> groupList = null;
	/**
	 * Read only by getChild; the number of children per group comes from getChildrenCount, not
	 * from these inner lists.
	 */
	private List<List<NewListTextMessage>> itemList = null;
	MyScrollView myScrollView ;
	
	String[] Meun2 = {"玄幻武侠"};
	View view;
	/**
	 * Written by onGroupExpanded, onGroupCollapsed and getChildView. getChildView sets it true on
	 * entry and false before returning from sections 0 to 7, so the header log in getGroupView
	 * reports whichever of these writes came last.
	 */
	private boolean isOpen;
	/**
	 * Replaced by a new TabImage each time section 0 is built, so setTopImage can only reach the
	 * most recently built one.
	 */
	private TabImage topImage ;
	
	
	 	/**
	 	 * The raw lists are stored as they are. Elements are cast only when read, so a groups
	 	 * entry that is not a String fails later in getGroupView rather than here.
	 	 */
	 	public HomeIdeasExpandableListAdapter(Context context, List groups, List chirdren) {
			 this.context = context;
			 groupList = groups;
			 itemList = chirdren;
			 // Decoded once per adapter from the story_title drawable.
			 img =  BitmapFactory.decodeResource(context.getResources(),
	                    R.drawable.story_title );
		 }
		 /**
		  * Indexes itemList directly, so itemList needs an inner list for every group position
		  * that is asked for, even though each group reports exactly one child.
		  */
		 public Object getChild(int groupPosition, int childPosition) {
			 return itemList.get(groupPosition).get(childPosition);
		 }

		 /**
		  * Ids equal positions, and hasStableIds returns true, so the list view treats a position
		  * as the item's identity.
		  */
		 public long getChildId(int groupPosition, int childPosition) {
			 return childPosition;
		 }
		 /**
		  * 设置顶部图片；顶部图片控件已创建时立即显示
		  * @param bm 顶部图片
		  */
		 private Bitmap topImageData = null;
		 /**
		  * The bitmap is stored even when topImage is still null, so the next build of section 0
		  * applies it. Storing null makes that build hide the image.
		  */
		 public void setTopImage(Bitmap bm){
			 Log.i("app","setTopImage:"+bm);
			 topImageData = bm;
			  if(topImage!=null){
				  topImage.setImageBitmap(bm);
				  topImage.setVisibility(View.VISIBLE);
			  }
		 }
		 
		 ListAdapter listAdapter;
		 ListCursorAdapter listCursorAdapter;
		 private ListView ilistView_obtain;
		 View imageView;
		 private LinearLayout iamgeLineLayout;
		    Bitmap img;
		 public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		  // Because isOpen is forced true here, every isOpen test below holds and the branch is
		  // chosen by groupPosition alone.
		  isOpen = true;
		  View view;
		  
		  if(groupPosition == 0&&isOpen) {
						view = LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
						MyScrollView myScrollView = (MyScrollView) view.findViewById(R.id.ContentScrollView);
						myScrollView.init(false);
						
						LinearLayout iamgeLineLayout = (LinearLayout) view.findViewById(R.id.ContentImage);
						
						// A fresh TabImage goes into the freshly inflated layout; any earlier one
						// stays with the earlier view.
						topImage = new TabImage(context);
						
						Log.i("app","topImageData:"+topImageData);
						if(topImageData!=null){
							topImage.setImageBitmap(topImageData);
							topImage.setVisibility(View.VISIBLE);
						}else{
							topImage.setVisibility(View.GONE);
						}
						
						// Width wraps the bitmap and height is fixed at 100 pixels.
						iamgeLineLayout.addView(topImage,new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,100));
						
						List<NewListTextMessage> imgList = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_img_news");
						// Only the first row of baiwen_img_news is used. An empty table leaves the
						// top image with no click listener.
						if(imgList.size()>0){
							final NewListTextMessage item = imgList.get(0);
							topImage.setTag(item);
							topImage.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									
									// The row comes from the tag set just above, not from the
									// captured item.
									final NewListTextMessage item = (NewListTextMessage) v.getTag();
									long id = item.getId();
									long mid = item.getMid();
									ReadNews.toNewsPage(context, id,mid,1,1);
									v.setSelected(true);
									v.setPressed(true);
								}
							});
						}
						
						// Kept final so the click handler can pass the whole hot list to
						// toNewsPage together with the tapped row's id and mid.
						final List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_hot");
						  Bitmap icon_img =  BitmapFactory.decodeResource(context.getResources(),
						                    R.drawable.icon_pic );
						for(NewListTextMessage item : list){
							// The subtitle joins info and time with a space, so info "Sports" and
							// time "10:30" show as "Sports 10:30". The picture icon appears only
							// for rows whose type is 1.
							myScrollView.addItem(item,
									 item.getTitle(),
									 item.getInfo()+" "+item.getTime(),
									 item.getType()==1?icon_img:null);
						}
						myScrollView.setMyOnClickListener(new MyOnClickListener() {
							
							public void myOnClick(View v) {
								final NewListTextMessage item = (NewListTextMessage) v.getTag();
								long id = item.getId();
								long mid = item.getMid();
								ReadNews.toNewsPage(context, id,mid,1,1,list);
								v.setSelected(true);
								v.setPressed(true);
							}
						});
						
						isOpen = false;
						view.findFocus();
						return view;
						
	     }else if(groupPosition == 1&&isOpen) {
	    	 
	    	 view = LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
				MyScrollView myScrollView = (MyScrollView) view.findViewById(R.id.ContentScrollView);
				myScrollView.init(false);
			 		
			 		// Zone rows are shown without a subtitle, and their info field is used instead
			 		// to choose the action on click.
			 		final List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_zone");
			 		  Bitmap icon_img =  BitmapFactory.decodeResource(context.getResources(),
			                    R.drawable.icon_pic );
					 		for(int i=0;i<list.size();i++){
								 NewListTextMessage item = list.get(i);
								 myScrollView.addItem(item,
										 item.getTitle(),
										 null,
										 item.getType()==1?icon_img:null);
							}
					 		myScrollView.setMyOnClickListener(new MyOnClickListener() {
								
								public void myOnClick(View v) {
									NewListTextMessage item = (NewListTextMessage) v.getTag();
									// Dispatch uses exact string equality on info. A value that
									// matches no branch, or "圈子", only marks the view selected and
									// pressed.
									if(item.getInfo().equals("资讯")){
										long id = item.getId();
										ReadNews.toNewsPage(context, id,1L);
										
									}else if(item.getInfo().equals("阅读")){
										int type = item.getType();
										long novelId = item.getId();
										long cid = item.getCid();
										long mid = item.getMid();
										String media = item.getTime();
										
										// For "阅读" rows, type 0 opens a magazine using the time
										// field as the first title string and mid as the id. Any
										// other type opens ReadStory by id when cid is 0, and
										// ReadDetail with cid and id otherwise.
										if(type==0){
											new ReadMagazine(context,new String[]{media,"即时新闻"},mid);
										}else{
											if(cid==0){
												ReadStory.toNovelPage(context, novelId);
											}else{
												ReadDetail.toNovelPage(context, cid,novelId,1L);
											}
										}
									}else if(item.getInfo().equals("任务")){
										new PaychecksView(context).ShowView();
									}else if(item.getInfo().equals("blog")){
										// The current object must be set before sending, because
										// the same message instance from the profile view is what
										// MsgManager sends.
										AndroidApplication.Instance().getProfileView().getmUIActionMessage().setCurrobj("我的首页");
										MsgManager.getInstance().sendMessage(AndroidApplication.Instance().getProfileView().getmUIActionMessage());
									}else if(item.getInfo().equals("留言")){
										new MyMessages(context).ShowView();
									}else if(item.getInfo().equals("圈子")){
										
									}

									v.setSelected(true);
									v.setPressed(true);
								}
							});
				isOpen = false;
				return view;
	  }else if(groupPosition == 2&&isOpen) {
		  		// Built only on the first call, so baiwen_novel is read once. Later calls return
		  		// the same view with its original rows and listener.
		  		if(novel_list==null){
		  			novel_list = LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
					MyScrollView myScrollView = (MyScrollView) novel_list.findViewById(R.id.ContentScrollView);
					final List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_novel");
					 Bitmap icon_img =  BitmapFactory.decodeResource(context.getResources(),
			                    R.drawable.icon_pic );
					for(int i=0;i<list.size();i++){
						 NewListTextMessage item = list.get(i);
						 // Only the first row gets the info subtitle and the setNovelImage call at
						 // slot 0 with its id; later rows show the title only.
						 if(i==0){
							 myScrollView.addItem(item,
									 item.getTitle(),
									 item.getInfo(),
									 item.getType()==1?icon_img:null);
							 myScrollView.setNovelImage(0,item.getId());
						 }else{
							 myScrollView.addItem(item,
									 item.getTitle(),
									 null,
									 item.getType()==1?icon_img:null);
						 }
						 
					}
					myScrollView.setMyOnClickListener(new MyOnClickListener() {
						public void myOnClick(View v) {
								final NewListTextMessage item = (NewListTextMessage) v.getTag();
								long id = item.getId();
								ReadStory.toNovelPage(context, id);
								v.setSelected(true);
								v.setPressed(true);
							}
					});
		  		}
				
				isOpen = false;
				return novel_list;
	    }else if(groupPosition == 3&&isOpen) {
	    	 		if(magine_list==null){
						// Uses a different layout that adds an ImageList strip next to the scroll
						// view.
						magine_list = LayoutInflater.from(context).inflate(R.layout.image_scroll_view, null);
						LinearLayout ImageList = (LinearLayout) magine_list.findViewById(R.id.ImageList);
						
						List<NewListTextMessage> imgList = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_magine_img");
						for(NewListTextMessage item:imgList){
							// One NewsImageView for each baiwen_magine_img row, with its picture
							// chosen by setMediaImg from the row id and padded 10 pixels at the
							// sides and 3 at the top and bottom.
							NewsImageView iv = new NewsImageView(context);
							iv.setMediaImg(item.getId());
							iv.setPadding(10, 3, 10, 3);
							iv.setTag(item);
							ImageList.addView(iv);
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									
									final NewListTextMessage item = (NewListTextMessage) v.getTag();
									long id = item.getId();
									String name = item.getTitle();
									// The magazine is opened with the row title and id, unlike the
									// "阅读" path, which passes the time field and mid.
									new ReadMagazine(context,new String[]{name,"即时新闻"},id);
								}
							});
						}
						
						MyScrollView myScrollView = (MyScrollView) magine_list.findViewById(R.id.ContentScrollView);
						final List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_magine");
						 Bitmap icon_img =  BitmapFactory.decodeResource(context.getResources(),
				                    R.drawable.icon_pic );
						for(NewListTextMessage item:list ){
							 myScrollView.addItem(item,
									 item.getTitle(),
									 item.getInfo(),
									 item.getType()==1?icon_img:null);
						}
						myScrollView.setMyOnClickListener(new MyOnClickListener() {
							public void myOnClick(View v) {
									NewListTextMessage item = (NewListTextMessage) v.getTag();
									long id = item.getId();
									long mid = item.getMid();
									ReadNews.toNewsPage(context, id,mid);
									v.setSelected(true);
									v.setPressed(true);
								}
						});
	    	 		}
	    	 		
					isOpen = false;
					return magine_list;
		   }else if(groupPosition == 4&&isOpen) {
			   if(focus_list==null){
				   	focus_list = LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
					MyScrollView myScrollView = (MyScrollView) focus_list.findViewById(R.id.ContentScrollView);
					final List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_focus");
					 Bitmap icon_img =  BitmapFactory.decodeResource(context.getResources(),
			                    R.drawable.icon_pic );
					for(NewListTextMessage item : list){
						myScrollView.addItem(item, 
								item.getTitle(),
								item.getInfo()+" "+item.getTime(),
								item.getType()==1?icon_img:null);
					}
					// The guard prevents list.get(0) from failing when baiwen_focus has no rows.
					if(!list.isEmpty()){
						myScrollView.setNewsImage(0,list.get(0).getId());
					}
					myScrollView.setMyOnClickListener(new MyOnClickListener() {
						
						public void myOnClick(View v) {
							final NewListTextMessage item = (NewListTextMessage) v.getTag();
							long id = item.getId();
							long mid = item.getMid();
							ReadNews.toNewsPage(context, id,mid,1,0,list);
							v.setSelected(true);
							v.setPressed(true);
						}
					});
			   }
			   
				isOpen = false;
				return focus_list;
		   }else if(groupPosition == 5&&isOpen) {
				// Unlike section 4, this section is inflated again on each call, so baiwen_local
				// is read again every time.
				view = LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
				MyScrollView myScrollView = (MyScrollView) view.findViewById(R.id.ContentScrollView);
					final List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_local");
					 Bitmap icon_img =  BitmapFactory.decodeResource(context.getResources(),
			                    R.drawable.icon_pic );
					for(NewListTextMessage item : list){
						myScrollView.addItem(item, 
								item.getTitle(),
								item.getInfo()+" "+item.getTime(),
								item.getType()==1?icon_img:null);
					}
					myScrollView.setMyOnClickListener(new MyOnClickListener() {
						public void myOnClick(View v) {
								final NewListTextMessage item = (NewListTextMessage) v.getTag();
								long id = item.getId();
								long mid = item.getMid();
								ReadNews.toNewsPage(context, id,mid,1,0,list);
								v.setSelected(true);
								v.setPressed(true);
							}
					});
				isOpen = false;
				return view;
		   }else if(groupPosition == 6&&isOpen) {
				// Built in code rather than inflated, with one BlogTitleView per row stacked
				// vertically.
				LinearLayout blogList = new  LinearLayout(context);
				blogList.setOrientation(LinearLayout.VERTICAL);
				
			   List<BLogMessage> blogs = BLogMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_blogs");
			   for(BLogMessage item:blogs){
				   BlogTitleView blogView = new BlogTitleView(context);
				   blogView.setContent(item.getContent());
				   blogView.setTime(item.getTime());
				   blogView.setReadCount(item.getReadCount());
				   blogView.setCommentCount(item.getCommentCount());
				   blogView.setUserName(item.getUser_name());
				   blogView.setHeadIcon(item.getUser_Head());
				   // The ids are copied into finals so each listener keeps its own row's values;
				   // these views carry no tag.
				   final long id  = item.getBlog_Id();
				   final long user_id = item.getUser_Id();
				   blogView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
								// Opens a full-screen dialog with no title bar. Blog_Comment
								// receives the dialog itself along with the blog and user ids.
								Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
								 Blog_Comment blog = new  Blog_Comment(context,id,dialog,user_id);
								 dialog.setContentView(blog);
					             dialog.show();
					}
				   });
				   
				   blogList.addView(blogView);
			   }
				
				isOpen = false;
				return blogList;
		   }else if(groupPosition == 7&&isOpen) {
				view = LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
				MyScrollView myScrollView = (MyScrollView) view.findViewById(R.id.ContentScrollView);
					final List<NewListTextMessage> list = NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_soft");
					// This local img, not the field, is used, so every soft row shows the soft
					// drawable whatever its type.
					Bitmap img =  BitmapFactory.decodeResource(context.getResources(),
				                    R.drawable.soft );
					for(NewListTextMessage item : list){
						myScrollView.addItem(item, 
								item.getTitle(),
								null,
								img);
					}
					// 末尾的“更多”项，用 id -100 标记
					NewListTextMessage moreItem = new NewListTextMessage();
					moreItem.setId(-100);
					myScrollView.addItem(moreItem, 
							"更多",
							null,
							null);
					myScrollView.setMyOnClickListener(new MyOnClickListener() {
						public void myOnClick(View v) {
							
								final NewListTextMessage item = (NewListTextMessage) v.getTag();
								
								// Compares against the marker id set on the "更多" row; every other
								// row opens its own detail page.
								if(item.getId()==-100){
									new ShareAree_List(context);
								}else{
									new ShareArea_Detail(context,item.getId());
								}
								
								v.setSelected(true);
								v.setPressed(true);
							}
					});
				isOpen = false;
				return view;
		   }else{
					// Any position outside 0 to 7 reuses convertView when one is given and
					// otherwise inflates the no_data layout. In this branch isOpen stays true.
					if(convertView!=null)return convertView;
		   			view = LayoutInflater.from(context).inflate(R.layout.no_data, null);
		   }
		  
		  
		  return view;
		 }

		 
		 /**
		  * Always one child per group, because that single child view holds the group's whole
		  * section.
		  */
		 public int getChildrenCount(int groupPosition) {
				 return 1;
		 }

		 public Object getGroup(int groupPosition) {
		  return groupList.get(groupPosition);
		 }

		 public int getGroupCount() {
		  return groupList.size();
		 }

		 public long getGroupId(int groupPosition) {
		  return groupPosition;
		 }

		 /**
		  * Reuses convertView when given. Size, gravity, padding and text are reapplied on every
		  * call, so a recycled header is fully reset.
		  */
		 public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		  View view1 = null;
		  TextView text;
		  if (convertView == null) {
			  view1 = LayoutInflater.from(context).inflate(R.layout.content_txt_list, null);
		   text = (TextView) view1.findViewById(R.id.listtext);
		  } else {
			  view1 = convertView;
		   text = (TextView) view1.findViewById(R.id.listtext);
		  }
		  
		  String name = groupList.get(groupPosition);
		  
		     // setTextSize with a bare float uses scaled pixels; the 36 left padding is in raw
		     // pixels.
		     text.setTextSize(18);
		     text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		     text.setPadding(36, 0, 0, 0);
		     text.setText(name);
		  
		  // Logging only; the header looks the same whatever isOpen holds.
		  if(isOpen){
			  Log.i("app","------------------------>>>>1");
		  }else{
			  Log.i("app","------------------------>>>>2");
		  }
			  
		  return view1;
		 }
		 
		 
		 public boolean areAllItemsEnabled() {
		  return false;
		 }

		 public boolean isChildSelectable(int groupPosition, int childPosition) {
		  return true;
		 }

		 public boolean hasStableIds() {
		  return true;
		 }

		 /**
		  * Returns false even when groupList is empty.
		  */
		 public boolean isEmpty() {

		  return false;
		 }

		 /**
		  * getChildView overwrites this value as soon as it runs next.
		  */
		 public void onGroupCollapsed(int groupPosition) {
			 isOpen = false;
		  
		 }

		 public void onGroupExpanded(int groupPosition) {
			 isOpen =true;
		 }
		 /**
		  * Cached section views for groups 2, 3 and 4. Each is null until first built, and this
		  * class never resets it.
		  */
		 private View novel_list;
		 private View magine_list;
		 private View focus_list;
}
