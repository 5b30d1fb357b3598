/*
 * Row model for a blog entry, with a static method that creates a table of fixed layout, an
 * instance method that inserts the current fields, and a static method that reads a whole table
 * back. save and getTitleList use the same column names as createTabel, so each field round-trips;
 * auto_id is filled by SQLite and is never read back.
 */
package com.torvenia.android.db.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BLogMessage {
	private long blog_Id;
	private int hasPic;  //0=没有;1=有
	private int readCount; //浏览次数
	private int commentCount; //评论次数
	private String time;
	private String content;
	private long user_Id;
	private int user_level;
	private String user_name;
	private String user_head;
	private int egg;
	private int flower;
	
	public void setHasPic(int has){
		this.hasPic = has;
	}
	public int getHasPic(){
		return hasPic;
	}
	public long getBlog_Id() {
		return blog_Id;
	}
	public void setBlog_Id(long blog_Id) {
		this.blog_Id = blog_Id;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getUser_Id() {
		return user_Id;
	}
	public void setUser_Id(long user_Id) {
		this.user_Id = user_Id;
	}
	public int getUser_level() {
		return user_level;
	}
	public void setUser_level(int user_level) {
		this.user_level = user_level;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	public void setUser_Head(String head){
		this.user_head = head;
	}
	public String getUser_Head(){
		return this.user_head;
	}
	
	public int getReadCount() {
		return readCount;
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	public int getEgg() {
		return egg;
	}
	public void setEgg(int egg) {
		this.egg = egg;
	}
	public int getFlower() {
		return flower;
	}
	public void setFlower(int flower) {
		this.flower = flower;
	}
	
	/**
	 * 创建数据表
	 * @param db 数据库
	 * @param tab_name 表名
	 */
	public static void createTabel(SQLiteDatabase db, String tab_name) {
		// The table name is concatenated into the SQL, so it must be a valid SQLite identifier; IF
		// NOT EXISTS makes repeat calls harmless, and an existing table keeps whatever columns it
		// already had.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tab_name + " (auto_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,hasPic INTEGER,time NTEXT,content NTEXT,read INTEGER,comment INTEGER,egg INTEGER,flower INTEGER,uid INTEGER,level INTEGER,name NTEXT, head NTEXT);");
	}
	
	/**
	 * 保存到数据表
	 * @param db 数据库
	 * @param table_name 表名
	 */
	public void save(SQLiteDatabase db, String table_name) {
		// Every save inserts a new row; nothing checks for an existing blog id, so saving the same
		// entry twice gives two rows that differ only in auto_id.
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", blog_Id);
		contentValues.put("hasPic", hasPic);
		contentValues.put("time", time);
		contentValues.put("content", content);
		contentValues.put("read", readCount);
		contentValues.put("comment", commentCount);
		contentValues.put("egg", egg);
		contentValues.put("flower", flower);
		contentValues.put("uid", user_Id);
		contentValues.put("level", user_level);
		contentValues.put("name", user_name);
		contentValues.put("head", user_head);
		db.insert(table_name, null, contentValues);
	}
	
	public static List<BLogMessage> getTitleList(SQLiteDatabase db, String tab_name) {
		// The order of this array fixes the cursor indexes below: 0 is id, 8 is uid, 11 is head;
		// adding or reordering a column means shifting every getX index to match.
		String columns[] = {"id", "hasPic","time", "content","read","comment","egg","flower","uid","level", "name","head" };
		// No selection, grouping or ordering is given, so every row of the table is read.
		Cursor c = db.query(tab_name, columns, null, null, null, null, null);
		List<BLogMessage> list = new ArrayList<BLogMessage>();
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			BLogMessage item = new BLogMessage();
			item.setBlog_Id(c.getLong(0));
			item.setHasPic(c.getInt(1));
			item.setTime(c.getString(2));
			item.setContent(c.getString(3));
			item.setReadCount(c.getInt(4));
			item.setCommentCount(c.getInt(5));
			item.setEgg(c.getInt(6));
			item.setFlower(c.getInt(7));
			item.setUser_Id(c.getLong(8));
			item.setUser_level(c.getInt(9));
			item.setUser_name(c.getString(10));
			item.setUser_Head(c.getString(11));
			list.add(item);
			c.moveToNext();
		}
		c.close();
		return list;
	}
}
