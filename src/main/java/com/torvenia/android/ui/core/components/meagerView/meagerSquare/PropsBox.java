/*
 * Fills a dialog with a title bar, two tabs and a scrolling list that shows either the user's
 * owned items or the item shop. The constructor builds these parts and loads the owned list; tab 0
 * reloads that list and tab 1 loads the shop, and each successful response clears and refills the
 * shared scrollLayout. Owned items with certain ids can be used through useMyProp, which reloads
 * the owned list when the server reports success. Clicking a shop item swaps the dialog's content
 * for a PropsBox_Buy view. Each request turns the title bar's progress bar on after sending and
 * off when the reply arrives.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.Util;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PropsBox extends LinearLayout implements TopView.OnTopViewClickListener, MyTab.OnMyTabClickListener{

	private Context context;
	private TopView titleLayout;
	private MyTab myTitleTab;
	private LinearLayout scrollLayout;
	private ScrollView scrollContent;
	private Dialog parentDialog;
	/**
	 * Holds this view so that anonymous listeners can pass the enclosing PropsBox, rather than
	 * themselves, to PropsBox_Buy.
	 */
	private PropsBox instance;
	
	public PropsBox(Context context,Dialog dialog) {
		super(context);
		
		this.context = context;
		this.instance = this;
		this.parentDialog = dialog;
		
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.LTGRAY);
		
		//**中间内容显示
		scrollLayout = new LinearLayout(context);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);		
		
		// Built before the title and tabs but added after them, so the children appear in this
		// order: title bar, tabs, scroll area.
		scrollContent=new ScrollView(context);
		scrollContent.addView(scrollLayout);	
		
		//**顶部
		createTitle();

		//**标签区
		myTitleTab = new MyTab(context);
		myTitleTab.setOnMyClickListener(this);
		// Tab positions follow this array: index 0 is the owned items and index 1 is the shop,
		// matching the cases in onMyTabClick.
		myTitleTab.createTabItem(new String[]{"我的道具","道具商店"});
		addView(myTitleTab);
		
		addView(scrollContent);
		
		//**开始获取数据
		requestMyProps();
		
		
	}

	/**
	 * 生成顶部标题区
	 * 
	 */
	private void createTitle() {
		titleLayout = new TopView(context,null);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,49));
		titleLayout.setBackgroundResource(R.drawable.top);
		// The boolean flags choose which top-bar buttons exist; onTopViewClick handles only id 0.
		titleLayout.createTabItem(true,false,false,false,false);
		titleLayout.setOnTopViewClickListener(this);
		
		addView(titleLayout);
	}
	
	/**
	 * 向服务器请求我的道具
	 */
	private void requestMyProps(){
		// The stored user id, 0 when unset, is the only per-user value in this request.
		String url = "http://wap.news-server.example/integration/getNewsReaderDaoJu.html?lid=433339&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&" +
				"uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&version=2.0.8&phone=-1&jct=3&cv=5";
		HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){

			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				// receive data
				if(httpData.getResponseCode()==200||httpData.getResponseCode()==201){
					//设置进度条
					titleLayout.ShowProgressBar(false);
					
					// Cleared only on a 200 or 201 reply, so the previous list stays if the
					// request fails.
					scrollLayout.removeAllViews();
					
					//跳过返回流开头的整数
					dis.readInt();
					
					//获取列表数据
					Element xmlDocument = XMLHelper.getXML(dis);
					// The reply is a leading int, skipped above, followed by XML whose "daojus"
					// element holds the count "n", the coin balance "money" and one "daoju" child
					// per owned item.
					Element xmlRoot = XMLHelper.getSub(xmlDocument, "daojus");
					
					//判断道具是否为空
					int haveNum = XMLHelper.getI(xmlRoot, "n");
					int haveMoney = XMLHelper.getI(xmlRoot, "money");
					// When the count is 0, the list shows only a message with the coin balance and
					// the daoju children are not read.
					if(haveNum==0){
						TextView txtvInfoNoProp = new TextView(context);
						txtvInfoNoProp.setEnabled(false);
						txtvInfoNoProp.setTextColor(Color.BLACK);
						txtvInfoNoProp.setText("您包裹中无道具，请到商店购买！\n 您目前拥有"+haveMoney+"个金币！");
						
						scrollLayout.addView(txtvInfoNoProp);
					}else
					//获取每个道具的内容
					{
						NodeList recordList = xmlRoot.getElementsByTagName("daoju");
						
						int n = recordList.getLength();
						
						for(int i=0;i<n;i++){
							
							Element x = (Element)recordList.item(i);
							
							// Each row is inflated from my_prop, and its view id is set to the
							// item id so the click handler can tell items apart.
							View myPropView = LayoutInflater.from(context).inflate(R.layout.my_prop, null);
							
							//设置ID
							myPropView.setId(XMLHelper.getI(x, "id"));
							
							//道具名称
							TextView txtvItemName = (TextView)myPropView.findViewById(R.id.myprop_item_name);
							String propName = "["+XMLHelper.get(x, "name")+"]";
							txtvItemName.setText(propName);
							
							//道具数量
							TextView txtvItemNum = (TextView)myPropView.findViewById(R.id.myprop_item_num);
							String propNum = "数量："+XMLHelper.getI(x, "totalCount")+"个";
							txtvItemNum.setText(propNum);
							
							myPropView.setOnClickListener(new OnClickListener(){

								public void onClick(View v) {
									final int id = v.getId();
									// Only ids 6, 10, 11 and 12 go on; any other id shows a toast
									// and returns without sending a request.
									switch(id){
										case 6:
										case 10:
										case 11:
										case 12:
											break;
										default:
											Toast.makeText(context, "此道具不可以在此使用！", Toast.LENGTH_LONG).show();
											return;
									}
									
									// Id 6 first asks for text in a dialog that cannot be
									// cancelled from outside: Submit sends the typed text, and
									// Back only closes the dialog. The other allowed ids are sent
									// at once with null text.
									if(id==6){
										//若为喊话：要先输入喊话内容
										final EditText inputSay = new EditText(context);  
										AlertDialog.Builder builder = new AlertDialog.Builder(context);  
										builder.setTitle("请输入喊话内容：").setCancelable(
										  false).setView(inputSay).setPositiveButton("提交",  
										    new DialogInterface.OnClickListener() {  

										     public void onClick(DialogInterface dialog, int which) {  
										    	 useMyProp(id, inputSay.getText().toString());
										     }
										    }).setNegativeButton("返回",  
										    new DialogInterface.OnClickListener() {  
										     public void onClick(DialogInterface dialog, int which) {  
										      dialog.cancel();  
										     }  
										    });  
										AlertDialog alert = builder.create();  
										alert.show();  
									}else{
										//若为其它，直接触发使用结果
										useMyProp(id,null);
									}
								}
								
							});
							
							scrollLayout.addView(myPropView);
										
						}
					}
					
				}else{
					titleLayout.ShowProgressBar(false);
					Log.e("app","code:"+httpData.getResponseCode());
				}
			}
			
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		
		//启动进度显示
		titleLayout.ShowProgressBar(true);
	}
	
	/**
	 * 向服务器请求使用我的道具
	 */
	private void useMyProp(int propId,String sayContent){
		HttpMessage httpMessage = new HttpMessage();
		// optype carries the item id, and both uid and opduid carry the stored user id.
		String url = "http://wap.news-server.example/integration/operateDaoJu.html?lid=433339&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&" +
		"uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+
		"&tid=0&opduid="+
		AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&optype="+propId+"&version=2.0.8&phone=-1&jct=3&cv=5";
		httpMessage.setUrl(url);
		// Non-null text makes the request a POST whose body is the URL-encoded text, turned into
		// bytes with the platform default charset; null text sets no method or body here.
		if(sayContent!=null){
			httpMessage.setMethod("POST");
			byte[] bytesSay = Util.urlEncode(sayContent).getBytes();
			httpMessage.postData(bytesSay);
		}

		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){

			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				// receive data
				if(httpData.getResponseCode()==200||httpData.getResponseCode()==201){
					//设置进度条
					titleLayout.ShowProgressBar(false);
					
					//获取返回的二进制流，看看是否操作成功
					int succ = dis.readInt();
					
					//列表刷新
					if(succ==1){
						
						// A result int of 1 reloads the owned list so the counts reflect the use.
						requestMyProps();
					}
					
					//读出文字信息
					String info = dis.readUTF();
					// The UTF string that follows the result int is shown as a toast whatever the
					// result was.
					Toast.makeText(context, info, Toast.LENGTH_LONG).show();
					
				}else{
					titleLayout.ShowProgressBar(false);
					Log.e("app","code:"+httpData.getResponseCode());
				}
			}
			
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		
		//启动进度显示
		titleLayout.ShowProgressBar(true);
	}
	
	/**
	 * 向服务器请求道具商店
	 */
	private void requestShopProps(){
		// Sends the same per-user value as the owned-items request, but this reply starts with a
		// result int before the XML.
		String url = "http://wap.news-server.example/integration/getDaoJuShopInfo.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&" +
				"uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&version=2.30.0&phone=-1&jct=3";
		HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){

			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				// receive data
				if(httpData.getResponseCode()==200||httpData.getResponseCode()==201){
					//设置进度条
					titleLayout.ShowProgressBar(false);
					
					//获取返回的二进制流，看看是否操作成功
					int succ = dis.readInt();
					
					//列表刷新
					if(succ==1){
						//获取数据
						Element xmlDocument = XMLHelper.getXML(dis);
						// The XML is parsed only when that int is 1; otherwise a toast reports a
						// network error and the current list stays.
						Element xmlRoot = XMLHelper.getSub(xmlDocument, "daojuShop");
						
						//显示道具列表项
						NodeList recordList = xmlRoot.getElementsByTagName("daoju");
						
						// Cleared only after a successful reply, then refilled with a coin-balance
						// line followed by one shop_list_item row for each daoju element.
						scrollLayout.removeAllViews();
						
						//显示金币数量
						TextView txtvHave = new TextView(context);
						txtvHave.setEnabled(false);
						txtvHave.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
						txtvHave.setText("您目前共拥有"+XMLHelper.getI(xmlRoot, "money") + "枚金币");
						scrollLayout.addView(txtvHave);
						
						int n = recordList.getLength();
						
						for(int i=0;i<n;i++){
							
							Element x = (Element)recordList.item(i);
							
							// Each row's view id is set to the item id, which the click handler
							// passes on.
							View view = LayoutInflater.from(context).inflate(R.layout.shop_list_item, null);
							
							//设置ID
							view.setId(XMLHelper.getI(x, "id"));
							
							//道具名称
							TextView txtvItemName = (TextView)view.findViewById(R.id.shop_item_name);
							String propName = "["+XMLHelper.get(x, "name")+"]";
							txtvItemName.setText(propName);
							
							//道具价格
							TextView txtvItemPrice = (TextView)view.findViewById(R.id.shop_item_price);
							String propPrice = "单价："+XMLHelper.getI(x, "price")+"金币";
							txtvItemPrice.setText(propPrice);
							
							//道具简介
							TextView txtvItemInfo = (TextView)view.findViewById(R.id.shop_item_info);
							txtvItemInfo.setText(XMLHelper.get(x, "remark"));
							
							//道具库存
							TextView txtvItemNum = (TextView)view.findViewById(R.id.shop_item_shopnum);
							String propNum = "库存："+XMLHelper.getI(x, "totalCount")+"个";
							txtvItemNum.setText(propNum);
							
							view.setOnClickListener(new OnClickListener(){

								public void onClick(View v) {
									// Replaces this view in the parent dialog with a PropsBox_Buy
									// for the clicked item id, passing instance, the enclosing
									// PropsBox.
									parentDialog.setContentView(new PropsBox_Buy(context, parentDialog, instance, v.getId()));
								}
								
							});
							
							scrollLayout.addView(view);
										
						}
						
					}else{
						Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
					}
					
					
				}else{
					titleLayout.ShowProgressBar(false);
					Log.e("app","code:"+httpData.getResponseCode());
				}
			}
			
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		
		//启动进度显示
		titleLayout.ShowProgressBar(true);
	}
	
	public void onTopViewClick(int topTabId) {
		switch(topTabId){
			case 0://返回
				// Id 0 closes the whole dialog; other ids are ignored.
				parentDialog.dismiss();
				break;
		}
	}
	
	public void onMyTabClick(int tabId) {
		switch(tabId){
			case 0:
				// Each tab click fetches the list again, since no earlier list is kept; any other
				// tab id is ignored.
				requestMyProps();
				break;
			case 1:
				requestShopProps();
				break;
		}
	}

}
