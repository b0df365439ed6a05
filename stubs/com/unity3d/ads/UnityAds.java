/*
 * Stand-in for Unity Ads, with no network. initialize loads the placement that the app last
 * asked about with isReady and tells that call's listener, on the main thread after the call
 * returns; an empty game id fails through onUnityAdsError. show plays a loaded placement at once:
 * its listener hears the start and a COMPLETED finish, and the placement is no longer ready.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityAds {
    public enum UnityAdsError { INITIALIZE_FAILED }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    /** Loaded placements, each with the listener of the initialize call that loaded it. */
    public static final Map<String, IUnityAdsListener> ready = new HashMap<String, IUnityAdsListener>();
    /** Placements shown, in order. */
    public static final List<String> shown = new ArrayList<String>();
    private static String asked = "";

    public static boolean isReady(String placementId) {
        asked = placementId;
        return ready.containsKey(placementId);
    }

    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener listener, boolean testMode) {
        final String placementId = asked;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gameId.isEmpty()) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No game id");
                    return;
                }
                ready.put(placementId, listener);
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId) {
        IUnityAdsListener listener = ready.remove(placementId);
        if (listener == null) {
            return;
        }
        shown.add(placementId);
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
