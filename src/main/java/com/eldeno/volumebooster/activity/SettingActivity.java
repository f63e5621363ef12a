/*
 * Settings screen with three rows: a privacy policy page, a rate action and an entry that opens
 * MainActivity. On opening it shows one interstitial from Splace_screen if one has already loaded.
 */
package com.eldeno.volumebooster.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldeno.volumebooster.R;
import com.eldeno.volumebooster.Splace_screen;

import unnamed.RateHelper;

public class SettingActivity extends Activity {
    /**
     * Holds this activity for use inside the anonymous click listeners.
     */
    Activity activity;
    private RelativeLayout policyLayout;
    private RelativeLayout rateLayout;
    private RelativeLayout tipLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Checks the first interstitial field before the second and shows at most one of them.
        if (Splace_screen.facebookInterstitial != null && Splace_screen.facebookInterstitial.isAdLoaded()) {
            Splace_screen.facebookInterstitial.show();

        } else if (Splace_screen.adMobInterstitial != null && Splace_screen.adMobInterstitial.isLoaded()) {
            Splace_screen.adMobInterstitial.show();
        }

        activity = this;

        rateLayout = findViewById(R.id.setting_rate);
        tipLayout = findViewById(R.id.setting_tip);
        policyLayout = findViewById(R.id.setting_policy);

        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the policy page in whichever app handles the view intent; startActivity
                // throws ActivityNotFoundException if none can.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://privacy-policy.example/"));
                startActivity(i);
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rating is handed to RateHelper with this activity.
                RateHelper.rate(activity);
            }
        });

        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to MainActivity and closes settings, so Back does not return here.
                startActivity(new Intent(activity, MainActivity.class));
                finish();
            }
        });
    }
}
