/*
 * Splash screen that starts loading one AdMob and one Facebook interstitial, keeps them in public
 * static fields, and after a fixed delay opens Start_Main and closes itself. Start_Main and
 * MainActivity read those static fields later and show whichever ad has loaded, so both loads have
 * to start here before those screens run. Each ad's close callback requests a new ad into the same
 * object, so a later check can find one loaded again.
 */
package com.eldeno.volumebooster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import androidx.appcompat.app.AppCompatActivity;

public class Splace_screen extends AppCompatActivity {

    public static InterstitialAd facebookInterstitial;
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Delay in milliseconds, so 3000 keeps the splash up for three seconds before the handler
     * fires.
     */
    private static int SPLASH_TIME_OUT = 3000;

    private void loadAdMobInterstitial() {

        final AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.g_interstitial));
        adMobInterstitial.loadAd(adRequest);
        adMobInterstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Reloads with the same request once the ad closes, so the static field again
                // points at an ad that can become loaded.
                adMobInterstitial.loadAd(adRequest);
            }
        });

    }

    private void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));

        // Load a new interstitial.
        facebookInterstitial.loadAd();

        // Set the listener
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            public void onError(Ad ad, AdError adError) {

                // Failures are only logged and nothing retries, so isAdLoaded stays false and the
                // other screens fall back to the AdMob ad.
                Log.d("MyLog", "onError: " + adError.getErrorMessage());
                Log.e("errror", ":" + adError.getErrorMessage());
            }

            public void onAdLoaded(Ad ad) {

            }

            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads on dismiss, the same way the AdMob listener does, so the next isAdLoaded
                // check elsewhere can pass again.
                facebookInterstitial.loadAd();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splace_screen);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadAdMobInterstitial();
        loadFacebookInterstitial();

        // The delayed run starts Start_Main without the isaddshow extra, so that screen shows no
        // interstitial on this first entry. Calling finish takes the splash off the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // This method will be executed once the timer is over
                // Start your app main activity
                Intent i = new Intent(Splace_screen.this, Start_Main.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
