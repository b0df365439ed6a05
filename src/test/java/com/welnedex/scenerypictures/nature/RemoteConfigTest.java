/*
 * Checks how a launch chooses between the config cached under "business", the remote node and the
 * version stored under bates. With Play services installed and a different remote version, the
 * node's config is cached and applied; a node holding 999 keeps the cache. With no Play services
 * or no network, the cache applies only while bates is at least the aired value. Whether a config
 * applied is read from the paris and kobe flags.
 */
package com.welnedex.scenerypictures.nature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;

public class RemoteConfigTest extends AppCase {

    @Test
    public void anotherRemoteVersionIsDownloadedCachedAndApplied() {
        launch();
        // Play services are installed after the first launch, so only the second launch sees them.
        installPlayServices();
        Config remote = cachedConfig();
        remote.ther = pref("iyyappan");
        remote.enya = 0;
        seedRemote(7, remote);

        launch();

        // Version 7 is stored under bates, and the remote ther replaces the cached one.
        assertEquals(7, prefs().getLong("bates", 0));
        assertEquals(pref("iyyappan"), cachedConfig().ther);
        assertTrue(prefs().getBoolean("paris", false));
        assertFalse(prefs().getBoolean("kobe", true));
    }

    @Test
    public void firstLaunchCachesTheDefaultConfigAndWritesItToAnEmptyRemoteNode() {
        installPlayServices();
        // With Play services and an empty node, the first launch stores the aired value as its
        // version and writes the default config to the node.
        launch();

        long aired = Long.parseLong(pref("aired"));
        assertEquals(aired, prefs().getLong("bates", 0));
        assertEquals(pref("barr"), cachedConfig().ther);
        assertEquals(Long.parseLong(pref("embassy")), cachedConfig().enya);
        final selector[] remote = new selector[1];
        // Reads the node back with a one-time listener; idle lets its callback run.
        FirebaseDatabase.getInstance().getReference(pref("yoganand") + pref("quinn")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remote[0] = dataSnapshot.getValue(selector.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        assertEquals(Long.valueOf(aired), remote[0].enhance);
        assertEquals(pref("barr"), remote[0].create.ther);
    }

    @Test
    public void version999KeepsTheCacheThatIsAtLeastAired() {
        launch();
        installPlayServices();
        Config cached = cachedConfig();
        // The node holds 999 while the cache gets another ther; after the launch the cache wins
        // and bates reads the aired value.
        seedRemote(999, cached);
        cached.ther = pref("iyyappan");
        prefs().edit().putString("business", new Gson().toJson(cached)).apply();

        launch();

        assertEquals(Long.parseLong(pref("aired")), prefs().getLong("bates", 0));
        assertEquals(pref("iyyappan"), cachedConfig().ther);
        assertTrue(prefs().getBoolean("paris", false));
    }

    @Test
    public void offlineOrWithoutPlayServicesTheCacheAppliesFromAiredOn() {
        launch();
        Config cached = cachedConfig();
        cached.ther = pref("iyyappan");
        long aired = Long.parseLong(pref("aired"));
        prefs().edit().putString("business", new Gson().toJson(cached)).apply();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // First with a network but no Play services, then with no active network; in both, if
        // aired were 10, bates 10 applies the cache and bates 9 does not.
        for (boolean online : new boolean[] {true, false}) {
            if (!online) {
                shadowOf(network).setActiveNetworkInfo(null);
            }
            prefs().edit().putLong("bates", aired).apply();
            launch();
            assertTrue(prefs().getBoolean("paris", false));

            prefs().edit().putLong("bates", aired - 1).apply();
            launch();
            assertFalse(prefs().getBoolean("paris", true));
        }
    }
}
