/*
 * Cursor-backed list adapter that inflates one row layout per item and writes a fixed string into
 * each row's title view, so the rows do not show anything from the cursor's columns. The cursor
 * given to the constructor is kept in its own field, and getCursor returns that field.
 */
package com.torvenia.android.ui.core.components.list;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.android.R;

public class ListCursorAdapter extends CursorAdapter{
	

	/**
	 * Only the constructors set this field, and getCursor returns it, so a cursor later swapped in
	 * through the base class does not change it.
	 */
	private Cursor		cursor;

	public ListCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		this.cursor = cursor;
	}
    public ListCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.cursor = cursor;
    }
    
	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
	 */
	@Override
	public void bindView(View view, Context c, Cursor cursor)
	{ 
		setChildView(view, cursor);
	}

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated with no parent, so the layout parameters on the row's root element
        // are not applied against the list.
        View v = inflater.inflate(R.layout.vw_channellist_item, null);
        setChildView(v, cursor);
        return v;
    }
    
    public void setChildView(View v, Cursor cursor){
        TextView title = (TextView)v.findViewById(R.id.title);
        title.setText("-------dddddd------------");
    }
    
	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#getCursor()
	 */
	@Override
	public Cursor getCursor()
	{
		return cursor;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position)
	{
		return null;
	}

	class ViewHole
	{
		public View convertView;
		public ImageView icon;
		public TextView info;
		public TextView text;  
	}
	
	 
	
	
}
