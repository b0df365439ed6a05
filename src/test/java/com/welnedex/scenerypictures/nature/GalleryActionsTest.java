/*
 * Checks the gallery's three actions on the selected picture: force sets the wallpaper, frustrated
 * saves it to public Downloads and hundred shares it through a chooser, the last two only after
 * the storage permission. Each test launches with a selection and clicks a button. It then checks
 * the effect and the counters, and for set and save that the result screen opens. Pictures are
 * told apart by decoded width, and the saved file's name is built from stored preference values
 * and the limbs array.
 */
package com.welnedex.scenerypictures.nature;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;

import org.junit.Test;

import java.io.File;

public class GalleryActionsTest extends AppCase {
    /**
     * The one permission that save and share ask for and that the tests grant or deny.
     */
    static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};

    tout launchWithSelection(int position) {
        tout activity = launch();
        ((Gallery) activity.findViewById(R.id.vagisa)).setSelection(position);
        // Lets the selection's effects run before a button is clicked.
        idle();
        return activity;
    }

    int width(int rawId) {
        // Pictures are matched by the width of the decoded raw resource, so the pictures compared
        // must differ in width.
        return BitmapFactory.decodeResource(app.getResources(), rawId).getWidth();
    }

    void assertResultScreenOpened() {
        // Reads and consumes the next started activity from the application shadow.
        assertEquals(statues.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    File savedFile(int position) {
        // The name joins the circulated and financing values, the picture's limbs entry, and the
        // udayan and teaspoon values.
        String name = pref("circulated") + pref("financing") + app.getResources().getStringArray(R.array.limbs)[position]
                + pref("udayan") + pref("teaspoon");
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    @Test
    public void setWallpaperUsesTheSelectedPictureAndOpensTheResult() {
        tout activity = launchWithSelection(1);
        activity.findViewById(R.id.force).performClick();

        // Selection 1 is the lake picture, so the system wallpaper bitmap has its width.
        assertEquals(width(R.raw.lake), shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals(pref("djibouti"), pref("allied"));
        // Both counters go from 0 to 1 after one set.
        assertEquals(1, prefs().getLong("chellamuthu", 0));
        assertEquals(1, prefs().getLong("unesco", 0));
        assertResultScreenOpened();
    }

    @Test
    public void saveCopiesTheSelectedPictureToDownloadsAndRecordsIt() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        tout activity = launchWithSelection(2);
        activity.findViewById(R.id.frustrated).performClick();

        File saved = savedFile(2);
        assertEquals(width(R.raw.forest), BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // The save also inserts a row through the content resolver; the first insert holds its
        // record.
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), row.getAsString(pref("financing") + pref("vibration")));
        assertEquals(pref("shariq") + "/*", row.getAsString(pref("qualify")));
        assertTrue(row.getAsLong(pref("mystic")) > 0);
        assertEquals(pref("venue") + saved.getName(), pref("allied"));
        assertEquals(1, prefs().getLong("pavalan", 0));
        assertEquals(1, prefs().getLong("separated", 0));
        assertResultScreenOpened();

        // A second save of the same picture still leaves a file of exactly the raw resource's
        // size.
        activity.findViewById(R.id.frustrated).performClick();
        assertEquals(app.getResources().openRawResource(R.raw.forest).available(), saved.length());
    }

    @Test
    public void saveAsksForStorageAndGoesOnOnlyAfterAGrant() {
        tout activity = launchWithSelection(3);
        activity.findViewById(R.id.frustrated).performClick();
        // Without a grant, the click only asks for the storage permission.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears started activities so that the null check below shows a denial opened nothing.
        shadowOf(app).clearNextStartedActivities();

        // A denied result writes no file and opens no screen; the granted result then completes
        // the save the click began.
        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(savedFile(3).exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(savedFile(3).exists());
        assertResultScreenOpened();
    }

    @Test
    public void shareOffersTheSelectedPictureAsAPngAfterTheGrant() {
        tout activity = launchWithSelection(1);
        activity.findViewById(R.id.hundred).performClick();
        // Share asks for the permission first, and the grant completes the share.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The receiving app gets read access through the URI grant flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.welnedex.scenerypictures.nature", uri.getAuthority());
        // The shared file lies in the phone value's folder under the cache directory, is named by
        // the URI's last segment, and holds the lake picture.
        File shared = new File(new File(app.getCacheDir(), pref("phone")), uri.getLastPathSegment());
        assertEquals(width(R.raw.lake), BitmapFactory.decodeFile(shared.getPath()).getWidth());
    }
}
