/*
 * Backs an expandable list whose group labels come from a string list and where every group has a
 * single child view. For each group except the last, that child is a scrolling list of news rows
 * taken from the array passed to setNews, and a loading layout stands in until that array is set.
 * The last group instead shows the polls added with addVotes. Each poll gets a title, radio
 * buttons labelled with their vote counts and a vote button. The button calls sendVote, which
 * posts the choice over HTTP and, when the server accepts it, locks the controls and bumps the
 * count shown. The news array is sized from the group list when the adapter is built.
 */
package com.torvenia.android.ui.core.components.expandableList;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.readView.news.ReadNews;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpecialIdeasExpandableListAdapter extends BaseExpandableListAdapter{
	private List<String> groupList = null;
	/**
	 * Holds one news array per group, indexed by group position. An entry stays null until setNews
	 * fills it.
	 */
	private NewListTextMessage[][] itemList = null;
	
	/**
	 * Works in parallel with mVoteList: entry i here holds poll i's id and title, and entry i
	 * there holds that poll's options. addVotes appends to both lists together, so their indexes
	 * stay aligned.
	 */
	private List<NewListTextMessage> mVoteTitleList = new ArrayList<NewListTextMessage>();
	private List<NewListTextMessage[]> mVoteList = new ArrayList<NewListTextMessage[]>();
	
	private Context context;
	
	public SpecialIdeasExpandableListAdapter(Context context,List<String> groupList)
	{
		this.context = context;
		this.groupList = groupList;
		// The outer length is fixed here, so setNews can only address groups that existed at
		// construction.
		itemList = new NewListTextMessage[groupList.size()][];
	}
	
	/**
	 * Out-of-range indexes are dropped without error. For example, with 3 groups, index 3 or -1 is
	 * ignored.
	 */
	public void setNews(int index, NewListTextMessage[] newslist){
		if (index < 0 || index >= itemList.length)
			return;
		itemList[index] = newslist;
	}
	
	/**
	 * The poll's id and title are packed into a NewListTextMessage, which is used only as a
	 * holder. For the options, getType carries the current vote count.
	 */
	public void addVotes(long voteId,String voteTitle,NewListTextMessage[] voteList)
	{
		NewListTextMessage vote = new NewListTextMessage();
		vote.setId(voteId);
		vote.setTitle(voteTitle);
		mVoteTitleList.add(vote);
		mVoteList.add(voteList);
	}
	
	public Object getChild(int groupPosition, int childPosition) {
		return itemList[groupPosition][childPosition];
	}

	/**
	 * Ids are plain positions. hasStableIds reports true on that basis.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Every group has one child, which holds either the whole news list or the whole poll panel.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	/**
	 * convertView is never reused, so a new view tree is built on each call.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		//获取子界面xml的界面布局
		if(groupPosition==groupList.size()-1){
			if(mVoteTitleList!=null){
				LinearLayout voteView = new LinearLayout(context);
				voteView.setPadding(7, 0, 7, 0);
				voteView.setBackgroundColor(0xFFE4E4E2);
				voteView.setOrientation(LinearLayout.VERTICAL);
				for(int i=0;i<mVoteTitleList.size();i++){
					final NewListTextMessage vote = mVoteTitleList.get(i);
					final long voteId = vote.getId();
					String voteTitle = vote.getTitle();
					TextView tv = new TextView(context);
					tv.setText(voteTitle);
					tv.setTextColor(0xFF1F5B01);
					tv.setTextSize(16);
					voteView.addView(tv);
					final RadioGroup rg = new RadioGroup(context);
					final NewListTextMessage[] options = mVoteList.get(i);
					final RadioButton[] rbs = new RadioButton[options.length];
					String[] ss = new String[options.length];
					for(int j=0;j<options.length;j++){
						NewListTextMessage option = options[j];
						rbs[j] = new RadioButton(context);
						rbs[j].setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
						// The label shows the option's count in parentheses. For example, title
						// "Yes" with type 12 gives "Yes(12)".
						String title = option.getTitle()+"("+option.getType()+")";
						// Each button's id is its option index j, so getCheckedRadioButtonId in
						// the click handler returns an index into options. A result of -1 means
						// nothing is checked.
						rbs[j].setId(j);
						rbs[j].setTextColor(0xFF44545F);
						rbs[j].setText(title);
						rbs[j].setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						rbs[j].setTextSize(20);
						
						rg.addView(rbs[j]);
					}
					voteView.addView(rg);
					
					LinearLayout btnLayout = new LinearLayout(context);
					btnLayout.setLayoutParams(
							new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,            
									LinearLayout.LayoutParams.WRAP_CONTENT));   
					btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					final Button button = new Button(context);
					button.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,            
							LinearLayout.LayoutParams.WRAP_CONTENT));
					button.setGravity(Gravity.CENTER);
					button.setText("投票");
					btnLayout.addView(button);
					voteView.addView(btnLayout);
					
					button.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							int id = rg.getCheckedRadioButtonId();
							if(id==-1)
							{
								Toast.makeText(context,"请先选择一项", Toast.LENGTH_SHORT).show();
							}
							else{
								
								long optionId = options[id].getId();
								String title = options[id].getTitle();
								int count = options[id].getType();
								
								// The checked button is passed along so its label can be rewritten
								// with the new count after a successful vote.
								sendVote(voteId, optionId, title, count, rbs[id],button,rg);
							}
						}
					});
					
					ImageView tab1 = new ImageView(context);
					tab1.setBackgroundResource(R.drawable.listtab);
					voteView.addView(tab1);
				}
				return voteView;
			}else{
				return LayoutInflater.from(context).inflate(R.layout.downloading, null);
			}
		}else{
		
			NewListTextMessage[] newslist = itemList[groupPosition];
			if (newslist != null){
				View view = LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
				// One dot bitmap is decoded per child view and shared by all of its rows.
				Bitmap imgDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot);
				MyScrollView myScrollView = (MyScrollView) view.findViewById(R.id.ContentScrollView);
				myScrollView.init(true);
				
				for (NewListTextMessage item : newslist){
					// The second line of each row joins the info and time with a single space.
					myScrollView.addItem(item, item.getTitle(), item.getInfo() + " " + item.getTime(), imgDot);
				}
				
				// The handler expects each row's tag to be its NewListTextMessage. It opens the
				// news page using that item's id and mid.
				myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {
					public void myOnClick(View v) {
						NewListTextMessage item = (NewListTextMessage)v.getTag();
						long id = item.getId();
						long mid = item.getMid();
						ReadNews.toNewsPage(context, id, mid);
					}
				});
				
				return view;
			}else
				return LayoutInflater.from(context).inflate(R.layout.downloading, null);

		}

	}
	
	/**
	 * Shows a blocking progress dialog and the top progress bar, then sends the poll id, option id
	 * and user id as query parameters. The reply is read as an int flag followed by a UTF message,
	 * and the message is always toasted. A flag of 1 disables the button and radio group and
	 * relabels the chosen option with count+1.
	 */
	private void sendVote(long voteId,long optionId,final String title,final int count,final RadioButton rb,final Button button,final RadioGroup rg)
	{
		final ProgressDialog dilog = ProgressDialog.show(
				context, "请等待…", "正在连接网络", true);
		// The user id is read from preferences, with a fixed fallback when it is unset.
		long uid = AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 2451847);
		String url = "http://wap.portal.example/integration/voteZt.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&optionid="+optionId+"&voteid="+voteId+"&uid="+uid+"&version=2.0.8&phone=-1&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)throws IOException {
				try {
				int sucFlag=dis.readInt();
				String info = dis.readUTF();
				Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
				if(sucFlag==1){
					if(button!=null){
						button.setClickable(false);
					}
					if(rg!=null){
						rg.setClickable(false);
					}
					if(rb!=null){
						// The count is the one captured when the view was built. For example,
						// "Yes(12)" becomes "Yes(13)".
						rb.setText(title+"("+(count+1)+")");
					}
				}
				} finally {
					// This runs in finally so both indicators are cleared even if reading the
					// reply throws.
					AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
					dilog.dismiss();
				}
				}});

		// The bar is switched on before sending, so the listener's finally can switch it off.
		AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
		msg.send();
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

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		//获取列表组件显示的text对象,以便加入到列表中去
		
		View view;
		// A recycled convertView is reused, and listtext is looked up again in either branch.
		TextView text;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.content_txt_list, null);
			text = (TextView) view.findViewById(R.id.listtext);
		} else {
			view = convertView;
			text = (TextView) view.findViewById(R.id.listtext);
		}
		String name = groupList.get(groupPosition);
		
		// Styling is reapplied on every call because a recycled view may come from another
		// position.
		text.setTextSize(18);
		text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		text.setPadding(36, 0, 0, 0);
		text.setText(name);
		return view;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Children cannot be selected, so all interaction goes through the radio buttons and vote
	 * buttons inside them.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * This reports non-empty even when there are no groups.
	 */
	public boolean isEmpty() {
		return false;
	}

	public void onGroupCollapsed(int groupPosition) {
	}

	public void onGroupExpanded(int groupPosition) {
	}

}
