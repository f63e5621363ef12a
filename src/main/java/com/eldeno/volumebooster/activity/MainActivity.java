/*
 * Main screen with a view pager and four icons that select pages 0 to 3. On entry it starts the
 * music player service, hides the system UI, may show a stored interstitial and requests
 * permissions. Icon taps and page changes both restyle all four icons, and landing on page 0 or 2
 * shows the Facebook interstitial from Splace_screen whenever it is loaded. Shared PlayerState
 * flags control behaviour: pageSwitchEnabled gates the icon taps, and loading makes the screen
 * swallow the volume keys.
 */
package com.eldeno.volumebooster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.eldeno.volumebooster.R;
import com.eldeno.volumebooster.Splace_screen;
import com.eldeno.volumebooster.service.MusicPlayerService;

import unnamed.AutoBoosterFragment;
import unnamed.EqualizerFragment;
import unnamed.MusicPagerAdapter;
import unnamed.PermissionActivity;
import unnamed.PlayerState;
import unnamed.UiUtils;
import unnamed.VolumeFragment;

/**
 * Main screen: four icons switch between the pages of the view pager.
 *
 * @see EqualizerFragment
 * @see VolumeFragment
 * @see AutoBoosterFragment
 */

public class MainActivity extends PermissionActivity implements View.OnClickListener, EqualizerFragment.FragmentListener {

    /**
     * Created fresh in each onCreate and only stored here. The pages come from MusicPagerAdapter,
     * which is given this activity.
     */
    public EqualizerFragment equalizerFragment;
    public VolumeFragment volumeFragment;
    public AutoBoosterFragment autoBoosterFragment;
    ViewPager viewPager;
    MusicPagerAdapter pagerAdapter;
    Activity hostActivity;

    ImageView equalizerImage, volumeImage, modeImage, musicImage;


    /**
     * Neither permission callback does anything, so the screen is built the same way whatever the
     * answer to requestAppPermissions is.
     */
    @Override
    public void onPermissionsGranted(final int requestCode) {
    }

    @Override
    public void onPermissionsDenied(final int requestCode) {
    }

    /**
     * While PlayerState.loading is set, volume up and down are consumed by returning true and are
     * not passed on. Every other key, and every key when not loading, goes through normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (PlayerState.loading) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Only the layout_mode id is handled, with a toast. Clicks from views with any other id fall
     * through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_mode:
                Toast.makeText(this, "clicked!!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is started before the layout is set. Calling startService for a service that
        // is already running does not create a second instance.
        startService(new Intent(this, MusicPlayerService.class));
        UiUtils.hideSystemUi(this);
        setContentView(R.layout.activity_main);
        // The same stored-interstitial check as in Start_Main. The start button there adds this
        // extra, so entering from it tries Facebook first and then AdMob.
        if (getIntent().hasExtra("isaddshow")) {
            if (Splace_screen.facebookInterstitial != null && Splace_screen.facebookInterstitial.isAdLoaded()) {
                Splace_screen.facebookInterstitial.show();
            } else if (Splace_screen.adMobInterstitial != null && Splace_screen.adMobInterstitial.isLoaded()) {
                Splace_screen.adMobInterstitial.show();
            }
        }

        hostActivity = this;
        requestAppPermissions();
        equalizerFragment = new EqualizerFragment();
        autoBoosterFragment = new AutoBoosterFragment();
        volumeFragment = new VolumeFragment();
        // Each icon handler acts only while this shared flag is true. It is set here, before the
        // listeners below are attached.
        PlayerState.pageSwitchEnabled = true;

        equalizerImage = findViewById(R.id.equalizer_image);
        volumeImage = findViewById(R.id.volume_image);
        modeImage = findViewById(R.id.mode_icon);
        musicImage = findViewById(R.id.imv_music);

        // A tap highlights the tapped icon, grays the other three, sets all four to 40 px and then
        // switches the page. When the page actually changes, onPageSelected then shows the same
        // highlight as backgrounds at 50 px. When the tapped page is already current, they stay.
        equalizerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The equalizer tap shows the Facebook interstitial, if loaded, before switching
                // to page 0. onPageSelected for page 0 checks it again once the page changes.
                if (PlayerState.pageSwitchEnabled) {
                    equalizerImage.setImageResource(R.drawable.eq);
                    equalizerImage.getLayoutParams().height = 40;
                    equalizerImage.getLayoutParams().width = 40;

                    volumeImage.setImageResource(R.drawable.rocgray);
                    volumeImage.getLayoutParams().height = 40;
                    volumeImage.getLayoutParams().width = 40;

                    modeImage.setImageResource(R.drawable.pipegray);
                    modeImage.getLayoutParams().height = 40;
                    modeImage.getLayoutParams().width = 40;

                    musicImage.setImageResource(R.drawable.musicgray);
                    musicImage.getLayoutParams().height = 40;
                    musicImage.getLayoutParams().width = 40;
                    if (Splace_screen.facebookInterstitial != null && Splace_screen.facebookInterstitial.isAdLoaded()) {
                        Splace_screen.facebookInterstitial.show();

                    }
                    // viewPager is assigned further down in onCreate. The listener reads the field
                    // only when tapped, which is after onCreate has finished.
                    viewPager.setCurrentItem(0);
                }
            }
        });
        volumeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The volume tap, like the music tap, shows no ad. Only the equalizer and mode
                // taps do.
                if (PlayerState.pageSwitchEnabled) {
                    equalizerImage.setImageResource(R.drawable.eqgray);
                    equalizerImage.getLayoutParams().height = 40;
                    equalizerImage.getLayoutParams().width = 40;

                    volumeImage.setImageResource(R.drawable.ro);
                    volumeImage.getLayoutParams().height = 40;
                    volumeImage.getLayoutParams().width = 40;

                    modeImage.setImageResource(R.drawable.pipegray);
                    modeImage.getLayoutParams().height = 40;
                    modeImage.getLayoutParams().width = 40;

                    musicImage.setImageResource(R.drawable.musicgray);
                    musicImage.getLayoutParams().height = 40;
                    musicImage.getLayoutParams().width = 40;

                    viewPager.setCurrentItem(1);
                }
            }
        });
        modeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerState.pageSwitchEnabled) {
                    equalizerImage.setImageResource(R.drawable.eqgray);
                    equalizerImage.getLayoutParams().height = 40;
                    equalizerImage.getLayoutParams().width = 40;

                    volumeImage.setImageResource(R.drawable.rocgray);
                    volumeImage.getLayoutParams().height = 40;
                    volumeImage.getLayoutParams().width = 40;

                    modeImage.setImageResource(R.drawable.pi);
                    modeImage.getLayoutParams().height = 40;
                    modeImage.getLayoutParams().width = 40;

                    musicImage.setImageResource(R.drawable.musicgray);
                    musicImage.getLayoutParams().height = 40;
                    musicImage.getLayoutParams().width = 40;
                    // The mode tap, like the equalizer tap, tries the Facebook interstitial before
                    // moving to page 2.
                    if (Splace_screen.facebookInterstitial != null && Splace_screen.facebookInterstitial.isAdLoaded()) {
                        Splace_screen.facebookInterstitial.show();
                    }
                    viewPager.setCurrentItem(2);

                }
            }
        });
        musicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerState.pageSwitchEnabled) {
                    equalizerImage.setImageResource(R.drawable.eqgray);
                    equalizerImage.getLayoutParams().height = 40;
                    equalizerImage.getLayoutParams().width = 40;

                    volumeImage.setImageResource(R.drawable.rocgray);
                    volumeImage.getLayoutParams().height = 40;
                    volumeImage.getLayoutParams().width = 40;

                    modeImage.setImageResource(R.drawable.pipegray);
                    modeImage.getLayoutParams().height = 40;
                    modeImage.getLayoutParams().width = 40;

                    musicImage.setImageResource(R.drawable.music);
                    musicImage.getLayoutParams().height = 40;
                    musicImage.getLayoutParams().width = 40;

                    viewPager.setCurrentItem(3);

                }
            }
        });

        // The adapter is given the support fragment manager and this activity.
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new MusicPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Page 1, volume, is selected before the change listener is attached, so onPageSelected
        // does not run for it. The icons keep their layout styling until the first page change.
        viewPager.setCurrentItem(1);


        // Page indices map to the same icons as the click handlers: 0 is equalizer, 1 is volume, 2
        // is mode and 3 is music. This sets backgrounds, while the click handlers set image
        // sources; a tap's images are cleared first, so they do not cover the new backgrounds.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clearing runs for every position, including swipes. After any page change the
                // icons show only backgrounds until another tap sets an image.
                equalizerImage.setImageDrawable(null);
                volumeImage.setImageDrawable(null);
                modeImage.setImageDrawable(null);
                musicImage.setImageDrawable(null);
                // Each case highlights one icon and grays the other three. For example, swiping
                // from volume to equalizer gives position 0, the colored equalizer background and
                // the interstitial check.
                switch (position) {

                    case 0:
                        equalizerImage.setBackground(getResources().getDrawable(R.drawable.eq));
                        // Sizes are raw pixels on the layout params, not density-independent
                        // units.
                        equalizerImage.getLayoutParams().height = 50;
                        equalizerImage.getLayoutParams().width = 50;

                        volumeImage.setBackground(getResources().getDrawable(R.drawable.rocgray));
                        volumeImage.getLayoutParams().height = 50;
                        volumeImage.getLayoutParams().width = 50;

                        modeImage.setBackground(getResources().getDrawable(R.drawable.pipegray));
                        modeImage.getLayoutParams().height = 50;
                        modeImage.getLayoutParams().width = 50;

                        musicImage.setBackground(getResources().getDrawable(R.drawable.musicgray));
                        musicImage.getLayoutParams().height = 50;
                        musicImage.getLayoutParams().width = 50;
                        // Reached on taps and swipes alike, so swiping to page 0 also shows a
                        // loaded Facebook interstitial.
                        if (Splace_screen.facebookInterstitial != null && Splace_screen.facebookInterstitial.isAdLoaded()) {
                            Splace_screen.facebookInterstitial.show();
                        }
                        break;

                    case 1:
                        equalizerImage.setBackground(getResources().getDrawable(R.drawable.eqgray));
                        equalizerImage.getLayoutParams().height = 50;
                        equalizerImage.getLayoutParams().width = 50;

                        volumeImage.setBackground(getResources().getDrawable(R.drawable.ro));
                        volumeImage.getLayoutParams().height = 50;
                        volumeImage.getLayoutParams().width = 50;

                        modeImage.setBackground(getResources().getDrawable(R.drawable.pipegray));
                        modeImage.getLayoutParams().height = 50;
                        modeImage.getLayoutParams().width = 50;

                        musicImage.setBackground(getResources().getDrawable(R.drawable.musicgray));
                        musicImage.getLayoutParams().height = 50;
                        musicImage.getLayoutParams().width = 50;
                        break;

                    case 2:
                        equalizerImage.setBackground(getResources().getDrawable(R.drawable.eqgray));
                        equalizerImage.getLayoutParams().height = 50;
                        equalizerImage.getLayoutParams().width = 50;

                        volumeImage.setBackground(getResources().getDrawable(R.drawable.rocgray));
                        volumeImage.getLayoutParams().height = 50;
                        volumeImage.getLayoutParams().width = 50;

                        modeImage.setBackground(getResources().getDrawable(R.drawable.pi));
                        modeImage.getLayoutParams().height = 50;
                        modeImage.getLayoutParams().width = 50;

                        musicImage.setBackground(getResources().getDrawable(R.drawable.musicgray));
                        musicImage.getLayoutParams().height = 50;
                        musicImage.getLayoutParams().width = 50;
                        // Page 2 repeats the ad check from page 0. Pages 1 and 3 show no ad.
                        if (Splace_screen.facebookInterstitial != null && Splace_screen.facebookInterstitial.isAdLoaded()) {
                            Splace_screen.facebookInterstitial.show();
                        }
                        break;

                    case 3:
                        equalizerImage.setBackground(getResources().getDrawable(R.drawable.eqgray));
                        equalizerImage.getLayoutParams().height = 50;
                        equalizerImage.getLayoutParams().width = 50;

                        volumeImage.setBackground(getResources().getDrawable(R.drawable.rocgray));
                        volumeImage.getLayoutParams().height = 50;
                        volumeImage.getLayoutParams().width = 50;

                        modeImage.setBackground(getResources().getDrawable(R.drawable.pipegray));
                        modeImage.getLayoutParams().height = 50;
                        modeImage.getLayoutParams().width = 50;

                        musicImage.setBackground(getResources().getDrawable(R.drawable.music));
                        musicImage.getLayoutParams().height = 50;
                        musicImage.getLayoutParams().width = 50;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


}
