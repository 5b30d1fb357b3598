/*
 * Handler base whose subclasses supply start and stop; cancel is a no-op unless overridden.
 */
package com.torvenia.android.application;

import android.os.Handler;

public abstract class SystemMessage extends Handler {
	/**
	 * 开始命令
	 */
	protected abstract void start();
	/**
	 * 停止命令
	 */
	protected abstract void stop();
	/**
	 * 执行取消
	 */
	public void cancel() {
	}
}
