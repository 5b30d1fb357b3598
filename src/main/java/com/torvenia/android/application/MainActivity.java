/*
 * Hosts the app's main screen and the contact-invite flow. onCreate picks a layout by the window
 * height stored in AndroidApplication, locks portrait, finds the top, content and bottom frames
 * and then builds them. Each builder is added to its frame through a ViewMediator and registered
 * in AndroidApplication so other code can reach it. Back asks before killing the process, and a
 * contact picked for CONTACT_PICKER_RESULT is sent the stored invite text by SMS.
 */
package com.torvenia.android.application;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.torvenia.android.R;
import com.torvenia.android.ui.MainBottomContentViewBuilder;
import com.torvenia.android.ui.MainBottomViewBuilder;
import com.torvenia.android.ui.MainContentViewBuilder;
import com.torvenia.android.ui.MainTopViewBuilder;
import com.torvenia.android.ui.core.ViewMediator;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.BlogGroupPage;

public class MainActivity extends BaseActivity {

	/**
	 * 接口调用
	 */
	public ViewMediator viewMediator;

	/**
	 * UI事件响应，用于数据请求以及附加逻辑处理
	 */
	UIActionMessage mUIActionMessage;
	/**
	 * 主顶部view构建类
	 */
	MainTopViewBuilder mainTopViewBuilder;

	/**
	 * 主内容view构建类，
	 * <p/>
	 * 不同的功能控制视图的构建者对象，主要是在该类中进行组装。
	 * <p/>
	 * 而内容实现则是各个不同的builder来实现
	 */
	MainContentViewBuilder mainContentViewBuilder;

	/**
	 * 底部按钮
	 */
	MainBottomViewBuilder mainButViewBuilder;


	/**
	 * 主底部栏目栏view构建类
	 */
	MainBottomContentViewBuilder mainBottomContentViewBuilder;

	/**
	 * 底部image container
	 */
	private FrameLayout ButLayout;

	/**
	 * 主内容
	 */
	private FrameLayout PageContentLayout;
	/**
	 * 顶部
	 */
	private FrameLayout TopLayout;

	// 联系人选择器返回
	public static final int CONTACT_PICKER_RESULT = 1001;
	/**
	 * Group value appended after "u=" in the invite text; it stays 0 unless other code assigns it
	 * before the contact picker returns.
	 */
	public static int CONTACT_PICKER_LID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int height = AndroidApplication.Instance().getWinHeight();
		// Example: a height of 854 selects main_layout800, 600 selects main_layout480, and 0 (the
		// value when setWinHeight was never called) selects main_layout320.
		if (height >= 800) {
			setContentView(R.layout.main_layout800);
		} else if (height >= 480 && height < 800) {
			setContentView(R.layout.main_layout480);
		} else {
			setContentView(R.layout.main_layout320);
		}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示

		// findView must run first, because buildUI calls removeAllViews on the three frames it
		// assigns.
		findView();
		buildUI();
	}

	/**
	 * 构建顶部、内容和底部
	 * <p/>
	 * 一般情况下不需要修改
	 */
	private void buildUI() {
		ButLayout.removeAllViews();
		TopLayout.removeAllViews();
		PageContentLayout.removeAllViews();
		viewMediator = new ViewMediator(context);
		mUIActionMessage = new UIActionMessage(context, 0);

		// One array serves as both menu titles and menu keys for the content and bottom builders,
		// so both builders receive identical titles and keys; editing an entry changes all four
		// uses.
		String Meun[] = { "首页", "新闻", "小说", "杂志", "微博主菜单", "更多", "我的首页", "话题圈",
				"微博广场", "主菜单" };

		// 顶部

		mainTopViewBuilder = new MainTopViewBuilder(this);
		viewMediator.addResourceView(TopLayout, mainTopViewBuilder);
		AndroidApplication.Instance().setMainTopViewBuilder(mainTopViewBuilder);
		// Reads back from the registry that was just filled, so the call acts on the builder
		// instance created above.
		AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
		// 中间内容
		mainContentViewBuilder = new MainContentViewBuilder(this);
		mainContentViewBuilder.setMenu(Meun);
		mainContentViewBuilder.setMenuKey(Meun);
		viewMediator.addResourceView(PageContentLayout,
				mainContentViewBuilder);
		AndroidApplication.Instance().setMainContentViewBuilder(
				mainContentViewBuilder);

		// 底部菜单
		mainBottomContentViewBuilder = new MainBottomContentViewBuilder(this);
		
		mainBottomContentViewBuilder.setUIActionMessage(mUIActionMessage);
		mainBottomContentViewBuilder.setMenu(Meun);
		mainBottomContentViewBuilder.setMenuKey(Meun);
		AndroidApplication.Instance().setMainBottomContentViewBuilder(
				mainBottomContentViewBuilder);
		viewMediator.addResourceView(ButLayout, mainBottomContentViewBuilder);
	}

	private void findView() {
		TopLayout = (FrameLayout) findViewById(R.id.MainTopomLayout);
		ButLayout = (FrameLayout) findViewById(R.id.MainBottomLayout);
		PageContentLayout = (FrameLayout) findViewById(R.id.MainPageContentLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the Back key and asks for confirmation. Only the positive button ends the
			// app; the negative button just closes the dialog.
			new AlertDialog.Builder(MainActivity.this)
					.setMessage("是否退出百闻手机端？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MainActivity.destroyApp();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static void destroyApp() {
		// Kills this process at once, so no finish or onDestroy callbacks run for any open
		// activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Queries each phone row of the chosen contact and sends every number the invite text. That
	 * text is the INVITE_GROUP_INFO template plus "u=", CONTACT_PICKER_LID and a fixed suffix,
	 * with "groupName" replaced by BlogGroupPage.mGroupName. For example, the template "Join
	 * groupName " with id 42 and group "Chess" becomes "Join Chess u=42下载吧". A contact with no
	 * phone rows is sent nothing.
	 */
	private void handleContactResult(Intent data) {
		// Uri這個物件中，含有選取聯絡人的資訊
		Uri result = data.getData();
		// 取得ID
		String id = result.getLastPathSegment();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null,
				Phone.CONTACT_ID + "=?", new String[] { id }, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(Phone.NUMBER);
		String content = "";
		content = AndroidApplication.Instance().getSet_prefs()
				.getString(AndroidApplication.INVITE_GROUP_INFO, "")
				+ "u=" + CONTACT_PICKER_LID + "下载吧";
		content = content.replace("groupName", BlogGroupPage.mGroupName);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String phno = cursor.getString(idx);
			// 寄送出简讯
			SmsManager smsgr = SmsManager.getDefault();
			smsgr.sendTextMessage(phno, null, content, null, null);
			cursor.moveToNext();
		}
		cursor.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker, returns before the request
		// code is examined; request codes other than CONTACT_PICKER_RESULT are ignored.
		if (resultCode != RESULT_OK) {
			Log.w("", "Warning: activity result not ok");
			return;
		}
		switch (requestCode) {
		case CONTACT_PICKER_RESULT:
			handleContactResult(data);
			break;
		}
	}
}
