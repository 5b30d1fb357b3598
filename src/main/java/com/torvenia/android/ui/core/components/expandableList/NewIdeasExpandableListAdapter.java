package com.torvenia.android.ui.core.components.expandableList;

/**
 * 新闻页的可展开列表适配器（新闻页构建类中只声明了字段）
 */
public class NewIdeasExpandableListAdapter {
}
