package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ss.android.downloadlib.util.DownloadJumpHelper;

/**
 * Started by DownloadJumpHelper with the target url, the ad id and a flag; opens the target
 * through DownloadJumpHelper.openAppOrFallback from an activity context, then finishes.
 */
public class JumpKllkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = null;
        long id = 0;
        boolean append = false;
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            // The extras are told apart by type: the url, the ad id and the flag.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    url = (String) value;
                } else if (value instanceof Long) {
                    id = (Long) value;
                } else if (value instanceof Boolean) {
                    append = (Boolean) value;
                }
            }
        }
        if (url != null) {
            DownloadJumpHelper.openAppOrFallback(this, url, id, append);
        }
        finish();
    }
}
