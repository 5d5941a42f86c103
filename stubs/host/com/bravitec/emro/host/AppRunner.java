package com.bravitec.emro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.weex.JumpModule;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): runs the app under Robolectric, its host here, against the mall server stand-in.
 *   stubs/start                       MainActivity, the launcher
 *   stubs/start PageName '{json}'     the activity that JumpModule.wxStartActivity(PageName, json) starts
 * Prints the visible texts of the screen with their view ids and writes target/screen.png (-Dpng=FILE).
 */
public class AppRunner {

    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        MallServer server = MallServer.start(Integer.getInteger("port", 0));
        System.setProperty("emro.base_url", server.baseUrl());
        System.out.println("mall server stand-in: " + server.baseUrl());
        if (args.length > 0) System.setProperty("emro.page", args[0]);
        if (args.length > 1) System.setProperty("emro.extras", args[1]);
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.out.println("done: " + (result.wasSuccessful() ? "OK" : "FAILED") + " in " + result.getRunTime() + " ms");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            String page = System.getProperty("emro.page");
            Activity activity;
            if (page == null) {
                activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            } else {
                // the way a Weex page opens a native screen
                new JumpModule().wxStartActivity(page, System.getProperty("emro.extras", ""));
                Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).setup().get();
            }
            settle(Long.getLong("settle", 4000));
            System.out.println("-- " + activity.getClass().getName());
            walk(activity.getWindow().getDecorView());
            View root = activity.getWindow().getDecorView();
            int width = root.getWidth() > 0 ? root.getWidth() : 320, height = root.getHeight() > 0 ? root.getHeight() : 470;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("png", "target/screen.png"));
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath() + " (" + png.length() + " bytes)");
        }

        /** Lets the main looper and the network replies settle, for at most the given time. */
        private static void settle(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        private static void walk(View v) {
            if (!v.isShown()) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                String id = v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
                System.out.println("   " + v.getClass().getSimpleName() + " id/" + id + ": \"" + ((TextView) v).getText() + "\"");
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i));
            }
        }
    }
}
