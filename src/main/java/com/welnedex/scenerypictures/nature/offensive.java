package com.welnedex.scenerypictures.nature;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Chooser opened by the result screen when no promotion link applies: brings the existing
 * picture gallery forward and closes.
 */
public class offensive extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent gallery = new Intent(this, tout.class);
        gallery.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(gallery);
        finish();
    }
}
