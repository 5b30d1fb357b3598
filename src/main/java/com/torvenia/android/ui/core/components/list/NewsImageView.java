/*
 * Image view that first shows a placeholder drawable, then fetches a picture for a media, news or
 * novel item over HTTP and swaps it in once the reply is decoded. Each of the three setters builds
 * a request URL from the item id, sends an HttpMessage and decodes the reply body in a listener.
 * All three replies start with a long that is skipped, followed by a length field. One downloading
 * flag, shared by all three setters, decides whether a request is sent.
 */
package com.torvenia.android.ui.core.components.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.communication.http.HttpData;

import java.io.DataInputStream;
import java.io.IOException;

public class NewsImageView extends ImageView {

    /**
     * Set before the first request and never cleared in this class, so a view sends at most one
     * request in its lifetime; later setter calls only put the placeholder back.
     */
    private boolean downloading = false;

    public NewsImageView(Context context) {
        super(context);
    }
    public NewsImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    public NewsImageView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }
    
    public void setMediaImg(long mid){
        setImageResource(R.drawable.news);
        if(!downloading){
            downloading = true;
            // The user id comes from the application's preferences under USER_ID, with a fixed
            // fallback when none is stored.
            String url = "http://content.example/integration/clientMediaManagerAction_goMediaPic.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&m="+mid+"&uid="
                +AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 1127776)+"&version=2.0.8&phone=&jct=3&zip=1";
            HttpMessage msg = new HttpMessage(url);
            msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
                @Override
                public void receiveSuccessfull(HttpData httpData, DataInputStream ds) throws IOException {
                    // skip the leading id
                    ds.readLong();
                    int size = ds.readInt();
                    // Only the sign of size is checked: decodeStream reads the rest of the stream
                    // rather than exactly size bytes, and a zero or negative size leaves the
                    // placeholder in place.
                    if(size > 0){
                        Bitmap bm = BitmapFactory.decodeStream(ds);
                        setImageBitmap(bm);
                    }
                }
            });
            msg.send();    
        }
    }
    public void setNewsImg(long newsid){
        setImageResource(R.drawable.news);
        if(!downloading){
            downloading = true;
            // Unlike the other two setters, this one writes a fixed uid into the URL instead of
            // reading it from preferences.
            String url = "http://content.example/integration/newsPicRead.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&isOne=y&nid="
                +newsid+"&uid=916322&version=2.0.8&phone=&jct=3&zip=1";
            HttpMessage msg = new HttpMessage(url);
            msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
                @Override
                public void receiveSuccessfull(HttpData httpData, DataInputStream ds) throws IOException {
                    // skip the leading id
                    ds.readLong();
                    // News replies carry a picture count before the size. Only the first picture
                    // is decoded, and a count of zero leaves the placeholder.
                    int picCount = ds.readInt();
                    if(picCount > 0){
                        int size = ds.readInt();
                        if(size > 0){
                            Bitmap bm = BitmapFactory.decodeStream(ds);
                            setImageBitmap(bm);
                        }
                    }
                }
            });
            msg.send();    
        }
    }
    
    public void setNovelImg(long novelid){
        setImageResource(R.drawable.news);
        if(!downloading){
            downloading = true;
            String url =  "http://content.example/integration/goMediaPic.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&w_h=50x50&novelId="
                +novelid+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 916322)+"&version=2.0.8&phone=&jct=3&zip=1";
            
            HttpMessage msg = new HttpMessage(url);
            msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
                @Override
                public void receiveSuccessfull(HttpData httpData, DataInputStream ds) throws IOException {
                    // skip the leading id
                    ds.readLong();
                    int size = ds.readInt();
                    if(size > 0){
                        Bitmap bm = BitmapFactory.decodeStream(ds);
                        setImageBitmap(bm);
                    }
                }
            });
            msg.send();    
        }
    }
}
