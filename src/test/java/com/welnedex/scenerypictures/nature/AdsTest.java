/*
 * Drives the ad slots through the gallery (tout) and the result screen (statues): each test takes
 * the config a first launch caches, puts an eight-field slot string into one guaranteesNN field
 * with slot(), and relaunches with it. It then reads AdManager's static ads by reflection, along
 * with its per-key home and click counters. Loading and showing are seen through the fake ad
 * classes' shown flags and listeners and through UnityAds' shown and ready collections. A slot's
 * wait screen (dart) is driven by hand: the test builds it from the recorded intent and feeds a
 * result code back to the result screen.
 */
package com.welnedex.scenerypictures.nature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class AdsTest extends AppCase {

    /** The ad that AdManager holds in a slot. */
    @SuppressWarnings("unchecked")
    static <T> T ad(String field) throws Exception {
        // Reads a static field of AdManager by name. setAccessible lets it be read whatever its
        // access, get(null) works because the field is static, and the unchecked cast hands it
        // back as the fake ad type the caller expects.
        Field slot = AdManager.class.getDeclaredField(field);
        slot.setAccessible(true);
        return (T) slot.get(null);
    }

    /** The config the test changes, from the defaults that a first launch caches. */
    Config config() {
        // The first launch is what stores the defaults under "business"; without it cachedConfig
        // would have nothing to parse.
        launch();
        return cachedConfig();
    }

    tout launchWith(Config config) {
        // apply() updates the in-memory preferences at once, so the launch on the next line
        // already reads this config.
        prefs().edit().putString("business", new Gson().toJson(config)).apply();
        return launch();
    }

    ActivityController<statues> resultWith(Config config) {
        // Relaunching the gallery applies the given config before the result screen is built on
        // its own, without the gallery click that normally opens it.
        launchWith(config);
        ActivityController<statues> result = Robolectric.buildActivity(statues.class).setup();
        // Lets the screen's posted work and background loads finish, so its slots have loaded or
        // shown before the test looks.
        idle();
        return result;
    }

    long homes(Activity activity, String key) {
        // Counters are kept per key, and the key is the value stored under the given preference
        // name, not the name itself.
        return AdManager.getHomeCount(activity, pref(key));
    }

    long clicks(Activity activity, String key) {
        return AdManager.getClickCount(activity, pref(key));
    }

    @Test
    public void gallerySecondarySlotShowsOnceLoadedAndCountsHomesAndClicks() throws Exception {
        // Slot fields follow AdSlot's order: 5 homes and 5 clicks a day, minHomes 0, a series of
        // 1, at most 101 and no wait, so the ad shows on this launch.
        Config config = config();
        config.guarantees21 = slot("cancelled", "unit", 5, 5, 0, 1, 101, 0);
        tout gallery = launchWith(config);

        InterstitialAd secondary = ad("admobInterstitialSecondary");
        assertTrue(secondary.shown);
        assertEquals(1, homes(gallery, "pathways"));
        assertEquals(1, homes(gallery, "intervene"));
        // Showing the secondary slot stores the remind value under jubilee.
        assertEquals(pref("remind"), pref("jubilee"));
        // Leaving the app from the ad counts as a click, under both keys that counted the home.
        secondary.listener.onAdLeftApplication();
        assertEquals(1, clicks(gallery, "pathways"));
        assertEquals(1, clicks(gallery, "intervene"));
    }

    @Test
    public void galleryPrimarySlotShowsAfterAnsiPlusFiveItemsThenEverySculptureItems() throws Exception {
        Config config = config();
        config.guarantees22 = slot("seek", "placement", 5, 5, 0, 1, 101, 0);
        tout activity = launchWith(config);
        Gallery strip = activity.findViewById(R.id.vagisa);
        SpinnerAdapter items = strip.getAdapter();
        com.facebook.ads.InterstitialAd primary = ad("fbInterstitial");
        // The gallery reports its loaded primary ready, while a result screen built on its own
        // reports none.
        assertTrue(AdManager.isAdReady(activity));
        assertFalse(AdManager.isAdReady(Robolectric.buildActivity(statues.class).setup().get()));

        int drawn = 0;
        // Draws items until the ad shows, wrapping the position with % so the loop can draw more
        // items than the strip holds; with ansi 10 it makes at most 17 draws before the assertion
        // below decides.
        while (!primary.shown && drawn <= config.ansi + 6) {
            items.getView(drawn++ % items.getCount(), null, strip);
        }
        assertTrue(primary.shown);
        assertEquals(1, homes(activity, "apron"));
        primary.listener.onAdClicked(primary);
        assertEquals(1, clicks(activity, "apron"));

        // Pausing and resuming the gallery stands for a return to it; the field is read again
        // afterwards because the slot may now hold another ad object.
        gallery.pause().resume();
        idle();
        primary = ad("fbInterstitial");
        // With sculpture 3, three draws leave the ad unshown and the fourth draw shows it.
        for (int i = 0; i < config.sculpture; i++) {
            items.getView(0, null, strip);
        }
        assertFalse(primary.shown);
        items.getView(0, null, strip);
        assertTrue(primary.shown);
    }

    @Test
    public void waitScreenShowsTheTextThenReturnsOkAndOnlyThatShowsTheAdAfterWhichAReturnCloses() throws Exception {
        Config config = config();
        config.guarantees32 = slot("cancelled", "unit", 5, 5, 0, 1, 101, 1000);
        ActivityController<statues> screen = resultWith(config);
        statues result = screen.get();
        // Decline (rouge) with a 1000 ms wait starts the wait screen for a result instead of
        // showing the ad at once.
        result.findViewById(R.id.rouge).performClick();

        IntentForResult wait = shadowOf(result).getNextStartedActivityForResult();
        // The wait screen is built from the exact intent the result screen started, so its text
        // and delay come from that intent's extras.
        ActivityController<dart> waiting = Robolectric.buildActivity(dart.class, wait.intent).setup();
        ViewGroup content = (ViewGroup) waiting.get().findViewById(android.R.id.content);
        assertEquals(pref("comics"), ((TextView) content.getChildAt(0)).getText().toString());
        // Advancing the main looper 900 ms and then 100 ms more brackets the 1000 ms wait: still
        // open at 900, finishing at 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(waiting.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(waiting.get().isFinishing());

        InterstitialAd primary = AdManager.admobInterstitial;
        // A cancelled result must not show the ad; only the result code the wait screen set does.
        shadowOf(result).receiveResult(wait.intent, Activity.RESULT_CANCELED, null);
        assertFalse(primary.shown);
        shadowOf(result).receiveResult(wait.intent, shadowOf(waiting.get()).getResultCode(), null);
        assertTrue(primary.shown);
        assertEquals(1, homes(result, "maxwell"));
        // A return after the primary ad has shown closes the result screen.
        screen.pause().resume();
        assertTrue(result.isFinishing());
    }

    @Test
    public void resultSecondarySlotWaitsThenShowsAndAReturnAfterItKeepsTheScreen() throws Exception {
        Config config = config();
        config.guarantees31 = slot("cancelled", "unit", 5, 5, 0, 1, 101, 500);
        ActivityController<statues> result = resultWith(config);
        // Creating the result screen with a 500 ms secondary slot stores cable under jubilee and
        // starts a wait screen at once; the test skips the wait by sending RESULT_OK directly.
        assertEquals(pref("cable"), pref("jubilee"));

        IntentForResult wait = shadowOf(result.get()).getNextStartedActivityForResult();
        shadowOf(result.get()).receiveResult(wait.intent, Activity.RESULT_OK, null);
        assertTrue(((InterstitialAd) ad("admobInterstitialSecondary")).shown);
        assertEquals(pref("remind"), pref("jubilee"));
        // Unlike the return after the primary slot's ad, a return after the secondary ad leaves
        // the screen open.
        result.pause().resume();
        assertFalse(result.get().isFinishing());
    }

    @Test
    public void unityShowsBothSlotsAndCountsCompletedOrErrorButNotSkipped() {
        Config config = config();
        // For the sith network the part of the id after # names the placement, so game#second
        // shows placement second.
        config.guarantees31 = slot("sith", "game#second", 5, 5, 0, 1, 101, 0);
        config.guarantees32 = slot("sith", "game#first", 5, 5, 0, 1, 101, 0);
        statues result = resultWith(config).get();
        assertTrue(UnityAds.shown.contains("second"));
        // The secondary placement shows when the screen is created and counts one click under
        // global as soon as it shows.
        assertEquals(1, clicks(result, "global"));

        // The primary's listener is taken before the click so the test can later report finish
        // states for placement first.
        IUnityAdsListener primary = UnityAds.ready.get("first");
        result.findViewById(R.id.rouge).performClick();
        assertTrue(UnityAds.shown.contains("first"));
        assertEquals(1, clicks(result, "maxwell"));
        // Trace: showing counted 1 under maxwell, SKIPPED adds nothing and ERROR adds one to give
        // 2; intervene totals 3 over the secondary show and both primary counts.
        primary.onUnityAdsFinish("first", UnityAds.FinishState.SKIPPED);
        assertEquals(1, clicks(result, "maxwell"));
        primary.onUnityAdsFinish("first", UnityAds.FinishState.ERROR);
        assertEquals(2, clicks(result, "maxwell"));
        assertEquals(3, clicks(result, "intervene"));
    }

    @Test
    public void unitySecondarySlotStillShowsWhenThePrimaryIsCheckedBeforeItLoads() {
        Config config = config();
        config.guarantees21 = slot("sith", "game#second", 5, 5, 0, 1, 101, 0);
        config.guarantees22 = slot("sith", "game#first", 5, 5, 0, 1, 101, 0);
        prefs().edit().putString("business", new Gson().toJson(config)).apply();
        // Only create() runs, so the primary is checked before it loads; after idle the secondary
        // still shows and the primary becomes ready.
        tout activity = Robolectric.buildActivity(tout.class).create().get();
        assertFalse(AdManager.isAdReady(activity));
        idle();
        assertTrue(UnityAds.shown.contains("second"));
        assertTrue(AdManager.isAdReady(activity));
    }

    @Test
    public void shouldShowAllowsAfterMinHomesEverySeriesWhileBelowTheMax() {
        tout activity = launch();
        String key = pref("apron");
        // The draw for this key is stored under jackson plus the key; passing one above it lets
        // the rule run.
        long draw = prefs().getLong("jackson" + key, 0);
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // With 2 and 3 as the middle arguments, every third call answers true, giving FFTFFT
            // over six calls.
            answers.append(AdManager.shouldShow(activity, key, 2L, 3L, draw + 1) ? 'T' : 'F');
        }
        assertEquals("FFTFFT", answers.toString());
        // Passing the draw itself rather than one above it answers false here.
        assertFalse(AdManager.shouldShow(activity, key, 2L, 3L, draw));
    }

    @Test
    public void dailyHomeAndClickLimitsStopTheSlot() throws Exception {
        Config config = config();
        // maxHomes 1: once the day's single home is used, the second launch leaves the same ad
        // object in the slot.
        config.guarantees21 = slot("cancelled", "unit", 1, 5, 0, 1, 101, 0);
        tout gallery = launchWith(config);
        InterstitialAd first = ad("admobInterstitialSecondary");
        launch();
        assertSame(first, ad("admobInterstitialSecondary"));
        assertEquals(1, homes(gallery, "pathways"));

        // maxClicks 1, with the one click recorded on the next line, likewise keeps the next
        // launch from loading a new ad.
        config.guarantees21 = slot("cancelled", "unit", 5, 1, 0, 1, 101, 0);
        first.listener.onAdLeftApplication();
        launchWith(config);
        assertSame(first, ad("admobInterstitialSecondary"));
    }

    @Test
    public void returnReloadsTheReadyAdOfAnotherKeyAndExitDestroysIt() throws Exception {
        Config config = config();
        config.guarantees22 = slot("seek", "placement", 5, 5, 0, 1, 101, 0);
        tout activity = launchWith(config);
        com.facebook.ads.InterstitialAd loaded = ad("fbInterstitial");
        // A return with no new click keeps the loaded ad.
        gallery.pause().resume();
        assertSame(loaded, ad("fbInterstitial"));

        // Setting lastClickKey to another slot's key makes the next return destroy the ready ad
        // and load a new one.
        AdManager.lastClickKey = pref("global");
        gallery.pause().resume();
        idle();
        assertFalse(loaded.isAdLoaded());
        com.facebook.ads.InterstitialAd reloaded = ad("fbInterstitial");
        assertNotSame(loaded, reloaded);
        assertTrue(AdManager.isAdReady(activity));

        // Destroying the gallery destroys the reloaded ad too.
        gallery.pause().stop().destroy();
        assertFalse(reloaded.isAdLoaded());
    }

    @Test
    public void unknownNetworkToastsOnlyWhenErrorToastsAreOn() {
        Config config = config();
        // An unknown network name loads nothing; with the default ther no toast appears.
        config.guarantees32 = "nosuch,id,5,5,0,1,101,0";
        resultWith(config);
        assertNull(ShadowToast.getLatestToast());

        // With ther set to the iyyappan value, the same slot shows the canoe text as a toast.
        config.ther = pref("iyyappan");
        resultWith(config);
        assertEquals(pref("canoe"), ShadowToast.getTextOfLatestToast());
    }
}
