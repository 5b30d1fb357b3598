/*
 * Builds a full-screen settings dialog with three tabs and saves the user's choices to the
 * application's shared preferences and to a remote service. The constructor loads the
 * reading-preference categories from the local database and builds the first tab. That tab holds
 * the category radios, the news image and font options, the screen size and a save button. It then
 * shows the dialog with this view as its content. Each tab click rebuilds the header and tab strip
 * and puts that tab's layout into the shared scroll view. The area and check-in tabs fetch their
 * data over HTTP through the message manager on first visit and build their layouts in the
 * response callback. Selection state lives in instance fields that the radio listeners write and
 * the save handlers read, while several option tables are static and so outlast one dialog.
 */
package com.torvenia.android.ui.core.components.MoreContent;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.HttpMessage.HttpMessageListener;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.MyTab.OnMyTabClickListener;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.control.TopView.OnTopViewClickListener;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves as the dialog's content view and as the listener for both the tab strip and the header,
 * so onMyTabClick and onTopViewClick drive all navigation.
 */
public class More_Set extends LinearLayout implements OnMyTabClickListener,OnTopViewClickListener{
	/**
	 * A label's position is the index passed to onMyTabClick, whose cases 0, 1 and 2 show
	 * systemLayout, areaSetLayout and punchLayout.
	 */
	private static final String TabItem[] ={"系统偏好","地区设置","打卡"};

	/**
	 * Default category labels. The constructor replaces this static array with titles read from
	 * the database, so these values only size the initial id array below.
	 */
	private static  String RadioLoveReadLab[] ={"   时政      ",
										     "   财经      ",
										     "   社会       ",
										     "   娱乐     ",
										     "   体育       ",
										     "   两性       ",
										     "   军事     ",
										     "   写真       ",
										     "   科技       ",
										     "   时尚     "};
	/**
	 * Category ids in the same order as RadioLoveReadLab. The id at the selected index, not the
	 * index itself, is saved under News_Love and sent to the server.
	 */
	private static long RadioLoveReadLabID[]=new long[RadioLoveReadLab.length];
	
	/**
	 * The index of the chosen button, 0 or 1, is stored directly as Img_On_Or_Off.
	 */
	private static final String RadioReadNews_Img_Labs[]={"   开启        ",
															"    关闭       "};
	/**
	 * The index of the chosen button, 0 to 2, is stored as Font_Size and matched by the switch in
	 * the font listener.
	 */
	private static final String RadioReadNews_Font_Labs[]={"   小号         ",
			"    中号        ",
			"   大号       ",};
	
	/**
	 * The index of the chosen button is stored as Screen_Size.
	 */
	private static final String RadioScreenSet_Lab[]={"   小屏        ","    大屏         "};
	private static final String RadioScreenSetInfo="   注释：\n   大屏幕默认显示标题+概要\n   小屏幕默认显示标题 \n\n";
	
	/**
	 * Each array holds one RadioBtn per label. Each button's view id equals its index, so a
	 * listener can get the index back from v.getId().
	 */
	private RadioBtn radioLoveReadBtns[];
	private RadioBtn radioReadNews_Img[];
	private RadioBtn radioReadNews_Font[];
	private RadioBtn radioScreenSet[];
	
	private Dialog dlg;
	public MyTab myTitleTab;
	private TopView titleLayout;
	private Context context;
	
	
	
	private ProgressBar provinceBar;
	private ProgressBar cityBar;
	private ScrollView scrollV;
	
	/**
	 * Index into RadioLoveReadLabID of the chosen category. createLoveRead sets it from the saved
	 * preference, and clicks change it after that.
	 */
	private int currRadiosSelIndex;
	/**
	 * Saved as Is_Login_Info. It starts true to match the check_on image that createLoveRead shows
	 * at build time.
	 */
	private boolean currOptionSel=true;
	/**
	 * createReadNews resets this to 0 whatever its starting value.
	 */
	private int imgOnOrOff=1;
	private int currSelFont=0;
	/**
	 * Starts at 1, so createScreenSet preselects the second screen option.
	 */
	private int screenSize=1;
	
	private TextView txtvFontSize;
	private LinearLayout systemLayout;
	private LinearLayout areaSetLayout;
	private LinearLayout punchLayout;
	
	/**
	 * True while the reading-preference body is attached under its title bar. It starts true
	 * because the body is added at build time.
	 */
	private boolean isShowChild=true;
	/**
	 * Index into AllProvinces. Changing it resets currSelCity to 0, so the pair always indexes a
	 * valid entry of AllCity.
	 */
	private int currSelProvince=0;
	private int currSelCity=0;
	/**
	 * Static area tables. A successful area response replaces all three with server data, and
	 * because they are static, that data stays for later dialogs in the same process.
	 */
	private static String AllProvinces[]={"北京","黑龙江"};
	private static String AllCity[][]={{"北京"},{"哈尔滨","齐齐哈尔","牡丹江"}};
	private static int AllCityID[][]=new int[2][4];
	/**
	 * Same role as isShowChild, but for the area section's body.
	 */
	private boolean isShowChildArea=true;
	/**
	 * Last tab clicked. The HTTP callbacks compare against it so they attach their layout only if
	 * the user is still on that tab.
	 */
	private int currTabIndex=0;
	
	public More_Set(Context context){
		super(context);
		this.context=context;
		setBackgroundColor(Color.LTGRAY);
		setOrientation(LinearLayout.VERTICAL);
		
		
		// Reads the titles of group baiwen_setting_grp and overwrites both static arrays. The
		// category radios built after this therefore show database entries, not the defaults
		// above.
		List<NewListTextMessage> list=NewListTextMessage.getTitleList(AndroidApplication.Instance().getSQLiteDatabase(),"baiwen_setting_grp");
		NewListTextMessage titleList[]=new NewListTextMessage[list.size()];
		
		RadioLoveReadLab=new String[titleList.length];
		RadioLoveReadLabID=new long[titleList.length];
		for(int i=0;i<RadioLoveReadLab.length;i++){
			RadioLoveReadLab[i]=list.get(i).getTitle();
			RadioLoveReadLabID[i]=list.get(i).getId();
		}
		
		
		// A dialog without a title bar. This view becomes its content further down, and the
		// header's first button dismisses it.
		dlg=new Dialog(context,android.R.style.Theme_NoTitleBar);
		
		createLoveReadRadioBtns();
		// createTitle adds the header first, so the child order is header, tab strip, then scroll
		// view. onMyTabClick rebuilds the same order.
		createTitle();
		
		myTitleTab=new MyTab(context);
		myTitleTab.createTabItem(TabItem);
		myTitleTab.setOnMyClickListener(this);
		addView(myTitleTab);
		
		// One scroll view is shared by all tabs. A tab switch empties it and adds that tab's
		// layout.
		scrollV=new ScrollView(context);
		
		systemLayout=new LinearLayout(context);
		systemLayout.setOrientation(LinearLayout.VERTICAL);
		
		createLoveRead();
		createReadNews();
		createScreenSet();
		// The save button is built only on this path, inside systemLayout.
		createSystemSetSave();
		
		scrollV.addView(systemLayout);
		addView(scrollV);
		
		dlg.setContentView(this);
		dlg.show();
	}
	
//======================================================================================Title
	private void createTitle(){
		titleLayout=new TopView(context,null);
		titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, false, false, false, false);
		// Header clicks arrive in onTopViewClick.
		titleLayout.setOnTopViewClickListener(this);
		addView(titleLayout);
	}
//=====================================================================================LoveRead
	private void createLoveRead(){
		final LinearLayout loveReadLayout=new LinearLayout(context);
		loveReadLayout.setOrientation(LinearLayout.VERTICAL);
		
		final LinearLayout childLayout=new LinearLayout(context);
		childLayout.setOrientation(LinearLayout.VERTICAL);
		
		final LinearLayout titleBarLayout=new LinearLayout(context);
		titleBarLayout.setBackgroundResource(R.drawable.expand_open);
		titleBarLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView txtvTitle=new TextView(context);
		txtvTitle.setEnabled(false);
		txtvTitle.setTextColor(context.getResources().getColor(R.color.system_love_sel_color));
		txtvTitle.setText("  阅读偏好");
		titleBarLayout.addView(txtvTitle);
		// Toggles the section open or closed. It swaps the arrow background and attaches or
		// detaches childLayout. Because childLayout is always re-added at the end, it lands back
		// below the title bar.
		titleBarLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				isShowChild=!isShowChild;
				if(isShowChild){
					titleBarLayout.setBackgroundResource(R.drawable.expand_open);
					loveReadLayout.addView(childLayout);
				}
				else{
					titleBarLayout.setBackgroundResource(R.drawable.expand_close);
					loveReadLayout.removeView(childLayout);
				}
			}
		});
		loveReadLayout.addView(titleBarLayout);
		
		createLoveReadRadioBtns();
		
		SharedPreferences set_prefs=AndroidApplication.Instance().getSet_prefs();
		// Defaults to 0 when nothing is saved. The loop keeps index 0 unless a saved id matches.
		// Example: ids {12, 15, 20} with 15 saved give loveIndex 1, so the second button starts
		// selected.
		long saveLovedId=set_prefs.getLong("News_Love", 0);
		
		int loveIndex=0;
		for(int i=0,n=RadioLoveReadLabID.length;i<n;i++){
			if(RadioLoveReadLabID[i]==saveLovedId){
				loveIndex=i;
				break;
			}
		}
		
		// Marks just one button. Later clicks clear every button and then mark one, so at most one
		// stays selected.
		radioLoveReadBtns[loveIndex].setIsSel(true);
		currRadiosSelIndex=loveIndex;
		
		// Buttons go three to a row by index: rows hold 0-2, 3-5, 6-8 and so on, and the last row
		// may hold fewer.
		TableLayout radioBtnsLayout=new TableLayout(context); 
		TableRow btnsRow=null;
		for(int i=0,n=radioLoveReadBtns.length;i<n;i++){
			if(i%3==0){
				btnsRow=new TableRow(context);
				btnsRow.setPadding(5, 3, 5, 3);
				radioBtnsLayout.addView(btnsRow);
			}
			btnsRow.addView(radioLoveReadBtns[i]);
		}
		
		
		childLayout.addView(radioBtnsLayout);

		ImageView imgvLine=new ImageView(context);
		imgvLine.setEnabled(false);
		imgvLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		imgvLine.setBackgroundResource(R.drawable.listtab);
		childLayout.addView(imgvLine);
		
		LinearLayout optionInfoLayout=new LinearLayout(context);
		optionInfoLayout.setPadding(5, 2, 0, 2);
		optionInfoLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout optionLayout=new LinearLayout(context);
		optionLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Only mirrors currOptionSel. The clicks that toggle it arrive on the text label next to
		// it.
		final ImageView imgOption=new ImageView(context);
		imgOption.setEnabled(false);
		imgOption.setBackgroundResource(R.drawable.check_on);
		
		final TextView txtvOptionLab=new TextView(context);
		txtvOptionLab.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvOptionLab.setText("进入时提示进行设置");
		txtvOptionLab.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Flips the flag and swaps the check image. The value reaches the preferences only
				// when the save button is pressed.
				currOptionSel=!currOptionSel;
				if(currOptionSel)
					imgOption.setBackgroundResource(R.drawable.check_on);
				else
					imgOption.setBackgroundResource(R.drawable.check_off);
				
			}
		});
		optionLayout.addView(imgOption);
		optionLayout.addView(txtvOptionLab);
		
		LinearLayout infoLayout=new LinearLayout(context);
		infoLayout.setPadding(5, 2, 5, 2);
		TextView txtvInfo=new TextView(context);
		txtvInfo.setEnabled(false);
		txtvInfo.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvInfo.setText("阅读偏好：首页焦点新闻设置");
		infoLayout.addView(txtvInfo);
		
		optionInfoLayout.addView(optionLayout);
		optionInfoLayout.addView(infoLayout);
		childLayout.addView(optionInfoLayout);
		// childLayout is added last so the collapse listener can remove it and append it again at
		// the same position.
		loveReadLayout.addView(childLayout);
		systemLayout.addView(loveReadLayout);
	}
	private void createLoveReadRadioBtns(){
		radioLoveReadBtns=new RadioBtn[RadioLoveReadLab.length];
		for(int i=0,n=RadioLoveReadLab.length;i<n;i++){
			radioLoveReadBtns[i]=new RadioBtn(context);
			radioLoveReadBtns[i].setId(i);
			radioLoveReadBtns[i].create(RadioLoveReadLab[i]);
			// Clears every button in the group, then marks the one whose id matches. This works
			// because setId(i) above made each id equal its array index.
			radioLoveReadBtns[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setLoveReadAllRadioNoSel();
					currRadiosSelIndex=v.getId();
					radioLoveReadBtns[currRadiosSelIndex].setIsSel(true);
				}
			});
		}
	}
	private void setLoveReadAllRadioNoSel(){
		// Uses RadioLoveReadLab's length, which equals the button array's length because the
		// buttons are built from that same array.
		for(int i=0,n=RadioLoveReadLab.length;i<n;i++){
			radioLoveReadBtns[i].setIsSel(false);
		}
	}
//=======================================================================================ReadNews
	private void createReadNews(){
		LinearLayout readNewsLayout=new LinearLayout(context);
		readNewsLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Unlike the reading-preference title bar, this one has no click listener, so the news
		// section never collapses.
		LinearLayout titleBarLayout=new LinearLayout(context);
		titleBarLayout.setPadding(0, 2, 0, 2);
		titleBarLayout.setBackgroundResource(R.drawable.expandable);
		titleBarLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView txtvTitle=new TextView(context);
		txtvTitle.setEnabled(false);
		txtvTitle.setTextColor(context.getResources().getColor(R.color.system_love_nosel_color));
		txtvTitle.setText("   新闻阅读");
		titleBarLayout.addView(txtvTitle);
		readNewsLayout.addView(titleBarLayout);
		
		LinearLayout imgsetLayout=new LinearLayout(context);
		imgsetLayout.setOrientation(LinearLayout.VERTICAL);
		TextView txtvImgOnOff=new TextView(context);
		txtvImgOnOff.setEnabled(false);
		txtvImgOnOff.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvImgOnOff.setText("    图片开关");
		imgsetLayout.addView(txtvImgOnOff);
		
		createReadNewsRadioBtns_Img();
		// The first option is marked at build time and imgOnOrOff is set to match; a click sets both.
		imgOnOrOff=0;
		radioReadNews_Img[imgOnOrOff].setIsSel(true);
		LinearLayout radiosLayout_img=new LinearLayout(context);
		radiosLayout_img.setOrientation(LinearLayout.HORIZONTAL);
		radiosLayout_img.setGravity(Gravity.CENTER_HORIZONTAL);
		for(int i=0,n=RadioReadNews_Img_Labs.length;i<n;i++){
			radiosLayout_img.addView(radioReadNews_Img[i]);
		}
		imgsetLayout.addView(radiosLayout_img);
		readNewsLayout.addView(imgsetLayout);
		
		LinearLayout fontsetLayout=new LinearLayout(context);
		fontsetLayout.setOrientation(LinearLayout.VERTICAL);
		// Kept as a field so the font listener can rewrite it. The starting text matches button 0,
		// which is preselected just below.
		txtvFontSize=new TextView(context);
		txtvFontSize.setEnabled(false);
		txtvFontSize.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvFontSize.setText("   当前字体：小号");
		fontsetLayout.addView(txtvFontSize);
		
		createReadNewsRadioBtns_Font();
		// Preselects index 0 to match the starting value of currSelFont.
		radioReadNews_Font[0].setIsSel(true);
		LinearLayout radiosLayout_font=new LinearLayout(context);
		radiosLayout_font.setOrientation(LinearLayout.HORIZONTAL);
		radiosLayout_font.setGravity(Gravity.CENTER_HORIZONTAL);
		for(int i=0,n=RadioReadNews_Font_Labs.length;i<n;i++){
			radiosLayout_font.addView(radioReadNews_Font[i]);
		}
		fontsetLayout.addView(radiosLayout_font);
		readNewsLayout.addView(fontsetLayout);
		
		systemLayout.addView(readNewsLayout);
	}
	private void createReadNewsRadioBtns_Img(){
		radioReadNews_Img=new RadioBtn[RadioReadNews_Img_Labs.length];
		for(int i=0,n=RadioReadNews_Img_Labs.length;i<n;i++){
			radioReadNews_Img[i]=new RadioBtn(context);
			radioReadNews_Img[i].setId(i);
			radioReadNews_Img[i].create(RadioReadNews_Img_Labs[i]);
			radioReadNews_Img[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setReadNewsAllRadioNoSel_Img();
					imgOnOrOff=v.getId();
					radioReadNews_Img[imgOnOrOff].setIsSel(true);
				}
			});
			
		}
	}
	private void setReadNewsAllRadioNoSel_Img(){
		for(int i=0,n=RadioReadNews_Img_Labs.length;i<n;i++){
			radioReadNews_Img[i].setIsSel(false);
		}
	}
	
	private void createReadNewsRadioBtns_Font(){
		radioReadNews_Font=new RadioBtn[RadioReadNews_Font_Labs.length];
		for(int i=0,n=RadioReadNews_Font_Labs.length;i<n;i++){
			radioReadNews_Font[i]=new RadioBtn(context);
			radioReadNews_Font[i].setId(i);
			radioReadNews_Font[i].create(RadioReadNews_Font_Labs[i]);
			radioReadNews_Font[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setReadNewsAllRadioNoSel_Font();
					currSelFont=v.getId();
					// Maps the clicked index to the matching size text. Only ids 0 to 2 can occur,
					// because there are three font labels.
					switch (currSelFont) {
					case 0:
						txtvFontSize.setText("   当前字体：小号");
						break;
					case 1:
						txtvFontSize.setText("   当前字体：中号");
						break;
					case 2:
						txtvFontSize.setText("   当前字体：大号");
						break;
					default:
						break;
					}
					radioReadNews_Font[currSelFont].setIsSel(true);
				}
			});
		}
	}
	private void setReadNewsAllRadioNoSel_Font(){
		for(int i=0,n=RadioReadNews_Font_Labs.length;i<n;i++){
			radioReadNews_Font[i].setIsSel(false);
		}
	}
//===================================================================================ScreenSet	
	private void createScreenSet(){
		LinearLayout screenSetLayout=new LinearLayout(context);
		screenSetLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout titleBarLayout=new LinearLayout(context);
		titleBarLayout.setPadding(0, 2, 0, 2);
		titleBarLayout.setBackgroundResource(R.drawable.expandable);
		titleBarLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView txtvTitle=new TextView(context);
		txtvTitle.setEnabled(false);
		txtvTitle.setTextColor(context.getResources().getColor(R.color.system_love_nosel_color));
		txtvTitle.setText("  屏幕设置");
		titleBarLayout.addView(txtvTitle);
		screenSetLayout.addView(titleBarLayout);
		
		LinearLayout radiosLayout=new LinearLayout(context);
		radiosLayout.setPadding(0, 2, 0, 2);
		radiosLayout.setOrientation(LinearLayout.HORIZONTAL);
		radiosLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		createScreenSetRadioBtns();

		// screenSize indexes the array directly here, so it must be 0 or 1 when this runs.
		radioScreenSet[screenSize].setIsSel(true);
		
		for(int i=0,n=RadioScreenSet_Lab.length;i<n;i++){
			radiosLayout.addView(radioScreenSet[i]);
		}
		screenSetLayout.addView(radiosLayout);
		
		TextView txtvScreenSetInfo=new TextView(context);
		txtvScreenSetInfo.setEnabled(false);
		txtvScreenSetInfo.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvScreenSetInfo.setText(RadioScreenSetInfo);
		screenSetLayout.addView(txtvScreenSetInfo);
		
		systemLayout.addView(screenSetLayout);		
	}
	private void createScreenSetRadioBtns(){
		radioScreenSet=new RadioBtn[RadioScreenSet_Lab.length];
		for(int i=0,n=RadioScreenSet_Lab.length;i<n;i++){
			radioScreenSet[i]=new RadioBtn(context);
			radioScreenSet[i].setId(i);
			radioScreenSet[i].create(RadioScreenSet_Lab[i]);
			radioScreenSet[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setScreenSetAllRadioNoSel();
					screenSize=v.getId();
					radioScreenSet[screenSize].setIsSel(true);
				}
			});
		}
	}
	private void setScreenSetAllRadioNoSel(){
		for(int i=0,n=RadioScreenSet_Lab.length;i<n;i++){
			radioScreenSet[i].setIsSel(false);
		}
	}
//==========================================================================保存	
	private void createSystemSetSave(){
		LinearLayout systemSaveLayout=new LinearLayout(context);
		systemSaveLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		Button btnSave=new Button(context);
		btnSave.setBackgroundResource(R.drawable.button);
		btnSave.setGravity(Gravity.CENTER);
		btnSave.setText("保存");
		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The progress bar is shown and then hidden around a synchronous commit.
				// requestLoveNews shows it again until its response arrives.
				titleLayout.ShowProgressBar(true);
				
				SharedPreferences set_prefs=AndroidApplication.Instance().getSet_prefs();
				SharedPreferences.Editor set_editor=set_prefs.edit();
				
				// Stores the category id found at the selected index, matching how createLoveRead
				// looks it up on the next open.
				set_editor.putLong("News_Love", RadioLoveReadLabID[currRadiosSelIndex]);
				set_editor.putBoolean("Is_Login_Info", currOptionSel);
				set_editor.putInt("Img_On_Or_Off", imgOnOrOff);
				set_editor.putInt("Font_Size", currSelFont);
				set_editor.putInt("Screen_Size", screenSize);
				// commit writes synchronously, so the values are saved before the server request
				// goes out.
				set_editor.commit();
				
				titleLayout.ShowProgressBar(false);
				
				// After saving locally, sends the same category id to the server. The message the
				// user sees comes from the response.
				requestLoveNews(RadioLoveReadLabID[currRadiosSelIndex]);
			}
		});
		
		systemSaveLayout.addView(btnSave);
		systemLayout.addView(systemSaveLayout);
	}
	
//===================================================================AreaSet	
	private void createAreaSet(){
		// Stored in a field so onMyTabClick can reuse it. It is built only from the area callback,
		// after the tables have been filled.
		areaSetLayout=new LinearLayout(context);
		areaSetLayout.setOrientation(LinearLayout.VERTICAL);
		
		final LinearLayout childLayout=new LinearLayout(context);
		childLayout.setOrientation(LinearLayout.VERTICAL);
		childLayout.setPadding(7, 0, 7, 0);
		
		LinearLayout titleBarLayout=new LinearLayout(context);
		titleBarLayout.setPadding(0, 2, 0, 2);
		titleBarLayout.setBackgroundResource(R.drawable.expandable);
		titleBarLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView txtvTitle=new TextView(context);
		txtvTitle.setEnabled(false);
		txtvTitle.setTextColor(context.getResources().getColor(R.color.system_love_nosel_color));
		txtvTitle.setTextSize(16);
		txtvTitle.setText("  地区设置");
		titleBarLayout.addView(txtvTitle);
		titleBarLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				isShowChildArea=!isShowChildArea;
				// Always removes the body first and adds it back only when it should now show.
				// Removing a view that is not a child has no effect, so the removal needs no
				// check.
				areaSetLayout.removeView(childLayout);
				if(isShowChildArea){
					areaSetLayout.addView(childLayout);
				}
			}
		});
		areaSetLayout.addView(titleBarLayout);
		
		TextView txtvProvinceLab=new TextView(context);
		txtvProvinceLab.setPadding(0, 2, 0, 2);
		txtvProvinceLab.setEnabled(false);
		txtvProvinceLab.setTextColor(context.getResources().getColor(R.color.system_love_nosel_color));
		txtvProvinceLab.setTextSize(16);
		txtvProvinceLab.setText("省/直辖市(左右切换)");
		
		LinearLayout provinceLayout=new LinearLayout(context);
		provinceLayout.setOrientation(LinearLayout.HORIZONTAL);
		provinceLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Both horizontal bars act as position indicators: max is the item count and progress is
		// the 1-based index. Example: with 3 cities and city index 2 selected, the bar shows 3 of
		// 3.
		provinceBar=new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
		cityBar=new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
		
		
		cityBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		provinceBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		provinceBar.setPadding(0, 2, 0, 2);
		provinceBar.setPadding(0, 2, 0, 2);
		// Max is the province count, and progress 1 matches currSelProvince starting at 0.
		provinceBar.setMax(AllProvinces.length);
		provinceBar.setProgress(1);
		provinceLayout.addView(provinceBar);
		
		LinearLayout progressArrowLayout=new LinearLayout(context);
		progressArrowLayout.setPadding(0, 2, 0, 2);
		progressArrowLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressArrowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView txtvLeftArrow=new TextView(context);
		txtvLeftArrow.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvLeftArrow.setTextSize(16);
		txtvLeftArrow.setText("         <       ");
		progressArrowLayout.addView(txtvLeftArrow);
		final TextView txtvSelProvince=new TextView(context);
		final TextView txtvSelCity=new TextView(context);
		txtvSelCity.setTextSize(16);
		txtvSelProvince.setEnabled(false);
		txtvSelProvince.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvSelProvince.setText("        "+AllProvinces[currSelProvince]+"        ");
		progressArrowLayout.addView(txtvSelProvince);
		TextView txtvRightArrow=new TextView(context);
		txtvRightArrow.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvRightArrow.setTextSize(16);
		txtvRightArrow.setText("         >        ");
		progressArrowLayout.addView(txtvRightArrow);
		
		txtvLeftArrow.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Stops at the first province. A move resets the city to the first entry and
				// resizes the city bar to the new province's list. Example: going from index 1,
				// with 3 cities, to index 0, with 1 city, sets the city bar to max 1, progress 1.
				if(currSelProvince>0){
					currSelProvince--;
					currSelCity=0;
					txtvSelCity.setText("        "+AllCity[currSelProvince][currSelCity]+"        ");
					
					txtvSelProvince.setText("        "+AllProvinces[currSelProvince]+"        ");
					provinceBar.setProgress(currSelProvince+1);
					cityBar.setMax(AllCity[currSelProvince].length);
					cityBar.setProgress(1);
					cityBar.refreshDrawableState();
				}
			}
		});
		txtvRightArrow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stops at the last province, index AllProvinces.length - 1, and otherwise does
				// the same resets as the left arrow.
				if(currSelProvince<AllProvinces.length-1){
					currSelProvince++;
					currSelCity=0;
					txtvSelCity.setText("        "+AllCity[currSelProvince][currSelCity]+"        ");
					
					txtvSelProvince.setText("        "+AllProvinces[currSelProvince]+"        ");
					provinceBar.setProgress(currSelProvince+1);
					cityBar.setMax(AllCity[currSelProvince].length);
					cityBar.setProgress(1);
					cityBar.refreshDrawableState();
				}
			}
		});
		
		
		childLayout.addView(txtvProvinceLab);
		childLayout.addView(provinceLayout);
		childLayout.addView(progressArrowLayout);
		
		TextView txtvCityLab=new TextView(context);
		txtvCityLab.setEnabled(false);
		txtvCityLab.setPadding(0, 2, 0, 2);
		txtvCityLab.setTextColor(context.getResources().getColor(R.color.system_love_nosel_color));
		txtvCityLab.setText("市(左右切换)");
		txtvCityLab.setTextSize(16);
		
		LinearLayout cityLayout=new LinearLayout(context);
		cityLayout.setOrientation(LinearLayout.HORIZONTAL);
		cityLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Starts the city bar from the current selection, so it agrees with the city text below.
		cityBar.setMax(AllCity[currSelProvince].length);
		cityBar.setProgress(currSelCity+1);
		
		cityLayout.addView(cityBar);
		
		LinearLayout progressArrowLayoutCity=new LinearLayout(context);
		progressArrowLayoutCity.setPadding(0, 2, 0, 2);
		progressArrowLayoutCity.setOrientation(LinearLayout.HORIZONTAL);
		progressArrowLayoutCity.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView txtvLeftArrowCity=new TextView(context);
		txtvLeftArrowCity.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvLeftArrowCity.setText("         <          ");
		txtvLeftArrowCity.setTextSize(16);
		progressArrowLayoutCity.addView(txtvLeftArrowCity);
		
		txtvSelCity.setEnabled(false);
		txtvSelCity.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvSelCity.setText("        "+AllCity[currSelProvince][currSelCity]+"        ");
		txtvSelCity.setTextSize(16);
		progressArrowLayoutCity.addView(txtvSelCity);
		TextView txtvRightArrowCity=new TextView(context);
		txtvRightArrowCity.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvRightArrowCity.setText("          >          ");
		txtvRightArrowCity.setTextSize(16);
		progressArrowLayoutCity.addView(txtvRightArrowCity);
		
		txtvLeftArrowCity.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Stops at the first city of the current province.
				if(currSelCity>0){
					currSelCity--;
					txtvSelCity.setText("        "+AllCity[currSelProvince][currSelCity]+"        ");
					cityBar.setProgress(currSelCity+1);
				}
			}
		});
		txtvRightArrowCity.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stops at the last city of the current province's list.
				if(currSelCity<AllCity[currSelProvince].length-1){
					currSelCity++;
					txtvSelCity.setText("        "+AllCity[currSelProvince][currSelCity]+"        ");
					cityBar.setProgress(currSelCity+1);
				}
			}
		});
		childLayout.addView(txtvCityLab);
		childLayout.addView(cityLayout);
		childLayout.addView(progressArrowLayoutCity);
		//保存
		LinearLayout btnLayout=new LinearLayout(context);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		Button btnSave=new Button(context);
		btnSave.setBackgroundResource(R.drawable.button);
		btnSave.setGravity(Gravity.CENTER);
		btnSave.setTextSize(16);
		btnSave.setText("保存");
		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Saves the province and city names locally. It then sends the city id found at
				// the same two indexes in AllCityID, so the three tables must stay aligned.
				SharedPreferences set_prefs=AndroidApplication.Instance().getSet_prefs();
				SharedPreferences.Editor set_editor=set_prefs.edit();
				
				set_editor.putString("USER_SEL_PROVINCE", AllProvinces[currSelProvince]);
				set_editor.putString("USER_SEL_CITY", AllCity[currSelProvince][currSelCity]);
				set_editor.commit();
				requestSetCity(AllCityID[currSelProvince][currSelCity]);
			}
		});
		
		btnLayout.addView(btnSave);
		childLayout.addView(btnLayout);
		areaSetLayout.addView(childLayout);
	}
//=================================================================Request
	private void requestSetCity(int ctid){
		// Adds the city id and the USER_ID preference to the query. USER_ID falls back to 0 when
		// none is stored.
		String url="http://wap.newsportal.example/integration/getWeatherInfo.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&ctid="
				+ctid+"&uid="
				+ AndroidApplication.Instance().getSet_prefs()
				.getLong("USER_ID", 0)
				+"&version=2.30.0&phone=-1&jct=3";
		HttpMessage httpMessage=new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessageListener(){

			@Override
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dis) throws IOException {
				// The body is read only on status 200 or 201. It starts with an int, where 1 means
				// success and anything else shows the failure message. The progress bar is hidden
				// in both branches.
				if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					titleLayout.ShowProgressBar(false);
					
					int succ=dis.readInt();
					if(succ==1){
						Toast.makeText(context, "设置成功，刷新首页或者重新登录后生效！", Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(context, "网络异常，保存失败！", Toast.LENGTH_LONG).show();
					}
				}else{
					titleLayout.ShowProgressBar(false);
				}
			}

		});
		// Shows the progress bar before sending. Only the callback hides it again.
		titleLayout.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	
	private void requestLoveNews(long mcid){
		String url="http://wap.newsportal.example/integration/saveNewsReaderCustomized.html?"
			+"lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&sv=Newsreader_240x320n_4_0_4&mcid="
			+mcid
			+"&ct=103&uid="
			+ AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
			+"&version=2.30.0&phone=-1&jct=3";
		HttpMessage httpMessage=new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessageListener(){
			@Override
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dis) throws IOException {
				if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					titleLayout.ShowProgressBar(false);
					
					// The leading int is read and discarded to reach the UTF message, which is
					// shown exactly as received.
					dis.readInt();
					String tip=dis.readUTF();
					Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
				}else{
					titleLayout.ShowProgressBar(false);
				}
			}
		});
		titleLayout.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	/**
	 * Each call builds a new punchLayout and replaces the field. With isClick false the layout
	 * holds only the info text.
	 */
	private void createPunchCard(String punchCardInfo,boolean isClick){
		punchLayout=new LinearLayout(context);
		punchLayout.setPadding(7, 0, 7, 0);
		punchLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView txtvInfo=new TextView(context);
		txtvInfo.setEnabled(false);
		txtvInfo.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvInfo.setText(punchCardInfo);
		punchLayout.addView(txtvInfo);
		
		if(isClick){
			final Button txtvPunchCardBtn=new Button(context);
			txtvPunchCardBtn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			txtvPunchCardBtn.setTextSize(18);
			txtvPunchCardBtn.setEnabled(isClick);
			txtvPunchCardBtn.setBackgroundResource(R.drawable.button);
			txtvPunchCardBtn.setGravity(Gravity.CENTER);
			txtvPunchCardBtn.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
			txtvPunchCardBtn.setText("立即打卡");
			txtvPunchCardBtn.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					txtvPunchCardBtn.setTextColor(Color.BLACK);
					String url="integration/punchCard.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid="
						+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
						+"&version=2.0.8&phone=-1&jct=3&cv=5";
					HttpMessage httpMessage=new HttpMessage();
					httpMessage.setMethod("GET");
					httpMessage.setUrl(url);
					httpMessage.setHttpMessageListener(new HttpMessageListener(){
						public void receiveSuccessfull(HttpData httpData,DataInputStream dis)
								throws IOException {
							if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
								titleLayout.ShowProgressBar(false);
								try {
									// States 1 and 2 read the server text and disable the button
									// so it cannot be pressed again. State -1 reads the text and
									// leaves the button enabled. Any other state uses a fixed
									// message and rebuilds punchLayout without a button.
									int reponseState=dis.readInt();
									String info;
									switch (reponseState) {
									case 1:
										info=dis.readUTF();
										txtvPunchCardBtn.setEnabled(false);
										break;
									case 2:
										info=dis.readUTF();
										txtvPunchCardBtn.setEnabled(false);
										break;
									case -1:
										info=dis.readUTF();
										break;
									default:
										info="网络异常，请重试！";
										createPunchCard(info, false);
										break;
									}
									// Every branch of the switch sets info, so this always has a
									// message to show.
									Toast.makeText(context, info, Toast.LENGTH_LONG).show();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}else{
								titleLayout.ShowProgressBar(false);
								Log.e("app", "code:"+httpData.getResponseCode());
							}
						}
					});
					// The progress bar is hidden only when a response arrives, in either status
					// branch.
					titleLayout.ShowProgressBar(true);
					MsgManager.getInstance().sendMessage(httpMessage);
				}
			});
			punchLayout.addView(txtvPunchCardBtn);
			TextView txtvExplain=new TextView(context);
			txtvExplain.setEnabled(false);
			txtvExplain.setTextColor(context.getResources().getColor(R.color.text_color));
			// The explanation text is added only when the check-in button is offered.
			txtvExplain.setText("  说明：每天只能打一次卡，多打不累计！");
			punchLayout.addView(txtvExplain);
		}
	}
	
	
	/**
	 * A row with a selection image and a text label. create must run before setIsSel, because
	 * imgvView is set only in create. Inside this inner class, context refers to the outer view's
	 * field.
	 */
	class RadioBtn extends LinearLayout{
		private ImageView imgvView;
		
		public RadioBtn(Context context){
			super(context);
		}
		public void create(String label){
			imgvView=new ImageView(context);
			imgvView.setEnabled(false);
			imgvView.setBackgroundResource(R.drawable.exclusive_unselected);
			addView(imgvView);
			
			TextView txtvLable=new TextView(context);
			txtvLable.setEnabled(false);
			txtvLable.setTextColor(context.getResources().getColor(R.color.text_color));
			txtvLable.setText(label);
			addView(txtvLable);
		}
		/**
		 * Only swaps the image and keeps no state. Keeping one choice per group is up to the outer
		 * listeners that clear each group.
		 */
		public void setIsSel(boolean isSel){
			if(isSel)
				imgvView.setBackgroundResource(R.drawable.exclusive_selected);
			else
				imgvView.setBackgroundResource(R.drawable.exclusive_unselected);
		}
	}
	/**
	 * Each case clears this view, builds a fresh header (which replaces titleLayout), re-adds the
	 * shared tab strip and empties the scroll view. The HTTP callbacks use the titleLayout field,
	 * so they act on whichever header is current when they run.
	 */
	public void onMyTabClick(int index) {
		currTabIndex=index;
		switch (index) {
		case 0:
			this.removeAllViews();
			
			createTitle();
			addView(myTitleTab);
			scrollV.removeAllViews();
			// The constructor always sets systemLayout, so on that path this reuses the existing
			// layout with its current selections.
			if(systemLayout==null){
				systemLayout=new LinearLayout(context);
				systemLayout.setOrientation(LinearLayout.VERTICAL);
				
				createLoveRead();
				createReadNews();
				createScreenSet();
			}
			scrollV.addView(systemLayout);
			addView(scrollV);
			break;
		case 1:
			this.removeAllViews();
			createTitle();
			addView(myTitleTab);
			scrollV.removeAllViews();
			// The first visit fetches the area list. Later visits reuse the layout built from it.
			if(areaSetLayout==null){
				String url="http://wap.newsportal.example/integration/getAllAreas.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid="
					+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
					+"&version=2.0.8&phone=-1&jct=3&cv=5";
				HttpMessage httpMessage=new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl(url);
				httpMessage.setHttpMessageListener(new HttpMessageListener(){
					public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs)
							throws IOException {
						if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
							titleLayout.ShowProgressBar(false);
							
							// Parses the XML from httpData's own input stream rather than from the
							// dataIs argument.
							InputStream stream=httpData.getInputStream();
							DataInputStream dis=new DataInputStream(stream);
							Element root= XMLHelper.getXML(dis);
							root=XMLHelper.getSub(root, "areas");
							
							NodeList recordList=root.getElementsByTagName("area");
							// The declared count n is clamped to the range 0 to the number of area
							// elements. Example: n = 5 with 3 area elements gives 3, and n = -1
							// gives 0.
							int totalProvice= Math.min(Math.max(XMLHelper.getI(root, "n"), 0), recordList.getLength());
							
							AllProvinces=new String[totalProvice];
							AllCity=new String[totalProvice][];
							AllCityID=new int[totalProvice][];
							for(int i=0,n=totalProvice;i<n;i++){
								Element areaNode= (Element) recordList.item(i);
								AllProvinces[i]=XMLHelper.get(areaNode, "name");
								// Cities are the area element's child nodes, taken in order. Their
								// count is clamped the same way against nc, and each child is cast
								// to Element.
								NodeList cityRecordList=recordList.item(i).getChildNodes();
								String city[]=new String[ Math.min(Math.max(XMLHelper.getI(areaNode, "nc"), 0), cityRecordList.getLength())];
								int cityId[]=new int[city.length];
								for(int j=0;j<city.length;j++){
									Element cityNode=(Element) cityRecordList.item(j);
									city[j]=XMLHelper.get(cityNode, "cname");
									cityId[j]=XMLHelper.getI(cityNode, "id");
								}
								AllCity[i]=city;
								AllCityID[i]=cityId;
							}
							
							// On an empty result the method shows a toast and returns without
							// building a layout. areaSetLayout then stays null, so the next visit
							// to this tab fetches again.
							if(totalProvice==0||AllCity[0].length==0){
								Toast.makeText(context, "网络异常，请重试！", Toast.LENGTH_LONG).show();
								return;
							}
							//创建界面
							createAreaSet();
							// Attaches only if the user is still on this tab and scrollV has no
							// parent. If the user switched tabs while the request was pending,
							// scrollV is attached elsewhere, and the built layout waits in the
							// field for the next visit.
							if(currTabIndex==1&&scrollV.getParent()==null){
								scrollV.addView(areaSetLayout);
								addView(scrollV);
							}
							
						}else{
							titleLayout.ShowProgressBar(false);
							Log.e("app", "code:"+httpData.getResponseCode());
						}
					}
				});
				titleLayout.ShowProgressBar(true);
				MsgManager.getInstance().sendMessage(httpMessage);
			}else{
				scrollV.addView(areaSetLayout);
				addView(scrollV);
			}
			break;
		case 2:
			this.removeAllViews();
			createTitle();
			addView(myTitleTab);
			scrollV.removeAllViews();
			// Same pattern as the area tab: fetch on first visit, build in the callback, reuse
			// punchLayout afterwards.
			if(punchLayout==null){
				String url="http://wap.newsportal.example/integration/punchCardPage.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid="
					+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
					+"&version=2.0.8&phone=-1&jct=3&cv=5";
				HttpMessage httpMessage=new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl(url);
				httpMessage.setHttpMessageListener(new HttpMessageListener(){
					public void receiveSuccessfull(HttpData httpData,DataInputStream dis)
							throws IOException {
						if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
							titleLayout.ShowProgressBar(false);
							try {
								int reponseState=dis.readInt();
								String info;
								// States 0, 2 and -1 show the server text with no button. State 1
								// shows it with the check-in button. Any other state shows a fixed
								// message with no button.
								switch (reponseState) {
								case 0:
									info=dis.readUTF();
									createPunchCard(info, false);
									break;
								case 1:
									info=dis.readUTF();
									createPunchCard(info,true);
									break;
								case 2:
									info=dis.readUTF();
									createPunchCard(info, false);
									break;
								case -1:
									info=dis.readUTF();
									createPunchCard(info, false);
									break;
								default:
									info="网络异常，请重试！";
									createPunchCard(info, false);
									break;
								}
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(context, "网络异常，请重试！", Toast.LENGTH_LONG).show();
								return;
							}
							// Attaches only if the user is still on this tab and scrollV is
							// detached, the same rule as for the area tab.
							if(currTabIndex==2&&scrollV.getParent()==null){
								scrollV.addView(punchLayout);
								addView(scrollV);
							}
						}else{
							titleLayout.ShowProgressBar(false);
							Log.e("app", "code:"+httpData.getResponseCode());
						}
					}
				});
				titleLayout.ShowProgressBar(true);
				MsgManager.getInstance().sendMessage(httpMessage);
			}else{
				scrollV.addView(punchLayout);
				addView(scrollV);
			}
			break;
		}
	}

	/**
	 * Only index 0 is handled, and it closes the dialog. Other header indexes are ignored.
	 */
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			dlg.dismiss();
			break;
		default:
			break;
		}
	}
}
