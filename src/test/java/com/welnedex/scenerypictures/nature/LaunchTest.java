/*
 * Checks a relaunch: after the counters are raised by hand, it resets them, sets its flags, and
 * leaves each slot's draw within range. It also checks that the picture strip has one item per
 * text entry and that the preview (dresden) follows the selection.
 */
package com.welnedex.scenerypictures.nature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.Gallery;

import org.junit.Test;

public class LaunchTest extends AppCase {

    @Test
    public void launchLoadsSettingsResetsCountersAndPreviewsTheSelection() {
        launch();
        // The first launch stores the settings; raising these values shows which ones the next
        // launch resets.
        prefs().edit().putLong("chellamuthu", 3).putLong("pavalan", 2).putLong("calorie", 4).putBoolean("paris", true).apply();
        tout activity = launch();
        SharedPreferences prefs = prefs();

        assertFalse(pref("osama").isEmpty());
        assertEquals(pref("osama"), pref("jubilee"));
        assertEquals(pref("comics"), pref("hansen"));
        // kurt reads 2 after the two launches.
        assertEquals(2, prefs.getLong("kurt", 0));
        // The sum is 0 only if all three were reset; a missing key would add -1.
        assertEquals(0, prefs.getLong("chellamuthu", -1) + prefs.getLong("pavalan", -1) + prefs.getLong("calorie", -1));
        // The relaunch sets kobe and clears paris.
        assertTrue(prefs.getBoolean("kobe", false));
        assertFalse(prefs.getBoolean("paris", true));
        long aired = Long.parseLong(pref("aired"));
        for (String key : new String[] {"auction", "energies", "pathways", "apron", "global", "maxwell", "harrisburg", "sins"}) {
            // Each slot key's draw, stored under jackson plus the key's value, must lie between 1
            // and the aired value.
            long draw = prefs.getLong("jackson" + pref(key), 0);
            assertTrue(key, draw >= 1 && draw <= aired);
        }

        Gallery gallery = activity.findViewById(R.id.vagisa);
        assertEquals(activity.getResources().getStringArray(R.array.text).length, gallery.getAdapter().getCount());
        // Before any selection the preview shows the meadow picture; selecting position 2 switches
        // it to the forest.
        assertEquals(R.raw.meadow, shownPicture(activity, R.id.dresden));

        gallery.setSelection(2);
        idle();
        assertEquals(R.raw.forest, shownPicture(activity, R.id.dresden));
    }
}
