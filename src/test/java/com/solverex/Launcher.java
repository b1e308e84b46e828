/*
 * Renders the app's screen without asserting anything: it resolves the launcher activity from the
 * package manager, builds it in Robolectric, optionally signs in through WithStub, lets pending
 * work settle, and draws the window into a PNG.
 */
package com.solverex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, from the manifest's launcher entry, against the server that
 * -Dapi.url names. With -Dlogin and -Dpassword it signs in and shows the main screen. The screen
 * is saved to target/screen.png. Run it with the README's command; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Taking the class from the launch intent, rather than naming an activity, keeps the
        // capture in step with the manifest.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // The cast requires the launcher activity to be LoginActivity; without the login property
        // the first screen is captured as launched.
        if (System.getProperty("login") != null) {
            activity = WithStub.signIn((LoginActivity) activity, System.getProperty("login"), System.getProperty("password"));
        }
        WithStub.settle();

        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the window must already be laid out;
        // NATIVE graphics mode lets the canvas draw real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // try-with-resources closes the stream even if compression fails; the target directory
        // must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
