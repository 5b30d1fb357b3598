package com.torvenia.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torvenia.android.application.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The start: the stand-in content server, then MainActivity in Robolectric. Prints the text on
 * screen and writes a picture of it to target/screen.png. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        App.serve();
        MainActivity activity = App.start();
        View decor = activity.getWindow().getDecorView();
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        out.println(App.text(decor));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        FileOutputStream png = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        out.println("screen: target/screen.png");
    }
}
