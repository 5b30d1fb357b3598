package com.torvenia.android.ui.core.components.list;

/**
 * 列表适配器（页面构建类中只声明了字段）
 */
public class ListAdapter {
}
