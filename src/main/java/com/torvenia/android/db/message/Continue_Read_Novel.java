/*
 * Stores the last read chapter and page for each novel in one fixed table, kept to about ten
 * records. Saving first evicts the oldest record of a different novel when the table is over the
 * cap, then updates the novel's row if found or inserts a new one. Every lookup reads all rows and
 * compares novelId in Java rather than filtering in SQL.
 */
package com.torvenia.android.db.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Continue_Read_Novel {
	private static final int Max_Save_Record_Num = 10;
	private static final String Continue_Read_Novel_DB = "Continue_Read_Novel";
	public static void createTabel(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Continue_Read_Novel_DB + " (auto_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,novelId NUMERIC,chapterIndex NUMERIC,pageIndex NUMERIC);");
	}
	
	public static void saveContinue_Read_Novle_Data(SQLiteDatabase db,long novelID,long chaperId,long page) {
		String columns[] = {"novelId","chapterIndex","pageIndex"};
		boolean isHaved = false;
		Cursor cursor = db.query(Continue_Read_Novel_DB, columns, null, null, null, null, null);
		// The count is taken before this save's insert and eviction needs more than 10 rows: with
		// 10 rows a new novel brings the table to 11, and the next new novel sees 11, deletes one
		// and inserts one, so it settles at 11.
		if(cursor.getCount()>Max_Save_Record_Num){
			// Removes the row with the smallest auto_id whose novelId differs from the one being
			// saved, so the current novel's record is never evicted; if every row belongs to this
			// novel the subquery yields NULL and nothing is deleted.
			db.delete(Continue_Read_Novel_DB, "auto_id=(SELECT MIN(auto_id) FROM " + Continue_Read_Novel_DB + " WHERE novelId<>?)", new String[]{String.valueOf(novelID)});
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Matches on novelId alone; the stored chapter and page are not compared.
			if(cursor.getLong(0)==(novelID)){
				isHaved = true;
				break;
			}
			cursor.moveToNext();
		}
		cursor.close();
		if(isHaved){
			ContentValues contentValues = new ContentValues();
			//novelId,chapterIndex,pageIndex
			contentValues.put("novelId", novelID);
			contentValues.put("chapterIndex", chaperId);
			contentValues.put("pageIndex", page);
			// Updates every row with this novelId, so any duplicates all get the same chapter and
			// page.
			db.update(Continue_Read_Novel_DB, contentValues, "novelId=?", new String[]{String.valueOf(novelID)});
		}
		else{	
		ContentValues contentValues = new ContentValues();
		//novelId,chapterIndex,pageIndex
		contentValues.put("novelId", novelID);
		contentValues.put("chapterIndex", chaperId);
		contentValues.put("pageIndex", page);
		db.insert(Continue_Read_Novel_DB, null, contentValues);
		}
	}
	
	public static long[] getReadNovelChapterPage(SQLiteDatabase db,long novelId){
		// Stays {0, 0} when the novel has no record, which callers cannot tell apart from chapter
		// 0, page 0; isHavedRead answers that separately.
		long[] NovelChapterPage = new long[2];
		String columns[] = {"novelId","chapterIndex","pageIndex"};
		Cursor cursor = db.query(Continue_Read_Novel_DB, columns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if(cursor.getLong(0)==novelId){
				NovelChapterPage[0] = cursor.getLong(1);
				NovelChapterPage[1] = cursor.getLong(2);
				break;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return NovelChapterPage;
	}
	
	public static boolean isHavedRead(SQLiteDatabase db,long novelId){
		String columns[] = {"novelId","chapterIndex","pageIndex"};
		Cursor cursor = db.query(Continue_Read_Novel_DB, columns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if(cursor.getLong(0)==novelId){
				cursor.close();
				return true;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return false;
	}

}
