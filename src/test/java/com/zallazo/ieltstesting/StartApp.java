package com.zallazo.ieltstesting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zallazo.ieltstesting.activity.IeltsMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): with the test server stand-in running, launches IeltsMainActivity
 * under Robolectric as the launcher does, prints the texts on screen and saves the screen as
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        IeltsMainActivity activity = launchApp();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        // NATIVE graphics mode lets draw produce real pixels. The bitmap takes the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }
}
