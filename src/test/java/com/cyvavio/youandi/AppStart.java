package com.cyvavio.youandi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvavio.youandi.view.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the server replacement, opens the app from its launcher
 * in Robolectric, prints what the home tab shows and saves it as target/home.png; then signs in
 * as the phone given by -Dphone and prints the home and "my" tabs again (target/my.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        MainActivity main = AppTestSupport.startApp().get();
        AppTestSupport.settle();
        show(main, "home");

        AppTestSupport.login(System.getProperty("phone", "13800138000"));
        main.findViewById(R.id.tabmy).performClick();
        AppTestSupport.settle();
        show(main, "my");
        main.findViewById(R.id.tabhome).performClick();
        AppTestSupport.settle();
        show(main, "home-signed-in");
    }

    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("=== " + name + " ===");
        for (String text : AppTestSupport.shownTexts(decor)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
