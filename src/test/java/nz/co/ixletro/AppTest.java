package nz.co.ixletro;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.pojo.WowStoreData;
import nz.co.ixletro.stub.LocalServer;
import nz.co.ixletro.webservice.RestClient;
import nz.co.ixletro.webservice.TSAPICall;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the job tests share: the local server, waiting for the app's background requests, and
 * reading what the app shows.
 */
@RunWith(IxletroTestRunner.class)
public abstract class AppTest {
    protected LocalServer server;
    protected Application app;
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's background requests run. */
    protected static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for the app");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity the app starts, checks its class and creates it from that intent. */
    protected <T extends Activity> T startNext(Class<T> expected) {
        Intent i = nextStarted();
        org.junit.Assert.assertEquals(expected.getName(), i.getComponent().getClassName());
        return shown(Robolectric.buildActivity(expected, i).setup());
    }

    protected <T extends Activity> T start(Class<T> c, Intent i) {
        return shown(Robolectric.buildActivity(c, i.setClass(app, c)).setup());
    }

    private <T extends Activity> T shown(ActivityController<T> controller) {
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Re-creates a screen as turning the phone does, and returns the new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T rotate(T activity) {
        return (T) shown(controllers.get(activity).recreate());
    }

    /** Waits for a dialog the app shows, passing over the progress dialogs of its requests. */
    protected static AlertDialog waitForDialog() {
        return waitForDialog(null);
    }

    /** Waits for a dialog other than the progress dialogs and returns it. */
    protected static AlertDialog waitForDialog(AlertDialog other) {
        idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != other && d.isShowing() && !(d instanceof android.app.ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void clickItem(AlertDialog dialog, int index) {
        shadowOf(dialog).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a dialog's button and lets its listener run. */
    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds a finger on a view of a list row, shown on its screen if built apart from its list,
     * until that counts as a long press, then lifts it: the press opens its menu and no screen.
     */
    protected static void longPress(View view) {
        if (view.getRootView().getParent() == null)
            ((Activity) view.getContext()).addContentView(view.getRootView(), new ViewGroup.LayoutParams(-1, -2));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        long down = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Texts of the list's rows, laid out as the app lays them out. */
    protected static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = row.findViewById(textId);
            if (tv != null) out.add(tv.getText().toString());
        }
        return out;
    }

    /** The visible texts of a screen. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Makes the store the preferred one the way the app stores it, with its details from the store locator. */
    protected void setPreferredStore(int storeNo) {
        WowStoreData store = RestClient.getOneStoreDetailsFromStoreLocator(RestClient.getResponse(TSAPICall.getPreferredStoreDetails(storeNo)));
        DBAdapter db = new DBAdapter(app).openWriteable();
        db.insertWowStore("PreferredStore", store, 0, false);
        db.close();
    }
}
