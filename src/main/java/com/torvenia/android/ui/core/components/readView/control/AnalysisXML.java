package com.torvenia.android.ui.core.components.readView.control;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.IOException;

public class AnalysisXML {
	public static final byte Type_News = 0;

	private static MyWebView myWebView;
	public AnalysisXML(Activity activity,DataInputStream dis,byte type){
		switch(type){
		case Type_News:
			Analysis_News(activity,dis);
			break;
		}
		// Only Type_News assigns myWebView. For any other type, this shows whatever the static
		// field last held.
		if (myWebView != null) {
			activity.setContentView(myWebView);
		}
	}
	public void Analysis_News(Activity activity,DataInputStream dis){
		String allData = "";		
		try {
			allData = dis.readUTF();					
		} catch (IOException e) {
			e.printStackTrace();
			myWebView = null;
			return;
		}
		int p, q;
		String title,content;
		p = allData.indexOf("<Title>");
		q = allData.indexOf("</Title>");
		// Takes the text after the opening tag plus the length of a CDATA opener, and drops the
		// last three characters before the closing tag. Content is read the same way.
		title = allData.substring("<Title>".length() + p + "<![CDATA[".length(), q - 3);
		p = allData.indexOf("<Content>");
		q = allData.indexOf("</Content>");
		content = allData.substring("<Content>".length() + p + "<![CDATA[".length(), q - 3);
		myWebView = new MyWebView(activity,content,null,title,false);
	}
}
