package com.welnedex.scenerypictures.nature;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * Wait screen started for a result before an interstitial: shows the "hansen" text and, after
 * "rodeo" milliseconds, returns RESULT_OK so that the caller's onActivityResult shows the ad.
 */
public class dart extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("hansen"));
        setContentView(text);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, getIntent().getLongExtra("rodeo", 0));
    }
}
