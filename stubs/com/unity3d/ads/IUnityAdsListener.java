/*
 * Stand-in for Unity Ads: the callbacks of a placement.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String adError);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);
}
