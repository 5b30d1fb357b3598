/*
 * Shows the users the current user follows, loaded page by page from an HTTP endpoint that returns
 * a binary stream, inside a full-screen dialog. The constructor inflates the layout and requests
 * page 1. Each successful response goes to parsecspGoNewsReaderConcernFriendsList, which fills the
 * MessageScrollView and makes each item open a TaProfileView. After the initial and refresh loads,
 * createNextPreLayout adds a FlipPage pager built from mCurPage and mPageCount, and picking a page
 * in it requests that page. One static dialog is shared by every instance; ShowView creates or
 * reuses it, and top-bar index 0 cancels it.
 */
package com.torvenia.android.ui.core.components.meagerView.personalProfile;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.ScrollView.MessageScrollView;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.TopView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 我关心的
 */
public class MyConcern implements TopView.OnTopViewClickListener {
	/**
	 * Static, so all MyConcern instances share one dialog, built with the context of the
	 * instance that shows it; later ones with the same context only swap its content view.
	 */
	private static Dialog dialog = null;
	private FlipPage flipPageLayout;
	private LinearLayout conView;
	private LinearLayout scrollLayout;
	private MessageScrollView MessageScrollView;
	private LinearLayout nextPreLayout;

	TopView topView;

	public View view;

	Context context;

	long uids = AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0);// 我的用户id

	/**
	 * Read from the saved preferences when the object is built, defaulting to 0 when no user id is
	 * stored; it goes into the ouid query parameter of every list request.
	 */
	long uid = AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0); // 用户id

	/**
	 * Overwritten for each parsed entry, so after a parse it holds the id of the last entry on the
	 * page.
	 */
	long ouid;
	
	long tid;

	/**
	 * 1-based page now shown; refresh resets it to 1 and the pager sets it before requesting a
	 * page.
	 */
	int mCurPage = 1;

	/**
	 * Total page count taken from the first int of the latest parsed response; it stays 0 until a
	 * response is parsed, and the pager is built from it.
	 */
	int mPageCount = 0;

	/**
	 * Loading starts here rather than in ShowView, so the list may already be filled before the
	 * dialog appears.
	 */
	public MyConcern(Context context) {
		this.context = context;
		initView();
	}

	public void initView() {
		view = LayoutInflater.from(context).inflate(
				R.layout.messageview_myconcern_layout, null);
		topView = (TopView) view.findViewById(R.id.topView);
		topView.createTabItem(true, false, false, true, false);
		topView.setOnTopViewClickListener(this);
		// Refresh empties the list and removes the old pager before reloading page 1, so the pager
		// added after the response is the only one.
		topView.setRefreshListener(new TopView.RefreshListener() {

					@Override
					public void refresh() {
						MessageScrollView.ClearList();
						nextPreLayout.removeAllViews();
						mCurPage = 1;
						topView.ShowProgressBar(true);

						HttpMessage httpMessage = new HttpMessage();
						httpMessage.setMethod("GET");
						httpMessage
								.setUrl("http://wap.newsportal.example/integration/cspGoNewsReaderConcernFriendsList.html"
										+ "?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&haslevel=1&ouid="
										+ uid
										+ "&p="
										+ 1
										+ "&uid=808127&version=2.30.0&phone=&jct=3");
						httpMessage
								.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
									@Override
									public void receiveSuccessfull(
											HttpData httpData, DataInputStream dataIs)
											throws IOException {
										// Only 200 and 201 are parsed; any other code just hides
										// the progress bar, yet a pager is still added below with
										// whatever mPageCount last held.
										if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201){
											parsecspGoNewsReaderConcernFriendsList(httpData.getInputStream());
										} else {
											topView.ShowProgressBar(false);
										}
										
										createNextPreLayout();
									}
								});
						MsgManager.getInstance().sendMessage(httpMessage);
					}

				});
		scrollLayout = (LinearLayout) view.findViewById(R.id.ScrollViewLayout);
		conView = (LinearLayout) view.findViewById(R.id.conView);

		// Initial load of page 1: the same request as refresh, but nothing is cleared first.
		topView.ShowProgressBar(true);
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage
				.setUrl("http://wap.newsportal.example/integration/cspGoNewsReaderConcernFriendsList.html?lid=433339&st=1"
						+ "&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&haslevel=1&ouid="
						+ uid
						+ "&p=1&uid=808127&version=2.30.0&phone=&jct=3");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)
					throws IOException {
				if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201){
					parsecspGoNewsReaderConcernFriendsList(httpData.getInputStream());
				} else {
					topView.ShowProgressBar(false);
				}
				
				createNextPreLayout();
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);

		MessageScrollView = (MessageScrollView) view
				.findViewById(R.id.MessageScrollView);
		MessageScrollView.init(true);

		nextPreLayout = (LinearLayout) view.findViewById(R.id.NextPreLayout);
	}

	public void ShowView() {
		// Dialog wraps the context it is given, so its base context is compared with this view's
		// context: a dialog made for another context is replaced, while one made for the same
		// context is reused and only its content is swapped.
		if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
			dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		}
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Fields are read in a fixed order: page count, an ignored int, entry count and an ignored
	 * string. Each entry then has an id, nickname, sex, profession, level, avatar, four ints
	 * turned into strings, an ignored int and a position string.
	 */
	private void parsecspGoNewsReaderConcernFriendsList(InputStream is) {
		DataInputStream ds = new DataInputStream(is);
		try {
			mPageCount = ds.readInt();
			ds.readInt();

			//取显示数据
			int count = ds.readInt();
			ds.readUTF();
			for (int i = 0; i < count; i++) {

				ouid = ds.readLong();// 用户id
				String nickName = ds.readUTF(); //昵称
				String strsex = ds.readUTF(); // 性别
				String professional = ds.readUTF(); //职业
				int userLevel = ds.readInt(); //用户级别

				//头像
				Bitmap bm = null;
				int picsize = ds.readInt();
				// Avatars of 0 up to 524,287 bytes are read and decoded; any other size is skipped
				// and bm stays null. For example, a size of 600,000 skips those bytes and the
				// entry shows no picture.
				if (picsize < 1024 * 512 && picsize >= 0) {
					byte[] image = new byte[picsize];
					ds.readFully(image);
					bm = BitmapFactory.decodeByteArray(image, 0, image.length);
				} else {
					ds.skipBytes(picsize);
				}
				
				String Business = ds.readInt() + ""; //事业信息
				String Notes = ds.readInt() + ""; //便签
				String Popularity = ds.readInt() + ""; //人气
				String Ranking = ds.readInt() + ""; //排名
				ds.readInt();
				String user_position = ds.readUTF();
			
							
				MessageScrollView.addBGItem(null, ouid, nickName, strsex,
						professional, Business, Notes, Popularity, Ranking,
						user_position, bm, "", userLevel);
			}
		} catch (IOException e) {
			// A read failure ends the loop, but entries added before it stay in the list, and the
			// listener and progress bar below are still set.
			e.printStackTrace();
		}
		//监听事件当前页跳转到TA信息页
		MessageScrollView.setMyOnClickListener(new MessageScrollView.MyOnClickListener() {

			@Override
			public void myOnClick(View v) {
				
				v.setSelected(true);
				// The clicked item's uid text view supplies the id for the profile dialog.
				String uid = ((TextView)v.findViewById(R.id.uid)).getText().toString();
				TaProfileView taProfileView = new TaProfileView(context,uid);
				taProfileView.ShowView();
			}
		});

		topView.ShowProgressBar(false);
	}

	private void createNextPreLayout() {
		// Each call adds another pager to nextPreLayout; only refresh removes old ones, so a pager
		// keeps the page count it was built with.
		flipPageLayout = new FlipPage(context, mCurPage, mPageCount);
		nextPreLayout.addView(flipPageLayout);
		flipPageLayout.setFlipListener(new FlipPage.FlipPageListener() {

			@Override
			public void toPage(int page) {
				MessageScrollView.ClearList();
				topView.ShowProgressBar(true);

				mCurPage = page;

				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage
						.setUrl("http://wap.newsportal.example/integration/cspGoNewsReaderConcernFriendsList.html"
								+ "?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&haslevel=1&ouid="
								+ uid
								+ "&p="
								+ mCurPage
								+ "&uid=808127&version=2.30.0&phone=&jct=3");
				// Unlike the initial and refresh loads, this handler does not rebuild the pager
				// after a page change.
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

					@Override
					public void receiveSuccessfull(HttpData httpData,
							DataInputStream dataIs) throws IOException {
						if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201){
							parsecspGoNewsReaderConcernFriendsList(httpData.getInputStream());
						} else {
							topView.ShowProgressBar(false);
						}
					}
				});
				MsgManager.getInstance().sendMessage(httpMessage);
			}
		});

	}

	@Override
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			dialog.cancel();
			break;
		default:
			break;
		}
	}
}
