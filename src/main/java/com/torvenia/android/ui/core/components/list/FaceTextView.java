/*
 * Shows text in which emoticon tags become inline images. setContent finds tags of the form
 * </key>, with ASCII or fullwidth angle brackets, where key is a faceKey entry, and rewrites each
 * one as an img tag. The result goes to Html.fromHtml, whose imageGetter maps the key to the
 * drawable at the same index in faceId.
 */
package com.torvenia.android.ui.core.components.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvenia.android.R;

public class FaceTextView extends TextView {

	/**
	 * This array is paired by index with faceId, so faceKey[i] is drawn with faceId[i]. Both hold
	 * 20 entries, and the two arrays must stay in step.
	 */
	public static final String[] faceKey  = new String[]{
		"大笑","微笑","难过","哭","汗","鄙视","怒","调皮","疑问",
		"晕","睡觉","害羞","亲亲","绿脸","耍酷","闭嘴","呆滞","爱慕","踩","顶"
	};
	
	public static final int[] faceId = new int[]{R.drawable.face_01,R.drawable.face_02,R.drawable.face_03,R.drawable.face_04,R.drawable.face_05,R.drawable.face_06,R.drawable.face_07,R.drawable.face_08,R.drawable.face_09,R.drawable.face_10,
		R.drawable.face_11,R.drawable.face_12,R.drawable.face_13,R.drawable.face_14,R.drawable.face_15,R.drawable.face_16,R.drawable.face_17,R.drawable.face_18,R.drawable.face_19,R.drawable.face_20
	};
	public FaceTextView(Context context) {
		super(context);
	}

	public FaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The getter returns null for sources that are not face keys. Matches get bounds set to their
	 * intrinsic size so they take up space in the line.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable d=null;
			for(int i = 0;i<faceKey.length;i++){
				String key = faceKey[i];
				if(key.equals(source)){
					d = getResources().getDrawable(faceId[i]);
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					break;
				}
			
			}
			return d;
		}
	};
	
	public void setContent(String content)
	{
		// A null argument leaves the current text unchanged.
		if(content!=null)
		{
			int length = content.length();
			StringBuilder faceHtml = new StringBuilder(length);
			int pCh=0;
			while(pCh<content.length())
			{
				boolean isKey=false;
				char ch=content.charAt(pCh);
				if(ch=='<'||ch=='〈')
				{
					if(pCh+1<content.length()&&content.charAt(pCh+1)=='/')
					{
						for(String key:faceKey)
						{
							// A character must follow the key for it to match. For example, in
							// "</哭>" with pCh 0, the closing bracket sits at index 3, which is
							// less than the length of 4.
							if(content.startsWith(key,pCh+2)&&pCh+2+key.length()<content.length())
							{
								char c=content.charAt(pCh+2+key.length());
								if(c=='>'||c=='〉')
								{
									isKey=true;
									faceHtml.append("<img src='");
									faceHtml.append(key);
									faceHtml.append("'/>");
									// The scan skips the opening bracket, the slash, the key and
									// the closing bracket. For example, "</大笑>" advances 5
									// characters.
									pCh+=3+key.length();
									break;
								}
							}
						}
					}
				}
				// Every other character is copied unchanged, so any other markup in the content is
				// also interpreted by fromHtml.
				if(!isKey)
				{
					faceHtml.append(ch);
					pCh++;
				}
			}
			String htm=faceHtml.toString();
			setText(Html.fromHtml(htm, imageGetter, null));
		}
	}
	
	
}
