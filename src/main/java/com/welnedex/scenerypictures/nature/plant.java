package com.welnedex.scenerypictures.nature;

/**
 * One ad slot's settings, read from a guaranteesNN string: network, ad id, most homes a day,
 * most clicks a day, minHomes, homeSeries, maxInSeries and the wait before the ad in ms, comma
 * separated in that order. Any other string, such as "", leaves empty strings and zeros, so the
 * slot neither loads nor shows.
 */
public class plant {
    String tails = "";
    String soprano = "";
    long atralarasu;
    long manaar;
    long switchfoot;
    long sparkle;
    long blessing;
    long pirmohammed;

    plant(String settings) {
        String[] parts = settings.split(",");
        if (parts.length != 8) {
            return;
        }
        tails = parts[0];
        soprano = parts[1];
        atralarasu = Long.parseLong(parts[2]);
        manaar = Long.parseLong(parts[3]);
        switchfoot = Long.parseLong(parts[4]);
        sparkle = Long.parseLong(parts[5]);
        blessing = Long.parseLong(parts[6]);
        pirmohammed = Long.parseLong(parts[7]);
    }
}
