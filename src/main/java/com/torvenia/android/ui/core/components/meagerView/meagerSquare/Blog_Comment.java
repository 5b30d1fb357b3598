/*
 * Shows one discussion topic inside a dialog as a vertical layout: a title bar, a tab strip and a
 * scroll area holding the topic, its author, flower and egg counters, a comment box and one page
 * of replies. toPage requests a page as XML through MsgManager, and its callback fills each
 * section, builds the page control once and sets which title buttons show. Flower, egg, reply and
 * forward actions send further requests whose binary replies start with an int success flag
 * followed by a UTF message, and a successful reply or forward reloads the current page. The
 * forward form and the picture tab swap the scroll area's child, and the left title button
 * restores the topic layout before it dismisses parentDialog.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.list.FaceTextView;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.TaProfileView;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.news.ReadNews;
import com.torvenia.android.ui.core.components.readView.story.ReadStory;
import com.torvenia.android.util.Util;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Blog_Comment extends LinearLayout implements 
		FlipPage.FlipPageListener,
		TopView.OnTopViewClickListener,
		MyTab.OnMyTabClickListener
{
	/**
	 * Topic id sent with every request; each successful page load overwrites it with the tid the
	 * server returns.
	 */
	private long tid;
	/**
	 * Owner id sent with the page request; a caller's -1 is replaced in the constructor by the
	 * stored USER_ID preference, or 0 if that preference is absent.
	 */
	private long ouid = -1;
	/**
	 * True while the forward form replaces the topic layout; the left title button checks it to
	 * restore the topic instead of dismissing the dialog.
	 */
	private boolean isChangeSendView = false;
	/**
	 * Lets only the first successful page load build the tab strip, so later loads do not add the
	 * tabs again.
	 */
	private boolean isFirstLoad = true;
	private Dialog parentDialog;
	private Context context;
	private ScrollView scrollContent;
	private ImageView imgV ; 
	/*【头部】*/
	private TopView titleLayout;
	/*【底部】*/
	private FlipPage flipPageLayout;
	/**
	 * Copied from the reply's np and p values on each load, and stepped locally by the title bar's
	 * page buttons before the next request.
	 */
	private int currPage, totalPage;
	private TextView txtvName;
	private TextView txtvNewsDetail;

	/**
	 * Set only when the reply carries a non-blank group name, otherwise it keeps its previous
	 * value, starting at 0; the forward request sends it as gid.
	 */
	private int groupId;
	/**
	 * Flower count from the last page load, raised by one after each successful flower request.
	 */
	private int flowerNum;
	/**
	 * Egg count from the last page load, raised by one after each successful egg request.
	 */
	private int eggNum;
	/**
	 * Inflated topic layout; it is the scroll area's child except while the forward form or the
	 * picture tab is shown.
	 */
	private View mView;
	private MyTab myTitleTab;
	private TextView squareNameTxtv;
	private MyTab myTabChangeBlog;
	private View changeSendBlogView;
	public static final String[] faceKey = new String[] { "大笑", "微笑", "难过", "哭",
		"汗", "鄙视", "怒", "调皮", "疑问", "晕", "睡觉", "害羞", "亲亲", "绿脸", "耍酷", "闭嘴",
		"呆滞", "爱慕", "踩", "顶" };
	public Blog_Comment(Context context , long tid , Dialog parentDialog , long ouid)
	{
		super(context);
		isFirstLoad = true;
		this.context = context;
		this.parentDialog = parentDialog;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.LTGRAY);
		// Children are added in a fixed order, title bar, tab strip, scroll area, and the back
		// button in onTopViewClick rebuilds that same order.
		scrollContent = new ScrollView(context);
		mView = LayoutInflater.from(context).inflate(R.layout.blog_content, null);
		scrollContent.addView(mView);
		createTitle();
		myTitleTab = new MyTab(context);
		myTitleTab.setOnMyClickListener(this);
		addView(myTitleTab);
		addView(scrollContent);
		this.tid =tid;
		this.ouid = ouid;
		// -1 means no owner was passed, so the signed-in user's id is used as the owner.
		if(this.ouid == -1)
			this.ouid =AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0);
		txtvName = (TextView)mView.findViewById(R.id.author_name);
		squareNameTxtv = (TextView)mView.findViewById(R.id.square_name);
		txtvNewsDetail = (TextView)mView.findViewById(R.id.btn_detail);
		// The first page is requested last, after the text views are looked up, because the
		// response callback writes into them.
		toPage(1);
	}
	/**
	 * 到指点的页面，请记得改变试图
	 * @param page  你要跳转的页
	 */
	@Override
	public void toPage(int page){
		// Only the owner id, page number and tid vary between calls; the user id is read from
		// preferences each time.
		String url = "http://wap.newsapp.example/integration/cpsGetOneTopicInfo.html?lid=0&st=1&ct=500&lite=1&sw=240"
			+"&sh=320&ua=sonyericssonk800&nids=-1&ouid="+ouid+"&uid="
			+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&p="+page
			+"&into=1&tid="+tid+"&version=2.0.8&phone=-1&jct=3&cv=5";
		HttpMessage httpMessage=new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
				// The progress bar is hidden before the code is checked, so it also clears when
				// the response is an error.
				titleLayout.ShowProgressBar(false);
				// Only 200 and 201 are parsed; any other code is logged and leaves the shown
				// content as it was.
				if(httpData.getResponseCode()==200 || httpData.getResponseCode()==201){
					Element root = XMLHelper.getXML(dis);   //得到xml对象
					Element e = XMLHelper.getSub(root, "reply");
					int totalP = XMLHelper.getI(e, "p");
					int currP = XMLHelper.getI(e, "np");
					currPage = currP;
					totalPage = totalP;
					tid = XMLHelper.getI(e, "tid");
					int hasPic = XMLHelper.getI(e, "hasPic");
					// A nonzero hasPic on the first load adds a second tab, which onMyTabClick
					// serves as index 1; later loads never change the tabs.
					if (isFirstLoad) {
						if (hasPic != 0)
							myTitleTab.createTabItem(new String[] { "话题内容", "图片" });
						else
							myTitleTab.createTabItem(new String[] { "话题内容" });
					}
					isFirstLoad = false;
					createAuthorInfo(e);
					createContentFlowerEggComment(e);
					createCommentList(e);
					// The page control is built once; later page changes reach it through
					// setPageInfo in onTopViewClick.
					if(flipPageLayout == null){
						createFliper(currPage, totalPage);
					}
					// The first flag is always set; the second is set when a later page exists and
					// the third when an earlier one exists. Example: totalPage 3 with currPage 2
					// sets the first three flags, while currPage 3 sets only the first and third.
					if(totalPage ==1){
						titleLayout.setShowBut(true, false, false, false);
					}else if(totalPage == 2){
						if(currPage == 1){
							titleLayout.setShowBut(true, true, false, false);
						}
						else{
							titleLayout.setShowBut(true, false, true, false);
						}
					}else{
						if(currPage ==1){
							titleLayout.setShowBut(true, true, false, false);
						}else if(currPage ==totalPage){
							titleLayout.setShowBut(true, false, true, false);
						}else{
							titleLayout.setShowBut(true, true, true, false);
						}
					}
				}else{
					Log.e("app", "code:"+httpData.getResponseCode());
				}
			}
		});
		// The request is queued and the progress bar shown at once; the listener runs later when
		// the reply arrives.
		MsgManager.getInstance().sendMessage(httpMessage);
		titleLayout.ShowProgressBar(true);
	}

	/** 创建头部 */
	private void createTitle()
	{
		/*【头部】*/
		titleLayout = new TopView( context, null );
		// The title bar fills the width at 49 pixels high and is added as the first child, before
		// the tab strip and scroll area.
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT,49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, false, false, false, false);
		titleLayout.setOnTopViewClickListener(this);
		addView(titleLayout);
	}

	/** 作者信息  */
	private void createAuthorInfo(Element e)
	{
		final String name = XMLHelper.get(e, "name");
		int level = XMLHelper.getI(e, "user_level");
		String sex = XMLHelper.get(e, "sex");
		String time = XMLHelper.get(e, "time");
		int readNum = XMLHelper.getI(e, "readCount");
		int commentNum = XMLHelper.getI(e, "backCount");
		txtvName.setText(name);
		// The author's ouid is stored as the name view's id so the click handler can pass it, as
		// text, to TaProfileView.
		txtvName.setId(XMLHelper.getI(e, "ouid"));
		txtvName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new TaProfileView(context,v.getId()+"").ShowView();
			}
		});
		ImageView imgvBtnChangeSend = (ImageView) mView.findViewById(R.id.btn_change_send);
		// Action 0 (down) highlights the button; action 1 (up) restores the gray background and
		// switches to the forward form. Returning true consumes every event.
		imgvBtnChangeSend.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == 0) {
					v.setBackgroundResource(R.drawable.seled);
				}
				if (event.getAction() == 1) {
					v.setBackgroundColor(Color.LTGRAY);
					isChangeSendView = true;
					changeSendBlog();
				}
				return true;
			}
		});
		// Level icons are chosen by adding to a resource id, so the drawable ids must run
		// consecutively: level 3 uses level_1 + 3, and level 12 uses level_l0 + 2.
		if(level < 10){
			((ImageView)mView.findViewById(R.id.img_level)).setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.level_1+level));
		}else{
			((ImageView)mView.findViewById(R.id.img_level)).setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.level_l0+level%10));
		}
		((TextView)mView.findViewById(R.id.sex)).setText(sex);
		((TextView)mView.findViewById(R.id.time)).setText(time);
		((TextView)mView.findViewById(R.id.read_num)).setText("阅："+readNum);
		((TextView)mView.findViewById(R.id.comment_num)).setText("评："+commentNum);
	}
	/** 分享内容  */
	private void createContentFlowerEggComment(Element e)
	{
		String squareName = XMLHelper.get(e, "groupname");
		int groupId = XMLHelper.getI(e, "groupid");
		// An empty or single-space group name leaves the group line, its click handler and groupId
		// untouched.
		if (squareName != null && !squareName.equals("") && !squareName.equals(" ")) {
			this.groupId = groupId;
			squareNameTxtv.setText("圈子："+squareName);
			squareNameTxtv.setId(groupId);
			squareNameTxtv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					// The group's first page is opened and the hosting dialog is dismissed, so the
					// topic view closes behind it.
					BlogGroupPage group = new BlogGroupPage(context);
					group.toGroupPage(id, 1);
					parentDialog.dismiss();
				}
			});
		}
		FaceTextView content = ((FaceTextView)mView.findViewById(R.id.comment_content));
		content.setContent(XMLHelper.get(e, "tcont"));
		final int newsId = XMLHelper.getI(e, "newsid");
		final int newsType = XMLHelper.getI(e, "newstype");
		// The news link is set first; when novelid is also nonzero the novel text and listener
		// replace it, so the novel link wins.
		if(newsId !=0){
			txtvNewsDetail.setText("新闻详情>>");
			txtvNewsDetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ReadNews.toNewsPage(context, newsId, 0L, 1, newsType);
				}
			});
		}
		final int novelId = XMLHelper.getI(e, "novelid");
		if(novelId !=0){
			txtvNewsDetail.setText("小说详情>>");
			// The novel id is kept as the view's id and read back in the click handler.
			txtvNewsDetail.setId(novelId);
			txtvNewsDetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ReadStory.toNovelPage(context,v.getId());
				}
			});
		}
		// With neither a news id nor a novel id, the link text is cleared.
		if(newsId == 0 && novelId ==0){
			txtvNewsDetail.setText(null);
		}
		View flowerInfoBtn = mView.findViewById(R.id.btn_flower);
		final TextView txtvFlowerNum = (TextView) mView.findViewById(R.id.flower_num);
		flowerNum = XMLHelper.getI(e, "flower");
		txtvFlowerNum.setText(String.valueOf(flowerNum));
		// Each click sends a flower request and resets the text to the current count at once; the
		// callback raises the count only after the server reports success.
		flowerInfoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestFlowerEgg(txtvFlowerNum,1);
				txtvFlowerNum.setText(String.valueOf(flowerNum));
			}
		});
		View eggInfoBtn = mView.findViewById(R.id.btn_egg);
		final TextView txtvEggNum = (TextView) mView.findViewById(R.id.egg_num);
		eggNum = XMLHelper.getI(e, "egg");
		txtvEggNum.setText(String.valueOf(eggNum));
		// Same flow as the flower button, with request type 2 and the egg count.
		eggInfoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestFlowerEgg(txtvEggNum,2);
				txtvEggNum.setText(String.valueOf(eggNum));
			}
		});
		final EditText editComment = (EditText) mView.findViewById(R.id.edit_comment);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the comment box each time the content is rebuilt.
		imm.hideSoftInputFromWindow(editComment.getWindowToken(), 0);
		TextView addExpTxtv = (TextView) mView.findViewById(R.id.blog_add_exp_btn);
		addExpTxtv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text from before the picker opened is captured so the cancel button can
				// restore it, dropping every face inserted since.
				final String oldStr = editComment.getText().toString();
				final String[] faceKey = new String[] { "大笑", "微笑", "难过", "哭",
					"汗", "鄙视", "怒", "调皮", "疑问", "晕", "睡觉", "害羞", "亲亲", "绿脸", "耍酷", "闭嘴",
					"呆滞", "爱慕", "踩", "顶" };
				View view = LayoutInflater.from(context).inflate(R.layout.exp_list, null);
				// Twenty faces sit in four rows of five: i / 5 picks the row's base id and i % 5
				// the offset, so ids within a row must be consecutive. Example: i = 7 gives row 1
				// and el_10 + 2.
				for (int i = 0; i < 20; i++) {
					ImageView imgvExp = new ImageView(context);
					switch(i / 5)
					{
					case 0:
						imgvExp = (ImageView) view.findViewById(R.id.el_00 + i % 5);
						break;
					case 1:
						imgvExp = (ImageView) view.findViewById(R.id.el_10 + i % 5);	
						break;
					case 2:
						imgvExp = (ImageView) view.findViewById(R.id.el_20 + i % 5);	
						break;
					case 3:
						imgvExp = (ImageView) view.findViewById(R.id.el_30 + i % 5);	
						break;			
					}
					// The view id is replaced by the index so the handler can look up
					// faceKey[v.getId()]; each tap appends "</" plus that key plus ">" to the
					// comment text.
					imgvExp.setId(i);
					imgvExp.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String str0 = editComment.getText().toString();
							String tempStr = "</" + faceKey[v.getId()] + ">";
							editComment.setText(str0 + tempStr);
						}
					});
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("请选择要插入的表情：")
					.setCancelable(false).setView(view)
					.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								editComment.setText(oldStr);
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		TextView btnCommitTxtv = (TextView) mView.findViewById(R.id.btn_commit_comment);
		btnCommitTxtv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty text or a single space is rejected; any other text, including
				// other whitespace, is posted.
				if (editComment.getText() == null) {
					Toast.makeText(context, "评论内容不可以为空", Toast.LENGTH_LONG).show();
				} else {
					String strComment = editComment.getText().toString();
					if (strComment.equals("") || strComment.equals(" ")) {
						Toast.makeText(context, "评论内容不可以为空", Toast.LENGTH_LONG).show();
					} else {
						commitComment(strComment,editComment);
					}
				}
			}
		});
	}
	
	
	/** 评论列表 */
	private void createCommentList(Element e)
	{
		((TextView)mView.findViewById(R.id.comment_list_num)).setText("评论列表(" + XMLHelper.getI(e, "n") + ")");
		LinearLayout viewCommentList = (LinearLayout) mView.findViewById(R.id.comment_list_layout);
		// Clearing first makes each page load show only its own records rather than adding to the
		// previous page.
		viewCommentList.removeAllViews();
		
		// Each r element becomes one entry whose id is its rid; a click passes that id, as text,
		// to TaProfileView.
		NodeList recordList = e.getElementsByTagName("r");
		int n = recordList.getLength();
		for(int i = 0; i < n; i++)
		{
			Element x = (Element) recordList.item(i);
			LinearLayout itemLayout = new LinearLayout(context);
			itemLayout.setId(XMLHelper.getI(x, "rid"));
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setPadding(5, 1, 5, 1);
			
			FaceTextView faceText = new FaceTextView(context);
			faceText.setTextColor(Color.BLACK);
			faceText.setContent(XMLHelper.get(x, "cont"));
			itemLayout.addView(faceText);
			
			LinearLayout nameLevelTimeLayout = new LinearLayout(context);
			nameLevelTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView txtvName = new TextView(context);
			txtvName.setEnabled(false);
			txtvName.setTextColor(Color.BLACK);
			txtvName.setText(XMLHelper.get(x, "nickname"));
			nameLevelTimeLayout.addView(txtvName);
			
			int level = XMLHelper.getI(x, "user_level");
			ImageView imgLevel = new ImageView(context);
			imgLevel.setEnabled(false);
			if(level < 10){
				imgLevel.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.level_1+level));
			}else{
				imgLevel.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.level_l0+level%10));
			}
			nameLevelTimeLayout.addView(imgLevel);
			
			TextView txtvTime = new TextView(context);
			txtvTime.setEnabled(false);
			txtvTime.setTextColor(Color.BLACK);
			txtvTime.setText(XMLHelper.get(x, "time"));
			nameLevelTimeLayout.addView(txtvTime);
			
			itemLayout.addView(nameLevelTimeLayout);
			ImageView imgvLine = new ImageView(context);
			// A separator 1000 pixels wide and 2 pixels high closes each entry.
			imgvLine.setLayoutParams(new LinearLayout.LayoutParams(1000,2));
			imgvLine.setEnabled(false);
			imgvLine.setBackgroundResource(R.drawable.listtab);
			itemLayout.addView(imgvLine);
			itemLayout.setBackgroundResource(R.drawable.list_item_selector);
			
			itemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new TaProfileView(context,v.getId()+"").ShowView();
				}
			});
			viewCommentList.addView(itemLayout);
		}
	}
	/**
	 * Type 1 is a flower and type 2 an egg. The toast shows the server message whether or not the
	 * flag reports success, and the counts rise only when it is 1.
	 */
	private void requestFlowerEgg(final TextView txtv,final int type)
	{
		String url= "http://wap.newsapp.example/integration/cpsDoFlowerAndEgg.html?lid=0&st=1&ct=500&lite=1&sw=240&sh=320"
			+"&ua=sonyericssonk800&nids=-1&dotype="+type+"&uid="
			+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0)+"&tid="+tid
			+"&version=2.0.8&phone=-1&jct=3&cv=5";
		HttpMessage httpMessage=new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
				
				@Override
				public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
					titleLayout.ShowProgressBar(false);
					if(httpData.getResponseCode()==200 || httpData.getResponseCode()==201){
						// The reads must follow the reply's layout: the int flag first, then the
						// UTF message.
						int succ = dis.readInt();
						if (succ == 1) {
							switch (type) {
							case 1:
								flowerNum ++;
								txtv.setText(String.valueOf(flowerNum));
								break;
							case 2:
								eggNum ++;
								txtv.setText(String.valueOf(eggNum));
								break;
							}
						}
						Toast.makeText(context, dis.readUTF(), Toast.LENGTH_LONG).show();
					}else{
						Log.e("app", "code:"+httpData.getResponseCode());
					}
				}
			});
		MsgManager.getInstance().sendMessage(httpMessage);
		titleLayout.ShowProgressBar(true);
	}
	/**
	 * 转发微博
	 */
	private void changeSendBlog() 
	{
		// Rebuilds the children as title bar, forward tab and scroll area holding the forward
		// form; myTitleTab stays detached until the left title button restores it.
		removeAllViews();
		myTabChangeBlog = new MyTab(context);
		myTabChangeBlog.createTabItem(new String[]{"微博转发"});
		addView(titleLayout);
		addView(myTabChangeBlog);
		changeSendBlogView = LayoutInflater.from(context).inflate(R.layout.change_send_blog, null);
		scrollContent.removeAllViews();
		scrollContent.addView(changeSendBlogView);
		addView(scrollContent);
		final EditText inputEdit = (EditText) changeSendBlogView.findViewById(R.id.input_edit);
		TextView btnCommit = (TextView) changeSendBlogView.findViewById(R.id.btn_commit);
		btnCommit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP sends; every other touch event is consumed without a request.
				if (event.getAction() != MotionEvent.ACTION_UP) return true;
				HttpMessage httpMessage = new HttpMessage();
				String url = "http://wap.newsapp.example/integration/cpsForwardTopic.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid="
					+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
					+"&ttype=100&tid="+tid+"&gid="+groupId
					+"&version=2.0.8&phone=-1&jct=3&cv=5";
				httpMessage.setUrl(url);
				httpMessage.setMethod("POST");
				// The body is the URL-encoded text converted to bytes with the platform's default
				// charset.
				httpMessage.postData(Util.urlEncode(inputEdit.getText().toString()).getBytes());
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					@Override
					public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
						titleLayout.ShowProgressBar(false);
						if(httpData.getResponseCode()==200 || httpData.getResponseCode()==201){
							int succ = dis.readInt();
							if (succ == 1) {
								// After a successful forward the current page is reloaded in the
								// background and the input is cleared.
								toPage(currPage);
								inputEdit.setText("");
							}
							Toast.makeText(context, dis.readUTF(), Toast.LENGTH_LONG).show();
						}else{
							Log.e("app", "code:"+httpData.getResponseCode());
						}
					}
				});
				MsgManager.getInstance().sendMessage(httpMessage);
				titleLayout.ShowProgressBar(true);
				return true;
			}
		});
	}
	/**
	 * 发表回复(评论)
	 * @param str 评论内容 
	 * @param edit 评论框
	 */
	private void commitComment(String str,final EditText edit)
	{
		HttpMessage httpMessage = new HttpMessage();
		// The stored user id is sent as both ouid and uid, and the comment text goes in the POST
		// body.
		String url = "http://wap.newsapp.example/integration/cpsReplyTopic.html?lid=0&st=1&ct=500&lite=1&"
			+"sw=240&sh=320&ua=sonyericssonk800&nids=-1&ouid="
			+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
			+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&ttype=1"
			+"&tid="+tid+"&version=2.0.8&phone=-1&jct=3&cv=5";
		httpMessage.setUrl(url);
		httpMessage.setMethod("POST");
		httpMessage.postData(Util.urlEncode(str).getBytes());
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
				titleLayout.ShowProgressBar(false);
				if(httpData.getResponseCode()==200 || httpData.getResponseCode()==201){
					int succ = dis.readInt();
					if (succ == 1) {
						// Reloading the current page shows the new reply in the list; the box is
						// cleared only on success, so failed text remains for another try.
						toPage(currPage);
						edit.setText("");
					}
					Toast.makeText(context, dis.readUTF(), Toast.LENGTH_LONG).show();
						
				}else{
					Log.e("app", "code:"+httpData.getResponseCode());
				}
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		titleLayout.ShowProgressBar(true);
	}
	/** brief: 请求图片  */
	private void requestImg()
	{
		String url = "http://wap.newsapp.example/integration/cpsGetBlogPic.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5"
				+"&ua=sonyericssonk800&nids=-1&tid="+tid
				+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 1127776L)
				+"&version=2.32.0&phone=-1&jct=3&zip=1";
		System.out.println("url="+url);
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener()
		{
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream ds)
			{
				titleLayout.ShowProgressBar(false);
				// The whole body is decoded as one bitmap and replaces the placeholder in imgV.
				// This request is sent with send() directly rather than queued through MsgManager.
				Bitmap bm = BitmapFactory.decodeStream(ds);
				imgV.setImageBitmap(bm);
			}
		});
		httpMessage.send();
		titleLayout.ShowProgressBar(true);
	}
	/** 创建页码控制条 */
	private void createFliper(int curr , int total){
		// The page control is appended to the bottom of the topic layout, below the reply list;
		// the cast requires that layout's root to be a LinearLayout.
		flipPageLayout=new FlipPage(context,curr,total);
		flipPageLayout.setFlipListener(this);
		((LinearLayout)mView).addView(flipPageLayout);
	}

	@Override
	public void onTopViewClick(int index) {
		// Index 0 is the left button, 1 moves to the next page and 2 to the previous page.
		switch (index) {
		//左键
		case 0:
			// In forward mode the left button rebuilds the topic layout in the constructor's order
			// and keeps the dialog open; otherwise it closes the dialog.
			if(isChangeSendView){
				isChangeSendView = false;
				removeAllViews();
				scrollContent.removeAllViews();
				scrollContent.addView(mView);
				addView(titleLayout);
				addView(myTitleTab);
				addView(scrollContent);
				break;
			}
			parentDialog.dismiss();
			break;
		//右键
		case 1:
			// The page is changed locally and the control updated right away; the load's callback
			// then sets currPage from the server's np value.
			if(currPage<totalPage){
				currPage+=1;
				toPage(currPage);
				flipPageLayout.setPageInfo(currPage, totalPage);
			}
			break;
		case 2:
			if(currPage>1){
				currPage-=1;
				toPage(currPage);
				flipPageLayout.setPageInfo(currPage, totalPage);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onMyTabClick(int index) {
		// Tab 0 shows the topic layout. Tab 1 shows the picture view, created and requested only
		// on first selection; later selections reuse it without a new request.
		switch(index)
		{
			case 0:
				scrollContent.removeAllViews();
				scrollContent.addView(mView);
				break;
			case 1:
				scrollContent.removeAllViews();
				if(imgV ==null){
					imgV = new ImageView(context);
					imgV.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					imgV.setImageBitmap(BitmapFactory.decodeResource(context
							.getResources(), R.drawable.news));
					requestImg();
				}
				scrollContent.addView(imgV);
				break;
		}
	}
}
