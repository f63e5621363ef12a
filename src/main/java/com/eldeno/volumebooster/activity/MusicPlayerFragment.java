/*
 * Shows the player screen: playback controls, a seek bar, a list of the device's tracks and an
 * audio visualizer, all driven by the shared MusicPlayerService instance and the static
 * PlayerState queue. onCreateView binds the views and starts LoadSongsTask to query tracks off the
 * main thread. It also makes a visualizer on the player's audio session. When the task finishes,
 * it points both songs and PlayerState.playQueue at the loaded list. Taps on controls or list rows
 * call into the service, and Item messages arriving through EventBus are handled in onItem while
 * the fragment is started. The seek bar posts its own start and stop messages so time updates do
 * not move the thumb during a drag.
 */
package com.eldeno.volumebooster.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldeno.volumebooster.R;
import com.eldeno.volumebooster.Splace_screen;
import com.eldeno.volumebooster.service.MusicPlayerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Random;

import unnamed.AudioVisualizer;
import unnamed.VisualizerHolder;
import unnamed.SongListAdapter;
import unnamed.AnimatorSetBuilder;
import unnamed.ViewPropertyNames;
import unnamed.PlayerState;
import unnamed.Item;
import unnamed.Track;
import unnamed.MediaLibrary;
import unnamed.VolumeBoosterPrefs;
import unnamed.ToastUtils;
import unnamed.FormatUtils;
import unnamed.VisualizerRenderer;
import unnamed.DefaultVisualizerRenderer;

public class MusicPlayerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static reference to the host activity, set again on each onCreateView.
     */
    public static Activity currentActivity;
    /**
     * Row index of the last long-pressed song, kept for the options panel that showOptions opens.
     */
    public int lastClickedPosition;
    public LinearLayout optionsLayout;
    public SurfaceView visualizerView;
    public RecyclerView songRecyclerView;
    public SongListAdapter songAdapter;
    public ArrayList<Track> songs;
    LinearLayoutManager layoutManager;
    AudioVisualizer audioEffect;
    Context context;
    boolean showAd;
    private RelativeLayout toolbar;
    private ImageView closeButton, previousButton, nextButton;
    private SeekBar seekBar;
    private ImageView playPauseButton;
    /**
     * Index of the song this fragment last started through playSong; -1 means none yet, so the
     * first row tap always starts playback.
     */
    private int currentIndex = -1;
    private MusicPlayerService playerService;
    private TextView songNameView;
    private TextView singerView;
    private LinearLayout controlLayout;
    private FrameLayout songListLayout;
    private TextView timeStartView;
    private TextView timeTotalView;
    private Random random;
    private long startTime = System.currentTimeMillis();
    private boolean tutorialShown;
    private RelativeLayout visualizerLayout;
    private ArrayList<Integer> indexList;
    /**
     * Time of the last play/pause tap, handled or ignored; it starts at construction, so a tap
     * within 500 ms of the fragment being made is ignored.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * True between the user grabbing and releasing the seek bar; while set, time updates are not
     * shown.
     */
    private boolean seekBarDragging;

    /**
     * Attaches a DefaultVisualizerRenderer to visualizerView through audioEffect, printing any
     * exception and carrying on without it; runs from onCreateView and again on each onResume.
     */
    public void setupVisualizer() {
        VisualizerRenderer visualizerRenderer;

        try {
            int x = new Random().nextInt(6);
            Log.e("musicplayer", "effect : "+ x);

            visualizerRenderer = new DefaultVisualizerRenderer();
            audioEffect.attach(visualizerView, new VisualizerRenderer[]{visualizerRenderer});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the song at the given queue index only when it differs from the last one started
     * here; tapping the same row again only refreshes title, artist and duration.
     */
    public void playSong(int index) {
        if (index != currentIndex) {
            playPauseButton.setImageResource(R.drawable.ic_pau);
            currentIndex = index;

            // The index goes into the shared PlayerState before the service call, since
            // updateSongInfo reads the queue through it; marking playback started makes the
            // play/pause button toggle instead of restarting at index 0.
            PlayerState.currentIndex = currentIndex;
            PlayerState.playbackStarted = true;
            playerService = MusicPlayerService.getInstance();
            playerService.playSong(PlayerState.playQueue.get(PlayerState.currentIndex).getPath(),
                    PlayerState.playQueue.get(PlayerState.currentIndex).getTitle(),
                    PlayerState.playQueue.get(PlayerState.currentIndex).getArtist());
        }
        updateSongInfo();
    }

    /**
     * Fills title, artist and total time from PlayerState.playQueue at PlayerState.currentIndex;
     * an empty queue or an index outside it throws, which is only printed, leaving the old text.
     */
    public void updateSongInfo() {
        try {
            songNameView.setText(PlayerState.playQueue.get(PlayerState.currentIndex).getTitle());
            singerView.setText(PlayerState.playQueue.get(PlayerState.currentIndex).getArtist());

            timeTotalView.setText(FormatUtils.formatDuration(PlayerState.playQueue.get(PlayerState.currentIndex).getDuration()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the options panel visible and slides it up from 500 px below its place to 0 over 500
     * ms, slowing as it lands.
     */
    public void showOptions(){
        optionsLayout.setVisibility(View.VISIBLE);
        AnimatorSetBuilder animationSet = new AnimatorSetBuilder();
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(optionsLayout, ViewPropertyNames.translationYProperty, 500, 0);
        slideUp.setDuration(500);
        slideUp.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimator(slideUp);

        animationSet.start();
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == closeButton) {
                getActivity().finish();
            } else if (view == playPauseButton) {
                try {
                    // Ignore taps that follow the previous one within 500 ms
                    long delta = System.currentTimeMillis() - lastClickTime;
                    Log.e("test_click", "delta : "+delta + "   start time = "+lastClickTime);
                    // Each ignored tap also moves lastClickTime, so a steady burst stays ignored:
                    // taps at 1000, 1300, 1700 and 2300 ms are handled, ignored (300), ignored
                    // (400) and handled (600).
                    if (delta < 500){
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }

                    // songs stays empty until LoadSongsTask finds tracks, so before that, or with
                    // no tracks on the device, the tap only shows a toast.
                    if (songs.isEmpty()) {
                        ToastUtils.showToast(context, "No Media");
                    } else {
                        playerService = MusicPlayerService.getInstance();
                        // While PlayerState says nothing has played, the tap starts the queue from
                        // its first track; later taps toggle the service's player and do nothing
                        // while it has no media player.
                        if (!PlayerState.playbackStarted) {
                            PlayerState.playbackStarted = true;
                            PlayerState.currentIndex = 0;
                            playerService.playSong(PlayerState.playQueue.get(PlayerState.currentIndex).getPath(),
                                    PlayerState.playQueue.get(PlayerState.currentIndex).getTitle(),
                                    PlayerState.playQueue.get(PlayerState.currentIndex).getArtist());
                        } else {
                            if (playerService.getMediaPlayer() != null) {

                                PlayerState.playbackStarted = true;
                                playerService.togglePlayPause(playPauseButton);

                            }
                        }
                    }
                    // Stamped only after a handled tap; an exception above skips it.
                    lastClickTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (view == previousButton) {
                // Posts a previous-track Item on EventBus, then asks the shared service to step
                // back, handing it the title, artist and button views.
                EventBus.getDefault().post(new Item("volume_booster_pre"));
                playerService = MusicPlayerService.getInstance();
                playerService.playPrevious(songNameView, singerView, playPauseButton);
            } else if (view == nextButton) {
                EventBus.getDefault().post(new Item("volume_booster_next"));
                playerService = MusicPlayerService.getInstance();
                playerService.playNext(songNameView, singerView, playPauseButton);
            } else if (view == songListLayout) {

                AnimatorSetBuilder animatorSet;
                Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                };
                // Toggles the central area between the song list and the visualizer; whichever
                // becomes shown grows from scale 0 to 1 on both axes over 800 ms.
                if (songRecyclerView.getVisibility() == View.VISIBLE) {
                    songRecyclerView.setVisibility(View.GONE);
                    visualizerView.setVisibility(View.VISIBLE);

                    animatorSet = new AnimatorSetBuilder();
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(visualizerView, ViewPropertyNames.scaleXProperty, 0, 1).setDuration(800);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(visualizerView, ViewPropertyNames.scaleYProperty, 0, 1).setDuration(800);
                    animatorSet.addAnimator(animator1);
                    animatorSet.addAnimator(animator2);
                    animatorSet.start();

                } else {
                    songRecyclerView.setVisibility(View.VISIBLE);
                    visualizerView.setVisibility(View.GONE);

                    // Brings the current song to 10 px below the list top as the list reappears;
                    // the visualizer ends INVISIBLE after briefly being set GONE.
                    songRecyclerView.scrollToPosition(PlayerState.currentIndex);
                    layoutManager.scrollToPositionWithOffset(PlayerState.currentIndex, 10);
                    visualizerView.setVisibility(View.INVISIBLE);

                    animatorSet = new AnimatorSetBuilder();
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(songRecyclerView, ViewPropertyNames.scaleXProperty, 0, 1).setDuration(800);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(songRecyclerView, ViewPropertyNames.scaleYProperty, 0, 1).setDuration(800);
                    animatorSet.addAnimator(animator1);
                    animatorSet.addAnimator(animator2);
                    animatorSet.start();
                }
                animatorSet.addListener(animatorListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // When showAd is set, shows one interstitial from Splace_screen, only if loaded, checking
        // the first field before the second.
        if (showAd) {
            if (Splace_screen.facebookInterstitial != null && Splace_screen.facebookInterstitial.isAdLoaded()) {
                Splace_screen.facebookInterstitial.show();
            } else if (Splace_screen.adMobInterstitial != null && Splace_screen.adMobInterstitial.isLoaded()) {
                Splace_screen.adMobInterstitial.show();
            }
        }

        View mainView = layoutInflater.inflate(R.layout.activity_music_player, viewGroup, false);

        currentActivity = getActivity();
        context = getActivity();

        optionsLayout = mainView.findViewById(R.id.ll_option_music);
        toolbar = mainView.findViewById(R.id.toolbar);
        visualizerLayout = mainView.findViewById(R.id.layout_visualizer);
        songRecyclerView = mainView.findViewById(R.id.recycle_view);
        controlLayout = mainView.findViewById(R.id.control_media);


        indexList = new ArrayList<>();
        random = new Random();

        songNameView = mainView.findViewById(R.id.text_name_song);
        singerView = mainView.findViewById(R.id.text_singer);

        seekBar = mainView.findViewById(R.id.sb_media);
        // The seek bar works in percent, 0 to 100, matching the percent carried by time-update
        // Items and the value converted on release.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);

        timeStartView = mainView.findViewById(R.id.time_start);
        timeTotalView = mainView.findViewById(R.id.time_total);

        songListLayout = mainView.findViewById(R.id.layout_list_song);

        previousButton = mainView.findViewById(R.id.previous);
        nextButton = mainView.findViewById(R.id.next);
        playPauseButton = mainView.findViewById(R.id.play_or_pause);
        visualizerView = mainView.findViewById(R.id.visualizerView);
        visualizerView.setVisibility(View.INVISIBLE);

        try {
            tutorialShown = VolumeBoosterPrefs.getTutorialShown();

        } catch (Exception e) {
            e.printStackTrace();
        }


        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        songListLayout.setOnClickListener(this);


        random = new Random();

        // The holder's visualizer is created before setupVisualizer runs.
        VisualizerHolder.createVisualizer();
        setupVisualizer();

        // Empty until LoadSongsTask replaces it, so the play button reports no media until then.
        songs = new ArrayList<>();

        // A new MusicPlayerService is made here to read the playing state for the first icon; the
        // tag holds the same drawable id as the image.
        playerService = new MusicPlayerService();
        if (playerService.isPlayingSafe()) {
            playPauseButton.setImageResource(R.drawable.ic_pau);
            playPauseButton.setTag(R.drawable.ic_pau);

        } else {
            playPauseButton.setImageResource(R.drawable.ic_pla);
            playPauseButton.setTag(R.drawable.ic_pla);

        }
        if (PlayerState.playbackStarted) {
            updateSongInfo();
        }


        // Runs on the thread pool so it does not queue behind other AsyncTasks on the default
        // serial executor.
        new LoadSongsTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // A view made again replaces the visualizer of the previous view, which is released.
        if (audioEffect != null) {
            audioEffect.release();
        }
        audioEffect = new AudioVisualizer();
        // Ties the new visualizer to the static media player's audio session, so
        // MusicPlayerService.mediaPlayer must already be non-null here.
        audioEffect.setAudioSessionId(MusicPlayerService.mediaPlayer.getAudioSessionId());


        return mainView;

    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus so no further Items reach this fragment, then releases the
        // visualizer made in onCreateView.
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        audioEffect.release();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d("seekbar1", "onProgressChanged");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attaches the renderer and refreshes the play/pause icon, since playback may have been
        // started or paused while the fragment was hidden.
        setupVisualizer();

        if (playerService.isPlayingSafe()) {
            playPauseButton.setImageResource(R.drawable.ic_pau);
            playPauseButton.setTag(R.drawable.ic_pau);

        } else {
            playPauseButton.setImageResource(R.drawable.ic_pla);
            playPauseButton.setTag(R.drawable.ic_pla);

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Registers for Items on each start; the isRegistered check avoids the
            // EventBusException thrown on a second register.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("seekbar1", "onStartTrackingTouch");
        // This message also reaches this fragment's own onItem, which sets seekBarDragging.
        EventBus.getDefault().post(new Item("volum_booster_start_change_seekbar"));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the visualizer while the fragment is not visible; onDestroy releases it.
        audioEffect.stop();

    }

    /**
     * The events MusicPlayerService posts, and the seek bar drag this fragment posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItem(Item item) {
        // Messages not listed here are ignored.
        switch (item.getMessage()) {
            case "volum_booster_start_change_seekbar":
                seekBarDragging = true;
                break;
            case "volum_booster_stop_change_seekbar":
                seekBarDragging = false;
                break;
            case "volum_booster_update_currentime":
                // Skipped while dragging so the thumb is not pulled away from under the finger.
                if (!seekBarDragging) {
                    timeStartView.setText(item.getTime());
                    seekBar.setProgress(item.getPercent());
                }
                break;
            case "volume_booster_play":
                playPauseButton.setImageResource(R.drawable.ic_pau);
                playPauseButton.setTag(R.drawable.ic_pau);
                break;
            case "volume_booster_pause":
                playPauseButton.setImageResource(R.drawable.ic_pla);
                playPauseButton.setTag(R.drawable.ic_pla);
                break;
            case "volum_booster_update_song_info":
                updateSongInfo();
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("seekbar1", "onStopTrackingTouch");
        EventBus.getDefault().post(new Item("volum_booster_stop_change_seekbar"));
        // Converts the 0–100 progress into milliseconds of the current track's duration and seeks
        // the shared player there; the stop message is posted first so time updates resume.
        int duration = MusicPlayerService.getInstance().getMediaPlayer().getDuration();
        int seekToMillis = FormatUtils.scaleToMillis(seekBar.getProgress(), duration);

        playerService = MusicPlayerService.getInstance();
        playerService.getMediaPlayer().seekTo(seekToMillis);

    }

    /**
     * Loads the device's tracks on a worker thread and installs them into the list on the main
     * thread.
     */
    public class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<Track>> {

        Context context;
        ArrayList<Track> songList;

        public LoadSongsTask(Context context) {
            this.context = context;
        }

        @Override
        protected ArrayList<Track> doInBackground(Void... params) {
            // Runs on the worker thread; the result is also kept in songList for showSongs.
            songList = MediaLibrary.queryTracks(context);
            return songList;
        }

        /**
         * Called from onPostExecute on the main thread and changes nothing for a null or empty
         * result. Otherwise playQueue first points at the fragment's old songs, then songs is set
         * to songList (the list the task returned), and finally both the fragment's songs and
         * PlayerState.playQueue point to that list.
         */
        public void showSongs(ArrayList<Track> songs) {
            super.onPostExecute(songs);
            if (songs != null && !songs.isEmpty()) {
                PlayerState.playQueue = MusicPlayerFragment.this.songs;
                Log.e("test_ads", "không có ads cho list nhạc");
                songAdapter = new SongListAdapter(context, songs, getActivity());
                layoutManager = new LinearLayoutManager(getActivity());
                songRecyclerView.setLayoutManager(layoutManager);
                // Starts the list at its first row, 10 px from the top.
                layoutManager.scrollToPositionWithOffset(0, 10);
                songRecyclerView.setHasFixedSize(true);
                songs = songList;
                MusicPlayerFragment.this.songs = PlayerState.playQueue = songs;
                // A tap plays that row; a long press remembers the row and opens the options
                // panel.
                songAdapter.setListener(new SongListAdapter.SongActionListener() {
                    @Override
                    public void onItemClick(int position) {
                        playSong(position);
                    }

                    @Override
                    public void onItemLongClick(int position) {
                        lastClickedPosition = position;
                        showOptions();
                    }
                });
                songRecyclerView.setAdapter(songAdapter);
                songAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            songList = new ArrayList<>();

            // Empties the shared queue on the main thread before the query starts, so the queue
            // stays empty while loading.
            PlayerState.playQueue.clear();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<Track> songList) {
            showSongs(songList);
        }
    }
}
