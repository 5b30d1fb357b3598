/*
 * Builds a full-screen personal profile panel and drives its server exchanges. The constructor
 * inflates the layout, wires every click handler and at once requests the profile; parsecspList
 * decodes that reply into the widgets and into string fields that later requests reuse. Each user
 * action builds an HttpMessage, attaches a listener and hands it to MsgManager, with the topView
 * progress bar shown before sending and hidden in the listener. Most replies share one shape, an
 * int state followed by a UTF message shown in a Toast. ShowView puts the view into a reused
 * dialog, which a click on top tab 0 cancels.
 */
package com.torvenia.android.ui.core.components.meagerView.personalProfile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.ScrollView.MessageScrollView;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.Util;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;

import org.w3c.dom.Element;

/**
 * @category 我的个人中心
 * 
 */
public class PersonalCenter implements TopView.OnTopViewClickListener {

	/**
	 * Used for every inflate, dialog, toast and the SMS pending intent in this class.
	 */
	Context context;

	/**
	 * Bitmap passed to the constructor and shown in txImage as soon as the layout is bound.
	 */
	Bitmap img;

	/**
	 * Root view inflated by initView; public so callers can reach it, and ShowView places it in
	 * the dialog.
	 */
	public View view;

	/**
	 * Created lazily by the first ShowView call and reused afterwards; it stays null until then,
	 * which onTopViewClick depends on.
	 */
	private Dialog dialog = null;

	TopView topView;

	TextView phone;// 手机号码
	TextView username;// 用户名
	TextView readercount;// 帐号余额
	TextView info;// 购买金币、购买积分的提示文字

	EditText nickname;// 昵称
	EditText birth; // 出生年月
	EditText sex;// 性别
	EditText pass;// 密码
	EditText sj;// 手机号

	Button submit;// 提交
	Button bdsjh;
	TextView hMoney;// 购买金币
	TextView hIntegral;// 购买积分

	/**
	 * The string fields below stay null until parsecspList has read a profile reply; usernames and
	 * procs are reused in the submit body, and readerCountMoney and moneyCredit in the exchange
	 * dialog hints.
	 */
	String phones;
	String usernames;
	String nicknames;
	String births;
	String sexs;
	String passs;
	String procs;
	String readerCountMoney;
	String moneyCredit;// 购买积分的兑换提示

	TextView txname;//头像
	ImageView txImage;//头像图片
	String biand;

	/**
	 * Construction starts work: initView sends the profile request, so each new instance issues
	 * one.
	 */
	public PersonalCenter(Context ctx, Bitmap toux) {
		this.context = ctx;
		this.img = toux;
		initView();
	}

	/**
	 * Every widget that parsecspList writes to is looked up before the profile request goes out,
	 * so the reply handler never finds an unbound field.
	 */
	public void initView() {
		view = LayoutInflater.from(context).inflate(
				R.layout.messageview_mypersonalcenter_layout, null);
		topView = (TopView) view.findViewById(R.id.topView);
		topView.createTabItem(true, false, false, false, false);
		topView.setOnTopViewClickListener(this);

		phone = (TextView) view.findViewById(R.id.Mobile);
		username = (TextView) view.findViewById(R.id.User);
		readercount = (TextView) view.findViewById(R.id.Money);
		info = (TextView) view.findViewById(R.id.info);

		nickname = (EditText) view.findViewById(R.id.nickname);
		sex = (EditText) view.findViewById(R.id.sex);
		birth = (EditText) view.findViewById(R.id.birth);
		sj = (EditText) view.findViewById(R.id.sj);

		pass = (EditText) view.findViewById(R.id.pass);
		
		txImage=(ImageView) view.findViewById(R.id.toux);
		
		txImage.setImageBitmap(img);
		
		submit = (Button) view.findViewById(R.id.submit);
		bdsjh = (Button) view.findViewById(R.id.bdsjh);

		hMoney = (TextView) view.findViewById(R.id.hMoney);
		txname = (TextView) view.findViewById(R.id.txname);

		// Opens an input dialog built from vw_messagtj_item and sends the typed amount to the
		// exchange endpoint when the positive button is pressed.
		hMoney.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setPressed(true);
				View view = LayoutInflater.from(context).inflate(
						R.layout.vw_messagtj_item, null);

				final TextView info1 = (TextView) view.findViewById(R.id.info1);
				final EditText info2 = (EditText) view.findViewById(R.id.info2);
				final TextView info3 = (TextView) view.findViewById(R.id.info3);
				info1.setText("请输入人民币数量（单位元）");
				// readerCountMoney is null here until the profile reply has arrived, so the hint
				// then contains the text null.
				info3
						.setText("提示：" + readerCountMoney
								+ "系统按照提示的兑换汇率自动兑换到您的帐户中。");
				new AlertDialog.Builder(context)
						.setView(view)
						.setPositiveButton("提交",
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog,
											int whichButton) {
										topView.ShowProgressBar(true);
										HttpMessage httpMessage = new HttpMessage();
										httpMessage.setMethod("GET");
										// The typed text is appended to the money parameter
										// without encoding; typing 10 gives money=10.
										httpMessage
												.setUrl("http://wap.portal.example/integration/changeMoneyToJinBi.html?lid=0&st=1&ct=200&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid=808127&money="
														+ info2.getText()
																.toString()
														+ "&version=2.0.8&phone=-1&jct=3&cv=5");
										httpMessage
												.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
													public void receiveSuccessfull(
															HttpData httpData,
															DataInputStream dataInputStream)
															throws IOException {
														topView
																.ShowProgressBar(false);
														// Only codes 200 and 201 are decoded; any other code
														// skips the toast, but the dialog is still cancelled
														// below.
														if (httpData
																.getResponseCode() == 200
																|| httpData
																		.getResponseCode() == 201) {
															// Starts at 0, so a failed readInt falls into the 0
															// branch, which still tries to read the message
															// string.
															int reponseState = 0;
															try {
																reponseState = httpData
																		.getInputStream()
																		.readInt();// 用于判断是否将成功和失败的信息显示给用户
															} catch (IOException e) {
																e
																		.printStackTrace();
															}
															topView
																	.ShowProgressBar(false);
															// All three branches show the UTF message that
															// follows the state int, so the reply must carry
															// that string whatever the state.
															if (reponseState == 1) {
																Toast
																		.makeText(
																				context,
																				""
																						+ httpData.getInputStream()
																								.readUTF(),
																				Toast.LENGTH_LONG)
																		.show();
															} else if (reponseState == 0) {// 显示错误信息
																Toast
																		.makeText(
																				context,
																				""
																						+ httpData.getInputStream()
																								.readUTF(),
																				Toast.LENGTH_LONG)
																		.show();
															} else {
																Toast
																		.makeText(
																				context,
																				""
																						+ httpData
																								.getInputStream()
																								.readUTF(),
																				Toast.LENGTH_LONG)
																		.show();
															}
														}
														// Closes the input dialog once any reply arrives;
														// this dialog is the callback parameter, not the
														// class field.
														dialog.cancel();
													}
												});
										MsgManager.getInstance().sendMessage(
												httpMessage);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								}).show();
			}
		});

		hIntegral = (TextView) view.findViewById(R.id.hIntegral);

		// Same flow as hMoney, but for a coin count, the buyCredit endpoint and the moneyCredit
		// hint.
		hIntegral.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setPressed(true);

				View view = LayoutInflater.from(context).inflate(
						R.layout.vw_messagtj_item, null);

				final TextView info1 = (TextView) view.findViewById(R.id.info1);
				final EditText info2 = (EditText) view.findViewById(R.id.info2);
				final TextView info3 = (TextView) view.findViewById(R.id.info3);
				info1.setText("请输入金币数量（单位个）");
				info3
						.setText("提示：" + moneyCredit
								+ "系统按照提示的兑换汇率自动兑换到您的帐户中。");
				new AlertDialog.Builder(context)
						.setView(view)
						.setPositiveButton("提交",
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog,
											int whichButton) {
										topView.ShowProgressBar(true);
										HttpMessage httpMessage = new HttpMessage();
										httpMessage.setMethod("GET");
										httpMessage
												.setUrl("http://wap.portal.example/integration/buyCredit.html?lid=0&st=1&ct=200&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid=808127&money="
														+ info2.getText()
																.toString()
														+ "&version=2.0.8&phone=-1&jct=3&cv=5");
										httpMessage
												.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
													public void receiveSuccessfull(
															HttpData httpData,
															DataInputStream dataInputStream)
															throws IOException {
														topView
																.ShowProgressBar(false);
														if (httpData
																.getResponseCode() == 200
																|| httpData
																		.getResponseCode() == 201) {
															int reponseState = 0;
															try {
																reponseState = httpData
																		.getInputStream()
																		.readInt();// 用于判断是否将成功和失败的信息显示给用户
															} catch (IOException e) {
																e
																		.printStackTrace();
															}
															topView
																	.ShowProgressBar(false);
															if (reponseState == 1) {
																Toast
																		.makeText(
																				context,
																				""
																						+ httpData.getInputStream()
																								.readUTF(),
																				Toast.LENGTH_LONG)
																		.show();
															} else if (reponseState == 0) {// 显示错误信息
																Toast
																		.makeText(
																				context,
																				""
																						+ httpData.getInputStream()
																								.readUTF(),
																				Toast.LENGTH_LONG)
																		.show();
															} else {
																Toast
																		.makeText(
																				context,
																				""
																						+ httpData
																								.getInputStream()
																								.readUTF(),
																				Toast.LENGTH_LONG)
																		.show();
															}
														}
														dialog.cancel();
													}
												});
										MsgManager.getInstance().sendMessage(
												httpMessage);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								}).show();
			}
		});

		// Shown before the profile request; it is hidden either by parsecspList or by the non-2xx
		// branch below.
		topView.ShowProgressBar(true);

		final HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage
				.setUrl("http://wap.portal.example/integration/cpsGoUpdateCpsNewsReader.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&uid=808127&version=2.30.0&phone=&jct=3");
		httpMessage
				.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					public void receiveSuccessfull(HttpData httpData,
							DataInputStream dataInputStream) throws IOException {
						if (httpData.getResponseCode() == 200
								|| httpData.getResponseCode() == 201) {
							// A 2xx reply is handed to parsecspList, which fills the widgets and
							// hides the progress bar.
							parsecspList(httpData.getInputStream());
						} else {
							topView.ShowProgressBar(false);
						}

					}
				});
		MsgManager.getInstance().sendMessage(httpMessage);

		// Sends the edited profile as a POST whose body is built from the current widget text plus
		// values kept from the last profile reply.
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				topView.ShowProgressBar(true);

				final HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("POST");
				httpMessage
						.setUrl("http://wap.portal.example/integration/cpsUpdateCpsNewsReader.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&myphone=100****0000&uid=808127&version=2.30.0&phone=&jct=3");
				// Fields are joined with the #!#!!# separator; with username u1, nickname n, pass
				// p, sex 1, birth b and proc x, the body before encoding is
				// u1#!#!!#n#!#!!#p#!#!!#1#!#!!#b#!#!!#x. Fields still null show up as the text
				// null.
				String postData = usernames + "#!#!!#" + nickname.getText() + "#!#!!#"
						+ pass.getText() + "#!#!!#" + sex.getText() + "#!#!!#" + birth.getText()
						+ "#!#!!#" + procs;
				httpMessage
						.postData(Util.urlEncode(postData).getBytes());
				httpMessage
						.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
							public void receiveSuccessfull(
									HttpData httpData,
									DataInputStream dataInputStream)
									throws IOException {
								topView.ShowProgressBar(false);
								if (httpData.getResponseCode() == 200
										|| httpData.getResponseCode() == 201) {
									int reponseState = 0;
									try {
										reponseState = httpData
												.getInputStream()
												.readInt();// 用于判断是否将成功和失败的信息显示给用户
									} catch (IOException e) {
										e.printStackTrace();
									}

									topView.ShowProgressBar(false);

									// State 1 gets the success prefix, while state 0 and every
									// other value get the failure prefix; each appends the server
									// message.
									if (reponseState == 1) {
										Toast
												.makeText(
														context,
														"修改成功！ " + httpData
																.getInputStream()
																.readUTF(),
														Toast.LENGTH_LONG).show();
									} else if (reponseState == 0) {// 显示错误信息
										Toast
												.makeText(
														context,
														"修改失败！ " + httpData
																.getInputStream()
																.readUTF(),
														Toast.LENGTH_LONG).show();
									} else {
										Toast
												.makeText(
														context,
														"修改失败！ " + httpData
																.getInputStream()
																.readUTF(),
														Toast.LENGTH_LONG).show();
									}
								}

							}
						});
				MsgManager.getInstance().sendMessage(httpMessage);
			}
		});
		
		// Each click makes a new avatar picker dialog; it is shown at once and filled
		// asynchronously when the list reply arrives.
		txname.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final Dialog dialog = new Dialog(context,
						android.R.style.Theme_Dialog);
				dialog.setTitle("请选择要修改的头像：");

				final MessageScrollView messageScrollView = new MessageScrollView(
						context);
				messageScrollView.init(true);

				topView.ShowProgressBar(true);

				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage
						.setUrl("http://wap.portal.example/integration/cpsGetNewsReaderPicList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
				httpMessage
						.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
							public void receiveSuccessfull(
									HttpData httpData,
									DataInputStream dataInputStream)
									throws IOException {
								if (httpData.getResponseCode() == 200
										|| httpData.getResponseCode() == 201) {
									// The list reply is binary: an int count, then for each image
									// an int id, an int byte length and that many image bytes.
									DataInputStream ds = new DataInputStream(
											dataInputStream);
									int ImgCount = ds.readInt();
									for (int j = 0; j < ImgCount; j++) {
										int id = ds.readInt();
										int size = ds.readInt();
										// The array is sized from the stream, and readFully blocks
										// until all size bytes arrive or throws at end of stream.
										byte[] image = new byte[size];
										ds.readFully(image);
										// BitmapFactory returns null for bytes it cannot decode;
										// that null is passed to addTXItem unchanged.
										Bitmap bm = BitmapFactory
												.decodeByteArray(image, 0,
														image.length);
										messageScrollView
												.addTXItem(String.valueOf(id),
														bm);
									}
									ds.close();
								}
								// Hidden whatever the response code, so a failed list load does
								// not leave the spinner running.
								topView.ShowProgressBar(false);
							}
						});
				MsgManager.getInstance().sendMessage(httpMessage);

				messageScrollView
						.setMyOnClickListener(new MessageScrollView.MyOnClickListener() {
							// Runs when the user taps an avatar item; it takes the id from that
							// item and asks the server to switch the picture.
							public void myOnClick(View v) {
								final ImageView imageView = (ImageView) v
										.findViewById(R.id.tx);

								// The tag on the tx image view is cast to String and placed in the
								// picName parameter unencoded.
								final String id = (String) imageView.getTag();

								topView.ShowProgressBar(true);

								final HttpMessage httpMessage = new HttpMessage();
								httpMessage.setMethod("GET");
								httpMessage
										.setUrl("http://wap.portal.example/integration/cpsUpdateNewsReaderPic.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&picName="
												+ id
												+ "&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
								httpMessage
										.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
											public void receiveSuccessfull(
													HttpData httpData,
													DataInputStream dataInputStream)
													throws IOException {
												topView
														.ShowProgressBar(false);
												if (httpData
														.getResponseCode() == 200
														|| httpData
																.getResponseCode() == 201) {
													int reponseState = 0;
													try {
														reponseState = httpData
																.getInputStream()
																.readInt();// 用于判断是否将成功和失败的信息显示给用户
													} catch (IOException e) {
														e
																.printStackTrace();
													}

													topView
															.ShowProgressBar(false);

													if (reponseState == 1) {
														Toast
																.makeText(
																		context,
																		"修改成功！ "
																				+ httpData
																						.getInputStream()
																						.readUTF(),
																		Toast.LENGTH_LONG)
																.show();
													} else if (reponseState == 0) {// 显示错误信息
														Toast
																.makeText(
																		context,
																		"修改失败！ "
																				+ httpData
																						.getInputStream()
																						.readUTF(),
																		Toast.LENGTH_LONG)
																.show();
													} else {
														Toast
																.makeText(
																		context,
																		"修改失败！ "
																				+ httpData
																						.getInputStream()
																						.readUTF(),
																		Toast.LENGTH_LONG)
																.show();
													}
												}
												// Cancels the picker dialog again once the update
												// reply arrives, whatever the response code.
												dialog.cancel();
											}
										});
								MsgManager.getInstance().sendMessage(
										httpMessage);

								// The picker closes right after the request is queued, before any
								// reply.
								dialog.cancel();
							}
						});

				dialog.setContentView(messageScrollView);
				dialog.show();

			}
		});
		
		// Sends an SMS carrying the user id to the service number, then asks the server to bind
		// the number typed into sj.
		bdsjh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both values come from app preferences; missing keys give an empty number and a
				// user id of 0, and 0 is then sent as the text 0.
				String sjh = AndroidApplication
						.Instance()
						.getSet_prefs()
						.getString("SERVICE_PHONE",
								"");
				long uid = AndroidApplication
						.Instance()
						.getSet_prefs()
						.getLong("USER_ID", 0L);

				SmsManager smsManager = SmsManager
						.getDefault();
				// The sent-status intent is a broadcast of an empty Intent with request code 0 and
				// no flags; no delivery intent is passed.
				PendingIntent sentIntent = PendingIntent
						.getBroadcast(context, 0,
								new Intent(), 0);
				smsManager.sendTextMessage(sjh, null, new StringBuilder(
						String.valueOf(uid)).toString(), sentIntent, null);

				topView.ShowProgressBar(true);

				final HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				// Unlike the exchange amounts, the typed number is URL-encoded before it is
				// appended.
				httpMessage
						.setUrl("http://wap.portal.example/integration/bindPhone.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&uid=2859402&version=2.30.0&phone="
								+ Util.urlEncode(sj.getText().toString())
								+ "&jct=3&zip=1");
				httpMessage
						.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
							public void receiveSuccessfull(
									HttpData httpData,
									DataInputStream dataInputStream)
									throws IOException {
								topView.ShowProgressBar(false);
								if (httpData.getResponseCode() == 200
										|| httpData.getResponseCode() == 201) {
									int reponseState = 0;
									try {
										reponseState = httpData
												.getInputStream()
												.readInt();// 用于判断是否将成功和失败的信息显示给用户
									} catch (IOException e) {
										e.printStackTrace();
									}

									topView.ShowProgressBar(false);

									// As in the other handlers, each state shows the server's UTF
									// message; here no prefix is added.
									if (reponseState == 1) {
										Toast
												.makeText(
														context,
														""
																+ httpData
																		.getInputStream()
																		.readUTF(),
														Toast.LENGTH_LONG).show();
									} else if (reponseState == 0) {// 显示错误信息
										Toast
												.makeText(
														context,
														""
																+ httpData
																		.getInputStream()
																		.readUTF(),
														Toast.LENGTH_LONG).show();
									} else {
										Toast
												.makeText(
														context,
														""
																+ httpData
																		.getInputStream()
																		.readUTF(),
														Toast.LENGTH_LONG).show();
									}
								}
							}
						});
				MsgManager.getInstance().sendMessage(httpMessage);

			}
		});

	}

	// 我的个人中心
	protected void parsecspList(DataInputStream inputStream) {
		// Wraps the reply stream, decodes the XML profile and writes its values into both the
		// widgets and the string fields.
		DataInputStream ds = new DataInputStream(inputStream);
		try {
			// Four leading bytes are read and discarded before the XML body begins.
			ds.readByte();
			ds.readByte();
			ds.readByte();
			ds.readByte();
			// XMLHelper parses the rest of the stream; every value below is read from its nr child
			// element.
			Element xml = XMLHelper.getXML(ds);

			Element my_xml = XMLHelper.getSub(xml, "nr");
			phones = XMLHelper.get(my_xml, "phone");

			// Each label gets a fixed Chinese prefix followed by the raw XML value.
			phone.setText("手机号码：" + phones);

			usernames = XMLHelper.get(my_xml, "username");
			username.setText("用户名：" + usernames);
			readercount.setText("帐号余额：" + XMLHelper.get(my_xml, "readercount"));
			info.setText("" + XMLHelper.get(my_xml, "buyMoneyMsg"));
			nicknames = XMLHelper.get(my_xml, "nickname");
			nickname.setText(nicknames);
			passs = XMLHelper.get(my_xml, "pass");
			pass.setText(passs);
			sexs = XMLHelper.get(my_xml, "sex");
			sex.setText(sexs);
			births = XMLHelper.get(my_xml, "birth");
			birth.setText(births);
			// procs is not shown in any widget; it is only sent back as the last segment of the
			// submit body.
			procs = XMLHelper.get(my_xml, "proc");
			// These two values feed the hint text of the hMoney and hIntegral dialogs.
			readerCountMoney = XMLHelper.get(my_xml, "readerCountMoney");
			moneyCredit = XMLHelper.get(my_xml, "moneyCredit");
			if (births.equals("0")) {
				bdsjh.setVisibility(View.GONE);
				sj.setVisibility(View.GONE);
			} else if (births.equals("1")) {
				bdsjh.setVisibility(View.VISIBLE);
				sj.setVisibility(View.VISIBLE);
			}
			ds.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs after both success and failure, so the spinner started in initView always stops
		// once the reply is handled.
		topView.ShowProgressBar(false);
	}

	/**
	 * Reuses one dialog across calls and reattaches the same view to it on each call.
	 */
	public void ShowView() {
		if (dialog == null) {
			dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		}
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onTopViewClick(int index) {
		// Only index 0 has an action; it cancels the field dialog, so ShowView must have run
		// before this tab is clicked.
		switch (index) {
		case 0:
			dialog.cancel();
			break;
		default:
			break;
		}
	}
}
