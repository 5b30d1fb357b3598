/*
 * Shows a full-screen dialog for subscribing to one magazine. The constructor builds a title bar,
 * a single tab and a scrolling area, shows the dialog and asks the server for the magazine's price
 * data. If the reply marks the magazine free, the reader goes straight to the reading list.
 * Otherwise the scrolling area gets two server texts and three buttons. Coin purchase is a single
 * request, while SMS purchase runs as a chain: buyUseSms, the user's confirmation, sending the
 * texts, a 13-second wait, getFreeState and then order. Every purchase request uses the mpid and
 * id fields filled by the first reply, and all of them share the title bar's progress indicator.
 */
package com.torvenia.android.ui.core.components.readView.magazine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.PaychecksView;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * 订阅杂志的详细信息
 * 
 * 
 */
public class OrderMaganizeInfo extends LinearLayout implements
		TopView.OnTopViewClickListener {
	/**
	 * Set from the price reply's id element, not from the constructor's mid, and passed as the mid
	 * of each item sent to the reading list.
	 */
	private int id; // 杂志id
	private int price; // 杂志价格
	/**
	 * Pool id from the price reply; every purchase and status URL carries it, so those requests
	 * are only meaningful after requestOrderInfo's reply has been handled.
	 */
	private int mpid; // 杂志池id
	private int sf; // 是否收费，0 时直接进入阅读
	/**
	 * Item id and title given by the caller, copied into the item handed to the reading list.
	 */
	private long mNiid;
	private String mTitle;

	private Context context;
	private TopView titleLayout;
	private MyTab myTitleTab;
	private ScrollView scrollV;
	private LinearLayout scrollLayout;
	/**
	 * Full-screen dialog whose content is this view; dismissing it closes the whole screen.
	 */
	private Dialog dialog;

	/**
	 * Child order fixes the vertical layout: title bar, centered tab, then scroll area.
	 * createTitle must run before requestOrderInfo because the request and its listener call
	 * titleLayout directly.
	 */
	public OrderMaganizeInfo(Context context, long mid, long niid, String title) {
		super(context);
		this.context = context;
		this.mNiid = niid;
		this.mTitle = title;

		scrollLayout = new LinearLayout(context);
		scrollLayout.setPadding(7, 0, 7, 0);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);

		scrollV = new ScrollView(context);
		// The scroll view holds only scrollLayout; all order content is appended to that inner
		// layout.
		scrollV.addView(scrollLayout);

		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.LTGRAY);

		createTitle();
		LinearLayout tabLayout = new LinearLayout(context);
		tabLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[] { "订购" });
		tabLayout.addView(myTitleTab);
		this.addView(tabLayout);
		this.addView(scrollV);

		// The view shows itself through its own dialog, so callers only need to construct it.
		dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		dialog.setContentView(this);
		dialog.show();

		requestOrderInfo(mid);
	}

	/**
	 * 请求杂志订购信息
	 * 
	 * @param mid
	 *            杂志Id
	 */
	private void requestOrderInfo(long mid) {
		// The request carries mid and the stored USER_ID preference, which falls back to 0 when
		// none is saved.
		HttpMessage httpMessage = new HttpMessage();
		String url = "http://wap.magazine-service.example/client/getMediaPriceInfo_4version.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320"
				+ "&cv=5&ua=sonyericssonk800&nids=-1&bps=402&mid="
				+ mid
				+ "&uid="
				+ AndroidApplication.Instance().getSet_prefs()
						.getLong("USER_ID", 0) + "&phone=-1&jct=3&cv=5";
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				// Only 200 and 201 are parsed; any other code hides the progress bar and only
				// logs.
				int code = httpData.getResponseCode();
				if (code == 200 || code == 201) {
					try {
						titleLayout.ShowProgressBar(false);
						Log.i("app", "receiveSuccessfull - toMediaDetailPage");
						// The body is read as XML from httpData's own stream, not from the dis
						// parameter.
						InputStream is = httpData.getInputStream();
						DataInputStream inputStream = new DataInputStream(is);
						Element mainElement = XMLHelper.getXML(inputStream);
						Element elemMedia = XMLHelper.getSub(mainElement,
								"media");

						// 获取订阅Id(mid)
						id = XMLHelper.getI(elemMedia, "id");
						// 获取杂志池id(mpid)
						mpid = XMLHelper.getI(elemMedia, "mpid");
						// 获取是否收费
						sf = XMLHelper.getI(elemMedia, "sf");
						// 获取杂志价格
						price = XMLHelper.getI(elemMedia, "price");
						// 订购信息1
						String info1 = XMLHelper.get(elemMedia, "info1");
						// 订购信息2
						String info2 = XMLHelper.get(elemMedia, "info2");
						// An sf of 0 means no charge: open the reading list for this item and
						// close the dialog, so no order area is built. Any other value, e.g. 1,
						// builds the order area from info1 and info2.
						if (sf == 0) {
							// 关闭页面并跳到读杂志的阅读分类
							NewListTextMessage item = new NewListTextMessage();
							item.setId(mNiid);
							item.setMid(id);
							item.setTitle(mTitle);
							ReadList.toHistoryListPage(context, item, 1);
							dialog.dismiss();
						} else {
							// 创建订购界面
							createOrderInfoArea(info1, info2);
						}
						inputStream.close();
					} catch (IOException e) {
						// A read or parse failure is only logged with the response code; the
						// progress bar was already hidden at the top of the try.
						Log.e("app", "" + code, e);
						e.printStackTrace();
					}
				} else {
					titleLayout.ShowProgressBar(false);
					Log.e("app", "code:" + code);
				}
			}
		});

		// The indicator is turned on before sending, and each branch of the listener turns it off.
		titleLayout.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}

	/**
	 * 创建标题栏
	 */
	private void createTitle() {
		titleLayout = new TopView(context, null);
		// Full width and a fixed height of 49 pixels.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, 49);
		titleLayout.setLayoutParams(params);
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, false, false, false, false);
		// Clicks on the title bar come back through onTopViewClick.
		titleLayout.setOnTopViewClickListener(this);
		this.addView(titleLayout);
	}

	/**
	 * 使用金币购买
	 */
	private void buyUseCoin() {
		// Turned off at the end of the listener, whatever the result value.
		titleLayout.ShowProgressBar(true);
		String url = "http://wap.magazine-service.example/client/orderMediaByJinBi.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800"
				+ "&nids=-1&mpid="
				+ mpid
				+ "&uid="
				+ AndroidApplication.Instance().getSet_prefs()
						.getLong("USER_ID", 0)
				+ "&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				// This reply is binary, not XML: an int result followed by a UTF message, read in
				// that order. A value of 1 opens the reading list, 0 offers the pay view through
				// an alert, and any other value just shows the message.
				int suc = dis.readInt(); // 是否成功
				String info = dis.readUTF(); // 信息
				if (suc == 1) { // 成功
					// 跳到读杂志的阅读分类
					NewListTextMessage item = new NewListTextMessage();
					item.setId(mNiid);
					item.setMid(id);
					item.setTitle(mTitle);
					// Unlike the free path, the order dialog is not dismissed here.
					ReadList.toHistoryListPage(context, item, 1);
				} else if (suc == 0) { // 未成功，提示领取工资
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle("金币订阅");
					alert.setMessage(info);
					alert.setPositiveButton("领取工资",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// 领取工资
									PaychecksView paychecksView = new PaychecksView(
											context);
									paychecksView.ShowView();
								}
							});
					alert.show();
				} else { // 其他情况显示提示信息
					DialogInfo(info);
				}
				titleLayout.ShowProgressBar(false);
			}
		});
		msg.send();
	}

	/**
	 * 调用接口订购
	 */
	private void order(final String sucInfo) {

		// Called only from getFreeState when the fee status is 1; sucInfo is that reply's info
		// text, shown as the success message.
		String url = "http://wap.magazine-service.example/client/orderMedia_baiwen.html?lid=0&st=1&ct=103&lite=1"
				+ "&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&mpid="
				+ mpid
				+ "&isok=true&uid="
				+ AndroidApplication.Instance().getSet_prefs()
						.getLong("USER_ID", 0)
				+ "&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				// A value of 1 shows sucInfo with a read button; otherwise the int is followed by
				// a UTF error message.
				int suc = dis.readInt();
				if (suc == 1) { // 成功
					// 点击“阅读”则跳到读杂志的阅读分类
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setMessage(sucInfo);
					alert.setPositiveButton("阅读",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// 跳到读杂志的阅读分类
									NewListTextMessage item = new NewListTextMessage();
									item.setId(mNiid);
									item.setMid(id);
									item.setTitle(mTitle);
									ReadList.toHistoryListPage(context, item, 1);
								}
							});
					alert.show();
				} else { // 失败弹出提示信息
					DialogInfo(dis.readUTF());
				}
				// This hides the indicator that buyUseSms turned on, since getFreeState leaves it
				// on when it calls order.
				titleLayout.ShowProgressBar(false);
			}
		});
		msg.send();
	}

	/**
	 * 获取计费状态
	 */
	private void getFreeState() {
		String url = "http://wap.magazine-service.example/client/getMediaFeeStatus.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800"
				+ "&nids=-1&mpid="
				+ mpid
				+ "&uid="
				+ AndroidApplication.Instance().getSet_prefs()
						.getLong("USER_ID", 0)
				+ "&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				// On 1, the rest of the stream is parsed as XML with a mediafees element;
				// otherwise a UTF message follows the int instead.
				int suc = dis.readInt();
				if (suc == 1) { // 成功
					Element mainElement = XMLHelper.getXML(dis);
					Element elemMediafees = XMLHelper.getSub(mainElement,
							"mediafees");
					int states = XMLHelper.getI(elemMediafees, "status");
					String info = XMLHelper.get(elemMediafees, "info");
					// Status 1 goes on to order with the info text and keeps the progress bar on;
					// any other status shows info and ends the chain.
					if (states == 1) { // 可以订购
						// 订购
						order(info);
					} else { // 失败
						DialogInfo(info);
						titleLayout.ShowProgressBar(false);
					}
				} else { // 失败
					DialogInfo(dis.readUTF());
					titleLayout.ShowProgressBar(false);
				}
			}
		});
		msg.send();
	}

	/**
	 * 短信订购
	 */
	private void buyUseSms() {
		// The indicator stays on through the SMS alert, the wait and the status check, until order
		// or an error hides it; the cancel button also hides it.
		titleLayout.ShowProgressBar(true);
		String url = "http://wap.magazine-service.example/client/readSmsContent_baiwen.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800"
				+ "&nids=-1&mpid="
				+ mpid
				+ "&uid="
				+ AndroidApplication.Instance().getSet_prefs()
						.getLong("USER_ID", 0)
				+ "&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				int suc = dis.readInt();
				if (suc == 1) { // 成功
					// After a 1, the reply is XML: smses holds the destination number in num and
					// one sms element per message text.
					Element mainElement = XMLHelper.getXML(dis);
					Element elemSmses = XMLHelper.getSub(mainElement, "smses");
					final String tel = XMLHelper.get(elemSmses, "num"); // 订购的号码
					NodeList nodeList = elemSmses.getElementsByTagName("sms");
					final String[] texts = new String[nodeList.getLength()];
					// The alert text is the number followed by each message on its own line; e.g.
					// a number and two sms elements give three lines.
					StringBuilder content = new StringBuilder(tel);
					for (int i = 0; i < nodeList.getLength(); ++i) {
						Element e = (Element) nodeList.item(i);
						texts[i] = XMLHelper.getText(e);
						content.append('\n').append(texts[i]);
					}
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle("短信订购");
					alert.setMessage(content.toString());
					// Not cancelable, so the back key cannot close it without going through one of
					// the two buttons.
					alert.setCancelable(false);
					alert.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// 发送短信
									SmsManager smsManager = SmsManager.getDefault();

									// Each text goes as a separate SMS to the same number, with no
									// sent or delivery callbacks.
									for (int i = 0; i < texts.length; ++i) {
										smsManager.sendTextMessage(tel, null,
												texts[i], null, null);
									}
									// The Handler is created inside a dialog click callback, so it
									// posts to the UI thread; after 13000 ms (13 seconds) the fee
									// status is queried once.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											// 成功调用短信接口后，调用另一个接口查询返回结果信息
											getFreeState();
										}
									}, 13000);
								}
							});
					alert.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									titleLayout.ShowProgressBar(false);
								}
							});
					alert.show();
				} else { // 失败显示提示信息
					DialogInfo(dis.readUTF());
					titleLayout.ShowProgressBar(false);
				}
			}
		});
		msg.send();
	}

	/**
	 * 创建杂志订购界面
	 * 
	 * @param orderInfo
	 *            提示信息1
	 * @param info
	 *            提示信息2
	 */
	private void createOrderInfoArea(String orderInfo, String info) {

		// Appends info1, then a row of three buttons, then info2 to scrollLayout; it runs once per
		// price reply, and a second call would add a second set.
		TextView txtvInfo1 = new TextView(context);
		txtvInfo1.setEnabled(false);
		txtvInfo1.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvInfo1.setTextSize(15);
		txtvInfo1.setText(orderInfo);
		scrollLayout.addView(txtvInfo1);

		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// 短信订购
		Button smsBtn = new Button(context);
		smsBtn.setBackgroundResource(R.drawable.button);
		smsBtn.setText("短信订购");

		// The SMS and coin buttons leave the dialog open while their requests run.
		smsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 短信订购
				buyUseSms();
			}
		});

		// 金币订阅
		Button btnGoldBuy = new Button(context);
		btnGoldBuy.setBackgroundResource(R.drawable.button);
		btnGoldBuy.setText("金币购买");
		btnGoldBuy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buyUseCoin();
			}
		});
		// 赚金币
		Button btnGetGold = new Button(context);
		btnGetGold.setBackgroundResource(R.drawable.button);
		btnGetGold.setText("赚金币");
		btnGetGold.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 转到赚金币页面
				PaychecksView paychecksView = new PaychecksView(context);
				paychecksView.ShowView();
				// Only this button closes the dialog, after opening the pay view.
				dialog.dismiss();
			}
		});

		btnLayout.addView(smsBtn);
		btnLayout.addView(btnGoldBuy);
		btnLayout.addView(btnGetGold);
		scrollLayout.addView(btnLayout);

		// 提示信息2
		TextView txtvInfo2 = new TextView(context);
		txtvInfo2.setEnabled(false);
		txtvInfo2.setTextSize(15);
		txtvInfo2.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvInfo2.setText(info);
		scrollLayout.addView(txtvInfo2);
	}

	/**
	 * Index 0 of the title bar closes the dialog; other indices do nothing.
	 */
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a modal alert with one confirm button that cancels it; used for server messages that
	 * need no follow-up action.
	 */
	public void DialogInfo(String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
				.setMessage(info)
				.setCancelable(false)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
