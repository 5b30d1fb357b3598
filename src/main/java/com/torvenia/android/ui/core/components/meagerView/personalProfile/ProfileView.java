/*
 * Builds a user profile screen that downloads one binary response per page, fills profile labels,
 * an avatar and a level icon from it, and lists topic items in a MessageScrollView with a FlipPage
 * control for paging. buildView inflates the layout and calls refresh, while initViewData first
 * binds the widgets through init and wires click listeners, then loads page 1. Each load sends an
 * HttpMessage through MsgManager, and its listener passes a 200 or 201 body to
 * parseBlogMainPageData. initViewData and refresh then rebuild the paging control from mCurPage
 * and mPageCount, and onClick opens further profile screens or dialogs when counter labels are
 * tapped.
 */
package com.torvenia.android.ui.core.components.meagerView.personalProfile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.ViewBuilder;
import com.torvenia.android.ui.core.components.ScrollView.MessageScrollView;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.Blog_Comment;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.PropsBox;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as the view builder, as the click handler for the profile labels, and as a refresh listener
 * through refresh() below.
 */
public class ProfileView extends ViewBuilder<View> implements
		android.view.View.OnClickListener,
		com.torvenia.android.ui.MainTopViewBuilder.BlogAndRefreshListener {

	/**
	 * Set to 1 after each refresh response is handled; nothing in this class reads or resets it.
	 */
	public static int pp = 0;

	public ProfileView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Holds the ouid of the last info element parsed; it stays empty until a type 1 response is
	 * parsed, and while empty the item click handler returns without opening a dialog.
	 */
	String ouid = "";
	/**
	 * Read when the object is built, with 0 if no user is stored, and again by initViewData and
	 * refresh. Paging uses this value.
	 */
	long uid = AndroidApplication.Instance().getSet_prefs()
			.getLong("USER_ID", 0);

	/**
	 * Bound by init; setallClickListener and parseBlogMainPageData dereference these, so init must
	 * run before either.
	 */
	TextView Ranking, Popularity, Business, Concern, Message,
			Notes, Mycomments, Paychecks, Propbox, FriendsofBo, MyTopics, Gold,
			Integral, nickname, user_position, birth, sex;

	ImageView toux, level;

	LinearLayout news_scroll, PersonalCenter;

	/**
	 * Registers this object for every counter label and the PersonalCenter layout; Notes and the
	 * nickname, position, birth and sex fields get no listener, so their ids never reach onClick.
	 */
	public void setallClickListener() {
		Ranking.setOnClickListener(this);
		PersonalCenter.setOnClickListener(this);
		Popularity.setOnClickListener(this);
		Business.setOnClickListener(this);
		Concern.setOnClickListener(this);
		Message.setOnClickListener(this);
		Mycomments.setOnClickListener(this);
		Paychecks.setOnClickListener(this);
		Propbox.setOnClickListener(this);
		FriendsofBo.setOnClickListener(this);
		MyTopics.setOnClickListener(this);
		Gold.setOnClickListener(this);
		Integral.setOnClickListener(this);
	}

	/**
	 * Inflates the layout only when no view exists yet, then looks up each widget in it;
	 * messageScrollView.init(true) runs on every call.
	 */
	public void init() {
		if (view == null)
			view = LayoutInflater.from(context).inflate(
					R.layout.profile_main_layout, null);
		news_scroll = (LinearLayout) view.findViewById(R.id.news_scroll);
		nickname = (TextView) view.findViewById(R.id.nickname);
		user_position = (TextView) view.findViewById(R.id.user_position);
		birth = (TextView) view.findViewById(R.id.birth);
		sex = (TextView) view.findViewById(R.id.sex);
		Notes = (TextView) view.findViewById(R.id.Notes);
		PersonalCenter = (LinearLayout) view
				.findViewById(R.id.PersonalCenter);
		Popularity = (TextView) view.findViewById(R.id.Popularity);
		Business = (TextView) view.findViewById(R.id.Business);
		Concern = (TextView) view.findViewById(R.id.Concern);
		Ranking = (TextView) view.findViewById(R.id.Ranking);
		Message = (TextView) view.findViewById(R.id.Message);
		Mycomments = (TextView) view.findViewById(R.id.Mycomments);
		Paychecks = (TextView) view.findViewById(R.id.Paychecks);
		Propbox = (TextView) view.findViewById(R.id.Propbox);
		FriendsofBo = (TextView) view.findViewById(R.id.FriendsofBo);
		MyTopics = (TextView) view.findViewById(R.id.MyTopics);
		Gold = (TextView) view.findViewById(R.id.Gold);
		Integral = (TextView) view.findViewById(R.id.Integral);
		toux = (ImageView) view.findViewById(R.id.toux);
		level = (ImageView) view.findViewById(R.id.level);
		messageScrollView = (MessageScrollView) view.findViewById(R.id.MessageScrollView);
		messageScrollView.init(true);
		nextPreLayout = (LinearLayout) view.findViewById(R.id.NextPreLayout);
	}

	MessageScrollView messageScrollView;

	Context context;
	View view;

	/**
	 * Latest avatar bitmap, either decoded from the response or the bundled default; it is handed
	 * to PersonalCenter when that entry is tapped.
	 */
	Bitmap img;

	@Override
	public View buildView() {
		// Inflates a new layout on every call and starts loading page 1 through refresh.
		view = LayoutInflater.from(context).inflate(
				R.layout.profile_main_layout, null);

		refresh();

		return view;
	}

	/**
	 * Binds widgets and listeners, clears the list and paging control, resets to page 1, shows the
	 * progress bar and requests page 1 for the stored user id; the response listener hides the
	 * progress bar again.
	 */
	public void initViewData() {
		init();
		setallClickListener();
		messageScrollView.ClearList();
		nextPreLayout.removeAllViews();
		mCurPage = 1;
		AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		uid = AndroidApplication.Instance().getSet_prefs()
				.getLong("USER_ID", 0);
		httpMessage
				.setUrl("http://wap.newsportal.example/integration/cpsGetConcernTopic.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="
						+ uid + "&p=1&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

			@Override
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dataIs) throws IOException {
				// Only 200 and 201 bodies are parsed, but the paging control is built and the
				// progress bar hidden for any code, so a failed request still gets a FlipPage
				// built from the previous mPageCount.
				int code = httpData.getResponseCode();
				if (code == 200 || code == 201) {
					parseBlogMainPageData(httpData.getInputStream());
				}
				createNextPreLayout();
				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}

	/**
	 * mCurPage starts at 1 and is changed by toPage; mPageCount stays 0 until a topic element
	 * supplies its p value.
	 */
	int mCurPage = 1;// 当前页
	int mPageCount = 0;// 总页数

	/**
	 * Reads a big-endian int type and an int image length, then the image bytes, then for type 1 a
	 * gzip-compressed XML document and otherwise one modified-UTF-8 string that is dropped. Any
	 * exception is printed and stops parsing, leaving the widgets filled only as far as parsing
	 * got.
	 */
	private void parseBlogMainPageData(InputStream in) {
		DataInputStream input = new DataInputStream(in);
		try {
			int type = input.readInt();
			int len = input.readInt();
			// Image bytes are read only when 0 < len < 524288 (1024 * 512). Any other length shows
			// the bundled default drawable, and those bytes are skipped.
			if (len < 1024 * 512 && len > 0) {
				byte[] data = new byte[len];
				input.readFully(data);

				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				toux.setImageBitmap(bitmap);
				img = bitmap;
			} else {
				// A negative length makes skipBytes skip nothing; a length of 524288 or more skips
				// up to that many bytes, possibly fewer at end of stream.
				input.skipBytes(len);
				Bitmap b = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.news);
				img = b;
				toux.setImageBitmap(b);
			}
			// 解析xml
			if (type == 1) {
				// The gzip stream wraps the same DataInputStream, so the XML starts right after
				// the image bytes; gis is closed in finally even when parsing throws.
				GZIPInputStream gis = new GZIPInputStream(input);
				try {
				Element root = XMLHelper.getXML(gis);

				Element xml = XMLHelper.getSub(root, "cps");
				NodeList list = xml.getElementsByTagName("info");
				NodeList list2 = xml.getElementsByTagName("nr");
				// Each nr element overwrites the same profile fields, so the last one wins.
				for (int i = 0; i < list2.getLength(); i++) {
					Element x2 = (Element) list2.item(i);
					nickname.setText(XMLHelper.get(x2, "nickname"));
					sex.setText(XMLHelper.get(x2, "sex"));
					birth.setText(XMLHelper.get(x2, "birth"));
					user_position.setText(XMLHelper.get(x2, "user_position"));
					// Levels count from 0 (the wage page shows level + 1): level kk shows the icon
					// of kk + 1, level_1 to level_9, then level_l0 (10) onward.
					int kk = XMLHelper.getI(x2, "user_level");
					// Resource ids are offset arithmetically, e.g. kk 2 uses R.drawable.level_1 +
					// 2 and kk 12 uses R.drawable.level_l0 + 3, which needs those drawables to
					// have consecutive ids.
					if (kk < 10) {
						level.setImageBitmap(BitmapFactory.decodeResource(
								context.getResources(), R.drawable.level_1 + kk));
					} else
						level.setImageBitmap(BitmapFactory.decodeResource(
								context.getResources(), R.drawable.level_l0 + kk - 9));
				}
				// As with nr, each info element overwrites ouid and the counter labels, which each
				// get a fixed prefix followed by the parsed value.
				for (int i = 0; i < list.getLength(); i++) {
					Element x = (Element) list.item(i);

					ouid = "" + XMLHelper.getI(x, "ouid");
					Message.setText("\u7559\u8a00\uff1a" + XMLHelper.getI(x, "msg"));
					Business.setText("\u7c89\u4e1d\uff1a" + XMLHelper.getI(x, "fans"));
					Concern.setText("\u5173\u6ce8\uff1a" + XMLHelper.getI(x, "attnum"));
					Notes.setText("\u535a\u6587\uff1a" + XMLHelper.getI(x, "blogCount"));
					Gold.setText("\u91d1\u5e01\uff1a" + XMLHelper.get(x, "money"));
					Integral.setText("\u79ef\u5206\uff1a" + XMLHelper.getI(x, "credit"));
					Ranking.setText("\u6392\u540d " + XMLHelper.getI(x, "rank"));
					Popularity.setText("\u4eba\u6c14 " + XMLHelper.getI(x, "renqi"));
				}

				// mPageCount ends up as the p value of the last topic element, and n, not the
				// length of the t list, sets how many items are read.
				NodeList list3 = xml.getElementsByTagName("topic");
				for (int i = 0; i < list3.getLength(); i++) {
					Element x3 = (Element) list3.item(i);
					int n = XMLHelper.getI(x3, "n");
					mPageCount = XMLHelper.getI(x3, "p");
					// Items are picked by position j among the "t" elements under the current
					// topic element.
					NodeList list4 = x3.getElementsByTagName("t");

					// Reassigning x3 inside this loop does not change it, because n and list4 were
					// read from the topic element beforehand.
					for (int j = 0; j < n; j++) {
						x3 = (Element) list4.item(j);
						String Id = "" + XMLHelper.getI(x3, "id");
						String s = "" + XMLHelper.getI(x3, "rid");
						String Content = "" + XMLHelper.get(x3, "cont");
						String ReadCount = "" + XMLHelper.getI(x3, "readCount");
						String CommentCount = ""
								+ XMLHelper.getI(x3, "backCount");
						String FlowerNum = "" + XMLHelper.getI(x3, "flower");
						String EggNum = "" + XMLHelper.getI(x3, "egg");
						String UserName = "" + XMLHelper.get(x3, "tnickname");
						int UserLevel = XMLHelper.getI(x3, "user_level");
						String Time = "" + XMLHelper.get(x3, "time");

						// Items are appended with no image and an empty third field; the click
						// handler below reads the id back from the item's R.id.ID text view.
						messageScrollView
								.addItem(null, Content, "", ReadCount,
										CommentCount, FlowerNum, EggNum,
										UserName, Time, Id, UserLevel);

					}
				}
				// The listener is installed again on every parsed type 1 response and reads ouid
				// at click time, so it uses the latest parsed value.
				messageScrollView
						.setMyOnClickListener(new MessageScrollView.MyOnClickListener() {

							@Override
							public void myOnClick(View v) {

								v.setSelected(true);
								v.setPressed(true);
								v.setFocusable(true);

								TextView idText = (TextView) v
										.findViewById(R.id.ID);
								String id = idText.getText().toString();
								final Dialog Propbox_Dialog;
								Propbox_Dialog = new Dialog(context,
										android.R.style.Theme_NoTitleBar);
								// An empty id or ouid returns before Long.parseLong, which would
								// throw on empty text; the Dialog built above is then never shown.
								if (id.equals("") || ouid.equals(""))
									return;
								long idd = Long.parseLong(id);
								long iddd = Long.parseLong(ouid);
								Blog_Comment blog_Comments = new Blog_Comment(
										context, idd, Propbox_Dialog, iddd);
								Propbox_Dialog.setContentView(blog_Comments);
								Propbox_Dialog.show();

							}

						});
				} finally {
					gis.close();
				}
			} else {
				// For any other type the rest of the payload is one readUTF string, read and
				// dropped.
				input.readUTF();
			}
			// Closing input also closes the response stream it wraps.
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private LinearLayout nextPreLayout;

	/**
	 * Adds a FlipPage built from the current page and page count; each call adds one more view, so
	 * initViewData and refresh clear nextPreLayout before loading. toPage clears the list, stores
	 * the chosen page and requests it with the uid read at the last load; its response is parsed,
	 * but the paging control is not rebuilt.
	 */
	private void createNextPreLayout() {
		flipPageLayout = new FlipPage(context, mCurPage, mPageCount);
		nextPreLayout.addView(flipPageLayout);
		flipPageLayout.setFlipListener(new FlipPage.FlipPageListener() {

			@Override
			public void toPage(int page) {

				messageScrollView.ClearList();
				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				mCurPage = page;
				httpMessage
						.setUrl("http://wap.newsportal.example/integration/cpsGetConcernTopic.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="
								+ uid
								+ "&p="
								+ mCurPage
								+ "&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

					@Override
					public void receiveSuccessfull(HttpData httpData,
							DataInputStream dataIs) throws IOException {
						int code = httpData.getResponseCode();
						if (code == 200 || code == 201) {
							parseBlogMainPageData(httpData.getInputStream());
						}
						AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
					}
				});
				MsgManager.getInstance().sendMessage(httpMessage);

			}
		});

	}

	private FlipPage flipPageLayout;

	/**
	 * Returns false unconditionally.
	 */
	@Override
	protected boolean isStale() {
		return false;
	}

	/**
	 * Dispatches on the clicked view's id to open a screen through ShowView or, for Propbox, a
	 * full-screen no-title dialog hosting PropsBox; Ranking, Popularity, Gold and Integral have
	 * listeners but no case, so taps on them do nothing.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.Business://我的买卖
			v.setFocusable(true);
			MyBusiness myBusiness = new MyBusiness(context);
			myBusiness.ShowView();
			break;
		case R.id.PersonalCenter://个人中心

			v.setFocusable(true);
			// img is null until a response has been parsed.
			PersonalCenter center = new PersonalCenter(context,img);
			center.ShowView();
			break;

		case R.id.Concern://我关注的人
			MyConcern myConcern = new MyConcern(context);
			myConcern.ShowView();
			break;

		case R.id.FriendsofBo://听众博友
			v.setFocusable(true);
			MyFriendsofBo myFriendsofBo = new MyFriendsofBo(context);
			myFriendsofBo.ShowView();
			break;

		case R.id.Mycomments://我的留言
			v.setFocusable(true);
			MyComments myComments = new MyComments(context);
			myComments.ShowView();
			break;

		case R.id.Paychecks://我的签到
			v.setFocusable(true);
			PaychecksView paychecksView = new PaychecksView(context);
			paychecksView.ShowView();
			break;

		case R.id.Propbox://我的道具

			v.setFocusable(true);
			final Dialog Propbox_Dialog;
			Propbox_Dialog = new Dialog(context,
					android.R.style.Theme_NoTitleBar);
			PropsBox propsBox = new PropsBox(context, Propbox_Dialog);
			Propbox_Dialog.setContentView(propsBox);
			Propbox_Dialog.show();

			break;

		case R.id.MyTopics://我的话题
			v.setFocusable(true);
			MyTopics myTopics = new MyTopics(context);
			myTopics.ShowView();
			break;

		case R.id.Message://我的留言
			v.setFocusable(true);
			MyMessages myMessages = new MyMessages(context);
			myMessages.ShowView();
			break;

		}
	}

	/**
	 * Reloads page 1 and resets mCurPage and the paging control.
	 */
	@Override
	public void refresh() {
		// The null checks let refresh run from buildView before init has bound the list and paging
		// layout; in that case no paging control is built when the response arrives.
		if(messageScrollView!=null)
			messageScrollView.ClearList();
		mCurPage = 1;
		if (nextPreLayout != null)
			nextPreLayout.removeAllViews();
		AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		uid = AndroidApplication.Instance().getSet_prefs()
				.getLong("USER_ID", 0);
		httpMessage
				.setUrl("http://wap.newsportal.example/integration/cpsGetConcernTopic.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="
						+ uid + "&p=1&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

			@Override
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dataIs) throws IOException {
				int code = httpData.getResponseCode();
				if (code == 200 || code == 201) {
					parseBlogMainPageData(httpData.getInputStream());
				}
				if (nextPreLayout != null)
					createNextPreLayout();
				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
				pp = 1;
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}

}
