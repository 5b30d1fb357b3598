/*
 * Creating an instance queries the legacy Contacts.People provider and closes the returned cursor,
 * if there is one, without reading any rows. Only the context is kept.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;

public class ContactList {
	private Context mContext;
	private static Dialog mDialog;
	public ContactList(Context context){		
		mContext=context;
		Cursor cursor = context.getContentResolver().query(Contacts.People.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			cursor.close();
		}
	}
}
