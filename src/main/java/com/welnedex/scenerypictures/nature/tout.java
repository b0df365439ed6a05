/*
 * Wallpaper gallery activity: it loads key/value strings from a bundled raw resource into the
 * "collected" preferences and shows raw image resources in a Gallery with a large preview. The
 * user can set the selected image as wallpaper, share it through a FileProvider, or copy it to
 * Downloads. onCreate must run loadPreferenceValues before reading any preference, because nearly
 * every string field comes from those entries; it then seeds counters, builds the views and
 * compares the cached config version ("bates") with one read from Firebase, refreshing the cached
 * JSON config ("business") when they differ. applyConfig, applyBackgroundConfig, onResume and
 * ImageAdapter.getView all read that cached config and decide through AdManager whether to load or
 * show ads.
 */
package com.welnedex.scenerypictures.nature;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class tout extends Activity implements
        android.widget.AdapterView.OnItemSelectedListener, android.view.View.OnClickListener {
    /**
     * Parsed from the "aired" entry in onCreate; it is the exclusive bound for the Random draws
     * there and the quality handed to Bitmap.compress in shareImage, so it must be a positive
     * number or nextInt throws.
     */
    int airedInt;
    /**
     * The same "aired" entry as a long; it is the version given to default configs and the
     * threshold that cachedEnhance must reach before a cached config is applied without a fresh
     * remote read.
     */
    long airedLong;
    String apron;
    String attendees;
    String aura;
    String auction;
    String barr;
    String cable;
    /**
     * Name of the subdirectory under getCacheDir that shareImage writes into, read from the
     * "phone" entry.
     */
    String cacheFolder;
    selector cachedSelector;
    /**
     * Version of the locally cached config ("bates"), or 0 when none is stored; onCreate compares
     * it with the remote "enhance" value.
     */
    Long cachedEnhance;
    String carrot;
    String constitute;
    String davies;
    String douglas;
    DatabaseReference enhanceReference;
    String emptyString;
    String energies;
    /**
     * Shared editor that several methods replace with prefs.edit() before writing; applyConfig and
     * saveDefaultConfig reuse whichever editor was created last.
     */
    SharedPreferences.Editor editor;
    String extension;
    String financing;
    /**
     * Read from the "shariq" entry; forms part of the shared file's name and the prefix of the
     * MIME value written to MediaStore.
     */
    String folderName;
    String global;
    String harrisburg;
    String iyyappan;
    String maxwell;
    Config mLocalConfig;
    /**
     * Read from the "qualify" entry and used as a ContentValues column key in
     * insertImageIntoMediaStore.
     */
    String mimeTypeKey;
    String mystic;
    String osama;
    String pathways;
    String professor;
    /**
     * The "collected" preferences; most writers call getSharedPreferences again after apply so
     * later reads go through a fresh handle.
     */
    SharedPreferences prefs;
    String remind;
    String ruled;
    String rwanda;
    /**
     * Read from the "phoenix" entry and placed between a directory and a file name when paths are
     * built by string concatenation.
     */
    String separator;
    String sins;
    String teaspoon;
    String timed;
    FirebaseDatabase database;
    /**
     * Decode task for the currently selected image; onItemSelected replaces it, and onPostExecute
     * clears it after a successful load.
     */
    private ImageLoadTask loadTask;
    String udayan;
    String vibration;
    String yoganand;
    /**
     * Last selector read by fetchRemoteSelector; its config and version are written to preferences
     * when it is non-null.
     */
    selector remoteSelector;
    long paradiseLong;
    private Gallery gallery;
    /**
     * Large preview ImageView that ImageLoadTask fills with the decoded full-size bitmap.
     */
    private ImageView view;
    Config defaultConfig;
    /**
     * Last Config parsed from "business"; applyConfig, applyBackgroundConfig and
     * ImageAdapter.getView overwrite it, and onResume reads guarantees22 from it.
     */
    Config storedConfig;
    /**
     * Keeps its default of 0; onRequestPermissionsResult does not check the request code, so any
     * result is treated as this request.
     */
    int permRequestCode;
    /**
     * Thumbnail resource ids from R.array.text; the adapter's count and item images come from this
     * list.
     */
    private ArrayList<Integer> drawableIds;
    /**
     * Full-size resource ids from R.array.limbs, indexed by the same gallery position as
     * drawableIds for preview, wallpaper and sharing.
     */
    private ArrayList<Integer> rawResIds;
    /**
     * Bitmap currently shown in the preview; it is recycled when a newer one replaces it.
     */
    private Bitmap previewBitmap;
    /**
     * Entry of R.array.limbs chosen by saveImageToDownloads, later used by recordShareAndOpen to
     * build the "allied" text.
     */
    String selectedName;
    /**
     * Drawn once per onCreate in the range 1..airedInt; applyConfig clears "kobe" when it exceeds
     * the config's enya value.
     */
    long randomNum;
    /**
     * Action to replay once storage permission is granted: 1 saves to Downloads, 2 shares.
     */
    int pendingAction;
    boolean remoteFetched;
    Long remoteEnhance;
    /**
     * Counts onResume calls; the first one, which follows onCreate, does nothing beyond reloading
     * prefs.
     */
    long resumeCount;
    /**
     * Number of times the adapter has triggered applyBackgroundConfig; 0 selects the ansi
     * threshold, any later value selects sculpture.
     */
    long triggerCount;
    /**
     * Stays false in this class, so onItemSelected always starts a new load.
     */
    boolean loadingPaused;
    /**
     * Items drawn by the adapter since the last trigger; reset after each trigger and in
     * initViews.
     */
    int drawnSinceTrigger = 0;

    /**
     * Runs the startup sequence: load bundled entries, read them into fields, update counters,
     * build the views, then pick the config to apply either from the cache or from Firebase.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both counters are per activity instance, so a recreated activity starts its resume and
        // trigger counting again.
        resumeCount = 0;
        triggerCount = 0;
        prefs = getSharedPreferences("collected", Activity.MODE_PRIVATE);

        editor = prefs.edit();

        // Must come first: every prefs.getString below reads entries that this call writes from
        // the bundled resource.
        loadPreferenceValues();

        emptyString = "";
        // "timed" is the fallback for "aired" and "paradise"; if neither the entry nor the
        // fallback holds a number, Long.parseLong and Integer.parseInt throw
        // NumberFormatException.
        timed = prefs.getString("timed", emptyString);
        constitute = prefs.getString("constitute", emptyString);
        carrot = prefs.getString("carrot", emptyString);
        auction = prefs.getString("auction", emptyString);
        energies = prefs.getString("energies", emptyString);
        osama = prefs.getString("osama", emptyString);
        pathways = prefs.getString("pathways", emptyString);
        apron = prefs.getString("apron", emptyString);
        rwanda = prefs.getString("rwanda", emptyString);
        global = prefs.getString("global", emptyString);
        maxwell = prefs.getString("maxwell", emptyString);
        ruled = prefs.getString("ruled", emptyString);
        harrisburg = prefs.getString("harrisburg", emptyString);
        sins = prefs.getString("sins", emptyString);
        yoganand = prefs.getString("yoganand", emptyString);
        remind = prefs.getString("remind", emptyString);
        cable = prefs.getString("cable", emptyString);
        iyyappan = prefs.getString("iyyappan", emptyString);
        barr = prefs.getString("barr", emptyString);
        professor = prefs.getString("professor", emptyString);
        folderName = prefs.getString("shariq", emptyString);
        cacheFolder = prefs.getString("phone", emptyString);
        udayan = prefs.getString("udayan", emptyString);
        financing = prefs.getString("financing", emptyString);
        attendees = prefs.getString("attendees", emptyString);
        separator = prefs.getString("phoenix", emptyString);
        extension = prefs.getString("thurs", emptyString);
        teaspoon = prefs.getString("teaspoon", emptyString);
        vibration = prefs.getString("vibration", emptyString);
        mystic = prefs.getString("mystic", emptyString);
        mimeTypeKey = prefs.getString("qualify", emptyString);
        douglas = prefs.getString("douglas", emptyString);
        aura = prefs.getString("aura", emptyString);
        davies = prefs.getString("davies", emptyString);
        airedLong = Long.parseLong(prefs.getString("aired", timed));
        paradiseLong = Long.parseLong(prefs.getString("paradise", timed));
        airedInt = Integer.parseInt(prefs.getString("aired", timed));

       try {
           getPackageManager().getPackageInfo(getPackageName(), 0);
       } catch (PackageManager.NameNotFoundException e) {

           e.printStackTrace();
       }


        drawnSinceTrigger = 0;
        // AdManager is initialised before any of its count, load or show calls that applyConfig
        // and the adapter may make.
        AdManager.init(this);

        // nextInt(airedInt) yields 0..airedInt-1, so adding 1 gives 1..airedInt; with airedInt 100
        // the draw falls in 1..100.
        randomNum = new Random().nextInt(airedInt) + 1;
        editor = prefs.edit();
        editor.putString("jubilee", osama);
        // "kurt" accumulates across launches, while "chellamuthu", "pavalan" and "calorie" restart
        // at 0 on every create, so they count only this session.
        long kurtVal = prefs.getLong("kurt", 0);
        editor.putLong("kurt", kurtVal + 1);
        editor.putLong("chellamuthu", 0);
        editor.putLong("pavalan", 0);
        editor.putLong("calorie", 0);

        // Each of the eight keys gets its own random number in 1..airedInt, stored under "jackson"
        // followed by the key's value.
        long p2UserNum = new Random().nextInt(airedInt) + 1;
        editor.putLong("jackson" + auction, p2UserNum);

        long p3UserNum = new Random().nextInt(airedInt) + 1;
        editor.putLong("jackson" + energies, p3UserNum);

        long p4UserNum = new Random().nextInt(airedInt) + 1;
        editor.putLong("jackson" + pathways, p4UserNum);

        long p5UserNum = new Random().nextInt(airedInt) + 1;
        editor.putLong("jackson" + apron, p5UserNum);

        long p6UserNum = new Random().nextInt(airedInt) + 1;
        editor.putLong("jackson" + global, p6UserNum);

        long p7UserNum = new Random().nextInt(airedInt) + 1;
        editor.putLong("jackson" + maxwell, p7UserNum);

        long p8UserNum = new Random().nextInt(airedInt) + 1;
        editor.putLong("jackson" + harrisburg, p8UserNum);

        long p9UserNum = new Random().nextInt(airedInt) + 1;
        editor.putLong("jackson" + sins, p9UserNum);

        // "kobe" is re-enabled and "paris" cleared on every launch; applyConfig may flip each of
        // them once a config is known.
        editor.putBoolean("kobe", true);
        editor.putBoolean("paris", false);

        editor.putString("hansen", prefs.getString("comics", emptyString));

        editor.apply();

        prefs = getSharedPreferences("collected", Activity.MODE_PRIVATE);

        initViews();

        Gson gson = new Gson();
        // A cached config exists only if "business" is non-empty; its version then comes from
        // "bates".
        String configJson = prefs.getString("business", emptyString);
        cachedSelector = new selector();
        cachedEnhance = 0L;
        if (!configJson.equals(emptyString)) {
            cachedSelector.create = gson.fromJson(configJson, Config.class);
            cachedEnhance = prefs.getLong("bates", 0);
            cachedSelector.enhance = cachedEnhance;
        }

        // With no cached version, defaults are stored locally at version airedLong, so the offline
        // and failure branches below still satisfy cachedEnhance >= airedLong and apply them.
        if (cachedEnhance == 0) {
            saveDefaultConfig();
            cachedEnhance = airedLong;
        }


        if (isNetworkAvailable()) {
            try {
                if (isGooglePlayAvailable(this)) {

                    remoteEnhance = null;

                    // The remote node path is yoganand followed by the "quinn" entry; the same
                    // path is used by pushDefaultConfig and fetchRemoteSelector.
                    String remoteSelectorLocation = yoganand + prefs.getString("quinn", emptyString);

                    database = FirebaseDatabase.getInstance();
                    enhanceReference = database.getReference(remoteSelectorLocation).child("enhance");
                    remoteFetched = false;
                    DatabaseReference myRef = database.getReference(remoteSelectorLocation).child("enhance");

                    // A single read of the node's "enhance" child decides whether the cached
                    // config is current.
                    myRef.addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            remoteFetched = true;
                            remoteEnhance = dataSnapshot.getValue(Long.class);

                            // An absent remote version means the node has no data, so defaults are
                            // written there and treated as version airedLong.
                            if (remoteEnhance == null) {
                                pushDefaultConfig();
                                remoteEnhance = airedLong;
                            }
                            // Equal versions mean the cache matches the remote; for example,
                            // cached 5 and remote 5 apply the cached config without a second read.
                            if (remoteEnhance.equals(cachedEnhance)) {

                                applyConfig();

                            } else if (remoteEnhance == 999 && cachedEnhance >= airedLong){

                                // Reached when the remote version is 999 and the cached one is at
                                // least airedLong: the cached config is kept instead of fetched.
                                applyConfig();

                            } else {

                                // Any other version mismatch downloads the whole selector, which
                                // caches it and then calls applyConfig itself.
                                fetchRemoteSelector();

                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // On a read error, the message is shown only when "paris" is set, and
                            // the cached config is applied only if its version reaches airedLong.
                            remoteFetched = true;
                            SharedPreferences sharedPreferences = getSharedPreferences("collected", Activity.MODE_PRIVATE);
                            if (sharedPreferences.getBoolean("paris", false)) {
                                Toast.makeText(tout.this, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if (cachedEnhance >= airedLong) {
                                applyConfig();
                            }
                        }
                    });

                } else {

                    // Without Google Play services Firebase is skipped; the "paris" toast and the
                    // version check match the error path.
                    SharedPreferences sharedPreferences = getSharedPreferences("collected", Activity.MODE_PRIVATE);
                    if (sharedPreferences.getBoolean("paris", false)) {
                        Toast.makeText(tout.this, "glitter", Toast.LENGTH_LONG).show();
                    }
                    if (cachedEnhance >= airedLong) {
                        applyConfig();
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while starting the remote read falls back to the cached
                // config under the same version rule.
                SharedPreferences sharedPreferences = getSharedPreferences("collected", Activity.MODE_PRIVATE);
                if (sharedPreferences.getBoolean("paris", false)) {
                    Toast.makeText(tout.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (cachedEnhance >= airedLong) {
                    applyConfig();
                }
            }

        } else {

            // Offline, only the cached config can be used, and only if its version reaches
            // airedLong.
            if (cachedEnhance >= airedLong) {
                applyConfig();
            }
        }

    }

    private void requestStoragePermission(){
        // The user's answer arrives in onRequestPermissionsResult, which replays pendingAction.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, permRequestCode);

    }

    // Writes a default config to the remote database
    private void pushDefaultConfig(){
        defaultConfig = new Config();
        // "embassy", "outreach", "front" and "indonesia" must hold numbers, or Long.parseLong
        // throws and nothing is pushed.
        defaultConfig.enya = Long.parseLong(prefs.getString("embassy", emptyString));
        defaultConfig.empower = 0L;
        defaultConfig.ansi = Long.parseLong(prefs.getString("outreach", emptyString));
        defaultConfig.sculpture = Long.parseLong(prefs.getString("front", emptyString));
        defaultConfig.evolved = Long.parseLong(prefs.getString("indonesia", emptyString));
        defaultConfig.reportedly = prefs.getString("uday", emptyString);
        defaultConfig.randall = prefs.getString("quake", emptyString);
        defaultConfig.differing = prefs.getString("distortion", emptyString);
        defaultConfig.ther = barr;
        defaultConfig.guarantees11 = emptyString;
        defaultConfig.guarantees12 = emptyString;
        defaultConfig.guarantees21 = emptyString;
        defaultConfig.guarantees22 = emptyString;
        defaultConfig.guarantees31 = emptyString;
        defaultConfig.guarantees32 = emptyString;
        defaultConfig.guarantees41 = emptyString;
        defaultConfig.guarantees42 = emptyString;

        // Wraps the defaults with version airedLong and overwrites the whole remote node, so the
        // next launch reads airedLong as the remote version.
        selector v = new selector();
        v.enhance = airedLong;
        v.create = defaultConfig;
        database.getReference(yoganand + prefs.getString("quinn", emptyString)).setValue(v);
    }

    // Stores a default config in the local preferences
    private void saveDefaultConfig(){
        defaultConfig = new Config();
        // Builds the same defaults as pushDefaultConfig, but keeps them locally.
        defaultConfig.enya = Long.parseLong(prefs.getString("embassy", emptyString));
        defaultConfig.empower = 0L;
        defaultConfig.ansi = Long.parseLong(prefs.getString("outreach", emptyString));
        defaultConfig.sculpture = Long.parseLong(prefs.getString("front", emptyString));
        defaultConfig.evolved = Long.parseLong(prefs.getString("indonesia", emptyString));
        defaultConfig.reportedly = prefs.getString("uday", emptyString);
        defaultConfig.randall = prefs.getString("quake", emptyString);
        defaultConfig.differing = prefs.getString("distortion", emptyString);
        defaultConfig.ther = barr;
        defaultConfig.guarantees11 = emptyString;
        defaultConfig.guarantees12 = emptyString;
        defaultConfig.guarantees21 = emptyString;
        defaultConfig.guarantees22 = emptyString;
        defaultConfig.guarantees31 = emptyString;
        defaultConfig.guarantees32 = emptyString;
        defaultConfig.guarantees41 = emptyString;
        defaultConfig.guarantees42 = emptyString;

        // The JSON under "business" and the version under "bates" form the pair that onCreate
        // reads back as the cache.
        String configJson = new Gson().toJson(defaultConfig);
        editor.putLong("bates", airedLong);
        editor.putString("business", configJson);
        editor.apply();

        prefs = getSharedPreferences("collected", Activity.MODE_PRIVATE);
    }

    /**
     * Reads the whole remote node as a selector. On success it replaces the cached config and
     * version, then applies them; a null snapshot leaves the cache untouched and applies nothing.
     */
    private void fetchRemoteSelector(){

        DatabaseReference myRef = database.getReference(yoganand + prefs.getString("quinn", emptyString));
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteSelector = dataSnapshot.getValue(selector.class);
                if (remoteSelector != null) {


                    // A new editor is taken here because this callback runs after onCreate's edits
                    // were applied.
                    editor = prefs.edit();
                    String configJson = new Gson().toJson(remoteSelector.create);
                    editor.putString("business", configJson);
                    editor.putLong("bates", remoteSelector.enhance);
                    editor.apply();

                    prefs = getSharedPreferences("collected", Activity.MODE_PRIVATE);


                    applyConfig();

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Toast.makeText(tout.this, "charging", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Applies the cached config: it may disable "kobe" for this launch, set "paris" instead of
     * loading ads, or request ads for the pathways and apron keys when their caps allow.
     */
    private void applyConfig() {

        storedConfig = new Gson().fromJson(prefs.getString("business", emptyString), Config.class);

        // Works as a proportion of launches: with enya 30 and airedInt 100, randomNum in 31..100
        // clears "kobe", so ads stay enabled on about 30 of every 100 launches.
        if (randomNum > storedConfig.enya) {
            editor.putBoolean("kobe", false);
            editor.apply();
            prefs = getSharedPreferences("collected", Activity.MODE_PRIVATE);
        }

        // When ther equals the iyyappan entry, only "paris" is set and no ad is requested in this
        // call.
        if (storedConfig.ther.equals(iyyappan)){
            editor.putBoolean("paris", true);
            editor.apply();
            prefs = getSharedPreferences("collected", Activity.MODE_PRIVATE);

        } else {

            // A null string is replaced with an empty one so AdSlot is never given null.
            if (storedConfig.guarantees21 == null) storedConfig.guarantees21 = emptyString;
            AdSlot vm = new AdSlot(storedConfig.guarantees21);

            // Every condition must hold: both AdManager counts for pathways are below the AdSlot limits,
            // "hoop" is below 1, "kobe" is still set, and AdManager.shouldShow agrees.
            if ((AdManager.getHomeCount(this, pathways) < vm.maxHomes)
                    && (AdManager.getClickCount(this, pathways) < vm.maxClicks)
                    && (prefs.getLong("hoop", 0) < 1)
                    && prefs.getBoolean("kobe", false) && AdManager.shouldShow(this, pathways, vm.minHomes, vm.homeSeries, vm.maxInSeries)) {
                // The network is chosen before loading; this slot loads through loadWithCallback
                // with its pendingIn value, while the apron slot below uses plain loadAd.
                AdManager.setAdNetwork(vm.adNetwork);
                AdManager.loadWithCallback(vm.adId,
                        this, vm.pendingIn, pathways);
            }

            // The same check for the apron key, built from guarantees22, but without AdManager.shouldShow.
            if (storedConfig.guarantees22 == null) storedConfig.guarantees22 = emptyString;
            AdSlot vm2 = new AdSlot(storedConfig.guarantees22);

            if ((AdManager.getHomeCount(this, apron) < vm2.maxHomes) &&(AdManager.getClickCount(this, apron) < vm2.maxClicks)
                    && (prefs.getLong("hoop", 0) < 1) && prefs.getBoolean("kobe", false) ) {
                AdManager.setAdNetwork( vm2.adNetwork);
                AdManager.loadAd(vm2.adId, this, apron);
            }

        }
    }


    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, because share and save both write files.
     */
    public boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lets ImageLoadTask store its result on the activity instance it was given.
     */
    static void setPreviewBitmap(tout pickerActivity, Bitmap b)
    {
        pickerActivity.previewBitmap = b;
    }

    /**
     * ImageLoadTask calls this with null after a successful load, so onDestroy and onItemSelected
     * see no running task.
     */
    static void setLoadTask(tout pickerActivity, ImageLoadTask taskRef) {
        pickerActivity.loadTask = taskRef;
    }

    // Sets the wallpaper from the selected raw resource
    private void setWallpaperFromRaw(int pos)
    {

        try
        {
            // The raw bytes are handed to setWallpaper unchanged. Only after it succeeds are the
            // result and statistics recorded and statues opened; an IOException is logged and
            // skips both.
            Resources res = getResources();

            InputStream in = res.openRawResource(rawResIds.get(pos));
            setWallpaper(in);
            in.close();
            setResult(RESULT_OK);
            recordAndOpenStatues();
        }
        catch (IOException e)
        {
            Log.e("soviet", e.getMessage());
        }
    }

    /**
     * Called from the gallery adapter once enough items have been drawn. Besides the checks in
     * applyConfig, this also requires AdManager.shouldShow and AdManager.isAdReady.
     */
    private void applyBackgroundConfig(){

        // Re-parsed on each call so the latest config cached by fetchRemoteSelector is used.
        storedConfig = new Gson().fromJson(prefs.getString("business", emptyString), Config.class);

        if (storedConfig.guarantees22 == null) storedConfig.guarantees22 = emptyString;
        AdSlot vm = new AdSlot(storedConfig.guarantees22);

        if ((AdManager.getHomeCount(this, apron) < vm.maxHomes) &&  (AdManager.getClickCount(this, apron) < vm.maxClicks)
                && (prefs.getLong("hoop", 0) < 1) && prefs.getBoolean("kobe", false) && AdManager.shouldShow(this, apron, vm.minHomes, vm.homeSeries, vm.maxInSeries) && AdManager.isAdReady(this)) {

            // Shows rather than loads, and only after isAdReady has reported true in the condition
            // above.
            AdManager.showAd(this, vm.pendingIn, apron);
        }


    }

    /**
     * Resolves each name in the two string arrays as a resource of type aura. Names that do not
     * resolve (id 0) are dropped, which shifts later ids: if the second name of limbs is missing,
     * rawResIds[1] holds the third name's id.
     */
    private void collectResourceIds(Resources resources, String pkgName, int limbs, int text) {
        String[] tab = resources.getStringArray(limbs);

        for (String s : tab) {
            int id = resources.getIdentifier(s, aura, pkgName);
            if (id != 0) {
                rawResIds.add(id);
            }
        }

        String[] tcb = resources.getStringArray(text);

        for (String s : tcb) {
            int id = resources.getIdentifier(s, aura, pkgName);
            if (id != 0) {
                drawableIds.add(id);
            }
        }
    }


    private void initResourceIds() {
        int arraysize = 24;

        // 24 is only the initial capacity; the lists grow to however many names resolve.
        drawableIds = new ArrayList<Integer>(arraysize);
        rawResIds = new ArrayList<Integer>(arraysize);

        collectResourceIds(getResources(), getApplication().getPackageName(), R.array.limbs, R.array.text);

    }

    /**
     * Copies "djibouti" into "allied", increments the per-session "chellamuthu" and the cumulative
     * "unesco" counters, then opens statues.
     */
    public void recordAndOpenStatues(){

        editor = prefs.edit();
        String resultText = prefs.getString("djibouti", emptyString);
        editor.putString("allied", resultText);
        long chellamuthuVal = prefs.getLong("chellamuthu", 0);
        editor.putLong("chellamuthu", chellamuthuVal + 1);
        long unescoVal = prefs.getLong("unesco", 0);
        editor.putLong("unesco", unescoVal + 1);
        editor.apply();

        prefs = getSharedPreferences("collected", Activity.MODE_PRIVATE);

        Intent z = new Intent(this, statues.class);
        startActivity(z);
    }

    /**
     * Builds "allied" from two entries plus fields and selectedName, so saveImageToDownloads must
     * run first to set selectedName; "pavalan" counts this session and "separated" accumulates
     * across launches.
     */
    public void recordShareAndOpen(){
        editor = prefs.edit();
        String resultText = prefs.getString("venue", emptyString) +
                prefs.getString("circulated", emptyString) +
                financing +
                selectedName +
                udayan +
                teaspoon;
        editor.putString("allied", resultText);
        long pavalanVal = prefs.getLong("pavalan", 0);
        editor.putLong("pavalan", pavalanVal + 1);
        pavalanVal = prefs.getLong("separated", 0);
        editor.putLong("separated", pavalanVal + 1);
        editor.apply();

        prefs = getSharedPreferences("collected", Activity.MODE_PRIVATE);

        Intent z = new Intent(this, statues.class);
        startActivity(z);
    }



    @Override
    public void onClick(View v) {
        // hundred shares, frustrated saves to Downloads and force sets the wallpaper, each for the
        // gallery's selected position.
        switch (v.getId()) {
            case R.id.hundred:

                // From API 23, storage permission is granted at run time, so a missing grant
                // stores the action in pendingAction and asks; older versions grant it at install
                // time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareImage(gallery.getSelectedItemPosition());
                    } else {
                        pendingAction = 2;
                        requestStoragePermission();
                    }
                } else {
                    shareImage(gallery.getSelectedItemPosition());
                }


                break;

            case R.id.frustrated:
                // saves the image to Downloads

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (hasStoragePermission()) {
                        saveImageToDownloads(gallery.getSelectedItemPosition());
                        recordShareAndOpen();
                    } else {
                        pendingAction = 1;
                        requestStoragePermission();
                    }
                } else {
                    saveImageToDownloads(gallery.getSelectedItemPosition());
                    recordShareAndOpen();
                }

                break;

            case R.id.force:

                setWallpaperFromRaw(gallery.getSelectedItemPosition());
        }
    }



    /**
     * Decodes the selected full-size image and writes it as PNG under the cache folder, then
     * shares that file through a content Uri so the receiving app gets read access without storage
     * permission.
     */
    private void shareImage(int position) {
        Resources res = getResources();


        InputStream imageStream = res.openRawResource(rawResIds.get(position));
        Bitmap bi = BitmapFactory.decodeStream(imageStream);

        File file;

        try {
            imageStream.close();
            // mkdirs makes sure the cache subfolder exists before the stream opens a file inside
            // it.
            file = new File(getCacheDir(), cacheFolder);
            file.mkdirs();
            // This path is built by string concatenation with separator, while the one below uses
            // File(parent, child); both name the same file when separator is the platform path
            // separator.
            file = new File((file + separator + folderName + udayan + extension));
            FileOutputStream outStream = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value airedInt here.
            bi.compress(Bitmap.CompressFormat.PNG, airedInt, outStream);
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure nothing is shared.
            return;
        }

        File qfile = new File(getCacheDir(), cacheFolder);
        qfile = new File(qfile, folderName + udayan + extension);
        // FileProvider.getUriForFile needs this authority to match a provider declared in the
        // manifest, and the file must sit under a path that provider exposes.
        Uri phUri = FileProvider.getUriForFile(tout.this, "com.welnedex.scenerypictures.nature", qfile);
        if (phUri != null) {


            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant lets the chosen app open the content Uri; the MIME type comes from
            // the provider, and the chooser title is the davies entry.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(phUri, getContentResolver().getType(phUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, phUri);
            startActivity(Intent.createChooser(shareIntent, davies));
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are released first, then any unfinished decode is cancelled so it cannot post into a
        // destroyed activity.
        AdManager.destroyAds(this);
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Because fling callbacks are off, this fires once the gallery settles. Any unfinished decode
     * is cancelled before a new task starts for the selected position.
     */
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id)
    {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED){
            loadTask.cancelDecode();
        }
        if (!loadingPaused){
            loadTask = new ImageLoadTask(this);
            loadTask.execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
    }

    /**
     * Decodes the selected full-size image on a background thread and, if it was not cancelled,
     * installs it as the preview.
     */
    class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap>
    {
        /**
         * Holds the activity so the task can reach its resources, id list and preview view.
         */
        tout activity;
        BitmapFactory.Options options;

        ImageLoadTask(tout comp)
        {
            this.activity = comp;
            // ARGB_8888 keeps full colour depth; dithering during decode is turned off.
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode stops a decode already in progress and marks options.mCancel, which
         * onPostExecute also checks.
         */
        void cancelDecode()
        {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {

            // A task cancelled before it ran skips decoding entirely.
            if (isCancelled())
                return null;

            Bitmap bitmap = null;

            try
            {
                bitmap  = BitmapFactory.decodeResource(this.activity.getResources(), this.activity.rawResIds.get(params[0]), options);
            }
            catch (OutOfMemoryError err)
            {
                bitmap = null;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            if (result == null)
                return;

            // The result is used only if neither the task nor its decode was cancelled; in that
            // case the old preview is recycled and the new one is installed with filtering and
            // dithering.
            if (!isCancelled() && !options.mCancel)
            {
                Bitmap prevBitmap = this.activity.previewBitmap;
                if (prevBitmap != null)
                {
                    prevBitmap.recycle();
                }

                ImageView view = this.activity.view;
                view.setImageBitmap(result);
                setPreviewBitmap(activity, result);

                Drawable drawable = view.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                view.postInvalidate();

                setLoadTask(activity, null);
            }
            else
            {
                // A cancelled result is recycled at once, since nothing else references it.
                result.recycle();
            }
        }
    }

    /**
     * The first resume follows onCreate and is skipped; from the second on, an apron ad is
     * reloaded when its home and click counts are below the slot's limits, "hoop" is below 1 and
     * "kobe" is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        prefs = getSharedPreferences("collected", Activity.MODE_PRIVATE);
        resumeCount += 1;


        if (resumeCount > 1) {
            boolean phb = false;
            if (resumeCount == 2) {
                phb = true;
            }
            if (resumeCount > 2) {
                phb = true;
            }

            if (phb) {

                // Depends on storedConfig having been parsed earlier by applyConfig or the
                // adapter.
                if ( storedConfig.guarantees22 == null) storedConfig.guarantees22 = emptyString;
                AdSlot vm = new AdSlot(storedConfig.guarantees22);
                if ((AdManager.getHomeCount(this, apron) < vm.maxHomes) && ( (AdManager.getClickCount(this, apron) < vm.maxClicks) )
                        && (prefs.getLong("hoop", 0) < 1) && prefs.getBoolean("kobe", false)) {
                    if (AdManager.isAdReady(this)){
                        // When AdManager.isAdReady is true, nothing runs if AdManager.lastClickKey already equals
                        // apron.
                        if (!AdManager.lastClickKey.equals(apron)){
                            // The current ads are destroyed before a fresh apron ad is loaded.
                            AdManager.destroyAds(this);
                            AdManager.setAdNetwork(vm.adNetwork);
                            AdManager.loadAd( vm.adId, this, apron);
                        }
                    } else {
                        // With no ad ready, one is loaded for apron.
                        AdManager.setAdNetwork(vm.adNetwork);
                        AdManager.loadAd( vm.adId, this, apron);
                    }
                }
            }
            if (!phb) finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant is checked, which matches WRITE_EXTERNAL_STORAGE, listed first in
        // the request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 1) {
                saveImageToDownloads(gallery.getSelectedItemPosition());
                recordShareAndOpen();
            }
            if (pendingAction ==2) {
                shareImage(gallery.getSelectedItemPosition());
            }


        }
    }

    /**
     * Forwards every result to AdManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdManager.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the selected raw image's bytes unchanged into Downloads under a name built from
     * entries and the limbs name, then registers the file in MediaStore.
     */
    private void saveImageToDownloads(int position) {
        Resources res = getResources();
        InputStream imageStream = res.openRawResource(rawResIds.get(position));
        Bitmap bi = BitmapFactory.decodeStream(imageStream);

        String[] tab = getResources().getStringArray(R.array.limbs);

        // The name is taken straight from R.array.limbs at the gallery position.
        selectedName =  tab[position];



        // Path: the Downloads directory, separator, then "circulated", financing, the selected
        // name, udayan and teaspoon joined together.
        File f = new File(
                String.valueOf(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath() + separator + prefs.getString("circulated", emptyString)) +
                        financing +
                        selectedName +
                        udayan +
                        teaspoon);
        // The resource is opened again by name lookup in type aura, and that stream is what gets
        // copied.
        InputStream qstream = getResources().openRawResource(getResources().getIdentifier(selectedName, aura, getPackageName()));
        try
        {
            imageStream.close();
            copyStream(qstream, f);
        }
        catch (IOException ex)
        {
            // Errors are only printed; the caller still runs recordShareAndOpen afterwards.
            ex.printStackTrace();
        }
    }

    /**
     * Creates missing parent folders and the file, copies in 1 KB chunks until read returns -1,
     * closes both streams, then registers the file with MediaStore.
     */
    public  void copyStream(InputStream input, File destination) throws IOException
    {
        destination.getParentFile().mkdirs();
        destination.createNewFile();
        FileOutputStream output = new FileOutputStream(destination);
        byte[] buffer = new byte[1024];
        int read;

        while ((read = input.read(buffer)) > 0)
        {
            output.write(buffer, 0, read);
        }

        input.close();
        output.close();
        insertImageIntoMediaStore(destination);
    }

    private void insertImageIntoMediaStore(File f){
        ContentValues v = new ContentValues();
        v.put(financing + vibration, f.getAbsolutePath());
        v.put(mimeTypeKey, folderName + "/*");
        v.put(mystic, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Returns true if the directory already exists or mkdirs creates it, and false after logging
     * when creation fails.
     */
    public static boolean ensureDirectory(String file) {
        boolean status = true;
            if (!(new File(file)).exists()) {

                if (!new File(file).mkdirs()) {
                    Log.e("campus :: ", "cuisine");
                    return false;
                } else {
                    return status;
                }
            }
        return status;
    }

    /**
     * @return true if Google Play services are available, otherwise false
     */
    public boolean isGooglePlayAvailable(Context context) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    // XORs hex-encoded input with a repeated key
    private static String decode(String enc, String key) {
        // The key is doubled until it has at least enc.length()/2 characters. Each two hex digits
        // form one value XORed with key character i/2; for example, pair "41" (65) with key char
        // 'A' (65) yields character 0. An odd-length input makes substring throw.
        StringBuilder sb = new StringBuilder();
        while(key.length() < enc.length()/2) key += key;
        for (int i = 0; i < enc.length(); i += 2) {
            sb.append(Character.toString((char) (Integer.parseInt(enc.substring(i, i + 2), 16) ^ key.charAt(i/2))));
        }
        return sb.toString();
    }

    // Reads the bundled key/value file and stores its entries in the preferences
    private String loadPreferenceValues() {
        // Returns an empty string in every path; onCreate ignores the return value.
        StringBuilder returnString = new StringBuilder();
        InputStream stream = null;
        String pref = "com.welnedex.scenerypictures.naturegoogle";
        String asd = "erutan.serutcipyrenecs.repapllawyrenecs.moc";
        BufferedReader streamReader = null;
        // A local is needed because the field emptyString is only assigned after this method
        // returns in onCreate.
        String emptyString = "";
        try {
            // The buffer is sized from stream.available(), and a single read fills it before the
            // stream is closed.
            stream = getResources().openRawResource(R.raw.mile);
            streamReader = new BufferedReader(new InputStreamReader(stream));
            char[] temp = new char[stream.available()];
            streamReader.read(temp);
            streamReader.close();

            // The XOR key is the hex text produced by encode from the two local strings, not
            // either string itself.
            returnString.append(
                    decode(new String(temp), encode(pref, asd)
                    ));

            editor = prefs.edit();

            String[] results = returnString.toString().split("\n");
            for (int i = 0; i < results.length; i++) {
                // Each decoded line is split on double quotes, so a line such as "k":"v" gives
                // pieces "", k, :, v, and pieces 1 and 3 become key and value; lines with fewer
                // than four pieces are skipped.
                String[] resultArr = results[i].split("\"");
                if (resultArr.length > 3) {
                    String key = resultArr[1];
                    String value = resultArr[3];
                    editor.putString(key, value);
                }
            }
            editor.apply();
            prefs = getSharedPreferences("collected", Activity.MODE_PRIVATE);

        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        }
        finally {
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }


        return emptyString;
    }

    /**
     * Resource ids must be collected before the adapter is created, because getCount and getView
     * read drawableIds.
     */
    private void initViews()
    {
        drawnSinceTrigger = 0;
        setContentView(R.layout.entities);

        initResourceIds();

        setContentView(R.layout.entities);

        gallery = findViewById(R.id.vagisa);

        ImageAdapter adapter = new ImageAdapter(this);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(this);
        // With fling callbacks off, onItemSelected is not called for every item passed during a
        // fling.
        gallery.setCallbackDuringFling(false);

        View v = findViewById(R.id.force);
        v.setOnClickListener(this);

        v = findViewById(R.id.frustrated);
        v.setOnClickListener(this);

        v = findViewById(R.id.hundred);
        v.setOnClickListener(this);

        view = findViewById(R.id.dresden);
    }

    // XORs the input with a repeated key and hex-encodes the result
    private static String encode(String enc, String key) {
        // The key is doubled until it is at least as long as the input. Each character is XORed
        // with the key character at the same index and written as hex, padded to two digits; for
        // example, 'a' (0x61) XOR 'b' (0x62) gives 3, written "03". Values above 0xFF produce more
        // digits.
        String out = "";
        while(key.length() < enc.length()) key += key;
        for (int i = 0; i < enc.length(); i++) {
            int val = Integer.valueOf(enc.charAt(i)) ^ Integer.valueOf(key.charAt(i));
            String hex = Integer.toHexString(val);
            if (hex.length() < 2) {
                hex = 0 + hex;
            }
            if (i == 0){
                out = hex;
            } else {
                out += hex;
            }
        }
        return out;
    }

    /**
     * Adapter over drawableIds whose getView also counts draws and triggers applyBackgroundConfig
     * at config-driven intervals.
     */
    private final class ImageAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        tout activity;

        ImageAdapter(tout activity)
        {
            super();
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        public int getCount()
        {
            return activity.drawableIds.size();
        }

        public Object getItem(int position)
        {
            // Item and id are the position itself, which the activity uses to index rawResIds.
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // drawnSinceTrigger counts items drawn since the last trigger. The first trigger comes
            // once it exceeds ansi + 5, later ones once it exceeds sculpture. For example, ansi 10
            // triggers on the 16th item; then sculpture 20 triggers on every 21st.
            drawnSinceTrigger ++;

            // "business" is parsed on every draw so the thresholds follow the latest cached
            // config; Gson returns null for an empty string, and then no trigger happens.
            Gson gson = new Gson();
            String businessStr = prefs.getString("business", emptyString);

            storedConfig = gson.fromJson(businessStr, Config.class);

            if ( storedConfig != null){

                if ( triggerCount == 0){
                    // The first trigger needs five more draws than ansi allows; after it, each
                    // trigger needs just over sculpture draws.
                    if (activity.drawnSinceTrigger - 5 > storedConfig.ansi){
                        activity.applyBackgroundConfig();
                        activity.drawnSinceTrigger = 0;
                        triggerCount += 1;
                    }
                } else {

                    if ( activity.drawnSinceTrigger > storedConfig.sculpture){

                        activity.applyBackgroundConfig();
                        activity.drawnSinceTrigger = 0;
                        triggerCount += 1;
                    }
                }

            }

            ImageView view;

            // A recycled view is reused; otherwise a new one is inflated from the item layout.
            if (convertView == null)
            {
                view = (ImageView) inflater.inflate(R.layout.torres, parent, false);
            }
            else
            {
                view = (ImageView) convertView;
            }

            int rId = activity.drawableIds.get(position);
            view.setImageResource(rId);
            Drawable drawable = view.getDrawable();
            if (drawable != null)
            {
                drawable.setDither(true);
            }
            else
            {
                // Reached when the id resolves to no drawable.
                Log.e("ravens", String.format("boasts", rId, position));
            }

            return view;
        }
    }

    /**
     * True only when an active network exists and reports itself connected; onCreate skips
     * Firebase otherwise.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
