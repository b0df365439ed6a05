/*
 * Checks the result screen (statues) that the gallery opens after an action: its texts, the rating
 * box (wondering) and its buttons. openResult reaches it through a force click in a launched
 * gallery and builds the started intent; other tests build it directly after setting counters. The
 * primary button (collins) opens a store link, a promotion link or the chooser (offensive),
 * depending on hoop, pavalan and the randall and reportedly settings. Decline (rouge) and close
 * (jignesh) finish the screen.
 */
package com.welnedex.scenerypictures.nature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ResultScreenTest extends AppCase {

    /** The gallery sets the wallpaper, which opens the result screen. */
    ActivityController<statues> openResult(Config config) {
        tout activity = launch();
        // A given config is cached before the click, so the result screen reads it.
        if (config != null) {
            prefs().edit().putString("business", new Gson().toJson(config)).apply();
        }
        activity.findViewById(R.id.force).performClick();
        // Building from the started intent gives the screen the extras the gallery set.
        return Robolectric.buildActivity(statues.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    String text(statues activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title and the lines under it start below the close button, and no two views meet. */
    static void assertLaidOutApart(statues result) {
        // navigation must start at or below the close button's bottom edge.
        assertTrue(result.findViewById(R.id.navigation).getTop() >= result.findViewById(R.id.jignesh).getBottom());
        int[] ids = {R.id.navigation, R.id.tread, R.id.expense, R.id.wondering, R.id.rouge, R.id.collins, R.id.jignesh};
        for (int first : ids) {
            for (int second : ids) {
                Rect a = new Rect(), b = new Rect();
                result.findViewById(first).getHitRect(a);
                result.findViewById(second).getHitRect(b);
                // Rectangles that only touch do not intersect, so adjacent views pass, while any
                // overlap of two different views fails.
                assertTrue(first == second || !Rect.intersects(a, b));
            }
        }
    }

    Intent started() {
        // Consumes the next started activity, so successive calls see successive starts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void resultScreenShowsTheResultAndTheRatingBoxWhosePrimaryOpensTheStoreLink() {
        statues result = openResult(null).get();

        // Four texts come straight from stored values, and the rating box and decline show by
        // default.
        assertEquals(pref("djibouti"), text(result, R.id.tread));
        assertEquals(pref("airmail"), text(result, R.id.navigation));
        assertEquals(pref("townsend"), text(result, R.id.expense));
        assertEquals(pref("murder"), text(result, R.id.collins));
        assertEquals(View.VISIBLE, result.findViewById(R.id.wondering).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.rouge).getVisibility());
        assertLaidOutApart(result);

        // The first primary click opens the distinct value plus the package name and sets hoop to
        // 1; the second, with hoop set, opens the chooser.
        result.findViewById(R.id.collins).performClick();
        assertEquals(Uri.parse(pref("distinct") + app.getPackageName()), started().getData());
        assertEquals(1, prefs().getLong("hoop", 0));

        result.findViewById(R.id.collins).performClick();
        assertEquals(offensive.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void chooserBringsTheGalleryForwardAndCloses() {
        // Starting the chooser alone is enough for it to start the gallery and finish.
        offensive chooser = Robolectric.buildActivity(offensive.class).setup().get();

        Intent gallery = started();
        assertEquals(tout.class.getName(), gallery.getComponent().getClassName());
        assertTrue((gallery.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void ratingBoxShowsOnlyWhileNoClickAndFewerThanFiveShowings() {
        launch();
        // calorie 5 hides the box and shows the prajit text; hoop 1 with calorie 0 gives the same
        // text, so either one is enough.
        prefs().edit().putLong("calorie", 5).apply();
        statues result = Robolectric.buildActivity(statues.class).setup().get();
        assertEquals(pref("prajit"), text(result, R.id.expense));
        assertEquals(View.GONE, result.findViewById(R.id.wondering).getVisibility());

        prefs().edit().putLong("calorie", 0).putLong("hoop", 1).apply();
        result = Robolectric.buildActivity(statues.class).setup().get();
        assertEquals(pref("prajit"), text(result, R.id.expense));
    }

    @Test
    public void ratingRuleHidesDeclineCentresPrimaryAndCountsTheShowing() {
        launch();
        Config config = cachedConfig();
        // reportedly set to douglas with evolved 0 brings in the rating rule.
        config.reportedly = pref("douglas");
        config.evolved = 0;
        statues result = openResult(config).get();

        assertEquals(View.GONE, result.findViewById(R.id.rouge).getVisibility());
        // The primary loses its right alignment and is centred in its parent instead.
        int[] rules = ((RelativeLayout.LayoutParams) result.findViewById(R.id.collins).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertLaidOutApart(result);
        // The showing is counted under calorie.
        assertEquals(1, prefs().getLong("calorie", 0));

        tout gallery = launch();
        config.reportedly = pref("uday");
        // With reportedly set to uday, unesco 16 and pavalan 1, decline is hidden again on the
        // next result screen.
        prefs().edit().putString("business", new Gson().toJson(config)).putLong("unesco", 16).putLong("pavalan", 1).apply();
        gallery.findViewById(R.id.force).performClick();
        result = Robolectric.buildActivity(statues.class).setup().get();
        assertEquals(View.GONE, result.findViewById(R.id.rouge).getVisibility());
    }

    @Test
    public void primaryInBoxModeOpensTheLinkInTheStoreAppWhenItHandlesIt() {
        // A fake store activity resolves the virtually link, so the primary opens that link in the
        // store app.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        launch();
        // Set only after a launch, because greenfield's value is empty until a launch stores it.
        store.activityInfo.packageName = store.activityInfo.applicationInfo.packageName = pref("greenfield");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(pref("virtually") + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(link, store);
        statues result = openResult(null).get();

        result.findViewById(R.id.collins).performClick();
        Intent opened = started();
        assertEquals(link.getData(), opened.getData());
        assertEquals(pref("greenfield"), opened.getComponent().getPackageName());
    }

    @Test
    public void primaryAfterAClickFollowsTheRandallRulesAndAReturnFromTheLinkCloses() {
        launch();
        prefs().edit().putLong("hoop", 1).apply();
        Config config = cachedConfig();
        // The upper-cased frontgate value still selects the link made of the techniques and
        // distortion values.
        config.randall = pref("frontgate").toUpperCase();
        ActivityController<statues> controller = openResult(config);
        controller.get().findViewById(R.id.collins).performClick();
        Intent link = started();
        assertEquals(Uri.parse(pref("techniques") + pref("distortion")), link.getData());
        // The link carries the flags whose number is stored as text under faqfaq, and jubilee
        // takes the methyl value.
        assertTrue((link.getFlags() & Integer.parseInt(pref("faqfaq"))) != 0);
        assertEquals(pref("methyl"), pref("jubilee"));
        // A return from the link closes the result screen.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());

        // With the disability value and pavalan 0, the primary opens the chooser; once pavalan is
        // 1 it opens a view link instead.
        config.randall = pref("disability");
        statues result = openResult(config).get();
        result.findViewById(R.id.collins).performClick();
        assertEquals(offensive.class.getName(), started().getComponent().getClassName());
        prefs().edit().putLong("pavalan", 1).apply();
        result = Robolectric.buildActivity(statues.class).setup().get();
        result.findViewById(R.id.collins).performClick();
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }

    @Test
    public void declineWithoutAReadyAdAndCloseEachCloseAndAReturnKeepsTheScreen() {
        ActivityController<statues> controller = openResult(null);
        // A return with no ad shown keeps the screen; decline with no ready ad closes it, and
        // close does the same on a new screen.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        controller.get().findViewById(R.id.rouge).performClick();
        assertTrue(controller.get().isFinishing());

        statues result = Robolectric.buildActivity(statues.class).setup().get();
        result.findViewById(R.id.jignesh).performClick();
        assertTrue(result.isFinishing());
    }
}
