/*
 * Message that, when started, passes its current object to a registered listener as a string id. A
 * running flag is set by start and cleared by stop, and cancel only asks the JVM to run garbage
 * collection.
 */
package com.torvenia.android.application;

import android.content.Context;

import com.torvenia.android.ui.util.AllAnimation;

public class UIActionMessage extends SystemMessage {


	public final static int UI_Animation = 0;

	
	private boolean running=false;
	Context context;

	Object currobj;
	public Object getCurrobj() {
		return currobj;
	}


	public void setCurrobj(Object currobj) {
		this.currobj = currobj;
	}


	AllAnimation allAnimation = null;
	byte type = -1;
	int msgType = -1;

	UIActionMessageListener uiActionMessageListener;

	public interface UIActionMessageListener {
		void receiveSuccessfull(String id);
	}

	public UIActionMessage(Context context) {
		this.context = context;
		init();
	}
	
	public UIActionMessage(Context context, int type) {
		this.context = context;
		this.msgType = type;
		init();
	}

	private void init() {

	}

	
	/**
	 * 执行消息，把当前对象交给监听者
	 */
	@Override
	public void start() {
		running=true;
		if(uiActionMessageListener != null) {
			// The current object must be a String or null, because it is cast before delivery;
			// with no listener set, start only marks the message running.
			uiActionMessageListener.receiveSuccessfull((String)getCurrobj());
		}
	}
	
	/**
	 * 停止消息
	 */
	@Override
	public void stop() {
		running=false;
	}
	
	/**
	 * 取消消息
	 */
	@Override
	public void cancel() {
		System.gc();
	}
	public void setUIActionMessageListener(UIActionMessageListener uiActionMessageListener) {
		this.uiActionMessageListener = uiActionMessageListener;
	}

}
