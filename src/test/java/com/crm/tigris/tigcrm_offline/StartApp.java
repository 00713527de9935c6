package com.crm.tigris.tigcrm_offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the stub server, launches the app
 * under Robolectric, signs in as the seed user through the login screen, chooses the organisation, waits
 * for the sync and lands on the home screen, printing each screen and saving a PNG of it under
 * target/screens/. Not a test of its own (StartTest is); CI doesn't run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends StubServerTest {

    private int shown;

    @Test
    public void start() throws Exception {
        show(start(SplashscreenActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity login = show(follow());
        ((EditText) login.findViewById(R.id.input_password)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.input_password_edit)).setText("demo123");
        login.findViewById(R.id.button_login).performClick();
        show(follow());
        show(follow());
        show(follow());
    }

    private Activity show(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens", String.format("%02d-%s.png", ++shown, screen.getClass().getSimpleName()));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + shown + ": " + screen.getClass().getSimpleName() + " -> " + png);
        return screen;
    }
}
