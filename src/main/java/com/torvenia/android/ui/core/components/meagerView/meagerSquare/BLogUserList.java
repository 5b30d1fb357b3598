/*
 * Paged member list of one blog group, shown in a full-screen dialog. toUserListPage sends an HTTP
 * request for a group and page. The reply is a binary record stream that setData reads field by
 * field in a fixed order, building one row per member with avatar, counts and level icon, plus a
 * divider after each row. Page numbers from the reply drive the FlipPage and the top-bar buttons,
 * whose handlers call toUserListPage again with the stored group id. Tapping a row opens that
 * member's profile.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.TaProfileView;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.TopView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class BLogUserList  implements FlipPage.FlipPageListener,TopView.OnTopViewClickListener,TopView.RefreshListener  {
    private LinearLayout listLL;
    private TopView mTopView;
    private FlipPage mFlipPage;
    
    /**
     * Group of the last request; paging and refresh reuse it.
     */
    private long mGrpId;
    private Context mContext;
    /**
     * Static, so all instances share one dialog, rebuilt when a different activity loads.
     */
    private static Dialog mDialog = null;
    private View mView;
    /**
     * The layout is inflated once here, and each load clears and refills the same list container.
     */
    BLogUserList(Context context){
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.list_layout, null);
        mTopView = (TopView)mView.findViewById(R.id.top_view);
        mTopView.createTabItem(true, true, true, true, false);
        mTopView.setRefreshListener(this);
        mTopView.setOnTopViewClickListener(this);
        TextView title = ((TextView)mView.findViewById(R.id.title));
        title.setText("成员列表");
        listLL = (LinearLayout)mView.findViewById(R.id.list);
        mFlipPage = (FlipPage)mView.findViewById(R.id.flipPage);
        mFlipPage.setFlipListener(this);

    }
    /**
     * Loads page pageId of group grpId. The spinner is hidden as soon as the reply arrives.
     */
    public void toUserListPage(long grpId,int pageId){
        mGrpId = grpId;
        String url = "http://content.example/integration/cspGroupReaderList.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&haslevel=1&ct=103&gid="
            + grpId + "&p="+pageId+"&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
        HttpMessage msg = new HttpMessage(url);
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "请等待…", "正在连接网络", true);
        msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
            @Override
            public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
                    throws IOException {
                    progressDialog.dismiss();
                    setData(dis);
            }});
        msg.send();
    }
    /**
     * Reads exactly size bytes, looping because one read may return fewer bytes than asked. A
     * negative size is rejected, and reaching the end of the stream early throws EOFException. A
     * size of 0 returns an empty array without reading.
     */
    private static byte[] readBytes(DataInputStream dis, int size) throws IOException{
        if(size < 0){
            throw new IOException("invalid image length: " + size);
        }
        // The starting capacity is capped, so a large declared size does not allocate its full
        // length before any data arrives.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
        byte[] buf = new byte[8192];
        int remaining = size;
        while(remaining > 0){
            int n = dis.read(buf, 0, Math.min(buf.length, remaining));
            if(n < 0){
                throw new EOFException();
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
    private void setData(DataInputStream dis) throws IOException{
        // Reply layout: total pages, current page, member count, group name, then one record per
        // member. Every field must be read in this order, because the stream has no markers to
        // realign on.
        int totalPage = dis.readInt();
        int curPage = dis.readInt();
        mFlipPage.setCurrPage(curPage);
        mFlipPage.setTotalPage(totalPage);
        // Enables next only while curPage < totalPage and previous only after page 1; for example,
        // page 1 of 4 gives true, true, false, true.
        mTopView.setShowBut(true, curPage < totalPage, 1 < curPage, true);
       
        int count = dis.readInt();
        // group name, not shown
        dis.readUTF();
        // Old rows and dividers are removed only after the header has been read.
        listLL.removeAllViews();
        for(int i = 0;i < count;i++){
            final long ouid = dis.readLong();
            String name = dis.readUTF();
            String sex = dis.readUTF();
            // An unused string and int sit between sex and the image length; they are read only to
            // keep the stream aligned.
            dis.readUTF();
            dis.readInt();
            int imgSize = dis.readInt();
            byte[] imgData = readBytes(dis, imgSize);
            int fans = dis.readInt();
            int blogCount = dis.readInt();
            int popCount = dis.readInt();
            int rank = dis.readInt();
            int level = dis.readInt();
            String professional = dis.readUTF();
            
            // An image of size 0 cannot be decoded, so in that case the avatar gets a null bitmap.
            Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0,imgSize);
            View view =  LayoutInflater.from(mContext).inflate(R.layout.messageview_details_item, null);
            ImageView toux = (ImageView)view.findViewById(R.id.toux);
            TextView nickname = (TextView)view.findViewById(R.id.nickname);
            TextView user_position = (TextView)view.findViewById(R.id.user_position);
            TextView sexTV = (TextView)view.findViewById(R.id.sex);
            // For the level icon below, level 3 picks level_1 + 3 and level 12 picks level_l0 + 2.
            ImageView imgvLevel = (ImageView)view.findViewById(R.id.img_level);
            nickname.setText(name);
            sexTV.setText(sex);
            user_position.setText(professional);
            // level icons are consecutive drawable ids
            if(level < 10)imgvLevel.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.level_1+level));
            else imgvLevel.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.level_l0+level%10));
            TextView Business = (TextView)view.findViewById(R.id.Business);
            TextView Notes = (TextView)view.findViewById(R.id.Notes);
            TextView Popularity = (TextView)view.findViewById(R.id.Popularity);
            TextView Ranking = (TextView)view.findViewById(R.id.Ranking);
            toux.setImageBitmap(bm);
            Business.setText("粉丝："+fans);
            Notes.setText("博文"+blogCount);
            Popularity.setText("人气："+popCount);
            Ranking.setText("排名："+rank);
            user_position.setText(professional);
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // ouid is captured as a final value per row, so each row opens its own
                    // member's profile.
                    TaProfileView taProfileView= new TaProfileView(mContext, String.valueOf(ouid));
                    taProfileView.ShowView();
                }});
            listLL.addView(view);
            // Full-width, 2-pixel divider after each row.
            ImageView imgLine= new ImageView(mContext);
            imgLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2));
            imgLine.setBackgroundResource(R.drawable.listtab);
            listLL.addView(imgLine);
        }
        // The dialog's context wraps the context it was built with; comparing that base context to
        // mContext decides whether the shared dialog can be reused.
        if(mDialog == null || ((ContextWrapper) mDialog.getContext()).getBaseContext() != mContext){
            mDialog = new Dialog(mContext,android.R.style.Theme_NoTitleBar);
        }
        mDialog.setContentView(mView);
        mDialog.show();
    }
    
    @Override
    public void toPage(int page) {
        // Jumps straight to the given page of the current group.
        toUserListPage(mGrpId, page);
        
    }
    @Override
    public void onTopViewClick(int index) {
        // Paging reads the current and total page from FlipPage, which setData last set from the
        // reply.
        int p = mFlipPage.getCurPage();
        final int tp = mFlipPage.getTotalPage();
        switch(index){
        case 0:
            mDialog.dismiss();
            break;
        case 1:
            // Next is sent only while a later page exists, and previous only after page 1, so
            // these buttons never ask for page 0 or totalPage + 1.
            if(tp > p){
                toUserListPage(mGrpId, p+1);
            }
            break;
        case 2:
            if(p > 1){
                toUserListPage(mGrpId, p-1);
            }
            break;
        default:
            break;
    }
        
    }
    @Override
    public void refresh() {
        // Reloads the page FlipPage currently shows.
        int p = mFlipPage.getCurPage();
        toUserListPage(mGrpId, p);
    }
}
