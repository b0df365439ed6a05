/*
 * Base for the app's Robolectric tests: before each test it resets the static fields of AdManager,
 * FirebaseDatabase and UnityAds. It also routes AsyncTask work to a paused executor, so that
 * idle() decides when background work runs. Its helpers launch the gallery activity, read and
 * write the app's collected preferences, build slot strings, seed the remote node and identify the
 * picture an ImageView shows.
 */
package com.welnedex.scenerypictures.nature;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Starts the app as the host does, with the process-wide state of the earlier test cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    Application app;
    PausedExecutorService background;
    /**
     * Controller of the latest launch; tests pause, resume or destroy it to stand for leaving and
     * returning to the gallery.
     */
    ActivityController<tout> gallery;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Non-final statics are reset in place; the Unity ready and shown collections are emptied
        // rather than replaced.
        clearStatics(AdManager.class);
        clearStatics(FirebaseDatabase.class);
        clearStatics(UnityAds.class);
        UnityAds.ready.clear();
        UnityAds.shown.clear();
        // AsyncTask work queues on this executor and runs only when runAll() is called, as idle()
        // does.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    private static void clearStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            // Final statics are skipped because reflection cannot assign them; the rest get 0 if
            // int, false if boolean and null otherwise.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                Class<?> kind = field.getType();
                field.set(null, kind == int.class ? (Object) 0 : kind == boolean.class ? (Object) false : null);
            }
        }
    }

    /** Starts the launcher activity and lets its posted work and background decode finish. */
    tout launch() {
        gallery = Robolectric.buildActivity(tout.class).setup();
        idle();
        return gallery.get();
    }

    /**
     * The main looper runs first so posted work can start its tasks, then the queued background
     * tasks run, then the main looper again for what those tasks post back.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    SharedPreferences prefs() {
        // All settings and counters live in the collected preferences file.
        return app.getSharedPreferences("collected", Context.MODE_PRIVATE);
    }

    String pref(String key) {
        // A missing key reads as an empty string.
        return prefs().getString(key, "");
    }

    void installPlayServices() {
        // Registering a package with this name makes the app see Play services as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The config cached now, to change and hand to the remote node. */
    Config cachedConfig() {
        return new Gson().fromJson(pref("business"), Config.class);
    }

    void seedRemote(long version, Config config) {
        selector node = new selector();
        node.enhance = version;
        node.create = config;
        // The node's path is the two stored values joined; the value is written through the same
        // FirebaseDatabase instance the app uses on launch.
        FirebaseDatabase.getInstance().getReference(pref("yoganand") + pref("quinn")).setValue(node);
    }

    /** An ad slot string for the network named by the setting networkKey. */
    String slot(String networkKey, String id, long homes, long clicks, long minHomes, long series, long max, long wait) {
        // Example: slot("cancelled", "unit", 5, 5, 0, 1, 101, 0) gives the cancelled value
        // followed by ",unit,5,5,0,1,101,0", the eight fields AdSlot needs.
        return pref(networkKey) + "," + id + "," + homes + "," + clicks + "," + minHomes + "," + series + "," + max + "," + wait;
    }

    static int shownPicture(Activity activity, int viewId) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(viewId)).getDrawable();
        // The shadow bitmap remembers the raw resource it was decoded from, which identifies the
        // picture without comparing pixels.
        return shadowOf(drawable.getBitmap()).getCreatedFromResId();
    }
}
