/*
 * Screen reached from the splash. It may show an interstitial stored by Splace_screen, loads a
 * Facebook banner and a native ad into containers from its layout, and offers a start button and
 * an overflow menu. loadNativeAd creates the native ad, and its listener calls populateNativeAd
 * only for the current ad object; that method inflates the ad layout and registers click targets.
 * The start button opens MainActivity with the isaddshow extra, which makes that screen try an
 * interstitial on entry. onDestroy destroys both ad objects that onCreate created.
 */
package com.eldeno.volumebooster;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.eldeno.volumebooster.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

public class Start_Main extends AppCompatActivity {

    LinearLayout startButton;
    ImageView moreButton;

    /**
     * The current native ad. onAdLoaded compares against it to drop callbacks from any other ad
     * object.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdContent;

    /**
     * Looked up in onCreate before loadNativeAd runs. populateNativeAd inflates into it and passes
     * it to the options view.
     */
    private NativeAdLayout nativeAdLayout;
    private AdView bannerAd;

    /**
     * Fills the ad layout from a loaded native ad. It first detaches any earlier registration,
     * then inflates a fresh content view into the container and clears the options wrapper before
     * adding the options view. It then copies the text fields and registers the views for
     * interaction.
     */
    @SuppressLint("WrongViewCast")
    private void populateNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdContent = (LinearLayout) inflater.inflate(R.layout.native_cd_adunit_layout_nv, nativeAdLayout, false);
        // Inflated with attachToRoot false so that the layout params come from the container, then
        // added by hand.
        nativeAdLayout.addView(nativeAdContent);

        // Add the AdChoices icon
        NativeAdLayout adChoicesWrapper = findViewById(R.id.ad_choices_containerbox);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        if (adChoicesWrapper != null) {
            adChoicesWrapper.removeAllViews();
        }
        adChoicesWrapper.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIconView = nativeAdContent.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdContent.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdContent.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdContent.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdContent.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdContent.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdContent.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action. The text is set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                nativeAdContent,
                nativeAdMedia,
                nativeAdIconView,
                clickableViews);
    }

    /**
     * Creates a native ad for the placement id in resources, attaches the listener and starts the
     * request. Results arrive later through the listener, and only onAdLoaded acts on them.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.fbnative));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                // Check if nativeAd has loaded
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Set the Text.
                populateNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * True only during the two seconds after a first back press.
     */
    boolean backPressedOnce = false;

    /**
     * Exits only on a second press within two seconds. A press at 0 s sets the flag and shows the
     * toast, and a press at 1.5 s reaches super.onBackPressed. A press at 2.5 s finds the flag
     * cleared and shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(Start_Main.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start__main);

        // Facebook is tried first and AdMob only as a fallback, each only when already loaded. If
        // neither is loaded, nothing is shown. The splash starts this screen without the extra, so
        // this path runs only when another caller adds it.
        if (getIntent().hasExtra("isaddshow")) {
            if (Splace_screen.facebookInterstitial != null && Splace_screen.facebookInterstitial.isAdLoaded()) {
                Splace_screen.facebookInterstitial.show();
            } else if (Splace_screen.adMobInterstitial != null && Splace_screen.adMobInterstitial.isLoaded()) {
                Splace_screen.adMobInterstitial.show();
            }
        }
        LinearLayout fbbanner = findViewById(R.id.fbbannerstartactivity);
        // The banner is added to its slot before loadAd and is created at the fixed 320 by 50
        // size.
        bannerAd = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
        fbbanner.addView(bannerAd);
        bannerAd.loadAd();
        // Has to be set before loadNativeAd, because populateNativeAd inflates into this
        // container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        loadNativeAd();

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Start_Main.this, MainActivity.class);
                // MainActivity checks only that the extra exists, not what it holds.
                intent.putExtra("isaddshow", "isaddshow");
                startActivity(intent);
            }
        });

        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu overflowMenu = new PopupMenu(Start_Main.this, moreButton);
                overflowMenu.getMenuInflater().inflate(R.menu.menu_main, overflowMenu.getMenu());
                overflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Share opens a chooser with a plain-text message holding the store
                        // listing address for this package. More opens a store developer page, and
                        // rate opens this app's store page. Each returns true to mark the item
                        // handled.
                        switch (item.getItemId()) {
                            case R.id.share:
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent, "Choose sharing method"));
                                return true;

                            case R.id.more:
                                Intent moreapp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                                startActivity(moreapp);
                                return true;

                            case R.id.rate:
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getApplication().getPackageName())));
                                return true;
                        }
                        // Items with any other id go to the activity's own options handling, and
                        // its result becomes this listener's return value.
                        return onOptionsItemSelected(item);
                    }
                });
                overflowMenu.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The ads hold this screen; they are destroyed with it.
        bannerAd.destroy();
        nativeAd.destroy();
        super.onDestroy();
    }
}
