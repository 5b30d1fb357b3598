/*
 * Paged list of blog groups shown in a full-screen dialog: either the groups a user belongs to or
 * the groups under one category. Each load call records which kind and id were asked for, shows a
 * progress dialog and sends an HTTP request. The reply, which may be gzipped, is parsed as XML by
 * setData, which fills the scroll list, the page controls and the title, then shows the dialog.
 * Paging, refresh and the top-bar buttons all go through toPage, which repeats the last kind of
 * request with a new page number.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BLogGroupListPage   implements FlipPage.FlipPageListener,TopView.OnTopViewClickListener,TopView.RefreshListener  {
    /**
     * Each instance keeps its own dialog, built with its own context. Each load
     * replaces its content view.
     */
    private Dialog mDialog = null;
    
    /**
     * Values of mType that tell toPage which request to repeat.
     */
    public static final int TYPE_USERS_GROUP = 1;
    public static final int TYPE_CLASS_GROUP = 2;
    
    /**
     * Both come from the last reply and count from 1. Until a reply arrives they stay at 1, so
     * toPage(int) accepts only page 1.
     */
    private int mCurPage = 1;
    private int mPageCount = 1;
    
    private int mType;
    private long mId;
    
    private TopView newsTopView;
    private MyScrollView mGroupMScrollView;
    private TextView mTitleTV;
    private FlipPage mFlipPage;
    private Context mContext;
    private View mView;
    
    public BLogGroupListPage(Context context){
        mContext = context;
        // The view is inflated once and reused for every page; setData clears and refills its list
        // instead of inflating again.
        mView = LayoutInflater.from(context).inflate(R.layout.blog_group_list, null);
        newsTopView = (TopView) mView.findViewById(R.id.top_view);
        newsTopView.createTabItem(true, true, true, true, false);
        newsTopView.setOnTopViewClickListener(this);
        newsTopView.setRefreshListener(this);
        
        mGroupMScrollView = (MyScrollView)mView.findViewById(R.id.group_list);
        mGroupMScrollView.init(true);
        mFlipPage = (FlipPage)mView.findViewById(R.id.flippage);
        mTitleTV = (TextView) mView.findViewById(R.id.title);
    }
    
    public void toUsersGroupListPage(long userId,int page){
        mType = TYPE_USERS_GROUP;
        mId = userId;
        final String url = "http://content.example/integration/cpsGetReaderGroupByNewsReaderId.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&ct=103&p="+page+"&uid="+userId+"&version=2.0.8&phone=&jct=3&zip=1";
        // Shown before the request and dismissed first thing in the listener, so it stays up until
        // a reply arrives.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "请等待…", "正在连接网络", true);   
        HttpMessage msg = new HttpMessage(url);
        msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
            @Override
            public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
                    throws IOException {
                progressDialog.dismiss();
                Element root;
                // a leading 1 marks a gzipped body
                if(dis.readInt() == 1){
                    GZIPInputStream zis = new GZIPInputStream(dis);
                    root = XMLHelper.getXML(zis);
                    zis.close();
                }else{
                    root = XMLHelper.getXML(dis);
                }
                setData(root);
            }});
        msg.send();
    }
    
    public void toClassGroupPage(long id,int page){
        mType = TYPE_CLASS_GROUP;
        mId = id;
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "请等待…", "正在连接网络", true);   
        String url = "http://content.example/integration/cpsGetGroupsByGroupSortId.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&ct=103&gsid="
                    +id+"&p="+page+"&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
        HttpMessage msg = new HttpMessage(url);
        msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
            @Override
            public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
                    throws IOException {
                    progressDialog.dismiss();
                    Element root;
                    // a leading 1 marks a gzipped body
                    if(dis.readInt() == 1){
                        GZIPInputStream zis = new GZIPInputStream(dis);
                        try {
                            root = XMLHelper.getXML(zis);
                        } finally {
                            zis.close();
                        }
                    }else{
                        root = XMLHelper.getXML(dis);
                    }
                    setData(root);
            }});
        msg.send();
    }
    
    /**
     * Chooses the request by mType. If neither load method has run yet, mType is 0 and nothing is
     * sent.
     */
    private void toPage(long id,int page){
        if(mType == TYPE_CLASS_GROUP){
            toClassGroupPage(id, page);
        }else if(mType == TYPE_USERS_GROUP){
            toUsersGroupListPage(id, page);
        }
    }
    //{{查到的東西的顯示方式}}
    private void setData(Element root){
        // Expects a groups element that holds np (current page), p (page count), an optional
        // sortname and one group element per row.
        Element sub = XMLHelper.getSub(root, "groups");
        mCurPage = XMLHelper.getI(sub, "np");
        mPageCount = XMLHelper.getI(sub, "p");
        String groupName = XMLHelper.get(sub, "sortname");
        // If the reply has no sortname, the title set by the previous page stays.
        if(groupName != null){
            mTitleTV.setText(groupName);
        }
        // The second flag enables next only while a later page exists, and the third enables
        // previous only after page 1; for example, page 3 of 3 gives true, false, true, true.
        newsTopView.setShowBut(true, mCurPage < mPageCount, mCurPage > 1, true);
        
        NodeList list = sub.getElementsByTagName("group");
        Long id_Tag ;
        // One group icon is decoded per load and shared by every row.
        Bitmap img = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.group);
        mGroupMScrollView.ClearList();
        for(int i = 0;i < list.getLength();i++){
            Element x = (Element)list.item(i);
            long id = XMLHelper.getL(x, "id");
            XMLHelper.getI(x, "tcount");
            int readCount = XMLHelper.getI(x, "reader_count");
            String title = XMLHelper.get(x, "gname");
            id_Tag = new Long(id);
            // The boxed id is stored with the row so the click handler can read it back from the
            // view's tag. For gname Books and reader_count 12, the row reads Books(12人).
            mGroupMScrollView.addItem(id_Tag,  title+"("+readCount+"人)", null, img);
        }
        mGroupMScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener() {
            @Override
            public void myOnClick(View v) {
                //表示点击了这个条目
                Long id_Tag = (Long) v.getTag();
                long id = id_Tag;
                // Each click builds a new BlogGroupPage and opens the group's first page.
                BlogGroupPage page = new BlogGroupPage(mContext);
                page.toGroupPage(id,1);
            }
        });
        
        mFlipPage.setFlipListener(this);
        mFlipPage.setCurrPage(mCurPage);
        mFlipPage.setTotalPage(mPageCount);
        // Scrolls back to the top so a new page does not open at the old scroll position.
        mView.scrollTo(0, 0);
        // The dialog is created on the first load and kept by this instance; later loads only
        // reset its content view and show it again.
        if(mDialog == null){
            mDialog = new Dialog(mContext,android.R.style.Theme_NoTitleBar);
        }
        mDialog.setContentView(mView);
        mDialog.show();
    }
    
    @Override
    public void toPage(int page) {
        // Rejects pages outside 1..mPageCount; with 5 pages, for example, a request for 0 or 6
        // sends nothing.
        if(page > 0 && page <= mPageCount)
        toPage(mId, page);
        
    }

    @Override
    public void onTopViewClick(int index) {
        // Index 0 closes the dialog, 1 loads the next page and 2 the previous one; paging goes
        // through the bounds check in toPage(int).
        switch(index){
        case 0:
            mDialog.dismiss();
            break;
        case 1:
            toPage(mCurPage + 1);
            break;
        case 2:
            toPage(mCurPage - 1);
            break;
        default:
            break;
        }
        
    }
    
    @Override
    public void refresh() {
        // Reloads the current page using the stored kind and id.
        toPage(mCurPage);
    }
}
