package com.quateno;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dewu.cjldx.R;
import com.quateno.activity.AC_Main;
import com.quateno.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): the app in its host, Robolectric. The local server runs and serverAddress
 * points at it before the application is created (AppTestBase); LaunchActivity starts as the
 * launcher starts it, the splash and its two ads run on to AC_Main, and what the home tab shows
 * is printed and saved as target/app-start.png. Only the README's command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        LaunchActivity launch = startFromLauncher();
        waitFor(() -> launch.isFinishing());
        AC_Main home = start(AC_Main.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        // the home feed's first video: its texts and its cover
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_title)).length() > 0
                && ((ImageView) home.findViewById(R.id.iv_cover)).getDrawable() != null);

        View screen = home.getWindow().getDecorView();
        System.out.println("AC_Main, home tab:" + texts(screen, new StringBuilder()));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The texts of the views on the screen, in layout order. */
    private static StringBuilder texts(View view, StringBuilder texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
