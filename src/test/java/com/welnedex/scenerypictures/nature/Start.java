/*
 * Launches this package's launcher activity under Robolectric, lets its queued background and
 * main-thread work finish, then prints the view tree under the content root. The start test drives
 * the launch, and print walks the views depth-first, writing one indented line per view. picture
 * names the resource that an image's bitmap was decoded from.
 */
package com.welnedex.scenerypictures.nature;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as a phone does (the manifest's launcher activity, started by the host) and
 * prints what its screen shows. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks are sent to a paused executor before the activity is built, so work started
        // during setup waits for runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // A manifest without a launcher activity leaves launch null, and this line then throws.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Background tasks run first, then the main looper is idled, so results they post reach
        // the views before printing.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent + view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids that are not resources, such as generated ones, make this throw.
            line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView) {
            line.append(" image=").append(picture(view, ((ImageView) view).getDrawable()));
        }
        // INVISIBLE and GONE both print as hidden.
        line.append(view.getVisibility() == View.VISIBLE ? " visible" : " hidden");
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        System.out.println(line);
        if (view instanceof ViewGroup) {
            // Each level adds two spaces, so a root's child prints with four.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String picture(View view, Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return "none";
        }
        // A resource id of 0 means the bitmap came from no resource, so it prints as "bitmap".
        int resId = shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId();
        return resId == 0 ? "bitmap" : view.getResources().getResourceEntryName(resId);
    }
}
