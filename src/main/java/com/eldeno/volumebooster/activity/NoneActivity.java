/*
 * Stores false under the FIRSTMISS key through SwipePrefs, then closes at once without showing any
 * layout.
 */
package com.eldeno.volumebooster.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.SwipePrefs;

public class NoneActivity extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SwipePrefs.saveBoolean(this, "FIRSTMISS", false);
        finish();
    }
}
