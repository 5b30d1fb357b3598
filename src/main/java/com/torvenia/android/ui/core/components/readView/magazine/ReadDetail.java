/*
 * Builds an article reading screen as a vertical layout: a title bar with return, next-page and
 * previous-page images, a single tab labeled with tabTitle, and a scroll area. Callers fill the
 * scroll area by calling createReadDetail for each article block and createBtns for the chapter
 * links. Each call appends one block, so content appears in the order the calls are made. The
 * title-bar images only change their backgrounds on touch here.
 */
package com.torvenia.android.ui.core.components.readView.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.ui.core.components.readView.control.MyTab;

/**
 * 文章阅读类
 * 
 * 
 */
public class ReadDetail extends LinearLayout {
	private Context context;
	/**
	 * The scroll view's single child; every block is appended here because a ScrollView holds only
	 * one direct child.
	 */
	private LinearLayout scrollLayout;
	/**
	 * Shared by titles, article text and chapter links; setTextSize with a plain number takes
	 * scaled pixels.
	 */
	private static final int TxtFontSize = 18;
	private MyTab myTitleTab;
	private ScrollView scrollV;

	/**
	 * Child order fixes the vertical order: title bar, tab, scroll area.
	 */
	public ReadDetail(Context context, String tabTitle) {
		super(context);
		this.context = context;
		scrollLayout = new LinearLayout(context);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);

		scrollV = new ScrollView(context);
		scrollV.addView(scrollLayout);

		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.LTGRAY);

		createTitle();
		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[] { tabTitle });
		this.addView(myTitleTab);
		this.addView(scrollV);
	}

	/**
	 * 创建标题栏
	 */
	private void createTitle() {

		// Holds two groups side by side: the return image, then the next/previous pair.
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.NO_GRAVITY);
		titleLayout.setBackgroundResource(R.drawable.title_ground);
		// return上一页
		LinearLayout titleLeftLayout = new LinearLayout(context);
		final ImageView imgTitleReturn = new ImageView(context);
		imgTitleReturn.setBackgroundResource(R.drawable.title_btn_return);
		// Returning false leaves the touch unconsumed, so other handlers on the view still receive
		// the event.
		imgTitleReturn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imgTitleReturn.setBackgroundResource(R.drawable.title_btn_return_on);
					break;
				case MotionEvent.ACTION_UP:
					imgTitleReturn.setBackgroundResource(R.drawable.title_btn_return);
					break;
				}
				return false;
			}
		});
		titleLeftLayout.addView(imgTitleReturn);
		titleLayout.addView(titleLeftLayout);

		// nextpage下一页和prepage上一页button
		LinearLayout titleNextPreLayout = new LinearLayout(context);
		final ImageView imgNextPage = new ImageView(context);
		imgNextPage.setBackgroundResource(R.drawable.title_btn_nextpage);
		imgNextPage.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imgNextPage.setBackgroundResource(R.drawable.title_btn_nextpage);
					break;
				case MotionEvent.ACTION_UP:
					imgNextPage.setBackgroundResource(R.drawable.title_btn_nextpage_on);
					break;
				}
				return false;
			}
		});
		titleNextPreLayout.addView(imgNextPage);
		final ImageView imgPrePage = new ImageView(context);
		imgPrePage.setBackgroundResource(R.drawable.title_btn_prepage);
		imgPrePage.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imgPrePage.setBackgroundResource(R.drawable.title_btn_prepage);
					break;
				case MotionEvent.ACTION_UP:
					imgPrePage.setBackgroundResource(R.drawable.title_btn_prepage_on);
					break;
				}
				return false;
			}
		});
		titleNextPreLayout.addView(imgPrePage);
		titleNextPreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		titleLayout.addView(titleNextPreLayout);

		this.addView(titleLayout);
	}

	/**
	 * 细览杂志具体内容
	 * 
	 * @param title
	 *            标题
	 * @param detail
	 *            文章内容
	 */
	public void createReadDetail(String title, String detail) {
		// Builds one vertical block with the title above the article text and appends it after any
		// earlier blocks.
		LinearLayout detailLayout = new LinearLayout(context);
		detailLayout.setOrientation(LinearLayout.VERTICAL);

		// 标题
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView txtTitle = new TextView(context);
		txtTitle.setTextColor(getResources().getColor(R.color.text_color));
		txtTitle.setTextSize(TxtFontSize);
		txtTitle.setEnabled(false);
		txtTitle.setText(title);

		detailLayout.addView(txtTitle);

		// 文章详细信息
		TextView txtDetail = new TextView(context);
		txtDetail.setEnabled(false);
		txtDetail.setTextColor(getResources().getColor(R.color.text_color));
		txtDetail.setTextSize(TxtFontSize);
		txtDetail.setText(detail);

		detailLayout.addView(txtDetail);

		scrollLayout.addView(detailLayout);
	}

	/**
	 * 细览杂志具体内容
	 * 
	 * @param title
	 *            标题
	 * @param img
	 *            文章图片
	 * @param detail
	 *            文章内容
	 */
	public void createReadDetail(String title, Bitmap img, String detail) {
		// Same block as the text-only form, with the image placed below the text.
		LinearLayout detailLayout = new LinearLayout(context);
		detailLayout.setOrientation(LinearLayout.VERTICAL);

		// 标题
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView txtTitle = new TextView(context);
		txtTitle.setTextColor(getResources().getColor(R.color.text_color));
		txtTitle.setTextSize(TxtFontSize);
		txtTitle.setEnabled(false);
		txtTitle.setText(title);

		detailLayout.addView(txtTitle);

		// 文章详细信息
		TextView txtDetail = new TextView(context);
		txtDetail.setTextColor(getResources().getColor(R.color.text_color));
		txtDetail.setTextSize(TxtFontSize);
		txtDetail.setEnabled(false);
		txtDetail.setText(detail);

		detailLayout.addView(txtDetail);

		// 图片
		ImageView imgv = new ImageView(context);
		imgv.setEnabled(false);
		imgv.setImageBitmap(img);
		detailLayout.addView(imgv);

		scrollLayout.addView(detailLayout);
	}

	/**
	 * 显示"上一章"和"下一章"按钮
	 */
	public void createBtns(int preId, int nextId) {
		// 上下页按钮
		LinearLayout btnsLayout = new LinearLayout(context);
		// One centered row, with the previous link left of the next link.
		btnsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView txtPre = new TextView(context);
		// The caller's chapter ids become the view ids, so a click handler can read the target
		// chapter from the view's id.
		txtPre.setId(preId);
		txtPre.setText("上一章");
		txtPre.setTextColor(getResources().getColor(R.color.text_color));
		txtPre.setTextSize(TxtFontSize);
		txtPre.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		TextView txtNext = new TextView(context);
		txtNext.setId(nextId);
		txtNext.setTextColor(getResources().getColor(R.color.text_color));
		txtNext.setTextSize(TxtFontSize);
		txtNext.setText("下一章");
		txtNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		btnsLayout.addView(txtPre);
		btnsLayout.addView(txtNext);
		// Appended after existing content, so call this after the article blocks to place the
		// links below them.
		scrollLayout.addView(btnsLayout);
	}
}
