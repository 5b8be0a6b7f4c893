package com.belveria.rudra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh Firebase stand-in for each test. The backend replacement runs on
 * loopback, started by TestMyApplication before the app first reads its settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshApp() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.belveria.rudra.firebaseinitprovider");
        // The app's process-wide singletons outlive a test: each test gets its own local database.
        set(DatabaseHandler.class, "mInstance", null);
        DatabaseHandler.db1 = null;
        leaveApp();
    }

    /**
     * Screens kept in MyApplication's slots, DownloadPersons' loop and replies still on their way
     * would act on the next test.
     */
    @After
    public void leaveApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RequestQueue.RequestFilter all = request -> true;
        MySingleton.getInstance(app).getRequestQueue().cancelAll(all);
        MySingleton1.getInstance(app).getRequestQueue().cancelAll(all);
        MySingletonPaytm.getInstance(app).getRequestQueue().cancelAll(all);
        VolleySingleton.getInstance(app).getRequestQueue().cancelAll(all);
        MyApplication.activity1 = MyApplication.activity2 = MyApplication.activity3 = MyApplication.km = null;
        Kollmee.isAppRunning = false;
        set(DownloadPersons.class, "ourInstance", null);
        set(DownloadPersons.class, "context", null);
        DownloadPersons.counter = 0;
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the backend's replies (on Volley's threads) have arrived. */
    static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The texts a user sees on a screen, depth first. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Starts an activity as the system does: one that finishes in onCreate is not started further
     * (Robolectric's setup() would go on to onStart and onResume).
     */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Types the mobile and password on the Login screen and signs in, as the user does; returns
     * when the reply has been handled (the screen finished, or its progress is hidden again), or
     * after 10 s.
     */
    static Login logIn(Login login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.textView2)).setText(mobile);
        ((EditText) login.findViewById(R.id.textView3)).setText(password);
        View progress = login.findViewById(R.id.progressBarLogin);
        login.findViewById(R.id.button).performClick();
        for (int i = 0; i < 200 && !login.isFinishing() && progress.getVisibility() == View.VISIBLE; i++) {
            idleFor(50);
        }
        return login;
    }

    /** Starts the screen that an activity asked for. */
    static Activity follow(Activity from) {
        Intent next = nextActivity(from);
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent nextActivity(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
