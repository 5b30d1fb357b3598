/*
 * Activity that asks a camera app for a photo, writes the returned bitmap as a PNG file under
 * /sdcard/, hands a scaled copy to PublishBlog, then closes itself and shows PublishBlog's dialog
 * again.
 */
package com.torvenia.android.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.torvenia.android.ui.core.components.meagerView.meagerSquare.PublishBlog;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;

public class MyCamera extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If starting the capture intent throws, for example when no activity can handle it, this
		// activity closes at once and the publish dialog is shown again without a photo.
		try{
			Intent myIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(myIntent,1);
		}catch(Exception e){
			finish();
			PublishBlog.parentDialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result is handled; the request code is not checked, and any other
		// result code does nothing here.
		if (resultCode==RESULT_OK) { 
			Bitmap btp=(Bitmap) data.getExtras().get("data"); 
			data.putExtra("output", btp);
			File dir = new File("/sdcard/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			try {
				// The file name is the current time in milliseconds, so each capture gets a new
				// file unless two land in the same millisecond.
				FileOutputStream fileOut = new FileOutputStream("/sdcard/" + System.currentTimeMillis() + ".png"); // build our FileOutputStream
				btp.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
				fileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Scaled to 240 by 320 whatever the source aspect ratio; the file written above holds
			// the unscaled bitmap.
			PublishBlog.setPhotoImg(Bitmap.createScaledBitmap(btp, 240, 320, true));
			finish();
			PublishBlog.parentDialog.show();
		}
	} 
	
}
