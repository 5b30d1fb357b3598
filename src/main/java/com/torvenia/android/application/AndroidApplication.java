/*
 * Holds process-wide state for the app. The constructor stores the instance in a static field that
 * Instance() returns. onCreate opens the news SQLite database and the default SharedPreferences,
 * so getUid, getSet_prefs and getSQLiteDatabase return usable values only after onCreate has run.
 * Other classes reach the top, content and bottom UI builders, the window size and an untyped
 * key-value map through that instance. MainActivity.buildUI registers its builders here,
 * MainActivity.onCreate reads getWinHeight to choose a layout, and HttpMessage reads the stored
 * USER_ID through the same preferences.
 */
package com.torvenia.android.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;

import com.torvenia.android.db.NewsSQLiteOpenHelper;
import com.torvenia.android.db.message.ADInfo;
import com.torvenia.android.ui.HomeMainViewBuilder;
import com.torvenia.android.ui.MagazineMainViewBuilder;
import com.torvenia.android.ui.MainBlogBottomViewBuilder;
import com.torvenia.android.ui.MainBottomContentViewBuilder;
import com.torvenia.android.ui.MainBottomViewBuilder;
import com.torvenia.android.ui.MainContentViewBuilder;
import com.torvenia.android.ui.MainTopViewBuilder;
import com.torvenia.android.ui.NewsMainViewBuilder;
import com.torvenia.android.ui.NovelMainViewBuilder;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.BlogGroupMainPage;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.MainView_MeagerSquare;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.ProfileView;

import java.util.HashMap;

public class AndroidApplication extends Application {
	/**
	 * Untyped in-memory store behind putData, getData and removeData; it lasts as long as the
	 * application object and is not persisted. HashMap accepts null keys and values, so a null
	 * from getData does not tell an absent key from one stored with null.
	 */
	private final HashMap<Object, Object> myData = new HashMap<Object, Object>();
	// 新闻是否开启置顶的关键字
	public static final String News_Love = "News_Love";
	// 标题是否缩放
	public static final String Screen_Size = "Screen_Size";
	// 图片是否显示关闭开启
	public static final String Img_On_Or_Off = "Img_On_Or_Off";
	// 字体大小
	public static final String Font_Size = "Font_Size";
	// 是否登陆
	public static final String Is_Login_Info = "Is_Login_Info";
	// 登陆的用户名
	public static final String USER_NAME = "USER_NAME";
	// userId
	public static final String USER_ID = "USER_ID";
	// 用户科索引
	public static final String USER_SEL_CITY = "USER_SEL_CITY";
	public static final String USER_SEL_PROVINCE = "USER_SEL_PROVINCE";
	public static final String HEAD_NAME = "HEAD_NAME";
	// 推荐内容展示细目
	public static final String RECOMMAND_INFO = "RECOMMAND_INFO";
	/**
	 * The stored key is the string value, whose casing differs from the constant name, so readers
	 * and writers must both use this constant rather than retype the name.
	 */
	public static final String RECOMMAND_NEWS_INFO = "RECOMMAND_News_INFO";
	public static final String HELP_DETAIL = "HELP_DETAIL";
	public static final String ABOUT_DETAIL = "ABOUT_DETAIL";

	public static final String SERVICE_PHONE = "SERVICE_PHONE";
	// 邀请好友
	public static final String INVITE_GROUP_INFO = "INVITE_GROUP_INFO";

	// cityname
	public static final String cityname = "北京资讯";
	// cata
	public static final String cata = "两性";
	// gname
	public static final String gname = "北京圈";

	public static int sHomeMainViewBuilder = 0;
	public static int sNewsMainViewBuilder = 0;
	public static int sNovelMainViewBuilder = 0;
	public static int sMagazineMainViewBuilder = 0;
	public static int sProfileView = 0;
	public static int sBlogGroupMainPage = 0;
	public static int sMainView_MeagerSquare = 0;
	public static int sMainMoreList = 0;

	// 单例
	private static AndroidApplication ourApplication;
	/**
	 * Assigned in onCreate and null until then. getUid, HttpMessage's URL rewriting and
	 * MainActivity's invite text all dereference it directly and would throw a
	 * NullPointerException before that.
	 */
	private SharedPreferences set_prefs;
	private SQLiteDatabase db;
	private NewsSQLiteOpenHelper sqlOpenHelper;
	/**
	 * Both stay 0 unless setWinHeight and setWinWidth are called; MainActivity.onCreate treats any
	 * height below 480, including 0, as the smallest layout.
	 */
	private int winHeight;
	private int winWidth;

	/**
	 * 各栏目view builder
	 * <p/>
	 */
	public ADInfo adInfo = null;
	/**
	 * Builder registry shared through Instance(). MainActivity.buildUI sets the top, content and
	 * bottom-content builders; the others stay null unless their setters are called. The getters
	 * return whatever was last set and create nothing.
	 */
	private HomeMainViewBuilder homeMainViewBuilder;
	private NewsMainViewBuilder newsMainViewBuilder;
	private NovelMainViewBuilder novelMainViewBuilder;
	private MagazineMainViewBuilder magazineMainViewBuilder;
	public ProfileView profileView;
	BlogGroupMainPage blogGroupMainPage;
	MainView_MeagerSquare meagerSquare;

	public NewsMainViewBuilder getNewsMainViewBuilder() {
		return newsMainViewBuilder;
	}

	public void setNewsMainViewBuilder(NewsMainViewBuilder newsMainViewBuilder) {
		this.newsMainViewBuilder = newsMainViewBuilder;
	}

	public MainBottomContentViewBuilder getMainBottomContentViewBuilder() {
		return mainBottomContentViewBuilder;
	}

	public void setMainBottomContentViewBuilder(
			MainBottomContentViewBuilder mainBottomContentViewBuilder) {
		this.mainBottomContentViewBuilder = mainBottomContentViewBuilder;
	}

	public MainBottomViewBuilder getMainBottomViewBuilder() {
		return mainBottomViewBuilder;
	}

	public void setMainBottomViewBuilder(
			MainBottomViewBuilder mainBottomViewBuilder) {
		this.mainBottomViewBuilder = mainBottomViewBuilder;
	}

	public MainBlogBottomViewBuilder getMainBlogBottomViewBuilder() {
		return mainBlogBottomViewBuilder;
	}

	public void setMainBlogBottomViewBuilder(
			MainBlogBottomViewBuilder mainBlogBottomViewBuilder) {
		this.mainBlogBottomViewBuilder = mainBlogBottomViewBuilder;
	}

	MainBottomContentViewBuilder mainBottomContentViewBuilder;
	MainBottomViewBuilder mainBottomViewBuilder;
	MainBlogBottomViewBuilder mainBlogBottomViewBuilder;

	public MainView_MeagerSquare getMeagerSquare() {
		return meagerSquare;
	}

	public void setMeagerSquare(MainView_MeagerSquare meagerSquare) {
		this.meagerSquare = meagerSquare;
	}

	public BlogGroupMainPage getBlogGroupMainPage() {
		return blogGroupMainPage;
	}

	public void setBlogGroupMainPage(BlogGroupMainPage blogGroupMainPage) {
		this.blogGroupMainPage = blogGroupMainPage;
	}

	/**
	 * 主内容中的View
	 */
	private MainContentViewBuilder mainContentViewBuilder;
	/**
	 * 主顶部View
	 */
	private MainTopViewBuilder mainTopViewBuilder;

	/**
	 * Android constructs the Application object once per process before any activity, so the
	 * static reference is set before MainActivity or HttpMessage calls Instance(); code that runs
	 * earlier sees null.
	 */
	public AndroidApplication() {
		ourApplication = this;
	}

	public MagazineMainViewBuilder getMagazineMainViewBuilder() {
		return magazineMainViewBuilder;
	}

	public void setMagazineMainViewBuilder(
			MagazineMainViewBuilder magazineMainViewBuilder) {
		this.magazineMainViewBuilder = magazineMainViewBuilder;
	}

	public NovelMainViewBuilder getNovelMainViewBuilder() {
		return novelMainViewBuilder;
	}

	public void setNovelMainViewBuilder(
			NovelMainViewBuilder novelMainViewBuilder) {
		this.novelMainViewBuilder = novelMainViewBuilder;
	}

	public HomeMainViewBuilder getHomeMainViewBuilder() {
		return homeMainViewBuilder;
	}

	public void setHomeMainViewBuilder(HomeMainViewBuilder homeMainViewBuilder) {
		this.homeMainViewBuilder = homeMainViewBuilder;
	}

	public SharedPreferences getSet_prefs() {
		return set_prefs;
	}

	public void setSet_prefs(SharedPreferences set_prefs) {
		this.set_prefs = set_prefs;
	}

	/**
	 * Returns the user id stored under USER_ID as a long, or 0 when none has been stored; it needs
	 * onCreate to have set the preferences first.
	 */
	public static long getUid() {
		return Instance().getSet_prefs().getLong(AndroidApplication.USER_ID, 0);
	}

	public void setMainTopViewBuilder(MainTopViewBuilder mainTopViewBuilder) {
		this.mainTopViewBuilder = mainTopViewBuilder;
	}

	public MainTopViewBuilder getMainTopViewBuilder() {
		return mainTopViewBuilder;
	}

	public MainContentViewBuilder getMainContentViewBuilder() {
		return mainContentViewBuilder;
	}

	public void setMainContentViewBuilder(
			MainContentViewBuilder mainContentViewBuilder) {
		this.mainContentViewBuilder = mainContentViewBuilder;
	}

	public ProfileView getProfileView() {
		return profileView;
	}

	public void setProfileView(ProfileView profileView) {
		this.profileView = profileView;
	}

	/**
	 * 单例模式
	 * 
	 * @return this
	 */
	public static AndroidApplication Instance() {
		return ourApplication;
	}

	/**
	 * True only when the build display string is present and contains the fixed literal; on any
	 * other device it returns false.
	 */
	public boolean isAlwaysShowStatusBar() {
		return Build.DISPLAY != null && Build.DISPLAY.contains("simenxie");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initDB();
		set_prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 放置数据
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            对象
	 */
	public void putData(Object key, Object value) {
		myData.put(key, value);
	}

	/**
	 * 清除数据
	 * 
	 * @param key
	 *            关键字
	 */
	public void removeData(Object key) {
		myData.remove(key);
	}

	/**
	 * 获取数据
	 * 
	 * @param key
	 *            关键字
	 * @return Object
	 */
	public Object getData(Object key) {
		return myData.get(key);
	}

	public NewsSQLiteOpenHelper getNewsSQLiteOpenHelper() {
		return sqlOpenHelper;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return db;
	}

	/**
	 * Opens the database named baiwen.db through NewsSQLiteOpenHelper, passing null as the third
	 * argument, and keeps both the helper and the writable handle. getSQLiteDatabase and
	 * getNewsSQLiteOpenHelper then return those same objects. It is called from onCreate on the
	 * main thread; calling it again replaces both fields with a new helper and handle.
	 */
	public void initDB() {
		Context context = getApplicationContext();
		sqlOpenHelper = new NewsSQLiteOpenHelper(context, "baiwen.db", null);
		db = sqlOpenHelper.getWritableDatabase();
	}

	public int getWinHeight() {
		return winHeight;
	}

	public void setWinHeight(int winHeight) {
		this.winHeight = winHeight;
	}

	public int getWinWidth() {
		return winWidth;
	}

	public void setWinWidth(int winWidth) {
		this.winWidth = winWidth;
	}

}
