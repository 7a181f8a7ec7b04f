/*
 * Runs StarterActivity as a stand-alone program instead of a check. It waits for the login screen,
 * draws the window's decor view into a bitmap, and writes the bitmap as PNG. Native graphics mode
 * is needed so drawing produces real pixels. The printed line names the fragment shown, the server
 * URL and the picture path.
 */
package com.bralaren.prabhupaymerchant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): StarterActivity under Robolectric against the stand-in server.
 * Writes target/screen.png and prints which screen shows. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends AppTest {

    @Test
    public void start() throws Exception {
        StarterActivity activity = Robolectric.buildActivity(StarterActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.starter_fragment)
                instanceof com.bralaren.prabhupaymerchant.fragments.starter.LoginFragment);
        View decor = activity.getWindow().getDecorView();
        // Uses the decor's laid-out size; Bitmap.createBitmap throws if the width or height is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getSupportFragmentManager()
                .findFragmentById(R.id.starter_fragment).getClass().getSimpleName()
                + " of StarterActivity, stand-in server at " + server.url() + ", picture " + png.getAbsolutePath());
    }
}
