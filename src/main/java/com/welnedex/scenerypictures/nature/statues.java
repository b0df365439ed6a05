/*
 * Shows a rating prompt whose texts, markers and counters all come from the "collected"
 * preferences, together with a JSON Config stored under "business". onCreate picks one of two
 * layouts, a plain status text or a prompt with a visible RatingBar and sometimes one centered
 * button, and decides through AdManager counts whether to load ads. The three click listeners then
 * open a link, show a loaded ad or finish. A string marker under "jubilee" links PrimaryListener
 * and onResume: the listener writes linkMarker before leaving for a link, and onResume compares
 * the marker to decide whether to stay, then resets it to defaultMarker. The "hoop" and "calorie"
 * longs persist rating clicks and prompt displays across launches.
 */
package com.welnedex.scenerypictures.nature;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

/**
 * The listeners are inner classes, so besides their stored activity reference they also read this
 * activity's fields such as prefs, primaryAdKey and shownCount directly.
 */
public class statues extends Activity {

    Button primaryButton;
    Button declineButton;
    /**
     * Reassigned from prefs before each counter write and applied at once, so it never carries
     * pending edits from one write to the next.
     */
    SharedPreferences.Editor editor;

    private InterstitialAd interstitialAd;
    /**
     * clickCount mirrors the persisted "hoop" value and shownCount mirrors "calorie"; each is
     * incremented in memory next to its preference write, so PrimaryListener can test them without
     * rereading the file.
     */
    long clickCount;
    long shownCount ;
    /**
     * counterA to counterD are only ever used as the sums A+B and C+D, which choose the prompt
     * layout and the promotion branch in PrimaryListener.
     */
    long counterA;
    long counterB;
    long counterC;
    long counterD;
    long counterE;
    /**
     * Counts onResume calls since the last onCreate; the first resume after creation brings it to
     * 1 and is ignored, so a value above 1 means the user came back to this screen.
     */
    long resumeCount;

    /**
     * Every String field below is read once in onCreate, so later changes to these keys are not
     * seen until the activity is created again.
     */
    SharedPreferences prefs;
    String primaryAdKey;
    String bathValue;
    String defaultMarker;
    String secondaryAdKey;
    String totalAdKey;
    String evenPromotion;
    String grimValue;
    String alwaysPromotion;
    String crustValue;
    String targetPackage;
    String propertiesValue;
    String pierreValue;
    String renaultValue;
    String flagValue;
    String adMarker;
    String linkMarker;
    String defaultFlags;
    String ratingRule;
    String shareUriPrefix;
    String waitMarker;
    String completedValue;
    String facilitateValue;
    String fallbackUriPrefix;
    String viewUriPrefix;


    /**
     * Added to the promotion link intent; Integer.parseInt throws NumberFormatException unless
     * "faqfaq", or defaultFlags when that key is absent, holds an integer.
     */
    int intentFlags;
    Config settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        // Reset on every creation so the resume that follows onCreate is never treated as a
        // return.
        resumeCount = 0;
        settings = new Config();




        prefs = getSharedPreferences("collected", Context.MODE_PRIVATE);
        defaultMarker = prefs.getString("rwanda", "");
        secondaryAdKey = prefs.getString("global", "");
        primaryAdKey = prefs.getString("maxwell", "");
        waitMarker = prefs.getString("cable", "");
        adMarker = prefs.getString("remind", "");
        linkMarker = prefs.getString("methyl", "");
        totalAdKey = prefs.getString("intervene", "");
        evenPromotion = prefs.getString("disability", "");
        alwaysPromotion = prefs.getString("frontgate", "");
        targetPackage = prefs.getString("greenfield", "");
        crustValue = "";
        grimValue= prefs.getString("professor", "");
        renaultValue= prefs.getString("shariq", "");
        completedValue= prefs.getString("udayan", "");
        bathValue= prefs.getString("attendees", "");
        pierreValue= prefs.getString("phoenix", "");
        propertiesValue= prefs.getString("thurs", "");
        facilitateValue= prefs.getString("teaspoon", "");
        viewUriPrefix= prefs.getString("virtually", "");
        fallbackUriPrefix= prefs.getString("distinct", "");
        shareUriPrefix= prefs.getString("techniques" , "");
        flagValue= prefs.getString("accordance", "");
        defaultFlags = prefs.getString("constitute", "");
        ratingRule = prefs.getString("douglas","");
        intentFlags = Integer.parseInt(prefs.getString("faqfaq", defaultFlags));

        // onResume reads this marker back, so it must hold defaultMarker before the first return to
        // this screen. onDestroy and onResume write the same value.
        getSharedPreferences("collected", Context.MODE_PRIVATE).edit().putString("jubilee",defaultMarker).apply();




        Gson gson = new Gson();
        // Gson yields null for blank input, so the field reads on storedConfig below need
        // "business" to hold a JSON object.
        Config storedConfig = gson.fromJson(prefs.getString("business", ""), Config.class);


        // Missing counters default to 0, so a fresh install sees all sums as zero.
        counterA = prefs.getLong("chellamuthu",0);
        counterB= prefs.getLong("pavalan",0);
        counterC= prefs.getLong("unesco",0);
        counterD= prefs.getLong("separated",0);
        counterE= prefs.getLong("kurt",0);
        clickCount = prefs.getLong("hoop", 0);
        shownCount = prefs.getLong("calorie",0);


        setContentView(R.layout.ekana);

        primaryButton = findViewById(R.id.collins);
        primaryButton.setText(prefs.getString("murder", ""));

        declineButton = findViewById(R.id.rouge);
        declineButton.setText(prefs.getString("state",""));



        primaryButton.setOnClickListener(new PrimaryListener(this));
        declineButton.setOnClickListener(new DeclineListener(this));
        TextView statusText = findViewById(R.id.expense);
        Button close = findViewById(R.id.jignesh);
        RatingBar bar = findViewById(R.id.wondering);
        // Hidden by default; only the prompt branch below makes it visible again.
        bar.setVisibility(View.GONE);

        close.setOnClickListener(new CloseListener(this));



        boolean showAds;
        boolean showBoxes;

        // Replacing a null guarantees31 with an empty string means AdSlot always receives a
        // non-null value.
        if (storedConfig.guarantees31==null) storedConfig.guarantees31 = "";
        AdManager.init(this);
        AdSlot config = new AdSlot(storedConfig.guarantees31);

        // showAds needs five conditions: the secondaryAdKey home and click counts under the slot's
        // limits, no recorded rating click in "hoop", the "kobe" flag set, and
        // AdManager.shouldShow agreeing with the slot's series settings.
        if (AdManager.getHomeCount(this, secondaryAdKey) < config.maxHomes && AdManager.getClickCount(this, secondaryAdKey)< config.maxClicks && prefs.getLong("hoop", 0) < 1 && prefs.getBoolean("kobe",false)&&AdManager.shouldShow(this, secondaryAdKey, config.minHomes, config.homeSeries, config.maxInSeries)) {
            showAds=true;
        }
        else showAds=false;

        // The prompt is offered when the totalAdKey home count is zero, no ad is due, the rating
        // link has not been clicked and it was shown fewer than five times; e.g. shownCount 4
        // passes, 5 fails.
        if ( AdManager.getHomeCount(this, totalAdKey)==0&&!showAds&&clickCount < 1 && shownCount < 5) {
            showBoxes =true;
        }
        else showBoxes=false;
        if (!showBoxes) {
            statusText.setText(prefs.getString("prajit", ""));

        }
        else {
            statusText.setText(prefs.getString("townsend", ""));
            bar.setVisibility(View.VISIBLE);

            // Re-parsed here, so the guarantees31 null replacement above is lost on this copy;
            // guarantees32 gets the same treatment on the next line.
            storedConfig = gson.fromJson(prefs.getString("business", ""), Config.class);

            if (storedConfig.guarantees32==null) storedConfig.guarantees32 = "";
            config = new AdSlot(storedConfig.guarantees32);
            // True when "kobe" is off or the totalAdKey home count is zero, counterA+counterB
            // exceeds evolved, and reportedly equals ratingRule; reportedly must not be null or
            // equals throws.
            boolean ratingClick =  ( !prefs.getBoolean("kobe",false) || AdManager.getHomeCount(this, totalAdKey)==0 ) && ( counterA+counterB)>storedConfig.evolved  && storedConfig.reportedly.equals(ratingRule);

            // && binds tighter than ||, so the second alternative is C+D above 15 together with
            // A+B above 1; e.g. C+D of 16 with A+B of 2 takes this path even when ratingClick is
            // false.
            if ( ratingClick || ( counterC+counterD) > 15 && ( counterA+counterB) > 1 ) {

                // Hide the second button and center the remaining one
                Button button2 = findViewById(R.id.rouge);
                button2.setVisibility(View.GONE);
                Button button = findViewById(R.id.collins);
                RelativeLayout.LayoutParams oldParames = (RelativeLayout.LayoutParams) button.getLayoutParams();
                // A value of 0 removes the right-alignment rule, and TRUE turns on centering.
                oldParames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                oldParames.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                button.setLayoutParams(oldParames);
                editor = prefs.edit();
                // Each single-button display adds one to "calorie" and to shownCount, which is
                // what caps the prompt at five displays in the showBoxes test and in
                // PrimaryListener.
                editor.putLong("calorie", (prefs.getLong("calorie", 0) + 1L));
                editor.apply();
                prefs = getSharedPreferences("collected", Context.MODE_PRIVATE);
                shownCount++;

            }
        }
        // Set in both branches, after the layout choice, from the "airmail" and "allied" keys.
        TextView title = findViewById(R.id.navigation);
        title.setText(prefs.getString("airmail",""));
        TextView resultText = findViewById(R.id.tread);
        resultText.setText(prefs.getString("allied",""));


        // showAds rules out showBoxes, so config here still holds the slot built from
        // guarantees31.
        if (showAds) {
            AdManager.setAdNetwork(config.adNetwork);
            AdManager.loadWithCallback(config.adId, this, config.pendingIn, secondaryAdKey);
        }


        // In the prompt branch storedConfig was already re-parsed and checked; in the other branch
        // this is the first null check for guarantees32.
        if (storedConfig.guarantees32==null) storedConfig.guarantees32 = "";
        config = new AdSlot(storedConfig.guarantees32);

        // Same limits as showAds but for primaryAdKey and without shouldShow; DeclineListener and
        // onResume repeat this test before showing or reloading that ad.
        if (AdManager.getHomeCount(this, primaryAdKey) < config.maxHomes && AdManager.getClickCount(this, primaryAdKey)< config.maxClicks && prefs.getLong("hoop", 0) < 1 &&  prefs.getBoolean("kobe",false)  ) {
            AdManager.setAdNetwork(config.adNetwork);
            AdManager.loadAd(config.adId, this, primaryAdKey);
        }

    }



    @Override
    protected void onDestroy() {


        // Leaves the marker at defaultMarker when the screen closes, so a linkMarker written by
        // PrimaryListener does not stay in the file.
        getSharedPreferences("collected", Context.MODE_PRIVATE).edit().putString("jubilee",defaultMarker).apply();

        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

        AdSlot config;
        boolean shouldContinue;
        // Incremented before the check, so the resume right after onCreate sees 1 and does
        // nothing.
        resumeCount++;
        // Only act when returning to this screen, not on the first resume
        if (resumeCount > 1) {


            if (resumeCount > 1) {
                // Restart check keyed on "jubilee". A defaultMarker or waitMarker keeps the screen
                // open. An adMarker keeps it open only when AdManager.homeKey equals
                // secondaryAdKey. Any other marker, including the linkMarker written before
                // opening the store link, finishes the activity.
                if (getSharedPreferences("collected", Context.MODE_PRIVATE).getString("jubilee", "").equals(waitMarker))
                    shouldContinue = true;
                else if (getSharedPreferences("collected", Context.MODE_PRIVATE).getString("jubilee", "").equals(adMarker)) {
                    if (AdManager.homeKey.equals(secondaryAdKey)) shouldContinue = true;
                    else if (AdManager.homeKey.equals(primaryAdKey)) shouldContinue = false;
                    else shouldContinue = false;
                } else if (getSharedPreferences("collected", Context.MODE_PRIVATE).getString("jubilee", "").equals(defaultMarker))
                    shouldContinue = true;
                else shouldContinue = false;
            } else shouldContinue = false;

            if (shouldContinue) {
                Gson gson = new Gson();
                // Parsed on each return, so a changed "business" value takes effect here even
                // though the String fields were read only in onCreate.
                Config storedConfig = gson.fromJson(prefs.getString("business", ""), Config.class);
                if (storedConfig.guarantees32 == null) storedConfig.guarantees32 = "";
                config = new AdSlot(storedConfig.guarantees32);

                if (AdManager.getHomeCount(this, primaryAdKey) < config.maxHomes && AdManager.getClickCount(this, primaryAdKey)<config.maxClicks&& prefs.getLong("hoop", 0) < 1 && prefs.getBoolean("kobe", false)) {
                    boolean shouldCount;
                    // With an ad ready, it is destroyed and replaced only when
                    // AdManager.lastClickKey differs from primaryAdKey; when it equals
                    // primaryAdKey the ready ad is kept; with none ready a new one is loaded.
                    if (AdManager.isAdReady(this)) {
                        if (!AdManager.lastClickKey.equals(primaryAdKey)) {
                            shouldCount = true;
                            AdManager.destroyAds(this);

                        } else
                            shouldCount = false;

                    } else shouldCount = true;
                    if (shouldCount) {

                        AdManager.setAdNetwork(config.adNetwork);
                        AdManager.loadAd(config.adId, this, primaryAdKey);
                    }
                }



            }

            if (!shouldContinue) {
                // Both outcomes reset "jubilee" to defaultMarker, so each later resume starts again
                // from the default marker.
                getSharedPreferences("collected", Context.MODE_PRIVATE).edit().putString("jubilee",defaultMarker).apply();

                finish();

            }
            else getSharedPreferences("collected", Context.MODE_PRIVATE).edit().putString("jubilee",defaultMarker).apply();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to AdManager.handleActivityResult only; super.onActivityResult is not called.
        AdManager.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a view intent from viewUriPrefix plus the package name and scans its handlers for one
     * whose package equals targetPackage. A match is launched as that exact component in a new
     * task, clearing activities above it. With no match a plain view intent from fallbackUriPrefix
     * is started; an ActivityNotFoundException from that call reaches PrimaryListener, which
     * finishes the screen.
     */
    public void openRatingLink(Context context, String appPackageName){

        boolean success = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewUriPrefix + appPackageName));
        final PackageManager packman = context.getPackageManager();

        // Prefer opening the link in the configured target app
        List<ResolveInfo> activities = packman.queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {

            if (info.activityInfo.applicationInfo.packageName.equals(targetPackage)) {
                final ActivityInfo activity = info.activityInfo;

                final ComponentName component = new ComponentName(
                        activity.applicationInfo.packageName,
                        activity.name);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(component);
                context.startActivity(intent);
                success = true;
                break;
            }
        }
        if (!success) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUriPrefix + appPackageName)));
        }

    }

    /**
     * Declining shows the primaryAdKey ad when the onCreate limits hold, AdManager.shouldShow
     * agrees and an ad is ready; in each other case the activity finishes.
     */
    class DeclineListener implements View.OnClickListener {
        final statues activity;

        DeclineListener(statues myContext) {
            activity = myContext;
        }

        public void onClick(View v) {


            Gson gson = new Gson();
            // Parsed on every click, so the slot limits follow the current "business" value.
            Config storedConfig = gson.fromJson(prefs.getString("business", ""), Config.class);
            if (storedConfig.guarantees32 == null) storedConfig.guarantees32 = "";
            AdSlot config = new AdSlot(storedConfig.guarantees32);

            if (AdManager.getHomeCount(activity, primaryAdKey) < config.maxHomes && AdManager.getClickCount(activity, primaryAdKey)< config.maxClicks&& prefs.getLong("hoop", 0) < 1 && prefs.getBoolean("kobe",false) &&AdManager.shouldShow(activity, primaryAdKey, config.minHomes, config.homeSeries, config.maxInSeries)) {
                if (AdManager.isAdReady(activity)) {
                    AdManager.showAd(activity, config.pendingIn, primaryAdKey);

                } else activity.finish();

            } else activity.finish();


        }

    }

    class PrimaryListener implements View.OnClickListener {

        final statues activity;
        /**
         * Parsed once, when onCreate builds the listener after prefs is assigned; later changes to
         * "business" are not seen by onClick.
         */
        Config savedConfig  = new Gson().fromJson(prefs.getString("business", ""), Config.class);

        PrimaryListener(statues myContext) {
            activity = myContext;
        }

        @Override
        public void onClick(View arg0) {

            Uri playstoreLink;
            String packageName = activity.getPackageName();
            // Repeats the showBoxes test with the in-memory counters, so the first qualifying
            // click opens the rating link and the clickCount increment sends later clicks to the
            // else branch.
            if ( AdManager.getHomeCount(activity,totalAdKey)==0 &&   activity.clickCount < 1 && shownCount < 5   ) {
                try {

                    openRatingLink(activity, packageName);

                    activity.editor = activity.prefs.edit();
                    // Written after openRatingLink returns, so a launch that throws leaves "hoop"
                    // unchanged and the screen finishes instead.
                    activity.editor.putLong("hoop", (1 + activity.prefs.getLong("hoop", 0)));
                    activity.editor.apply();
                    prefs = getSharedPreferences("collected", Context.MODE_PRIVATE);
                    activity.clickCount++;

                } catch (android.content.ActivityNotFoundException anfe) {

                    activity.finish();
                }
            } else {

                // && binds tighter than ||. With a matching alwaysPromotion the sum is ignored. An
                // evenPromotion match needs an even counterA+counterB, e.g. 4 passes and 3 does not.
                // randall must not be null.
                if ( (( ( activity.counterA + activity.counterB ) %2 == 0 && ( savedConfig.randall ).toLowerCase().equals(evenPromotion)) || ((savedConfig.randall ).toLowerCase().equals(alwaysPromotion)))) {


                    // The target is shareUriPrefix followed by the "distortion" value, both read
                    // from preferences.
                    playstoreLink = Uri.parse(shareUriPrefix + activity.prefs.getString("distortion",""));

                    Intent intent = new Intent(Intent.ACTION_VIEW, playstoreLink);
                    // intentFlags comes from "faqfaq" or defaultFlags, parsed in onCreate.
                    intent.addFlags(intentFlags);
                    try {


                        // The marker is written before startActivity so that onResume sees
                        // linkMarker when the user comes back from the opened link.
                        getSharedPreferences("collected", Context.MODE_PRIVATE).edit().putString("jubilee",linkMarker).apply();
                        activity.startActivity(intent);

                    } catch (android.content.ActivityNotFoundException anfe) {
                        activity.finish();
                    }
                } else {

                    // When neither promotion value matches randall, the offensive activity is
                    // started and this screen stays beneath it.
                    Intent chooserIntent = new Intent(activity, offensive.class);

                    activity.startActivity(chooserIntent);
                }

            }

        }
    }

    class CloseListener implements View.OnClickListener {

        final statues activity;

        CloseListener(statues myContext) {
            activity = myContext;
        }

        /**
         * Closes the screen without touching "hoop", "calorie" or the "jubilee" marker.
         */
        public void onClick(View v) {
            activity.finish();
        }
    }


}
