/*
 * Runs a one-tap volume boost screen. A tap shrinks the button and grows a boosting icon, then a
 * two-second timer raises the selected audio stream (or every stream) to a fixed level, plays a
 * bundled tone and opens the result screen with a percentage. The spinner picks the stream by
 * position 0 to 5, and that position is saved through SwipePrefs and read back on the next
 * creation. onResume builds the ring rotations and regrows the button, onPause cancels the rings,
 * and onDestroy cancels a pending boost and releases the tone player. On creation the view slides
 * in from the side of the page recorded in PlayerState, with page switching held off until the
 * slide ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.eldeno.volumebooster.R;
import com.eldeno.volumebooster.activity.ResultActivity;

import java.util.ArrayList;

public class AutoBoosterFragment extends Fragment {

    public static boolean enabled;
    /**
     * Spinner position 0 to 5, matching the cases of applyBoost's switch; any other value makes
     * applyBoost return without boosting.
     */
    public int currentMode;
    public AudioManager audioManager;
    /**
     * Set by the button's click and cleared when applyBoost starts, so taps during the shrink,
     * grow and timer phases are ignored.
     */
    public boolean boosting = false;
    public ImageView boosterButton;
    public ImageView boostingIcon;
    /**
     * Holds the two ring rotations built by startRotation so onPause can cancel them; onResume
     * replaces it each time.
     */
    AnimatorSetBuilder groupAnimator;
    ObjectAnimator rotateInAnimator;
    ObjectAnimator rotateOutAnimator;

    /**
     * Delay between the end of the icon-grow animation and the boost; onDestroy cancels it so no
     * boost runs after the fragment is gone.
     */
    CountDownTimer boostTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            applyBoost();
        }
    };
    /**
     * Read by applyBoost: boostLevel feeds the result percentage and boostVolume is the music
     * level set by modes 2 to 4. This class reads both but does not assign them.
     */
    int boostLevel;
    int resultPercent;
    int boostVolume;
    private ImageView rotateOutView;
    private ImageView rotateInView;
    /**
     * Tone player for the latest boost; applyBoost replaces it and onDestroy releases it.
     */
    private MediaPlayer player;

    private Spinner modeSpinner;

    /**
     * Runs the boost for currentMode. It sets the chosen stream to the ring stream's maximum,
     * plays the bundled tone on the music stream (the system stream in mode 1), and opens
     * ResultActivity with PERCENT = 100 - boostLevel*100/maxLevel in integer division. For
     * example, boostLevel 3 and maxLevel 7 give 300/7 = 42 and PERCENT 58. Mode 5 divides by five
     * times the maximum, giving 300/35 = 8 and PERCENT 92. getActivity() must be non-null when
     * this runs.
     */
    @SuppressLint("WrongConstant")
    public void applyBoost() {
        // Cleared first so a later tap can start another boost, even when the default branch
        // returns early.
        boosting = false;
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The previous boost's tone player is released before a new one takes its place.
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(getActivity(), R.raw.ringtone);
        // The ring stream's maximum is the level written to every stream below and the divisor of
        // the percentage, whichever stream the mode targets.
        int maxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        Log.e("gn", "max = " + maxLevel);
        Log.e("gn", "currentMode = " + currentMode);
        Intent intent;
        switch (currentMode) {
            case 0:
                resultPercent = boostLevel * 100 / maxLevel;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxLevel, 0);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();
                intent = new Intent(getActivity(), ResultActivity.class);
                break;
            case 1:
                resultPercent = boostLevel * 100 / maxLevel;
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, maxLevel, 0);
                player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                player.start();
                intent = new Intent(getActivity(), ResultActivity.class);
                break;
            case 2:
                resultPercent = boostLevel * 100 / maxLevel;
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxLevel, 0);
                // The music volume is read before boostVolume overwrites it, so the completion
                // listener can put it back once the tone ends.
                final int savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e("test", "saved luc get :" + savedVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, boostVolume, 0);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();
                // restore the music volume once the tone has played
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        Log.e("test", "on completion , saved : " + savedVolume);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    }
                });
                intent = new Intent(getActivity(), ResultActivity.class);
                break;
            case 3:
                resultPercent = boostLevel * 100 / maxLevel;
                audioManager.setStreamVolume(AudioManager.STREAM_RING, maxLevel, 0);
                // Same save, raise and restore of the music volume as mode 2, after setting the
                // ring stream.
                final int savedVolume2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, boostVolume, 0);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume2, 0);
                    }
                });
                intent = new Intent(getActivity(), ResultActivity.class);
                break;
            case 4:
                resultPercent = boostLevel * 100 / maxLevel;
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxLevel, 0);
                // Same save, raise and restore of the music volume as mode 2, after setting the
                // alarm stream.
                final int savedVolume3 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, boostVolume, 0);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume3, 0);
                    }
                });
                intent = new Intent(getActivity(), ResultActivity.class);
                break;
            case 5:
                resultPercent = boostLevel * 100 / (5 * maxLevel);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxLevel, 0);
                // Music is set to the maximum here, not to boostVolume, and no completion listener
                // restores it afterwards.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxLevel, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxLevel, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxLevel, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, maxLevel, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, maxLevel, 0);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();
                intent = new Intent(getActivity(), ResultActivity.class);
                break;
            default:
                // A mode outside 0 to 5 sets no volume and opens no result screen, though the
                // player created above stays in the field.
                return;
        }
        intent.putExtra("PERCENT", 100 - resultPercent);
        startActivity(intent);
    }

    /**
     * Builds the two counter-rotating rings. The inner view turns 0 to 360 degrees every 200 ms
     * and the outer turns 360 to 0 at the animator's default duration. Both repeat until onPause
     * cancels groupAnimator. Each call makes new animators, so durations changed by the click
     * handler return to these values.
     */
    public void startRotation() {
        groupAnimator = new AnimatorSetBuilder();
        rotateInAnimator = ObjectAnimator.ofFloat(rotateInView, ViewPropertyNames.rotationProperty, 0, 360);
        rotateInAnimator.setRepeatCount(Animation.INFINITE);
        rotateInAnimator.setRepeatMode(Animation.RESTART);
        rotateInAnimator.setDuration(200);
        rotateOutAnimator = ObjectAnimator.ofFloat(rotateOutView, ViewPropertyNames.rotationProperty, 360, 0);
        rotateOutAnimator.setRepeatCount(Animation.INFINITE);
        rotateOutAnimator.setRepeatMode(Animation.RESTART);
        groupAnimator.addAnimator(rotateInAnimator);
        groupAnimator.addAnimator(rotateOutAnimator);
        groupAnimator.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auto_booster, container, false);
        boosterButton = v.findViewById(R.id.imv_booster);
        boostingIcon = v.findViewById(R.id.imv_boosting);
        // Hidden until the button has shrunk; the click sequence shows it and onResume hides it
        // again.
        boostingIcon.setVisibility(View.INVISIBLE);

        modeSpinner = v.findViewById(R.id.spn_type_booster);
        rotateOutView = v.findViewById(R.id.circle_rotate_out);
        rotateInView = v.findViewById(R.id.circle_rotate_in);
        boosterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a boost is in progress is only logged.
                if (boosting) {
                    Log.e("vlbt", "boosting...");
                    return;
                }
                boosting = true;
                // Shrinks the button to zero on both axes. Only the X animator carries the
                // listener, so the next phase starts when that axis ends.
                AnimatorSetBuilder shrinkButton = new AnimatorSetBuilder();
                ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(boosterButton, ViewPropertyNames.scaleXProperty, 1, 0);
                ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(boosterButton, ViewPropertyNames.scaleYProperty, 1, 0);
                shrinkButton.addAnimator(scaleXAni);
                shrinkButton.addAnimator(scaleYAni);
                scaleXAni.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The rings switch to 800 ms and 300 ms per turn for the boosting phase;
                        // the next onResume rebuilds them at their first timings.
                        rotateInAnimator.setDuration(800);
                        rotateOutAnimator.setDuration(300);
                        boostingIcon.setVisibility(View.VISIBLE);
                        AnimatorSetBuilder growIcon = new AnimatorSetBuilder();
                        ObjectAnimator scaleXAni2 = ObjectAnimator.ofFloat(boostingIcon, ViewPropertyNames.scaleXProperty, 0, 1);
                        ObjectAnimator scaleYAni2 = ObjectAnimator.ofFloat(boostingIcon, ViewPropertyNames.scaleYProperty, 0, 1);
                        growIcon.addAnimator(scaleXAni2);
                        growIcon.addAnimator(scaleYAni2);
                        growIcon.setDuration(800);
                        // The listener is added after start; the 800 ms animation cannot end
                        // within this call, so the end callback still arrives later.
                        growIcon.start();
                        growIcon.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The timer's onFinish calls applyBoost; its onTick does nothing.
                                // A fragment gone by now starts no boost.
                                if (isAdded()) {
                                    boostTimer.start();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                shrinkButton.start();

            }
        });
        // Entry order fixes the positions 0 to 5 that applyBoost's switch reads, so adding or
        // reordering entries changes which stream each entry boosts.
        ArrayList<String> listMode = new ArrayList<>();
        listMode.add(getString(R.string.control_media));
        listMode.add(getString(R.string.system));
        listMode.add(getString(R.string.notification));
        listMode.add(getString(R.string.control_phone));
        listMode.add(getString(R.string.control_alarm));
        listMode.add(getString(R.string.control_all));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_equalizer, listMode);
        adapter.setDropDownViewResource(R.layout.spinner_show);
        modeSpinner.setAdapter(adapter);
        // Position 5, every stream, is the default when nothing is stored.
        modeSpinner.setSelection(5);
        currentMode = 5;
        // -1 means no mode has been saved; a stored value replaces the default mode, in the spinner
        // too, so its first selection callback stores it again rather than the default.
        int storedMode = SwipePrefs.getInt(getActivity(), "CURRENT_MODE", -1);
        if (storedMode != -1) {
            currentMode = storedMode;
            modeSpinner.setSelection(currentMode);
        }
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection is stored right away, so the next onCreateView starts on it.
                currentMode = position;
                SwipePrefs.saveInt(getActivity(), "CURRENT_MODE", currentMode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Page switching stays off while the view slides in and comes back on when the slide ends,
        // or at once when there is no slide.
        PlayerState.pageSwitchEnabled = false;
        // Coming from page 1, the view enters from 800 px to the right over 300 ms; the page-3
        // branch mirrors this from the left.
        if (PlayerState.lastPageShown == 1) {
            AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, ViewPropertyNames.translationXProperty, 800f, 0);
            animatorSetBuilder.addAnimator(animator);
            animatorSetBuilder.setDuration(300);
            animatorSetBuilder.start();
            animatorSetBuilder.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    PlayerState.pageSwitchEnabled = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else if (PlayerState.lastPageShown == 3) {
            AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, ViewPropertyNames.translationXProperty, -800f, 0);
            animatorSetBuilder.addAnimator(animator);
            animatorSetBuilder.setDuration(300);
            animatorSetBuilder.start();
            animatorSetBuilder.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    PlayerState.pageSwitchEnabled = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            PlayerState.pageSwitchEnabled = true;
        }
        // Records this page as 2 for the next reader of lastPageShown.
        PlayerState.lastPageShown = 2;
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any pending post of idleTask so it cannot run after the fragment is gone, and
        // likewise a pending boost, which needs the activity; the last tone player is released.
        handler.removeCallbacks(idleTask);
        boostTimer.cancel();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pending posts are dropped on pause as well, not only on destroy. The rings stop here;
        // onResume starts new ones.
        handler.removeCallbacks(idleTask);
        // groupAnimator is set here because onResume, which builds it, always runs before onPause.
        groupAnimator.cancel();
    }

    /**
     * Created with the fragment and bound to the looper of the thread that constructs it.
     */
    private Handler handler = new Handler();

    /**
     * Its run body is empty; handler only has it removed, in onPause and onDestroy.
     */
    private Runnable idleTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Resets the screen after a boost or a return: it hides the boosting icon, restarts the rings
     * at their first speeds, and grows the button back from zero over 500 ms. The boosting flag is
     * not touched here, because applyBoost is what clears it.
     */
    @Override
    public void onResume() {
        super.onResume();
        boostingIcon.setVisibility(View.INVISIBLE);
        startRotation();
        AnimatorSetBuilder resetPhase = new AnimatorSetBuilder();
        ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(boosterButton, ViewPropertyNames.scaleXProperty, 0, 1);
        ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(boosterButton, ViewPropertyNames.scaleYProperty, 0, 1);
        resetPhase.addAnimator(scaleXAni);
        resetPhase.addAnimator(scaleYAni);
        resetPhase.setDuration(500);
        resetPhase.start();
    }

}
