/*
 * Row model for the news and novel list tables: createTabel builds a table from the column-name
 * constants, save inserts the current fields as one new row, and getTitleList reads every row of a
 * table back into objects. The cid column holds the chapterId field, and getCid and setCid are its
 * accessors.
 */
package com.torvenia.android.db.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NewListTextMessage {

	public static final String column_id = "id";
	public static final String column_mid = "mid";
	public static final String column_info = "info";
	public static final String column_title = "title";
	public static final String column_time = "time";
	public static final String column_type = "type";
	
	public static final String column_cid = "cid";
	
	private long id;
	private long mid;
	
	private long chapterId;
	private String title;
	private String info;
	private String time;
	private int type;

	
	/**
	 * NewsSQLiteOpenHelper calls this for every name in both its news and novel arrays, so a
	 * column change here affects all of those tables on a fresh database; existing tables stay as
	 * they are because of IF NOT EXISTS.
	 */
	public static void createTabel(SQLiteDatabase db, String tab_name) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tab_name
				+ " (auto_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ column_id + " INTEGER ,"
				+ column_mid	+ " INTEGER,"
				+ column_cid + " INTEGER,"
				+ column_title + " NTEXT, "
				+ column_info + " NTEXT,"
				+ column_type + " INTEGER,"
				+ column_time + " NTEXT" +");");
	}

	public void save(SQLiteDatabase db, String table_name){
		ContentValues contentValues = new ContentValues();
		contentValues.put(column_id, id);
		contentValues.put(column_mid, mid);
		contentValues.put(column_cid, chapterId);
		contentValues.put(column_title, title);
		contentValues.put(column_info, info);
		contentValues.put(column_type, type);
		contentValues.put(column_time, time);
		contentValues.put(column_time, time);
		// Always appends; auto_id is assigned by SQLite, and rows with the same id or mid are not
		// merged.
		db.insert(table_name, null, contentValues);
	}
	@Override
	public String toString() {
		return  "id:"+id +" mid:"+mid+" cid:"+chapterId+" title:"+title + " info:"+info+" type:"+type+"time:"+time;
	}
	public static List<NewListTextMessage> getTitleList(SQLiteDatabase db, String tab_name) {
		// The read order differs from the create order (type comes before title), and the cursor
		// indexes below follow this array, not the table layout.
		String columns[] = { column_id, column_mid,column_cid, column_type, column_title, column_info, column_time };
		Cursor cursor = db.query(tab_name, columns, null, null, null, null, null);
		List<NewListTextMessage> list = new ArrayList<NewListTextMessage>();
		// An empty table leaves the loop unentered, so an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NewListTextMessage item = new NewListTextMessage();
			item.setId(cursor.getLong(0));
			item.setMid(cursor.getLong(1));
			item.setCid(cursor.getLong(2));
			item.setType(cursor.getInt(3));
			item.setTitle(cursor.getString(4));
			item.setInfo(cursor.getString(5));
			item.setTime(cursor.getString(6));
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	public long getCid() {
		return chapterId;
	}
	public void setCid(long cid) {
		this.chapterId = cid;
	}
	public long getMid() {
		return mid;
	}
	public void setMid(long mid) {
		this.mid = mid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
