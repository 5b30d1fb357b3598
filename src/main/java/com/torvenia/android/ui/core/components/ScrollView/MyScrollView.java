/*
 * Builds a vertical list of channel rows, each with an image, a title, content and optionally a
 * time, inside this LinearLayout; init optionally wraps the list in a ScrollView. init must run
 * before ClearList or any add method, because it creates mainLineLayout. Each addItem inflates
 * vw_channellist_item, records the row in childList so setNewsImage and setNovelImage can reach it
 * by index, and forwards clicks to the registered MyOnClickListener when one is set. removeAll
 * empties every level, after which init has to be called again before more rows are added.
 */
package com.torvenia.android.ui.core.components.ScrollView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.ui.core.components.list.FaceTextView;
import com.torvenia.android.ui.core.components.list.NewsImageView;

import java.util.ArrayList;
import java.util.List;

public class MyScrollView extends LinearLayout{

	private Context activity;
	private int MaxAddItemsNum=100;
	private int currAddIndex=0;
	public static final int PerItem_Img_Id=0;
	public static final int PerItem_Title_Id=1;
	public static final int PerItem_Content_Id=2;
	private final int TitleTxtSize=18;
	private final int ContentTxtSize=14;
	/**
	 * Public, so outside code can add views directly; those views are not in childList and cannot
	 * be reached by setNewsImage.
	 */
	public LinearLayout mainLineLayout;
	private ScrollView scrollView;
	private List<View> childList=new ArrayList<View>();
	public MyScrollView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		activity=context;
	}
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		activity=context;
	}
	
	/**
	 * Detaches and empties every level but keeps the mainLineLayout and scrollView objects, so a
	 * later init reuses them.
	 */
	public void removeAll(){
		if(childList!=null){
			childList.clear();
		}
		
		removeAllViews();
		if(scrollView!=null){
			scrollView.removeAllViews();
		}
		if(mainLineLayout!=null){
			mainLineLayout.removeAllViews();
		}
	}
	
	/**
	 * Unlike removeAll, keeps mainLineLayout attached, so rows can be added again without calling
	 * init.
	 */
	public void ClearList(){
		childList.clear();
		mainLineLayout.removeAllViews();
	}
	
	public void init(boolean isScroll){
		// Clearing this view first detaches whichever container the previous init attached, so it
		// can be added again without a parent conflict.
		removeAllViews();
		if(mainLineLayout==null){
			mainLineLayout=new LinearLayout(activity);
			mainLineLayout.setOrientation(VERTICAL);
		}
		if(isScroll){
			if(scrollView==null){
				scrollView=new ScrollView(activity);
				scrollView.setScrollContainer(true);
				scrollView.setFocusable(true);
			}else{
				// Emptying the reused ScrollView takes mainLineLayout out of it, since a View can
				// have only one parent and a ScrollView only one child.
				scrollView.removeAllViews();
			}
			scrollView.addView(mainLineLayout);
			this.addView(scrollView,new LayoutParams(AndroidApplication.Instance().getWinWidth(),LayoutParams.WRAP_CONTENT));
		}else{
			if(scrollView!=null){
				// In flat mode, mainLineLayout may still sit inside the ScrollView from an earlier
				// init(true); it is detached here so the addView below does not throw.
				scrollView.removeAllViews();
			}
			this.addView(mainLineLayout, new LayoutParams(AndroidApplication.Instance().getWinWidth(),LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * The row count comes from titles, so contents and imgs must be at least as long, or
	 * ArrayIndexOutOfBoundsException is thrown; every row gets a null tag.
	 */
	public void addItems(String[] titles,String[] contents,Bitmap[] imgs){
		int n=titles.length;
		for(int i=0;i<n;i++){
			addItem(titles[i], contents[i], imgs[i]);
		}
	}
	
	public void setMaxAddItemNum(int num){
		MaxAddItemsNum=num;
	}
	
	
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
	
	public void addItemStory(Object tag,String title, String content,Bitmap img) {
		
		
	}
	
	/**
	 * Adds a leading separator only. A null title leaves the layout's default title, and content
	 * that is null, empty or exactly one space hides the info view. For example, " " is hidden but
	 * "  " (two spaces) is shown.
	 */
	public void addItem(Object tag,String title, String content,Bitmap img) {
		ImageView tab1=new ImageView(activity);
		tab1.setBackgroundResource(R.drawable.listtab);
		mainLineLayout.addView(tab1);
		
		View view=LayoutInflater.from(activity).inflate(R.layout.vw_channellist_item, null);
		view.setBackgroundResource(R.drawable.list_item_selector);
		view.setTag(tag);
		ImageView imgView=(ImageView)view.findViewById(R.id.img);
		if(img!=null) imgView.setImageBitmap(img);
		if(title!=null){
			FaceTextView tView=(FaceTextView)view.findViewById(R.id.title);
			tView.setContent(title);
			tView.setTextSize(TitleTxtSize);
		}
		FaceTextView infoTv=(FaceTextView)view.findViewById(R.id.info);
		if(content==null ||content.equals("")||content.equals(" ")){
			infoTv.setVisibility(View.GONE);
		}else{
			infoTv.setContent(content);
			infoTv.setTextSize(ContentTxtSize);
			infoTv.setMaxLines(4);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myOnClickListener!=null) myOnClickListener.myOnClick(v);
			}
		});
		childList.add(view);
		mainLineLayout.addView(view);
	}

	/**
	 * Same as the four-argument addItem with a null tag.
	 */
	public void addItem(String title, String content,Bitmap img) {
		addItem(null, title, content, img);
	}
	
	public interface MyOnClickListener{
		public void myOnClick(View v);
	}
	private MyOnClickListener myOnClickListener;
	public void setMyOnClickListener(MyOnClickListener listener) {
		this.myOnClickListener = listener;
	}
	/**
	 * The row count comes from tag, so every other array must be at least that long.
	 */
	public void addItems(Object[] tag,String[] titles,String[] contents,Bitmap[] imgs,String[] timeOrSouces){
		int n=tag.length;
		for(int i=0;i<n;i++){
			addItem(tag[i], titles[i], contents[i], imgs[i], timeOrSouces[i]);
		}
	}
	/**
	 * Unlike the four-argument addItem, adds separators on both sides, always shows the content
	 * view and sets the time or source text at the content size.
	 */
	public void addItem(Object tag,String title, String content,Bitmap img,String timeOrSource) {
		ImageView tab1=new ImageView(activity);
		tab1.setBackgroundResource(R.drawable.listtab);
		mainLineLayout.addView(tab1);
		View view=LayoutInflater.from(activity).inflate(R.layout.vw_channellist_item, null);
		view.setTag(tag);
		ImageView imgView=(ImageView)view.findViewById(R.id.img);
		if(img!=null) imgView.setImageBitmap(img);
		FaceTextView tView=(FaceTextView)view.findViewById(R.id.title);
		tView.setContent(title);
		tView.setTextSize(TitleTxtSize);
		FaceTextView tView1=(FaceTextView)view.findViewById(R.id.info);
		tView1.setContent(content);
		tView1.setTextSize(ContentTxtSize);
		TextView tView2=(TextView)view.findViewById(R.id.time);
		tView2.setText(timeOrSource);
		tView2.setTextSize(ContentTxtSize);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myOnClickListener!=null) myOnClickListener.myOnClick(v);
			}
		});
		childList.add(view);
		mainLineLayout.addView(view);
		ImageView tab=new ImageView(activity);
		tab.setBackgroundResource(R.drawable.listtab);
		mainLineLayout.addView(tab);
	}
}
