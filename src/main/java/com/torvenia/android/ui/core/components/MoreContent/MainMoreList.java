/*
 * Builds the "more" menu: a ScrollView holding a vertical list of six rows, each an icon and a
 * label. All rows are created once in the constructor, and buildView hands back that same
 * ScrollView. A touch listener on each row turns its label white on press and, on release,
 * highlights that row and opens the matching screen chosen by the row's ID. The recommend row
 * instead sends an HTTP GET through MsgManager while a spinner is shown, and opens More_Recommand
 * with a value read from the reply.
 */
package com.torvenia.android.ui.core.components.MoreContent;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.torvenia.android.ui.core.ViewBuilder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能：显示点击更多之后的列表
 * 
 */

// 初始化数据表项中的内容
public class MainMoreList extends ViewBuilder {
	/**
	 * Holds the same context that is passed to the superclass constructor.
	 */
	private Context context;
	// 新建主要用显示的界面
	private ScrollView moreListScroll = null;
	// 定义每项的名字及其布局以及前对应的图标
	private static final String[] ItemName = new String[] { "搜索", "重新登录", "收藏夹",
			"推荐好友", "帮助/关于", "设置" };;
	/**
	 * Rows in ItemName order; setAllNoSel walks this array to reset every background.
	 */
	private LinearLayout[] item;
	private Bitmap[] imgItemIcon;

	/**
	 * Each ID equals the row's index in ItemName, because createItem is given i and sets it as the
	 * view ID that onTouch switches on. Reordering ItemName means changing these constants to
	 * match.
	 */
	private static final int ID_Find = 0; // 搜索按钮
	private static final int ID_ReLogoin = 1; // 重新登陆的按钮
	private static final int ID_Save = 2; // 收藏夹的按钮
	private static final int ID_Recommand = 3; // 推荐好友按钮
	private static final int ID_HelpAbout = 4; // 帮助按钮
	private static final int ID_Set = 5; // 设置的按钮

	public MainMoreList(Context context) {
		super(context);
		this.context = context;
		moreListScroll = new ScrollView(context);
		// 初始化ImageBitmap，各项图标的资源ID是连续的
		imgItemIcon = new Bitmap[ItemName.length];
		// Icon i is decoded from the base resource ID plus i, so with six names the icons come
		// from six consecutive IDs in the same order as ItemName.
		for (int i = 0, n = imgItemIcon.length; i < n; ++i) {
			imgItemIcon[i] = BitmapFactory.decodeResource(context
					.getResources(), 2130837589 + i);
		}
		LinearLayout moreLayout = new LinearLayout(context);
		moreLayout.setOrientation(LinearLayout.VERTICAL);
		item = new LinearLayout[ItemName.length];
		for (int i = 0, n = ItemName.length; i < n; ++i) {
			item[i] = createItem(i, imgItemIcon[i], ItemName[i]);
			// The first row starts out with the selected background and all others with the
			// unselected one.
			if(i == 0){
				item[i].setBackgroundResource(R.drawable.more_title_sel);
			}else{
				item[i].setBackgroundResource(R.drawable.more_title_nosel);
			}
			moreLayout.addView(item[i]);
		}
		
		moreListScroll.addView(moreLayout);
	}

	private LinearLayout createItem(int id, Bitmap item_icon,
			final String item_name) {
		final LinearLayout itemLayout = new LinearLayout(context);
		// Each row fills the width and has a fixed height of 52 pixels.
		itemLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 52));
		itemLayout.setGravity(Gravity.CENTER_VERTICAL);
		itemLayout.setId(id);
		itemLayout.setPadding(1, 1, 1, 1);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout img_name_layout = new LinearLayout(context);
		img_name_layout.setGravity(Gravity.CENTER_VERTICAL);

		final ImageView imgv_item_icon = new ImageView(context);
		imgv_item_icon.setEnabled(false);
		imgv_item_icon.setPadding(6, 0, 6, 0);
		imgv_item_icon.setImageBitmap(item_icon);
		img_name_layout.addView(imgv_item_icon);

		final TextView txtv_name = new TextView(context);
		txtv_name.setTextSize(20);
		txtv_name.setGravity(Gravity.CENTER_VERTICAL);
		txtv_name.setEnabled(false);
		txtv_name.setPadding(6, 0, 6, 0);
		txtv_name.setText(item_name);
		txtv_name.setTextColor(context.getResources().getColor(R.color.text_color));
		img_name_layout.addView(txtv_name);
		itemLayout.addView(img_name_layout);
		// Returning true for every event keeps the row receiving the rest of the gesture after
		// ACTION_DOWN, so ACTION_UP and ACTION_CANCEL reach this listener.
		itemLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Pressed feedback; the UP branches and CANCEL put the normal text color back.
					txtv_name.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_CANCEL:
					txtv_name.setTextColor(context.getResources().getColor(R.color.text_color));
					break;
				case MotionEvent.ACTION_UP:
					// The ID is the row index set in createItem, for example 3 for the recommend
					// row.
					switch (v.getId()) {
					case ID_Find: {// 搜索按钮
						// Resetting all rows before marking this one leaves exactly one row with
						// the selected background.
						setAllNoSel();
						itemLayout.setBackgroundResource(R.drawable.more_title_sel);
						txtv_name.setTextColor(context.getResources().getColor(R.color.text_color));
						new More_Find(context);
					}
						break;
					case ID_ReLogoin: {// 重新登陆按钮
						setAllNoSel();
						itemLayout.setBackgroundResource(R.drawable.more_title_sel);
						txtv_name.setTextColor(context.getResources().getColor(R.color.text_color));
						new More_Relogin(context);
					}
						break;

					case ID_Save: {// 收藏夹按钮
						setAllNoSel();
						txtv_name.setTextColor(context.getResources().getColor(R.color.text_color));
						itemLayout.setBackgroundResource(R.drawable.more_title_sel);
						new More_Save(context);
					}
						break;
					case ID_Recommand: {// 推荐好友:
						setAllNoSel();
						itemLayout.setBackgroundResource(R.drawable.more_title_sel);
						txtv_name.setTextColor(context.getResources().getColor(R.color.text_color));
						// The spinner is shown right before the request is sent and is closed
						// when the reply arrives.
						final ProgressDialog progressDialog = new ProgressDialog(
								context);
						// The spinner is shown just before sendMessage so it is visible while the
						// request is in flight.
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setTitle("网络传输中，请您稍后……");
						// A fixed GET request; its query parameters are sent as written.
						String url = "http://wap.newsportal.example/integration/shareNews.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&sharetype=2&mnews=0&nid=2072000&uid=1235620&version=2.0.8&phone=-1&jct=3&cv=5";
						HttpMessage httpMessage = new HttpMessage();
						httpMessage.setMethod("GET");
						httpMessage.setUrl(url);
						httpMessage
								.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
									@Override
									public void receiveSuccessfull(
											HttpData httpData, DataInputStream dis)
											throws IOException {
										// Only 200 and 201 count as a reply to parse; any other
										// code dismisses the spinner and logs the code.
										if (httpData.getResponseCode() == 200
												|| httpData.getResponseCode() == 201) {
											// 1,关闭正在下载的进度提示
											progressDialog.dismiss();
											// 2,新建流对象，准备data流的共享
											InputStream is = httpData
													.getInputStream();
											// The reply is read from httpData's own stream: an int
											// status, then on status 1 an int lid. For example,
											// the ints 1 and 435 give lid 435 and an info string
											// of the RECOMMAND_INFO preference (default "推荐信息")
											// followed by "u=435".
											DataInputStream dis1 = new DataInputStream(
													is);
											// 3,判断返回结果的类型(1成功)
											try {
												int succType = dis1.readInt();
												if (succType == 1) {
													// 4,成功则解析拿到的数据
													int lid = dis1.readInt();
													// 5传标识和Lid值
													String info = AndroidApplication
															.Instance()
															.getSet_prefs()
															.getString(
																	"RECOMMAND_INFO",
																	"推荐信息")
															+ "u=" + lid;
													new More_Recommand(
															context, info,
															lid, "推荐好友");
												} else {
													// Any status other than 1 shows a network error
													// toast instead of opening the recommend screen.
													Toast.makeText(context,
															"网络异常！",
															Toast.LENGTH_LONG)
															.show();
												}
											} catch (IOException e) {
												e.printStackTrace();
											}

										} else {
											progressDialog.dismiss();
											Log.e("app", "code:"
													+ httpData
															.getResponseCode());
										}
									}
								});
						// The listener above dismisses this dialog on both the success and the
						// error path of the response code check.
						progressDialog.show();
						// The request goes out through the shared MsgManager; the reply arrives
						// later in receiveSuccessfull.
						MsgManager.getInstance().sendMessage(httpMessage);
					}
						break;
					case ID_HelpAbout: {// 帮助按钮
						setAllNoSel();
						itemLayout.setBackgroundResource(R.drawable.more_title_sel);
						txtv_name.setTextColor(context.getResources().getColor(R.color.text_color));
						new More_HelpAbout(context);
					}
						break;
					case ID_Set: {// 设置按钮
						setAllNoSel();
						itemLayout.setBackgroundResource(R.drawable.more_title_sel);
						txtv_name.setTextColor(context.getResources().getColor(R.color.text_color));
						new More_Set(context);
					}
						break;
					}
				}
				// Consumes every event, including ones whose row ID matches no case.
				return true;
			}
		});
		return itemLayout;
	}

	/**
	 * Puts the unselected background on every row.
	 */
	private void setAllNoSel() {
		for (int i = 0, n = item.length; i < n; ++i) {
			item[i].setBackgroundResource(R.drawable.more_title_nosel);
		}
	}

	@Override
	protected boolean isStale() {
		// The menu content never changes after construction, so it is never reported stale.
		return false;
	}

	@Override
	public View buildView() {
		// Returns the ScrollView built in the constructor, so rows and the current selection
		// persist each time the menu is shown again.
		return moreListScroll;
	}
}
