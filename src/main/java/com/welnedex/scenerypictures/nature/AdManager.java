/*
 * Loads and shows interstitial ads from AdMob, Facebook or Unity Ads. The network is chosen by
 * comparing the lowercased name given to setAdNetwork with type strings that init reads from the
 * "collected" preferences. There are two separate slots: loadAd fills a primary slot that showAd
 * later displays, while loadWithCallback fills a secondary slot that is shown once it loads (for
 * AdMob through showAdAfterResult). Both show paths can first start the dart activity for a result
 * and leave the ad to handleActivityResult, where showSecondaryAd picks the slot that showLoadedAd
 * displays. All state is static, and init must run first because the other methods use the
 * separator, defaults and type strings it sets.
 */
package com.welnedex.scenerypictures.nature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {
    /**
     * Set to the activity passed to either load method, and used for the toasts raised while
     * loading and in the load listeners.
     */
    private static Context toastContext;
    /**
     * Application context of the activity last given to showAd; it is null until showAd runs, yet
     * isAdReady and showLoadedAd also toast with it.
     */
    private static Context appContext;
    /**
     * Last activity passed to either load method. isAdReady and showAd compare its class name with
     * the caller's, and Unity ads and the secondary dart launch run on it.
     */
    private static Activity registeredActivity;
    /**
     * Activity last passed to showAd; it starts the dart activity for the primary slot.
     */
    private static Activity hostActivity;
    /**
     * Read from "timed" in init, and used as the fallback string when parsing requestCode.
     */
    private static String timedValue;

    /**
     * Number of load calls since init reset it; isAdReady reports false while it is zero.
     */
    private static int adCount;
    /**
     * Shared preferences handle that almost every method reassigns to the "collected" file;
     * showLoadedAd and the SDK listeners use whatever handle it last held.
     */
    private static SharedPreferences prefs;
    /**
     * Empty default for getString and the replacement for the date separator; it is null until
     * init runs.
     */
    private static String empty;
    /**
     * Removed from the date string so that day keys have the form yyyymmdd; it is only set in
     * init, so key building throws before init.
     */
    private static String dateSeparator;
    /**
     * Click key of the secondary slot. Listeners read it when the event fires, so a later
     * loadWithCallback changes the key that an earlier ad's click is counted under.
     */
    public static String adClickKey;
    /**
     * Click key of the primary slot, read at event time by the listeners that loadAd installs.
     */
    public static String adClickKeyAlt;
    /**
     * Both load methods set this to the key of the most recent load.
     */
    public static String lastClickKey;
    /**
     * Key of the most recent show request from showAd or showAdAfterResult.
     */
    public static String homeKey;
    /**
     * Read from "professor" in init and appended to logged and toasted error texts.
     */
    private static String errorSuffix;

    /**
     * Lowercased network name from setAdNetwork. Every branch compares it with equals, so a null
     * value makes the load and show methods throw into their catch blocks.
     */
    private static String adNetwork;

    /**
     * Primary AdMob slot: loadAd creates it, isAdReady checks it, and showLoadedAd shows it when
     * showSecondaryAd is false.
     */
    public static InterstitialAd admobInterstitial;
    /**
     * Secondary AdMob slot, created by loadWithCallback; its onAdLoaded listener goes on to
     * showAdAfterResult.
     */
    private static InterstitialAd admobInterstitialSecondary;
    private static String typeAdmob;
    /**
     * A new request is built on each AdMob load.
     */
    private static AdRequest adRequest;

    private static com.facebook.ads.InterstitialAd fbInterstitial;
    private static com.facebook.ads.InterstitialAd fbInterstitialSecondary;
    /**
     * Besides naming the Facebook network, its null state is the guard that makes init run only
     * once.
     */
    private static String typeFacebook;

    /**
     * loadAd sets unityGameId and unityPlacementIdAlt, and loadWithCallback sets unityGameIdAlt
     * and unityPlacementId. The placement fields are the ones showLoadedAd uses for the primary
     * and secondary slot.
     */
    public static String unityGameId = "";
    public static String unityPlacementId = "";
    public static String unityGameIdAlt = "";
    public static String unityPlacementIdAlt = "";
    private static String typeUnity;

    /**
     * Request code for the dart activity, parsed in init; handleActivityResult only acts on
     * results that carry it.
     */
    private static int requestCode;
    /**
     * Slot selector for showLoadedAd: showAd clears it and showAdAfterResult sets it, so a
     * deferred result shows the slot of whichever ran last.
     */
    private static boolean showSecondaryAd;

    public static void setAdNetwork(String adNetworkString) {
        // Only the network name is lowercased; the type strings from init are compared exactly as
        // they are stored.
        adNetwork = adNetworkString.toLowerCase();
    }

    public static void init(Activity activity) {
        // getString with a non-null default never returns null, so after the first call this block
        // is skipped for the rest of the process.
        if (typeFacebook == null) {
            prefs = activity.getSharedPreferences("collected", Context.MODE_PRIVATE);
            adCount = 0;
            empty = "";
            errorSuffix = prefs.getString("professor", empty);
            timedValue = prefs.getString("timed", empty);

            typeFacebook = prefs.getString("seek", empty);
            typeAdmob = prefs.getString("cancelled", empty);
            typeUnity = prefs.getString("sith", empty);
            // Parses the "digital" value, or the "timed" value when "digital" is absent.
            // Integer.parseInt throws NumberFormatException when that string is not a number, and
            // nothing here catches it.
            requestCode = Integer.parseInt(prefs.getString("digital", timedValue));
            dateSeparator = "-";
        }
    }

    public static long getHomeCount(Activity activity, String homeAdKey) {
        // java.sql.Date.toString gives yyyy-mm-dd, so the key is "homes" + yyyymmdd + homeAdKey.
        // This reads the same per-day counter that showAd and showAdAfterResult increment, and it
        // returns 0 on a new day or for an unknown key.
        String homesKey = "homes" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + homeAdKey;
        prefs = activity.getSharedPreferences("collected", Context.MODE_PRIVATE);
        return prefs.getLong(homesKey, 0);
    }

    public static long getClickCount(Activity activity, String adKey) {
        // Reads the per-day click count that the load listeners increment under "cialis" +
        // yyyymmdd + adKey; a day with no clicks gives 0.
        String clicksKey = "cialis" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + adKey;
        prefs = activity.getSharedPreferences("collected", Context.MODE_PRIVATE);
        return prefs.getLong(clicksKey, 0);
    }

    // Counts a call and allows an ad after minHomes calls, then every homeSeries calls, while fewer than maxInSeries were shown.
    public static Boolean shouldShow(Activity activity, String adKey, Long minHomes, Long homeSeries, Long maxInSeries) {
        prefs = activity.getSharedPreferences("collected", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The call counter is kept per adKey with no date part, so unlike the day counters it
        // keeps growing across days.
        String callsKey = "fishermen" + adKey;
        String adShown = "jackson" + adKey;
        // The counter is incremented and saved before the decision, so each call counts whether or
        // not an ad is allowed.
        Long homes = prefs.getLong(callsKey, 0) + 1L;
        editor.putLong(callsKey, homes);
        editor.apply();
        prefs = activity.getSharedPreferences("collected", Context.MODE_PRIVATE);
        // The shown-ad count for this key is read from "jackson" + adKey and is compared with
        // maxInSeries as the upper limit.
        Long ads = prefs.getLong(adShown, 0);
        // Example with minHomes 2 and homeSeries 3: calls 1 and 2 fail the first test, call 3
        // gives sinceMin 0 and passes, calls 4 and 5 give 1 and 2 and fail, and call 6 gives 3 and
        // passes.
        Long sinceMin = homes - minHomes - 1;
        // The first test short-circuits, so a homeSeries of zero only throws ArithmeticException
        // once homes is above minHomes; null Long arguments throw on unboxing.
        if (homes<= minHomes || sinceMin % homeSeries != 0 || ads >= maxInSeries) {
            return Boolean.FALSE;

        }
        return Boolean.TRUE;
    }

    public static void loadWithCallback(String adId, Activity RegisteredActivity,  Long pendingIn,  String adKeySecondary) {
        prefs = RegisteredActivity.getSharedPreferences("collected", Context.MODE_PRIVATE);
        try {
            registeredActivity = RegisteredActivity;
            toastContext = RegisteredActivity;
            adClickKey = adKeySecondary;
            lastClickKey = adKeySecondary;
            // The count goes up even if the load later fails, so isAdReady's adCount check only
            // shows that some load was attempted.
            adCount = adCount + 1;
            if (adNetwork.equals(typeAdmob)) {
                admobInterstitialSecondary = new InterstitialAd(RegisteredActivity);
                admobInterstitialSecondary.setAdUnitId(adId);
                adRequest = new AdRequest.Builder().build();
                admobInterstitialSecondary.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        if (admobInterstitialSecondary != null) {
                            // An AdMob load on this slot goes straight into the show path with
                            // showSecondaryAd set, counting a show request and then either
                            // starting dart or showing at once.
                            showAdAfterResult(registeredActivity, pendingIn, adKeySecondary);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode + errorSuffix);
                        // Error toasts only appear while the stored "paris" flag is true;
                        // otherwise errors are only printed.
                        if (prefs.getBoolean("paris", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateStamp = new Date(System.currentTimeMillis()).toString();
                        // Leaving the app after an AdMob ad is counted as a click under this
                        // slot's day key.
                        String key = "cialis" + dateStamp.replace(dateSeparator, empty) + adClickKey;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));
                        // A second day counter, keyed by the stored "intervene" string, adds up
                        // clicks across all ad keys.
                        String adTotalKey = "cialis" + dateStamp.replace(dateSeparator, empty) + prefs.getString("intervene", empty);
                        editor.putLong(adTotalKey, 1 + prefs.getLong(adTotalKey, 0));
                        editor.apply();
                        // This reassigns prefs to the registered activity's preferences, which may
                        // now be a different activity from the one that started this load.
                        prefs = registeredActivity.getSharedPreferences("collected", Context.MODE_PRIVATE);
                    }
                });
                admobInterstitialSecondary.loadAd(adRequest);
                return;
            }
            if (adNetwork.equals(typeFacebook)) {
                fbInterstitialSecondary = new com.facebook.ads.InterstitialAd(RegisteredActivity, adId);
                fbInterstitialSecondary.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("paris", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (fbInterstitialSecondary != null) {
                            // The secondary Facebook ad shows as soon as it loads and skips
                            // showAdAfterResult, so no show request is counted and dart is not
                            // started.
                            fbInterstitialSecondary.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateStamp = new Date(System.currentTimeMillis()).toString();
                        String key = "cialis" + dateStamp.replace(dateSeparator, empty) + adClickKey;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));
                        String adTotalKey = "cialis" + dateStamp.replace(dateSeparator, empty) + prefs.getString("intervene", empty);
                        editor.putLong(adTotalKey, 1 + prefs.getLong(adTotalKey, 0));
                        editor.apply();
                        prefs = registeredActivity.getSharedPreferences("collected", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                fbInterstitialSecondary.loadAd();
                return;
            }
            if (adNetwork.equals(typeUnity)) {
                // Unity ids come as "gameId#placementId"
                String[] parts = adId.split("#");
                unityGameIdAlt = "";
                unityPlacementId = "";
                if (parts.length == 2) {
                    unityGameIdAlt = parts[0];
                    unityPlacementId = parts[1];
                    // A placement that is already ready is shown at once, without initializing again.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        UnityAds.initialize(registeredActivity, unityGameIdAlt, new IUnityAdsListener() {

                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // The listener fires for every placement that becomes ready, so
                                // only the placement from the latest secondary load is shown.
                                if (placementId.equals(unityPlacementId)) {
                                    UnityAds.show(registeredActivity, unityPlacementId);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String adError) {
                                System.out.println(adError);
                                if (prefs.getBoolean("paris", false)) {
                                    Toast.makeText(toastContext, adError, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                // Completed and errored Unity ads are both counted in the click
                                // counters; skipped ones are not counted.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String dateStamp = new Date(System.currentTimeMillis()).toString();
                                    String key = "cialis" + dateStamp.replace(dateSeparator, empty) + adClickKey;
                                    editor.putLong(key, 1 + prefs.getLong(key, 0));
                                    String adTotalKey = "cialis" + dateStamp.replace(dateSeparator, empty) + prefs.getString("intervene", empty);
                                    editor.putLong(adTotalKey, 1 + prefs.getLong(adTotalKey, 0));
                                    editor.apply();
                                    prefs = registeredActivity.getSharedPreferences("collected", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String dateStamp = new Date(System.currentTimeMillis()).toString();
                                    String key = "cialis" + dateStamp.replace(dateSeparator, empty) + adClickKey;
                                    editor.putLong(key, 1 + prefs.getLong(key, 0));
                                    String adTotalKey = "cialis" + dateStamp.replace(dateSeparator, empty) + prefs.getString("intervene", empty);
                                    editor.putLong(adTotalKey, 1 + prefs.getLong(adTotalKey, 0));
                                    editor.apply();
                                    prefs = registeredActivity.getSharedPreferences("collected", Context.MODE_PRIVATE);

                                }
                            }
                        }, prefs.getBoolean("paris", false));
                    } else {
                        UnityAds.show(registeredActivity, unityPlacementId);
                    }
                } else if (prefs.getBoolean("paris", false)) {
                    // An id without exactly one "#" only produces the stored "canoe" message, and
                    // only when the flag is on.
                    Toast.makeText(toastContext, prefs.getString("canoe", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            if (prefs.getBoolean("paris", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void loadAd(String adId, Activity RegisteredActivity, String adKey) {
        prefs = RegisteredActivity.getSharedPreferences("collected", Context.MODE_PRIVATE);

        try {
            registeredActivity = RegisteredActivity;
            toastContext = RegisteredActivity;
            adClickKeyAlt = adKey;
            lastClickKey = adKey;
            adCount = adCount + 1;

            // Unlike loadWithCallback, this slot is only loaded here; showAd or showLoadedAd shows
            // it later.
            if (adNetwork.equals(typeAdmob)) {
                admobInterstitial = new InterstitialAd(RegisteredActivity);
                admobInterstitial.setAdUnitId(adId);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("endangered", errorCode + errorSuffix);
                        if (prefs.getBoolean("paris", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateStamp = new Date(System.currentTimeMillis()).toString();
                        String key = "cialis" + dateStamp.replace(dateSeparator, empty) + adClickKeyAlt;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));
                        String adTotalKey = "cialis" + dateStamp.replace(dateSeparator, empty) + prefs.getString("intervene", empty);
                        editor.putLong(adTotalKey, 1 + prefs.getLong(adTotalKey, 0));
                        editor.apply();
                        prefs = registeredActivity.getSharedPreferences("collected", Context.MODE_PRIVATE);
                    }
                });
                admobInterstitial.loadAd(adRequest);
                return;
            }

            if (adNetwork.equals(typeFacebook)) {
                fbInterstitial = new com.facebook.ads.InterstitialAd(RegisteredActivity, adId);
                fbInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("endangered", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("paris", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Nothing happens on load; readiness is polled through isAdReady instead.
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateStamp = new Date(System.currentTimeMillis()).toString();
                        String key = "cialis" + dateStamp.replace(dateSeparator, empty) + adClickKeyAlt;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));
                        String adTotalKey = "cialis" + dateStamp.replace(dateSeparator, empty) + prefs.getString("intervene", empty);
                        editor.putLong(adTotalKey, 1 + prefs.getLong(adTotalKey, 0));
                        editor.apply();
                        prefs = registeredActivity.getSharedPreferences("collected", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                fbInterstitial.loadAd();
                return;
            }

            if (adNetwork.equals(typeUnity)) {
                // Unity ids come as "gameId#placementId"
                String[] parts = adId.split("#");
                unityGameId = "";
                unityPlacementIdAlt = "";
                if (parts.length == 2) {
                    unityGameId = parts[0];
                    unityPlacementIdAlt = parts[1];
                    // If the placement is already ready, nothing more happens, and showLoadedAd
                    // shows it later by placement id.
                    if (!UnityAds.isReady(unityPlacementIdAlt)) {
                        UnityAds.initialize(registeredActivity, unityGameId, new IUnityAdsListener() {

                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String adError) {
                                System.out.println(adError);
                                if (prefs.getBoolean("paris", false)) {
                                    Toast.makeText(toastContext, adError, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String dateStamp = new Date(System.currentTimeMillis()).toString();
                                    String key = "cialis" + dateStamp.replace(dateSeparator, empty) + adClickKeyAlt;
                                    editor.putLong(key, 1 + prefs.getLong(key, 0));
                                    String adTotalKey = "cialis" + dateStamp.replace(dateSeparator, empty) + prefs.getString("intervene", empty);
                                    editor.putLong(adTotalKey, 1 + prefs.getLong(adTotalKey, 0));
                                    editor.apply();
                                    prefs = registeredActivity.getSharedPreferences("collected", Context.MODE_PRIVATE);

                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String dateStamp = new Date(System.currentTimeMillis()).toString();
                                    String key = "cialis" + dateStamp.replace(dateSeparator, empty) + adClickKeyAlt;
                                    editor.putLong(key, 1 + prefs.getLong(key, 0));
                                    String adTotalKey = "cialis" + dateStamp.replace(dateSeparator, empty) + prefs.getString("intervene", empty);
                                    editor.putLong(adTotalKey, 1 + prefs.getLong(adTotalKey, 0));
                                    editor.apply();
                                    prefs = registeredActivity.getSharedPreferences("collected", Context.MODE_PRIVATE);

                                }
                            }
                        }, prefs.getBoolean("paris", false));
                        return;
                    }
                    // A malformed Unity id also returns here, silently, unlike the secondary slot,
                    // which shows the "canoe" message.
                    return;
                }
                return;
            }
            // Reached only when the network matches none of the three type strings.
            if (prefs.getBoolean("paris", false)) {
                Toast.makeText(toastContext, toastContext.getSharedPreferences("collected", Context.MODE_PRIVATE).getString("canoe", empty), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("endangered", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("paris", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports whether the primary slot can be shown to this activity.
     */
    public static boolean isAdReady(Activity activity) {
        if (registeredActivity == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        prefs = activity.getSharedPreferences("collected", Context.MODE_PRIVATE);
        // Readiness is tied to the activity class that last loaded. Another screen gets false even
        // if an ad is loaded.
        if (!registeredActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }
        try {
            if (adCount == 0) {
                return false;
            }
            // Only the primary slot is checked; the secondary slot shows itself when it loads.
            if (adNetwork.equals(typeAdmob)) {
                if (admobInterstitial == null) {
                    return false;
                }
                return admobInterstitial.isLoaded();
            } else if (adNetwork.equals(typeFacebook)) {
                if (fbInterstitial == null) {
                    return false;
                }
                return fbInterstitial.isAdLoaded();
            } else if (adNetwork.equals(typeUnity)) {
                // For Unity, readiness depends on the SDK's placement state, not on this class's
                // own load result.
                return UnityAds.isReady(unityPlacementIdAlt);
            } else {
                if (prefs.getBoolean("paris", false)) {
                    Toast.makeText(appContext, prefs.getString("canoe", empty), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception e) {
            Log.e("endangered", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("paris", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    public static void showAd(Activity activity, long pendingIn, String adKey) {
        prefs = activity.getSharedPreferences("collected", Context.MODE_PRIVATE);
        // Cleared before anything else so that a later handleActivityResult shows the primary
        // slot.
        showSecondaryAd = false;
        try {
            hostActivity = activity;
            appContext = activity.getApplicationContext();
            // A null registeredActivity (nothing loaded yet) throws here and ends in the catch
            // block, so no counter is changed.
            if (registeredActivity.getLocalClassName().equals(hostActivity.getLocalClassName())) {
                homeKey = adKey;
                SharedPreferences.Editor editor = prefs.edit();
                String dateStamp = new Date(System.currentTimeMillis()).toString();
                String key = "homes" + dateStamp.replace(dateSeparator, empty) + adKey;

                // Each accepted show request is counted per day under this key and under the
                // "intervene" total, before it is known whether an ad exists.
                editor.putLong(key, 1 + prefs.getLong(key, 0));
                String adTotalKey = "homes" + dateStamp.replace(dateSeparator, empty) + prefs.getString("intervene", empty);
                editor.putLong(adTotalKey, 1 + prefs.getLong(adTotalKey, 0));
                editor.apply();
                prefs = activity.getSharedPreferences("collected", Context.MODE_PRIVATE);
                // A non-zero pendingIn is passed to dart as "rodeo", and the ad is shown only when
                // handleActivityResult later gets RESULT_OK with requestCode.
                if (pendingIn != 0) {
                    Intent intent = new Intent(appContext, dart.class);
                    intent.putExtra("rodeo", pendingIn);
                    intent.putExtra("hansen", prefs.getString("hansen", empty));
                    hostActivity.startActivityForResult(intent, requestCode);
                    return;
                }
                // With pendingIn 0 the ad is shown at once, if the primary slot has one.
                showLoadedAd();
                return;
            }
            if (prefs.getBoolean("paris", false)) {
                // Called from a different activity class than the loader, the request only
                // produces the stored "museum" message.
                Toast.makeText(appContext, prefs.getString("museum", empty), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("endangered", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("paris", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Path for the secondary slot, reached from the AdMob onAdLoaded listener; unlike showAd it
     * does not compare activity classes.
     */
    public static void showAdAfterResult(Activity activity, long pendingIn, String adKey) {
        prefs = activity.getSharedPreferences("collected", Context.MODE_PRIVATE);
        showSecondaryAd = true;
        try {
            homeKey = adKey;
            SharedPreferences.Editor editor = prefs.edit();
            String dateStamp = new Date(System.currentTimeMillis()).toString();
            String key = "homes" + dateStamp.replace(dateSeparator, empty) + adKey;

            editor.putLong(key, 1 + prefs.getLong(key, 0));
            String adTotalKey = "homes" + dateStamp.replace(dateSeparator, empty) + prefs.getString("intervene", empty);
            editor.putLong(adTotalKey, 1 + prefs.getLong(adTotalKey, 0));
            editor.apply();
            prefs = activity.getSharedPreferences("collected", Context.MODE_PRIVATE);
            if (pendingIn != 0) {
                // Before dart starts, "jubilee" is set to the stored "cable" string; showLoadedAd
                // later overwrites it with the "remind" string.
                prefs.edit().putString("jubilee", prefs.getString("cable", empty)).apply();
                Intent intent = new Intent(toastContext, dart.class);
                intent.putExtra("rodeo", pendingIn);
                intent.putExtra("hansen", prefs.getString("hansen", empty));
                // dart is started from the loading activity, so its result goes to that activity
                // rather than to hostActivity.
                registeredActivity.startActivityForResult(intent, requestCode);
                return;
            }
            showLoadedAd();
        } catch (Exception e) {
            if (prefs.getBoolean("paris", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Frees both slots of the current network. AdMob objects are only dropped, Facebook ones are
     * destroyed but kept in the fields, and Unity has nothing to free.
     */
    public static void destroyAds(Activity activity) {
        try {
            // With no network set yet, nothing is done.
            if (adNetwork != null) {
                if (adNetwork.equals(typeAdmob)) {
                    if (admobInterstitial != null) {
                        admobInterstitial = null;
                    }
                    if (admobInterstitialSecondary != null) {
                        admobInterstitialSecondary = null;
                        return;
                    }
                    return;
                } else if (adNetwork.equals(typeFacebook)) {
                    if (fbInterstitial != null) {
                        fbInterstitial.destroy();
                    }
                    if (fbInterstitialSecondary != null) {
                        fbInterstitialSecondary.destroy();
                        return;
                    }
                    return;
                } else if (adNetwork.equals(typeUnity)) {
                    return;
                } else {
                    if (prefs.getBoolean("paris", false)) {
                        Toast.makeText(activity, prefs.getString("canoe", empty), Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                }
            }
            return;
        } catch (Exception e) {
            Log.e("endangered", e.getMessage());
            if (prefs.getBoolean("paris", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Must receive the dart result to display a deferred ad.
     */
    static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled dart result shows no ad.
        if (requestCode == AdManager.requestCode && resultCode == Activity.RESULT_OK) {
            // Shows the slot picked by showSecondaryAd, which the latest showAd or
            // showAdAfterResult set.
            showLoadedAd();
        }
    }

    /**
     * Displays the slot picked by showSecondaryAd without checking whether it has loaded. It
     * relies on prefs having been set by an earlier call.
     */
    static void showLoadedAd() {
        try {
            // The stored "remind" string is copied into "jubilee" right before each show; a
            // missing slot returns without writing it.
            String marker = prefs.getString("remind", empty);
            if (adNetwork.equals(typeAdmob)) {
                if (showSecondaryAd) {
                    // A secondary slot that was never loaded is silently skipped.
                    if (admobInterstitialSecondary != null) {
                        prefs.edit().putString("jubilee", marker).apply();
                        admobInterstitialSecondary.show();
                        return;
                    }
                    return;
                } else if (admobInterstitial != null) {
                    prefs.edit().putString("jubilee", marker).apply();
                    admobInterstitial.show();
                    return;
                } else {
                    return;
                }
            } else if (adNetwork.equals(typeFacebook)) {
                if (showSecondaryAd) {
                    if (fbInterstitialSecondary != null) {
                        prefs.edit().putString("jubilee", marker).apply();
                        fbInterstitialSecondary.show();
                        return;
                    }
                    return;
                } else if (fbInterstitial != null) {
                    prefs.edit().putString("jubilee", marker).apply();
                    fbInterstitial.show();
                    return;
                } else {
                    return;
                }
            } else if (adNetwork.equals(typeUnity)) {
                // Unity is shown without a readiness check. The placement ids come from the last
                // load of that slot.
                if (showSecondaryAd) {
                    prefs.edit().putString("jubilee", marker).apply();
                    UnityAds.show(registeredActivity, unityPlacementId);
                    return;
                } else {
                    prefs.edit().putString("jubilee", marker).apply();
                    UnityAds.show(registeredActivity, unityPlacementIdAlt);
                    return;
                }
            } else if (prefs.getBoolean("paris", false)) {
                Toast.makeText(appContext, prefs.getString("canoe", empty), Toast.LENGTH_LONG).show();
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            // Exceptions from the SDK show calls end here and are logged without the error suffix.
            Log.e("endangered", e.getMessage());
            if (prefs.getBoolean("paris", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
