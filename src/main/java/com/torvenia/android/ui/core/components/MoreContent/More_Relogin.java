/*
 * Full-screen dialog that lets the user log in, register, quick-register or reset a password
 * through HTTP requests, and on success stores the returned user id under USER_ID in the
 * application's shared preferences. The constructor builds a title bar, a one-tab header and a
 * ScrollView, puts the main menu in the scroll area, then shows the dialog. Each menu choice swaps
 * a sub-form into the ScrollView, building it on first use, and records the page in currViewIndex.
 * The title bar's back action reads currViewIndex to step back one page. Requests go to MsgManager
 * as HttpMessage objects; their listeners decode a DataInputStream reply and hide the progress bar
 * shown at send time. Once the user agrees, a listener closes the dialog and switches the main
 * screen's builders to the home view.
 */
package com.torvenia.android.ui.core.components.MoreContent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.Util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The class is both the dialog's content view and the title bar's click listener, so back presses
 * arrive in onTopViewClick.
 */
public class More_Relogin extends LinearLayout implements
		TopView.OnTopViewClickListener {

	/**
	 * Page ids held in currViewIndex; onTopViewClick switches on them to decide which page to show
	 * next or whether to close.
	 */
	private final static int ViewIndex_Main = 0;
	private final static int ViewIndex_Login = 1;
	private final static int ViewIndex_Registered = 2;
	private final static int ViewIndex_QuickRegistered = 3;
	private final static int ViewIndex_Reset = 4;

	/**
	 * Only its length is read here: it sizes imgBtns to 3, and createBtns fills slots 0 to 2 by
	 * hand, so the two must stay the same size.
	 */
	private final static String[] txtBtnLables = { "登录", "注册账号", "快速注册" };

	/**
	 * Untitled full-screen dialog that hosts this layout; dismissing it ends the whole flow.
	 */
	private Dialog dlg;

	private TopView titleLayout;
	/**
	 * Set by the menu and reset handlers and by the back handler; read only by onTopViewClick.
	 */
	private int currViewIndex = ViewIndex_Main;

	private MyTab myTitleTab;
	/**
	 * Holds one page at a time: each page switch calls removeAllViews before addView, because a
	 * ScrollView accepts only one direct child.
	 */
	private ScrollView scrollV;
	private LinearLayout mainLayout;
	/**
	 * These page layouts start null and are kept once built, so text typed into a form is still
	 * there when the user leaves the page and comes back.
	 */
	private LinearLayout registeredLayout;
	private LinearLayout userLoginLayout;
	private LinearLayout resetLayout;
	/**
	 * Menu image buttons for login, register and quick register, in that order; their bitmaps show
	 * which one is selected.
	 */
	private ImageView[] imgBtns;
	private Context context;

	/**
	 * Creating the object shows the dialog at once; nothing else needs to be called. The order of
	 * addView calls fixes the vertical stack: title bar (added inside createTitle), then tab
	 * header, then scroll area.
	 */
	public More_Relogin(Context context) {
		super(context);
		this.context = context;

		currViewIndex = ViewIndex_Main;

		this.setBackgroundColor(0xffCCCCCC);
		this.setOrientation(LinearLayout.VERTICAL);

		dlg = new Dialog(context, android.R.style.Theme_NoTitleBar);
		createTitle();
		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[] { "重新登录" });

		scrollV = new ScrollView(context);
		this.addView(myTitleTab);
		this.addView(scrollV);

		createMainView();
		scrollV.addView(mainLayout);

		dlg.setContentView(this);
		dlg.show();
	}

	/**
	 * Title bar fixed at 49 px high; only index 0 of its clicks is acted on in onTopViewClick.
	 */
	private void createTitle() {
		titleLayout = new TopView(context, null);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, false, false, false, false);
		titleLayout.setOnTopViewClickListener(this);

		this.addView(titleLayout);
	}

	/**
	 * mainLayout must be assigned before createBtns and createInfo run, because both add to it;
	 * the resulting order is buttons, a 2 px shadow line, then the two hint lines.
	 */
	private void createMainView() {
		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout lineLayout = new LinearLayout(context);
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 2));
		lineLayout.setBackgroundResource(R.drawable.tab_weather_shadow_l);
		createBtns();
		mainLayout.addView(lineLayout);
		createInfo();
	}

	/**
	 * Login starts with its selected image and the other two unselected. Each click first resets
	 * all three through setAllBtnsNoSel, then sets its own selected image.
	 */
	private void createBtns() {
		LinearLayout btnsLayout = new LinearLayout(context);
		btnsLayout.setOrientation(LinearLayout.VERTICAL);
		btnsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		imgBtns = new ImageView[txtBtnLables.length];
		imgBtns[0] = new ImageView(context);
		imgBtns[0].setImageBitmap(BitmapFactory.decodeResource(context
				.getResources(), R.drawable.btn_login_sel));
		imgBtns[0].setPadding(0, 10, 0, 10);
		imgBtns[1] = new ImageView(context);
		imgBtns[1].setImageBitmap(BitmapFactory.decodeResource(context
				.getResources(), R.drawable.btn_regin_nosel));
		imgBtns[1].setPadding(0, 10, 0, 10);
		imgBtns[2] = new ImageView(context);
		imgBtns[2].setImageBitmap(BitmapFactory.decodeResource(context
				.getResources(), R.drawable.btn_quickregin_nosel));
		imgBtns[2].setPadding(0, 10, 0, 10);

		// Opens the login form, building it on the first click only, and renames the single tab to
		// the user-login title.
		imgBtns[0].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setAllBtnsNoSel();
				imgBtns[0]
						.setImageBitmap(BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.btn_login_sel));
				currViewIndex = ViewIndex_Login;

				scrollV.removeAllViews();
				if (userLoginLayout == null) {
					createUserLoginView();
				}
				myTitleTab.setTitle(0, "用户登录");
				scrollV.addView(userLoginLayout);
			}
		});

		// Same pattern as login, for the registration form and the register title.
		imgBtns[1].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setAllBtnsNoSel();
				imgBtns[1]
						.setImageBitmap(BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.btn_regin_sel));
				currViewIndex = ViewIndex_Registered;

				scrollV.removeAllViews();
				if (registeredLayout == null) {
					createRegistered();
				}
				myTitleTab.setTitle(0, "注册账号");
				scrollV.addView(registeredLayout);
			}
		});

		// Unlike the other two buttons, this one changes neither the page nor currViewIndex; it
		// sends a fixed GET request and handles the reply in place.
		imgBtns[2].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setAllBtnsNoSel();
				imgBtns[2].setImageBitmap(BitmapFactory.decodeResource(context
						.getResources(), R.drawable.btn_quickregin_sel));

				// The request carries no form input; the account data comes from the server's
				// reply.
				String url = "http://wap.news-portal.example/integration/cpsFastRegist.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid=2448090&&version=2.0.8&phone=-1&jct=3&cv=5";
				HttpMessage httpMessage = new HttpMessage();

				httpMessage.setMethod("GET");
				httpMessage.setUrl(url);
				httpMessage
						.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
							public void receiveSuccessfull(HttpData httpData,
									DataInputStream dis) throws IOException {
								// Only 200 and 201 lead to reading the body. Any other code hides
								// the progress bar, logs the code and shows a network error toast.
								int code = httpData.getResponseCode();
								if (code == 200 || code == 201) {
									titleLayout.ShowProgressBar(false);
									try {
										// The reply starts with a long status. A positive value is
										// the new user id. A 0 is followed by a UTF message that
										// is shown as is. A -1 is shown as a network error, and
										// any other value as an unknown error.
										final long userId = dis.readLong();
										if (userId > 0) {
											// The id is saved before the user answers the prompt,
											// so it stays stored even if they cancel.
											SharedPreferences set_prefs = AndroidApplication
													.Instance().getSet_prefs();
											SharedPreferences.Editor editor = set_prefs
													.edit();
											editor.putLong("USER_ID", userId);
											editor.commit();

											// The prompt shows the UTF string that follows the id,
											// then a question asking whether to open the microblog
											// home page.
											new AlertDialog.Builder(context)
													.setMessage(
															dis.readUTF()
																	+ "\n是否进入微博首页？")
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {
																// Accepting closes both dialogs and writes the same
																// id again. It then shows the blog and refresh
																// controls, selects the named bottom menu and
																// content page, loads the profile data, and routes
																// blog/refresh clicks to the profile view.
																public void onClick(
																		final DialogInterface dialog,
																		int id) {
																	dialog
																			.cancel();
																	dlg
																			.dismiss();
																	SharedPreferences set_prefs = AndroidApplication
																			.Instance()
																			.getSet_prefs();
																	SharedPreferences.Editor editor = set_prefs
																			.edit();
																	editor
																			.putLong(
																					"USER_ID",
																					userId);
																	editor
																			.commit();
																	AndroidApplication
																			.Instance()
																			.getMainTopViewBuilder()
																			.setBlogShow(
																					true);
																	AndroidApplication
																			.Instance()
																			.getMainTopViewBuilder()
																			.setRefreshShow(
																					true);
																	AndroidApplication
																			.Instance()
																			.getMainBottomContentViewBuilder()
																			.receiveSuccessfull(
																					"微博主菜单");
																	AndroidApplication
																			.Instance()
																			.getMainContentViewBuilder()
																			.receiveSuccessfull(
																					"我的首页");
																	AndroidApplication
																			.Instance()
																			.getProfileView()
																			.initViewData();
																	AndroidApplication
																			.Instance()
																			.getMainTopViewBuilder()
																			.setBlogAndRefreshListener(
																					AndroidApplication
																							.Instance()
																							.getProfileView());
																}
															})
													.setNegativeButton(
															"取消",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {
																	dialog
																			.cancel();
																}
															}).show();
										} else if (userId == 0) {
											Toast.makeText(context,
													dis.readUTF(),
													Toast.LENGTH_LONG).show();
										} else if (userId == -1) {
											Toast.makeText(context,
													"网络异常！",
													Toast.LENGTH_LONG).show();
										} else {
											Toast
													.makeText(context, "未知异常！",
															Toast.LENGTH_LONG)
													.show();
										}
									} catch (IOException e) {
										// A short or malformed body ends here with only a stack
										// trace; the progress bar was already hidden above.
										e.printStackTrace();
									}
								} else {
									titleLayout.ShowProgressBar(false);
									Log.e("app", "code:" + code);
									Toast.makeText(context, "网络异常！",
											Toast.LENGTH_LONG).show();
								}
							}
						});
				// Shown before sending; each branch of the listener's response-code check hides it
				// again.
				titleLayout.ShowProgressBar(true);
				MsgManager.getInstance().sendMessage(httpMessage);
			}
		});

		btnsLayout.addView(imgBtns[0]);
		btnsLayout.addView(imgBtns[1]);
		btnsLayout.addView(imgBtns[2]);

		mainLayout.addView(btnsLayout);
	}

	/**
	 * Two greyed-out hint lines under the menu buttons, with the same padding and text size.
	 */
	private void createInfo() {
		TextView txtInfo0 = new TextView(context);
		txtInfo0.setPadding(7, 6, 7, 6);
		txtInfo0.setTextSize(14);
		txtInfo0.setEnabled(false);
		txtInfo0.setTextColor(context.getResources().getColor(
				R.color.tab_nosel_color));
		txtInfo0.setText("1.一次性登录百闻账号，就永久保持登录状态。");
		mainLayout.addView(txtInfo0);

		TextView txtInfo1 = new TextView(context);
		txtInfo1.setPadding(7, 6, 7, 6);
		txtInfo1.setTextSize(14);
		txtInfo1.setEnabled(false);
		txtInfo1.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtInfo1.setText("2.选择快速注册，服务器将自动为您下发账号和密码。");
		mainLayout.addView(txtInfo1);
	}

	/**
	 * Decodes the three unselected bitmaps again on each call; callers then replace the clicked
	 * button's image with its selected one.
	 */
	private void setAllBtnsNoSel() {
		imgBtns[0].setImageBitmap(BitmapFactory.decodeResource(context
				.getResources(), R.drawable.btn_login_nosel));
		imgBtns[1].setImageBitmap(BitmapFactory.decodeResource(context
				.getResources(), R.drawable.btn_regin_nosel));
		imgBtns[2].setImageBitmap(BitmapFactory.decodeResource(context
				.getResources(), R.drawable.btn_quickregin_nosel));
	}

	/**
	 * Builds the name/password form with Login and Reset buttons. The EditTexts are final locals
	 * captured by the login listener, so that listener is the only place that reads them.
	 */
	private void createUserLoginView() {
		userLoginLayout = new LinearLayout(context);
		userLoginLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout userNameLayout = new LinearLayout(context);
		userNameLayout.setPadding(7, 0, 7, 0);
		userNameLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView txtvNameLab = new TextView(context);
		txtvNameLab.setEnabled(false);
		txtvNameLab.setTextSize(16);
		txtvNameLab.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvNameLab.setText("用户名：");
		final EditText editName = new EditText(context);
		editName.setSingleLine(true);
		editName.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		userNameLayout.addView(txtvNameLab);
		userNameLayout.addView(editName);

		LinearLayout passwordLayout = new LinearLayout(context);
		passwordLayout.setPadding(7, 0, 7, 0);
		passwordLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView txtvPasswordLab = new TextView(context);
		txtvPasswordLab.setTextSize(16);
		txtvPasswordLab.setEnabled(false);
		txtvPasswordLab.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvPasswordLab.setText("密    码：");
		final EditText editPassword = new EditText(context);
		editPassword.setSingleLine(true);
		editPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editPassword.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		passwordLayout.addView(txtvPasswordLab);
		passwordLayout.addView(editPassword);

		LinearLayout btnsLayout = new LinearLayout(context);
		btnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		Button btnLogin = new Button(context);
		btnLogin.setTextSize(16);
		btnLogin.setBackgroundResource(R.drawable.button);
		btnLogin.setGravity(Gravity.CENTER);
		btnLogin.setText("登录");
		btnLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 参数：用户名，密码
				String name = editName.getText().toString();
				String password = editPassword.getText().toString();
				// Rejects only the empty string and a single space: for example "" or " " is
				// refused, while "  " (two spaces) passes and is sent.
				if (name == null || name.equals("") || name.equals(" ")
						|| password == null || password.equals("")
						|| password.equals(" ")) {
					Toast.makeText(context, "用户名和密码不可以为空！",
							Toast.LENGTH_LONG).show();
				} else {
					// The currently stored id, or 0 if none has been saved, goes into uid. Name
					// and password pass through Util.urlEncode before being appended.
					long uid = AndroidApplication.Instance().getSet_prefs()
							.getLong("USER_ID", 0);
					String url = "http://wap.news-portal.example/integration/cpsUserLogin.html?lid=0&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid="
							+ uid
							+ "&rname="
							+ Util.urlEncode(name)
							+ "&pswd="
							+ Util.urlEncode(password)
							+ "&&version=2.0.8&phone=-1&jct=3&cv=5";

					HttpMessage httpMessage = new HttpMessage();

					httpMessage.setMethod("GET");
					httpMessage.setUrl(url);
					httpMessage
							.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
								public void receiveSuccessfull(
										HttpData httpData, DataInputStream dis)
										throws IOException {
									int code = httpData.getResponseCode();
									if (code == 200 || code == 201) {
										titleLayout.ShowProgressBar(false);
										try {
											// Same status layout as quick register, except that 0
											// shows a fixed wrong-credentials message and reads no
											// string.
											long userId = dis.readLong();
											if (userId > 0) {
												SharedPreferences set_prefs = AndroidApplication
														.Instance()
														.getSet_prefs();
												SharedPreferences.Editor editor = set_prefs
														.edit();
												editor.putLong("USER_ID",
														userId);
												editor.commit();

												// The prompt text is the UTF string that follows the
												// id; its accept button performs the same
												// main-screen switch as quick register, minus the
												// second prefs write.
												new AlertDialog.Builder(context)
														.setMessage(
																dis.readUTF()
																		+ "\n是否进入微博首页？")
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			final DialogInterface dialog,
																			int id) {
																		dialog
																				.cancel();
																		dlg
																				.dismiss();
																		AndroidApplication
																				.Instance()
																				.getMainTopViewBuilder()
																				.setBlogShow(
																						true);
																		AndroidApplication
																				.Instance()
																				.getMainTopViewBuilder()
																				.setRefreshShow(
																						true);
																		AndroidApplication
																				.Instance()
																				.getMainBottomContentViewBuilder()
																				.receiveSuccessfull(
																						"微博主菜单");
																		AndroidApplication
																				.Instance()
																				.getMainContentViewBuilder()
																				.receiveSuccessfull(
																						"我的首页");
																		AndroidApplication
																				.Instance()
																				.getProfileView()
																				.initViewData();
																		AndroidApplication
																				.Instance()
																				.getMainTopViewBuilder()
																				.setBlogAndRefreshListener(
																						AndroidApplication
																								.Instance()
																								.getProfileView());

																	}
																})
														.setNegativeButton(
																"取消",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int id) {
																		dialog
																				.cancel();
																	}
																}).show();

												// Shown right after the prompt opens, before the
												// user chooses, so it appears whether they accept or
												// cancel.
												Toast.makeText(context, "登录成功！",
														Toast.LENGTH_LONG).show();

											} else if (userId == 0) {
												Toast.makeText(context,
														"用户名和密码有误！",
														Toast.LENGTH_LONG).show();
											} else if (userId == -1) {
												Toast.makeText(context,
														"网络异常！",
														Toast.LENGTH_LONG).show();
											} else {
												Toast
														.makeText(context,
																"未知异常！",
																Toast.LENGTH_LONG)
														.show();
											}

										} catch (IOException e) {
											e.printStackTrace();
											// Unlike the quick-register path, a read failure here
											// also shows a network error toast.
											Toast.makeText(context, "网络异常！",
													Toast.LENGTH_LONG).show();
										}

									} else {
										// Non-success codes are only logged; the user sees the
										// progress bar stop but gets no message.
										titleLayout.ShowProgressBar(false);
										Log.e("app", "code:" + code);
									}

								}

							});
					titleLayout.ShowProgressBar(true);
					MsgManager.getInstance().sendMessage(httpMessage);
				}
			}
		});

		Button btnReset = new Button(context);
		btnReset.setBackgroundResource(R.drawable.button);
		btnReset.setGravity(Gravity.CENTER);
		btnReset.setText("密码重置");
		btnReset.setTextSize(16);
		btnReset.setOnClickListener(new View.OnClickListener() {

			// Keeps the login image selected, since reset is opened from the login page. It marks
			// the page as ViewIndex_Reset so that back returns to the login form.
			public void onClick(View v) {
				setAllBtnsNoSel();
				imgBtns[0].setImageBitmap(BitmapFactory.decodeResource(context
						.getResources(), R.drawable.btn_login_sel));
				currViewIndex = ViewIndex_Reset;

				scrollV.removeAllViews();
				if (resetLayout == null) {
					createResetView();
				}
				myTitleTab.setTitle(0, "密码重置");
				scrollV.addView(resetLayout);

			}
		});

		btnsLayout.addView(btnLogin);
		btnsLayout.addView(btnReset);

		TextView txtvInfo = new TextView(context);
		txtvInfo.setEnabled(false);
		txtvInfo.setPadding(7, 0, 7, 0);
		txtvInfo.setTextSize(16);
		txtvInfo.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvInfo.setText("\n只需一次登录百闻账号，就能永久保持登录状态！\n");

		userLoginLayout.addView(userNameLayout);
		userLoginLayout.addView(passwordLayout);
		userLoginLayout.addView(btnsLayout);
		userLoginLayout.addView(txtvInfo);
	}

	/**
	 * Form with user name, phone number and new password; its fields are sent in a POST body
	 * rather than in the query string.
	 */
	private void createResetView() {
		resetLayout = new LinearLayout(context);
		resetLayout.setPadding(7, 0, 7, 0);
		resetLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout userNameLayout = new LinearLayout(context);
		userNameLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView txtvNameLab = new TextView(context);
		txtvNameLab.setEnabled(false);
		txtvNameLab.setTextSize(16);
		txtvNameLab.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvNameLab.setText("用户名：");
		final EditText editName = new EditText(context);
		editName.setSingleLine(true);
		editName.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		userNameLayout.addView(txtvNameLab);
		userNameLayout.addView(editName);

		LinearLayout phoneNoLayout = new LinearLayout(context);
		phoneNoLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView txtvPhoneNoLab = new TextView(context);
		txtvPhoneNoLab.setEnabled(false);
		txtvPhoneNoLab.setTextSize(16);
		txtvPhoneNoLab.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvPhoneNoLab.setText("手机号：");
		final EditText editPhoneNo = new EditText(context);
		editPhoneNo.setSingleLine(true);
		editPhoneNo.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		phoneNoLayout.addView(txtvPhoneNoLab);
		phoneNoLayout.addView(editPhoneNo);

		LinearLayout newPasswordLayout = new LinearLayout(context);
		newPasswordLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView txtvNewPasswordLab = new TextView(context);
		txtvNewPasswordLab.setEnabled(false);
		txtvNewPasswordLab.setTextSize(16);
		txtvNewPasswordLab.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvNewPasswordLab.setText("新密码：");
		final EditText editNewPassword = new EditText(context);
		editNewPassword.setSingleLine(true);
		editNewPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editNewPassword.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		newPasswordLayout.addView(txtvNewPasswordLab);
		newPasswordLayout.addView(editNewPassword);

		LinearLayout btnsLayout = new LinearLayout(context);
		btnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		Button btnCommit = new Button(context);
		btnCommit.setBackgroundResource(R.drawable.button);
		btnCommit.setGravity(Gravity.CENTER);
		btnCommit.setTextSize(16);
		btnCommit.setText("提交");
		btnCommit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 参数：用户id，用户名，新密码，手机号码
				String name = editName.getText().toString();
				String phoneno = editPhoneNo.getText().toString();
				String password = editNewPassword.getText().toString();
				// Same empty-or-single-space rule as login, applied to all three fields.
				if (name == null || name.equals("") || name.equals(" ")
						|| phoneno == null || phoneno.equals("")
						|| phoneno.equals(" ") || password == null
						|| password.equals("") || password.equals(" ")) {
					Toast.makeText(context, "用户名、手机号码和密码不可以为空！",
							Toast.LENGTH_LONG).show();
				} else {
					// Counts characters: for example, a 10-character entry is refused with the
					// 11-digit message, while an 11-character entry is sent.
					if (phoneno.length() != 11) {
						Toast.makeText(context, "手机号码应该为11位数字！",
								Toast.LENGTH_LONG).show();
					} else {
						// POST body: name, new password and phone number joined by "#!#!!#"
						String checkString = name + "#!#!!#" + password + "#!#!!#" + phoneno;

						// Screen width, screen height and the stored id (0 if none) are added to
						// the query.
						String url = "http://wap.news-portal.example/integration/resetPassword.html?lid=435591&st=1&ct=500&lite=1&sw="
								+ AndroidApplication.Instance().getWinWidth()
								+ "&sh="
								+ AndroidApplication.Instance().getWinHeight()
								+ "&ua=sonyericssonk800&nids=-1&uid="
								+ AndroidApplication.Instance().getSet_prefs()
										.getLong("USER_ID", 0)
								+ "&&version=2.0.8&phone=-1&jct=3&cv=5";

						HttpMessage httpMessage = new HttpMessage();

						httpMessage.setMethod("POST");
						// getBytes with no argument encodes the body in the platform's default
						// charset.
						httpMessage.postData(checkString.getBytes());
						httpMessage.setUrl(url);
						httpMessage
								.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
									public void receiveSuccessfull(
											HttpData httpData,
											DataInputStream dis)
											throws IOException {
										int code = httpData.getResponseCode();
										if (code == 200 || code == 201) {
											titleLayout.ShowProgressBar(false);
											try {
												// This reply starts with an int, not a long as in
												// the other replies, and the strings that follow
												// depend on it. A 1 brings name, password and a
												// message. A 0 brings three strings, of which only
												// the third is shown. A -1 brings one message.
												// USER_ID in the preferences is not touched on any
												// path.
												int userId = dis.readInt();
												if (userId == 1) {
													String name = dis.readUTF();
													String password = dis
															.readUTF();
													String info = dis.readUTF();
													// Shows the server's message followed by the
													// returned user name and password, each on its own
													// line.
													Toast.makeText(context,
															info
																	+ "\n您的用户名为"
																	+ name
																	+ "\n您的密码为："
																	+ password,
															Toast.LENGTH_LONG)
															.show();
												} else if (userId == 0) {
													// The first two strings are read and dropped only to
													// reach the message, since the stream can only be
													// read in order.
													dis.readUTF();
													dis.readUTF();
													String info = dis.readUTF();
													Toast.makeText(context,
															info,
															Toast.LENGTH_LONG)
															.show();
												} else if (userId == -1) {
													String info = dis.readUTF();
													Toast.makeText(context,
															info,
															Toast.LENGTH_LONG)
															.show();
												} else {
													Toast.makeText(context,
															"未知异常！",
															Toast.LENGTH_LONG)
															.show();
												}
											} catch (IOException e) {
												e.printStackTrace();
											}

										} else {
											// Other codes are only logged, as in login.
											titleLayout.ShowProgressBar(false);
											Log.e("app", "code:" + code);
										}

									}


								});
						titleLayout.ShowProgressBar(true);
						MsgManager.getInstance().sendMessage(httpMessage);
					}
				}
			}
		});
		btnsLayout.addView(btnCommit);

		resetLayout.addView(userNameLayout);
		resetLayout.addView(phoneNoLayout);
		resetLayout.addView(newPasswordLayout);
		resetLayout.addView(btnsLayout);
	}

	/**
	 * The hint says starred fields are required, and the check below requires user name and
	 * password. Phone number and expert code may be empty and are still sent, URL-encoded, as
	 * empty parameters.
	 */
	private void createRegistered() {
		registeredLayout = new LinearLayout(context);
		registeredLayout.setOrientation(LinearLayout.VERTICAL);
		registeredLayout.setPadding(7, 0, 7, 0);

		LinearLayout userNameLayout = new LinearLayout(context);
		userNameLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView txtvNameLab = new TextView(context);
		txtvNameLab.setEnabled(false);
		txtvNameLab.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvNameLab.setText("*用户名：");
		final EditText editName = new EditText(context);
		editName.setSingleLine(true);
		editName.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		userNameLayout.addView(txtvNameLab);
		userNameLayout.addView(editName);

		LinearLayout newPasswordLayout = new LinearLayout(context);
		newPasswordLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView txtvNewPasswordLab = new TextView(context);
		txtvNewPasswordLab.setEnabled(false);
		txtvNewPasswordLab.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvNewPasswordLab.setText("密    码：");
		final EditText editNewPassword = new EditText(context);
		editNewPassword.setSingleLine(true);
		editNewPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editNewPassword.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		newPasswordLayout.addView(txtvNewPasswordLab);
		newPasswordLayout.addView(editNewPassword);

		LinearLayout phoneNoLayout = new LinearLayout(context);
		phoneNoLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView txtvPhoneNoLab = new TextView(context);
		txtvPhoneNoLab.setEnabled(false);
		txtvPhoneNoLab.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvPhoneNoLab.setText("手机号：");
		final EditText editPhoneNo = new EditText(context);
		editPhoneNo.setSingleLine(true);
		editPhoneNo.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		phoneNoLayout.addView(txtvPhoneNoLab);
		phoneNoLayout.addView(editPhoneNo);

		LinearLayout expertsCodeLayout = new LinearLayout(context);
		expertsCodeLayout.setOrientation(LinearLayout.VERTICAL);
		TextView expertsCodeNoLab = new TextView(context);
		expertsCodeNoLab.setEnabled(false);
		expertsCodeNoLab.setTextColor(context.getResources().getColor(R.color.text_color));
		expertsCodeNoLab.setText("专家验证码:(普通用户请勿填写)");
		final EditText editExpertsCode = new EditText(context);
		editExpertsCode.setSingleLine(true);
		expertsCodeLayout.addView(expertsCodeNoLab);
		expertsCodeLayout.addView(editExpertsCode);

		LinearLayout btnsLayout = new LinearLayout(context);
		btnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		Button btnCommit = new Button(context);
		btnCommit.setBackgroundResource(R.drawable.button);
		btnCommit.setGravity(Gravity.CENTER);
		btnCommit.setText("注册");
		btnCommit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 参数：用户名，密码
				String name = editName.getText().toString();
				String password = editNewPassword.getText().toString();
				String phoneno = editPhoneNo.getText().toString();
				String expertsCode = editExpertsCode.getText().toString();
				// Same empty-or-single-space rule, on name and password only.
				if (name == null || name.equals("") || name.equals(" ")
						|| password == null || password.equals("")
						|| password.equals(" ")) {
					Toast.makeText(context, "用户名和密码不可以为空！",
							Toast.LENGTH_LONG).show();
				} else {
					// Expert code goes into regnum, phone into cpsphone and name into rname, next
					// to the screen size and the stored id.
					String url = "http://wap.news-portal.example/integration/cpsRegistUser.html?lid=435591&st=1&ct=500&lite=1&sw="
							+ AndroidApplication.Instance().getWinWidth()
							+ "&sh="
							+ AndroidApplication.Instance().getWinHeight()
							+ "&ua=sonyericssonk800"
							+ "&nids=-1&regnum="
							+ Util.urlEncode(expertsCode)
							+ "&pswd="
							+ Util.urlEncode(password)
							+ "&cpsphone="
							+ Util.urlEncode(phoneno)
							+ "&uid="
							+ AndroidApplication.Instance().getSet_prefs()
									.getLong("USER_ID", 0) + "&rname=" + Util.urlEncode(name)
							+ "&version=2.0.8&phone=-1&jct=3&cv=5";

					HttpMessage httpMessage = new HttpMessage();

					httpMessage.setMethod("GET");
					httpMessage.setUrl(url);
					httpMessage
							.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
								public void receiveSuccessfull(
										HttpData httpData, DataInputStream dis)
										throws IOException {
									int code = httpData.getResponseCode();
									if (code == 200 || code == 201) {
										titleLayout.ShowProgressBar(false);
										try {
											// A positive id is stored at once; 0 shows a fixed
											// credentials message and -1 a network error, with no
											// string read in either case.
											long userId = dis.readLong();
											if (userId > 0) {
												SharedPreferences set_prefs = AndroidApplication
														.Instance()
														.getSet_prefs();
												SharedPreferences.Editor editor = set_prefs
														.edit();
												editor.putLong("USER_ID",
														userId);
												editor.commit();
												new AlertDialog.Builder(context)
														.setMessage(
																dis.readUTF()
																		+ "\n是否进入微博首页？")
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	// Differs from the login path: it calls refresh on
																	// the profile view and makes it the blog/refresh
																	// listener before switching the bottom menu and
																	// content page. It does not call setBlogShow,
																	// setRefreshShow or initViewData.
																	public void onClick(
																			final DialogInterface dialog,
																			int id) {
																		dialog
																				.cancel();
																		dlg
																				.dismiss();
																		AndroidApplication
																				.Instance()
																				.getProfileView()
																				.refresh();
																		AndroidApplication
																				.Instance()
																				.getMainTopViewBuilder()
																				.setBlogAndRefreshListener(
																						AndroidApplication
																								.Instance()
																								.getProfileView());
																		AndroidApplication
																				.Instance()
																				.getMainBottomContentViewBuilder()
																				.receiveSuccessfull(
																						"微博主菜单");
																		AndroidApplication
																				.Instance()
																				.getMainContentViewBuilder()
																				.receiveSuccessfull(
																						"我的首页");
																	}
																})
														.setNegativeButton(
																"取消",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int id) {
																		dialog
																				.cancel();
																	}
																}).show();

												// Shown as soon as the prompt opens, whatever the
												// user picks afterwards.
												Toast.makeText(context, "注册成功！",
														Toast.LENGTH_LONG).show();
											} else if (userId == 0) {
												Toast.makeText(context,
														"用户名和密码有误！",
														Toast.LENGTH_LONG).show();
											} else if (userId == -1) {
												Toast.makeText(context,
														"网络异常！",
														Toast.LENGTH_LONG).show();
											} else {
												Toast
														.makeText(context,
																"未知异常！",
																Toast.LENGTH_LONG)
														.show();
											}
										} catch (IOException e) {
											// Read failures are only printed; no toast is shown.
											e.printStackTrace();
										}
									} else {
										titleLayout.ShowProgressBar(false);
										Log.e("app", "code:" + code);
									}

								}

							});
					titleLayout.ShowProgressBar(true);
					MsgManager.getInstance().sendMessage(httpMessage);
				}
			}
		});

		btnsLayout.addView(btnCommit);

		TextView txtvInfo = new TextView(context);
		txtvInfo.setEnabled(false);
		txtvInfo.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvInfo.setText("\n*号项为必填项\n");

		registeredLayout.addView(userNameLayout);
		registeredLayout.addView(newPasswordLayout);
		registeredLayout.addView(phoneNoLayout);
		registeredLayout.addView(expertsCodeLayout);
		registeredLayout.addView(btnsLayout);
		registeredLayout.addView(txtvInfo);
	}

	/**
	 * Only index 0 (back) is handled. From the main page it closes the dialog, from login or
	 * register it returns to the main page, and from reset it returns to the login form. For any
	 * other currViewIndex value it does nothing.
	 */
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			switch (currViewIndex) {
			case ViewIndex_Main:
				// Closing here is the only way to leave the dialog without a successful request.
				dlg.dismiss();
				break;
			case ViewIndex_Login:
				scrollV.removeAllViews();
				if (mainLayout == null) {
					createMainView();
				}
				currViewIndex = ViewIndex_Main;
				scrollV.addView(mainLayout);
				break;
			case ViewIndex_Registered:
				scrollV.removeAllViews();
				if (mainLayout == null) {
					createMainView();
				}
				currViewIndex = ViewIndex_Main;
				scrollV.addView(mainLayout);
				break;
			case ViewIndex_Reset:
				scrollV.removeAllViews();
				if (userLoginLayout == null) {
					createMainView();
				}
				currViewIndex = ViewIndex_Login;
				scrollV.addView(userLoginLayout);
				break;
			}
			break;
		}
	}

}
