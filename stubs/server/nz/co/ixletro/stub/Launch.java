/*
 * The start command (see README): launches one screen of the app under Robolectric, the app's host
 * here, with LocalServer running and the app pointed at it. It follows the screens the app starts
 * until one stays, then prints that activity, its visible texts (for a web view the url it loaded)
 * and saves a PNG of it as target/screen.png.
 *   mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dscreen=CLASS] [-Dextras=key=value,...]
 */
package nz.co.ixletro.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;

import nz.co.ixletro.IxletroTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(IxletroTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launch {

    @Test
    public void launch() throws Exception {
        LocalServer server = new LocalServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String screen = System.getProperty("screen", "nz.co.ixletro.ui.screen.Main");
            Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, screen);
            for (String pair : System.getProperty("extras", "").split(",")) {
                if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            Activity shown = null;
            for (int hops = 0; intent != null && hops < 10; hops++) {
                Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity a = Robolectric.buildActivity(c, intent).setup().get();
                for (int i = 0; i < 200; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                shown = a;
                Intent next = shadowOf(app).getNextStartedActivity();
                intent = a.isFinishing() && next != null && next.getComponent() != null ? next : null;
            }
            System.out.println("Screen: " + shown.getClass().getName());
            print(shown.getWindow().getDecorView());
            View root = shown.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new java.io.File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView) System.out.println("  web page: " + shadowOf((WebView) v).getLastLoadedUrl());
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  text: " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
