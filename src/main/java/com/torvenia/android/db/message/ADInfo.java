/*
 * Plain data holder for advertising: an ADInfo owns a list of placements, and each placement owns
 * a list of ads with their display counts. The position codes run from 1 to 10 in two groups, as
 * labelled in their inline comments; nothing in this class reads them.
 */
package com.torvenia.android.db.message;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告数据类
 */
public class ADInfo {

	public static final int OPSITION_MAIFPAGE_NEWS = 1;	// 主页信息
	public static final int OPSITION_NEWSSORT_NEWS = 2;	// 全站信息
	public static final int OPSITION_MEDIA_NEWS = 3;		// 网站信息
	public static final int OPSITION_MEDIASORT_NEWS = 4;	// 网站分类信息
	
	public static final int OPSITION_HOME_NEWS_HEAD = 5;			// 首页头部广告
	public static final int OPSITION_HOME_NEWS_FOOT = 6;			// 首页脚部广告
	public static final int OPSITION_LIST_NEWS_HEAD = 7;			// 列表页头部广告
	public static final int OPSITION_LIST_NEWS_FOOT = 8;			// 列表页脚部广告
	public static final int OPSITION_MEDIA_NEWS_HEAD = 9;			// 文章页头部广告
	public static final int OPSITION_MEDIA_NEWS_FOOT = 10;			// 文章页脚部广告
	
	/**
	 * Starts as an empty list rather than null, so callers can add placements straight away.
	 */
	public List<AD_Location> locationList = new ArrayList<AD_Location>();		// 位置集合
	
	/**
	 * 广告位置
	 *
	 */
	public static class AD_Location {
		public long id;		// 文章曝光( 或流程)id
		public int show_times;		// 文章要曝光（或流程）次数（不是广告曝光次数），只有id不为空时才填写
		/**
		 * Likewise created empty for each placement, so ads can be appended without a null check.
		 */
		public List<AD> adList = new ArrayList<AD>();			// 广告数组
	}
	
	/**
	 * 广告类
	 *
	 */
	public static class AD {
		
		public long id;
		public int type;    //1=图片；2=纯文字；3=图文
		public int show_times;							// 广告曝光次数
		public String typestr = "";						// 推广标识
		public String title = "";		// 标题
		public String phone = "";		// 电话号码
	}
}
