/*
 * Dispatches a SystemMessage to start, stop or cancel by checking its concrete type, through one
 * lazily created shared instance. Only HttpMessage and UIActionMessage are acted on; any other
 * subtype, or null, fails both instanceof checks and is ignored.
 */
package com.torvenia.android.application;

public class MsgManager {
	
	private static MsgManager instance=null;
	
	/**
	 * Synchronized so that two threads calling at once cannot each build an instance; the first
	 * call creates it and every later call returns that same object.
	 */
	public static synchronized MsgManager getInstance() {
		if(instance==null) {
			instance=new MsgManager();
		}
		return instance;
	}
	
	/**
	 * 执行发布的消息
	 * @param systemMessage
	 * @return 已执行返回1，否则返回0
	 */
	public int sendMessage(SystemMessage systemMessage) {
		// Stays 0 unless one of the two known types matched, so a caller can tell an unhandled
		// message (or null) from one that was started.
		int returnId=0;
		if(systemMessage instanceof HttpMessage) {
			HttpMessage msg = (HttpMessage) systemMessage;
			msg.start();
			returnId=1;
		}
		else if (systemMessage instanceof UIActionMessage) {
			UIActionMessage msg = (UIActionMessage) systemMessage;
			msg.start();
			returnId=1;
		}
		return returnId;
	}
	
	/**
	 * 停止消息
	 * @param systemMessage
	 */
	public void stoplMessage(SystemMessage systemMessage) {
		if(systemMessage instanceof HttpMessage) {
			HttpMessage msg = (HttpMessage) systemMessage;
			msg.stop();
		}
		else if(systemMessage instanceof UIActionMessage) {
			UIActionMessage msg = (UIActionMessage) systemMessage;
			msg.stop();
		}
	}
	
	/**
	 * 取消消息
	 * @param systemMessage
	 */
	public void cancelMessage(SystemMessage systemMessage) {
		if(systemMessage instanceof HttpMessage) {
			HttpMessage msg = (HttpMessage) systemMessage;
			msg.cancel();
		}
		else if(systemMessage instanceof UIActionMessage) {
			UIActionMessage msg = (UIActionMessage) systemMessage;
			msg.cancel();
		}
	}
}
