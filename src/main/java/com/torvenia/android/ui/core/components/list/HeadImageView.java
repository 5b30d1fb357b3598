/*
 * Shows an avatar by name, looking first in a static in-memory map, then in a private file named
 * HEAD_IMAGE_FILE plus the name, and finally asking the server for a batch of avatars. Every
 * instance registers itself through a weak reference in a static list. When the batch arrives,
 * saveImage decodes each image, sets it on every live view whose current name matches, caches it
 * in the map and writes the raw bytes to a file. The static request_in_progress flag is set before
 * a request is sent and is never cleared in this class, so after the first request later calls to
 * reqHead send nothing.
 */
package com.torvenia.android.ui.core.components.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.communication.http.HttpData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeadImageView extends ImageView {
	public static String HEAD_IMAGE_FILE="HEAD_IMAGE_FILE";
	
	/**
	 * Weak references keep this list from holding views alive. Entries whose view has been
	 * collected are skipped through the null check in saveImage.
	 */
	private static List<WeakReference<HeadImageView>> headRefList = 
		new ArrayList<WeakReference<HeadImageView>>();
	private static boolean request_in_progress=false;
	/**
	 * The map is shared by all instances and keyed by avatar name.
	 */
	private static Map<String,Bitmap> headImageMap = new HashMap<String,Bitmap>();
	private String mHeadName;
	
	public HeadImageView(Context context) {
		super(context);
		init();
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		headRefList.add(new WeakReference<HeadImageView>(this));
	}

	/**
	 * A null name is ignored, and the previous name and image are kept.
	 */
	public void setHeadName(String headName) {
		if(headName!=null){
			mHeadName=headName;
			getImage();
		}
	}
	
	/**
	 * The result is null when the file is missing, when reading fails, or when the bytes cannot be
	 * decoded.
	 */
	private Bitmap readFile(String key){
		Bitmap ret = null;
		try {
			FileInputStream fis = getContext().openFileInput(HEAD_IMAGE_FILE+key);
			Bitmap bm = BitmapFactory.decodeStream(fis);
			fis.close();
			ret = bm;
		} catch (FileNotFoundException e) {
		}catch (IOException e) {
		}
		return ret;
	}
	
	/**
	 * The reply is an int count n followed by n records, each holding a UTF name, an int size and
	 * that many image bytes.
	 */
	private void reqHead(){
		if(!request_in_progress){
			request_in_progress=true;
		long uid = AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 1127776);
		HttpMessage msg = new HttpMessage("http://wap.portal.example/integration/getReaderLogo.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&uid="+uid+"&version=2.0.8&phone=&jct=3&zip=1");
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)throws IOException {
				int n = dis.readInt();
				for(int i=0;i<n;i++){
					String name = dis.readUTF();
					int size = dis.readInt();
					byte[] imgData = readImageData(dis, size);
					saveImage(name, imgData);
				}
            }
		});
		msg.send();
		}
	}
	
	/**
	 * Reads exactly size bytes in chunks of up to 8192, and throws on a negative size or an early
	 * end of stream. For example, a size of 20000 takes three full reads of 8192, 8192 and 3616.
	 * The initial capacity is capped so that a large size field does not cause a large
	 * preallocation.
	 */
	private static byte[] readImageData(DataInputStream dis, int size) throws IOException {
		if (size < 0)
			throw new IOException("Invalid image size: " + size);
		byte[] buf = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, buf.length));
		int remaining = size;
		while (remaining > 0) {
			int r = dis.read(buf, 0, Math.min(buf.length, remaining));
			if (r < 0)
				throw new EOFException();
			out.write(buf, 0, r);
			remaining -= r;
		}
		return out.toByteArray();
	}
	
	private void saveImage(String key,byte[]imgData){
		if(key==null)
			return;
		Bitmap bm= BitmapFactory.decodeByteArray(imgData, 0, imgData.length);		
		try {
			//判断该图片是否可显示
			for(WeakReference<HeadImageView> ref:headRefList){
				HeadImageView v = ref.get();
				if(v!=null&&key.equals(v.mHeadName)){
					v.setImageBitmap(bm);
				}
			}
			
			headImageMap.put(key, bm);
			//将该图片保存到文件
			FileOutputStream fos;
			// The file name matches the one readFile opens, and MODE_PRIVATE overwrites any
			// earlier file.
			fos = getContext().openFileOutput(HEAD_IMAGE_FILE+key, Context.MODE_PRIVATE);
			try {
				fos.write(imgData);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
		}catch (IOException e) {
		}
	}
	
	/**
	 * HEAD_NAME holds a comma-separated list of avatar names, and the file for each one is
	 * deleted. For example, "a,b" removes HEAD_IMAGE_FILEa and HEAD_IMAGE_FILEb.
	 */
	public static void clearOldFile(Context context){
		String head = AndroidApplication.Instance().getSet_prefs().getString("HEAD_NAME", null);
		if(head!=null){
			String[] fileFlag = head.split(",");
			if(fileFlag!=null){
				for(String flag:fileFlag){
					context.deleteFile(HEAD_IMAGE_FILE+flag);
				}
			}
		}
	}
	private void getImage(){
		Bitmap bm;
		if(headImageMap.containsKey(mHeadName)){
			bm = headImageMap.get(mHeadName);		
		}else{
			bm = readFile(mHeadName);
			// On a miss a request is made. The bitmap then arrives later through saveImage,
			// matched by mHeadName.
			if(bm==null){
				//本地没有该图片文件，重新请求
				reqHead();
			}
		}
		// When nothing is found, the current image is left as it is.
		if(bm!=null)
			setImageBitmap(bm);
	}
}
