/*
 * Builds the app's SQLite schema: one list table for each name in the novel and news arrays, one
 * blog table, and the continue-reading table. Every table builder it calls uses CREATE TABLE IF
 * NOT EXISTS, so onUpgrade simply reruns onCreate: tables that already exist keep their rows and
 * columns, and only tables absent from the old file get created.
 */
package com.torvenia.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvenia.android.db.message.BLogMessage;
import com.torvenia.android.db.message.Continue_Read_Novel;
import com.torvenia.android.db.message.NewListTextMessage;

public class NewsSQLiteOpenHelper extends SQLiteOpenHelper {
	
	private static final String table_names_v1[] = { "baiwen_hot", "baiwen_magine", 
		"baiwen_focus", "baiwen_news", "baiwen_news_top", "baiwen_local", 
		"baiwen_soft", "baiwen_novel", "baiwen_news_grp", "baiwen_media_grp",
		"baiwen_img_news","baiwen_magine_img","baiwen_magine_commend",
		"baiwen_zone" ,"baiwen_special",
		"baiwen_news_img","baiwen_setting_grp"};

	private static final String blog_table_names_v1[] = {"baiwen_blogs"};

	private static final String novel_table_names_v1[] = {"novel_rank","novel_commend","novel_serial",
		"novel_new","novel_hot","novel_grp" ,"media_top"};
	
	/**
	 * Passed to SQLiteOpenHelper; raising it makes an existing database go through onUpgrade the
	 * next time it is opened.
	 */
	private static final int VERSION = 2;
	public NewsSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Novel and news tables share the NewListTextMessage layout; each statement stands alone,
		// so the order of these loops does not matter.
		for (String tab_name : novel_table_names_v1) {
			NewListTextMessage.createTabel(db, tab_name);
		}
		
		for(String tab_name : NewsSQLiteOpenHelper.table_names_v1) {
			NewListTextMessage.createTabel(db, tab_name);
		}
		
		for(String tab_name : NewsSQLiteOpenHelper.blog_table_names_v1) {
			BLogMessage.createTabel(db, tab_name);
		}
		Continue_Read_Novel.createTabel(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String message="Upgrading database from version "+oldVersion+" to "+newVersion+", which will destroy all old data";
		System.out.println(message);
		onCreate(db);
	}
}
