/*
 * Builds a vertical list of message rows inside this LinearLayout, either wrapped in a ScrollView
 * or placed in it directly, depending on init. init must run before ClearList or any add method,
 * because it creates mainLineLayout, the inner layout that the add methods append to. Each add
 * method inflates a row layout, fills its views, sends clicks to the one registered
 * MyOnClickListener and appends a listtab separator image after the row. Only addItem also adds a
 * separator before its row and records the row in childList. That list lets setNewsImage and
 * setNovelImage reach rows by index, and lets addItem drop the oldest row once the cap is reached.
 */
package com.torvenia.android.ui.core.components.ScrollView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.ui.core.components.list.FaceTextView;
import com.torvenia.android.ui.core.components.list.NewsImageView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MessageScrollView extends LinearLayout{

	/**
	 * The constructor's Context, used for every inflation and every view created here.
	 */
	private Context activity;
	/**
	 * Row cap checked only by addItem, together with currAddIndex, which counts addItem calls up
	 * to the cap and is reset by ClearList.
	 */
	private int MaxAddItemsNum=100;
	private int currAddIndex=0;
	public static final int PerItem_Img_Id=0;
	public static final int PerItem_Title_Id=1;
	public static final int PerItem_Content_Id=2;
	private final int PerIconW=60;
	private final int TitleTxtSize=18;
	private final int ContentTxtSize=14;
	private LinearLayout mainLineLayout;
	private ScrollView scrollView;
	/**
	 * Rows added by addItem, oldest first; the other add methods never put rows here.
	 */
	private List<View> childList=new ArrayList<View>();
	public MessageScrollView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		activity=context;
	}
	
	public MessageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		activity=context;
	}
	
	/**
	 * Needs init to have run first, since mainLineLayout is created there; resetting currAddIndex
	 * restarts the cap count from zero.
	 */
	public void ClearList(){
		mainLineLayout.removeAllViews();
		childList.clear();
		currAddIndex=0;
	}
	
	/**
	 * Can be called more than once: the inner layout and the ScrollView are created once and then
	 * reused, and only their parents change.
	 */
	public void init(boolean isScroll){
		if(mainLineLayout==null){
			mainLineLayout=new LinearLayout(activity);
			mainLineLayout.setOrientation(VERTICAL);
		}
		// A View can have only one parent, so mainLineLayout is detached from the earlier
		// container before addView; otherwise addView throws IllegalStateException.
		if(mainLineLayout.getParent()!=null){
			((ViewGroup)mainLineLayout.getParent()).removeView(mainLineLayout);
		}
		if(isScroll){
			if(scrollView==null){
				scrollView=new ScrollView(activity);
				scrollView.setScrollContainer(true);
				scrollView.setFocusable(true);
			}else{
				// A ScrollView accepts only one direct child, so a reused one is emptied before
				// mainLineLayout goes back in.
				scrollView.removeAllViews();
			}
			scrollView.addView(mainLineLayout);
			// Removing first means repeated init(true) calls do not add the same ScrollView twice;
			// removeView does nothing when it is not a child.
			this.removeView(scrollView);
			this.addView(scrollView,new LayoutParams(AndroidApplication.Instance().getWinWidth(),LayoutParams.WRAP_CONTENT));
		}else{
			// Switching to flat mode drops the ScrollView from this view; mainLineLayout was
			// already taken out of it above.
			if(scrollView!=null) this.removeView(scrollView);
			this.addView(mainLineLayout, new LayoutParams(AndroidApplication.Instance().getWinWidth(),LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Takes effect on the next addItem. A value at or below the current count makes every later
	 * addItem remove the oldest addItem row first.
	 */
	public void setMaxAddItemNum(int num){
		MaxAddItemsNum=num;
	}
	
	
	/**
	 * The index counts only addItem rows still present, with 0 as the oldest; after a cap eviction
	 * every index shifts down by one. Rows without an img view are left unchanged.
	 */
	public void setNewsImage(int index,long imgID){
		if(index<0||index>=childList.size()) throw new ArrayIndexOutOfBoundsException();
		NewsImageView imgView=(NewsImageView) childList.get(index).findViewById(R.id.img);
		if(imgView!=null) imgView.setNewsImg(imgID);
	}
	
	public void setNovelImage(int index,long imgID){
		if(index<0||index>=childList.size()) throw new ArrayIndexOutOfBoundsException();
		NewsImageView imgView=(NewsImageView) childList.get(index).findViewById(R.id.img);
		if(imgView!=null) imgView.setNovelImg(imgID);
	}
	
	/**
	 * Fills a vw_messagellist_item row, placing each text argument into its own view, and picks
	 * the level icon from levels.
	 */
	public void addItem(Object tag,String title, String content,String tRead,String tAssessment,String tinfoFlowers,String tinfoEggs,String tName,String tData,String id,int levels) {
		// After MaxAddItemsNum calls the counter stops growing, and each later call first removes
		// the oldest addItem row with its two separators. With the default of 100, the 101st call
		// removes one row before adding.
		if(currAddIndex>=MaxAddItemsNum){
			if(!childList.isEmpty()){
				View old=childList.remove(0);
				// The row is found by identity, so rows added between addItem calls by the other
				// add methods do not upset the position; if it is no longer in the layout,
				// indexOfChild returns -1 and only the list entry is dropped.
				int oldIndex=mainLineLayout.indexOfChild(old);
				// An addItem row always sits after its own leading separator, so it is never at
				// index 0. The three views removed are that separator, the row and its trailing
				// separator. Example: with children tab, row, tab at the start, oldIndex is 1 and
				// children 0 to 2 are removed.
				if(oldIndex>0) mainLineLayout.removeViews(oldIndex-1,3);
			}
		}
		else currAddIndex++;
		
		ImageView tab1=new ImageView(activity);
		tab1.setBackgroundResource(R.drawable.listtab);
		mainLineLayout.addView(tab1);
		
		// Inflated with no parent, so the layout's root layout_ attributes are not applied, and
		// addView gives the row default LinearLayout params.
		View view=LayoutInflater.from(activity).inflate(R.layout.vw_messagellist_item, null);
		view.setTag(tag);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.jhlist);
	    
		FaceTextView tView=(FaceTextView)view.findViewById(R.id.title);
		tView.setContent(title);
		ImageView level = (ImageView) view.findViewById(R.id.level);
		// level icons: levels below 10 and 10+ use two consecutive drawable ranges
		if(levels<10){
			level.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), 2130837563+levels));
		}else{
			level.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), 2130837572 + (levels % 10)));
		}
		
		TextView tReadView=(TextView) view.findViewById(R.id.Read);
		tReadView.setText("阅 "+tRead);
		
		TextView tAssessmentView=(TextView) view.findViewById(R.id.Assessment);
		tAssessmentView.setText("评 "+tAssessment);
		
		TextView tinfoFlowersView=(TextView) view.findViewById(R.id.infoFlowers);
		// String concatenation turns a null argument into the text "null" instead of throwing.
		tinfoFlowersView.setText(tinfoFlowers+"");
		
		
		TextView tinfoEggsView=(TextView) view.findViewById(R.id.infoEggs);
		tinfoEggsView.setText(tinfoEggs+"");
		
		TextView tNameView=(TextView) view.findViewById(R.id.name);
		tNameView.setText(tName);
		
		TextView tDataView=(TextView) view.findViewById(R.id.data);
		tDataView.setText(tData);
		
		TextView tIDView=(TextView) view.findViewById(R.id.ID);
		tIDView.setText(id);
		
		// The click reads the listener field at click time, so setMyOnClickListener must have been
		// called before any row is clicked; replacing the listener also affects rows already
		// added.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myOnClickListener.myOnClick(v);
			}
		});
		// Only addItem rows are recorded here, so rows from the other add methods neither count
		// toward the cap nor can be reached by setNewsImage or setNovelImage.
		childList.add(view);
		mainLineLayout.addView(view);
		
		ImageView tab=new ImageView(activity);
		tab.setBackgroundResource(R.drawable.listtab);
		mainLineLayout.addView(tab);
	}
	
	/**
	 * Adds a row with no leading separator and no cap check; a negative imageViewID leaves the
	 * layout's own imgF image, and types is shown as decimal text.
	 */
	public void addLgzItem(Object tag, String title, String scontent1,String scontent2,int imageViewID,int types) {
		View view=LayoutInflater.from(activity).inflate(R.layout.vw_messagelgzlist_item, null);
		view.setTag(tag);
				
		ImageView imgF=(ImageView)view.findViewById(R.id.imgF);		
				
		TextView gtitle=(TextView) view.findViewById(R.id.title);
		
		TextView content1=(TextView) view.findViewById(R.id.content1);
		
		TextView content2=(TextView) view.findViewById(R.id.content2);
		
		TextView type=(TextView)view.findViewById(R.id.type);
		type.setText(types+"");
		
		gtitle.setText(title);
		
		content1.setText(scontent1);		
		
		content2.setText(scontent2);
		
	
		if (imageViewID > -1) {
			imgF.setImageResource(imageViewID);
		}
		
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myOnClickListener.myOnClick(v);
			}
		});
		mainLineLayout.addView(view);		
		
		ImageView tab=new ImageView(activity);
		tab.setBackgroundResource(R.drawable.listtab);
		mainLineLayout.addView(tab);
	}
	/**
	 * Adds a row with the given bitmap as the avatar; the level icon is chosen the same way as in
	 * addItem.
	 */
	public void addYQRItem(Object tag, String nicknames,String user_positions,String  sexs, String   conns,Bitmap img ,String idd,int levels) {
		View view=LayoutInflater.from(activity).inflate(R.layout.vw_messageyqrlist_item, null);
		view.setTag(tag);
				
		ImageView imgF=(ImageView)view.findViewById(R.id.toux);		
				
		TextView nickname=(TextView) view.findViewById(R.id.nickname);
		
		TextView user_position=(TextView) view.findViewById(R.id.user_position);
		
		TextView sex=(TextView) view.findViewById(R.id.sex);
		
		TextView conn=(TextView)view .findViewById(R.id.conn);
		ImageView level = (ImageView) view.findViewById(R.id.level);
		if(levels<10){
			level.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), 2130837563+levels));
		}else{
			level.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), 2130837572 + (levels % 10)));
		}
		nickname.setText(nicknames);
		user_position.setText(user_positions);		
		sex.setText(sexs);
		conn.setText(conns);
		TextView id=(TextView)view .findViewById(R.id.id);
		id.setText(idd);
	
		imgF.setImageBitmap(img);
		
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myOnClickListener.myOnClick(v);
			}
		});
		mainLineLayout.addView(view);		
		ImageView tab=new ImageView(activity);
		tab.setBackgroundResource(R.drawable.listtab);
		mainLineLayout.addView(tab);
	}
	/**
	 * The numeric type, thread, user and item ids are written into the row as decimal text, next
	 * to the visible nickname, content and time. A negative imageViewID keeps the layout's default
	 * avatar.
	 */
	public void addYYItem(Object tag, String nicknames,String conts, String times,int imageViewID,int types,int ouids,int tids,int ids) {
		View view=LayoutInflater.from(activity).inflate(R.layout.vw_messagemsglist_item, null);
		view.setTag(tag);
				
		ImageView imgF=(ImageView)view.findViewById(R.id.toux);		
				
		TextView nickname=(TextView) view.findViewById(R.id.nickname);
		
		FaceTextView cont=(FaceTextView) view.findViewById(R.id.cont);
		
		TextView time=(TextView) view.findViewById(R.id.time);
		
		TextView type=(TextView)view.findViewById(R.id.type);
		type.setText(new StringBuilder(String.valueOf(types)).toString());
		
		TextView tid=(TextView)view.findViewById(R.id.tid);
		tid.setText(new StringBuilder(String.valueOf(tids)).toString());

		TextView ouid=(TextView)view.findViewById(R.id.ouid);
		ouid.setText(new StringBuilder(String.valueOf(ouids)).toString());

		
		TextView id=(TextView)view.findViewById(R.id.id);
		id.setText(new StringBuilder(String.valueOf(ids)).toString());
		nickname.setText(nicknames);		
		
		cont.setText(conts);
		
		time.setText(times);
		
	
		if (imageViewID > -1) {
			imgF.setImageResource(imageViewID);
		}
		
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myOnClickListener.myOnClick(v);
			}
		});
		mainLineLayout.addView(view);		
		ImageView tab=new ImageView(activity);
		tab.setBackgroundResource(R.drawable.listtab);
		mainLineLayout.addView(tab);
	}
	/**
	 * Fills a comment row with the comment text, the post text, the time and tidd; it has no
	 * leading separator and does not affect the cap.
	 */
	public void addPLItem(Object tag, String commentConts,String blogConts, String times,String tidd) {
		View view=LayoutInflater.from(activity).inflate(R.layout.vw_messagepllist_item, null);
		view.setTag(tag);
		
		
		FaceTextView commentCont=(FaceTextView) view.findViewById(R.id.commentCont);		
		
		FaceTextView blogCont=(FaceTextView) view.findViewById(R.id.blogCont);
		
		TextView time=(TextView) view.findViewById(R.id.time);
		
		commentCont.setText(commentConts);
		
		blogCont.setText(blogConts);
		
		time.setText(times);
		TextView tid =(TextView)view.findViewById(R.id.tid);
		tid.setText(tidd);
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myOnClickListener.myOnClick(v);
			}
		});
		mainLineLayout.addView(view);
		
		ImageView tab=new ImageView(activity);
		tab.setBackgroundResource(R.drawable.listtab);
		mainLineLayout.addView(tab);
	}
	/**
	 * Reads tpid from the freshly inflated layout, before anything is written to it. The row is
	 * added only if that text is non-empty, and the text is then parsed as the int key into bm, so
	 * non-numeric text throws NumberFormatException. This overload sets no tag and no click
	 * listener.
	 */
	public void addBGItem(Hashtable<Integer, Bitmap> bm) {
		//层叠头像 
		View view2=LayoutInflater.from(activity).inflate(R.layout.messageview_details_item, null);	
		ImageView toux=(ImageView)view2.findViewById(R.id.toux);
		TextView tpid=(TextView)view2.findViewById(R.id.tpid);
		if(!tpid.getText().toString().equals("")){
			int idd=Integer.parseInt(tpid.getText().toString());
			toux.setImageBitmap(bm.get(idd));
			mainLineLayout.addView(view2);
			ImageView tab=new ImageView(activity);
			tab.setBackgroundResource(R.drawable.listtab);
			mainLineLayout.addView(tab);
		}		
		}
	/**
	 * Fills a profile row: level icon, nickname, sex, counters with text labels, tpidd, and ouid
	 * as decimal text; when bm is null the layout's default avatar stays.
	 */
	public void addBGItem(Object tag,long ouid,String nickName,
			String strsex,String professional,String Businesss,String Notess,
			String  Popularitys,String Rankings,String user_positions,Bitmap bm,String tpidd,int levels) {
		//层叠头像 
		View view2=LayoutInflater.from(activity).inflate(R.layout.messageview_details_item, null);	
		LinearLayout layout = (LinearLayout) view2.findViewById(R.id.details);
		ImageView toux=(ImageView)view2.findViewById(R.id.toux);		
		ImageView level=(ImageView)view2.findViewById(R.id.level);	
		if(levels<10){
			level.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), 2130837563+levels));
		}else{
			level.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), 2130837572 + (levels % 10)));
		}
		TextView nickname=(TextView)view2.findViewById(R.id.nickname);
		TextView user_position=(TextView)view2.findViewById(R.id.user_position);
		TextView sex=(TextView)view2 .findViewById(R.id.sex);
		
		TextView tpid=(TextView)view2 .findViewById(R.id.tpid);
		tpid.setText(tpidd);
		
		nickname.setText(nickName);
		sex.setText(strsex);
		user_position.setText(professional);
		
		TextView Business=(TextView) view2.findViewById(R.id.Business);
		
		TextView Notes=(TextView)view2 .findViewById(R.id.Notes);
		
		TextView Popularity=(TextView)view2 .findViewById(R.id.Popularity);
		
		TextView Ranking=(TextView)view2 .findViewById(R.id.Ranking);
		
		TextView uid=(TextView)view2 .findViewById(R.id.uid);
		uid.setText(ouid+"");
		
		
		if(bm!=null)
			toux.setImageBitmap(bm);
		
		
		Business.setText("粉丝："+Businesss);
		Notes.setText("博文："+Notess);
		Popularity.setText("人气："+Popularitys);
		Ranking.setText("排名："+Rankings);
		// Replaces the professional text set a few lines earlier, so user_positions is what the
		// row shows.
		user_position.setText(user_positions);
		
		
		view2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myOnClickListener.myOnClick(v);	
			}
		});
		mainLineLayout.addView(view2);	
		ImageView tab=new ImageView(activity);
		tab.setBackgroundResource(R.drawable.listtab);
		mainLineLayout.addView(tab);
	}
	/**
	 * Adds a single-image row; the tag goes on the inner image view, not on the row view that
	 * receives clicks.
	 */
	public void addTXItem(Object tag,Bitmap bm){
		View view2=LayoutInflater.from(activity).inflate(R.layout.vm_messageview_imageitem, null);	
		ImageView imageView=(ImageView)view2.findViewById(R.id.tx);
		if(bm!=null){
			imageView.setImageBitmap(bm);
		}
		imageView.setTag(tag);
		view2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myOnClickListener.myOnClick(v);	
			}
		});
		
		mainLineLayout.addView(view2);	
		ImageView tab=new ImageView(activity);
		tab.setBackgroundResource(R.drawable.listtab);
		mainLineLayout.addView(tab);
	}
	
	/**
	 * Callback for every row added here; it receives the clicked row view, so handlers can read
	 * the row's tag or its child views.
	 */
	public interface MyOnClickListener{
		public void myOnClick(View v);
	}
	private MyOnClickListener myOnClickListener;
	
	public void setMyOnClickListener(MyOnClickListener listener) {
		this.myOnClickListener = listener;
	}
}
