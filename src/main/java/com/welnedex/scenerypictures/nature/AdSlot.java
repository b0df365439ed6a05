package com.welnedex.scenerypictures.nature;

/**
 * One ad slot's settings, read from a guaranteesNN string: network, ad id, most homes a day,
 * most clicks a day, minHomes, homeSeries, maxInSeries and the wait before the ad in ms, comma
 * separated in that order. Any other string, such as "", leaves empty strings and zeros, so the
 * slot neither loads nor shows.
 */
public class AdSlot {
    String adNetwork = "";
    String adId = "";
    long maxHomes;
    long maxClicks;
    long minHomes;
    long homeSeries;
    long maxInSeries;
    long pendingIn;

    AdSlot(String settings) {
        String[] parts = settings.split(",");
        if (parts.length != 8) {
            return;
        }
        adNetwork = parts[0];
        adId = parts[1];
        maxHomes = Long.parseLong(parts[2]);
        maxClicks = Long.parseLong(parts[3]);
        minHomes = Long.parseLong(parts[4]);
        homeSeries = Long.parseLong(parts[5]);
        maxInSeries = Long.parseLong(parts[6]);
        pendingIn = Long.parseLong(parts[7]);
    }
}
