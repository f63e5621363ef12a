/*
 * Plays songs from a shared queue (PlayerState.playQueue at PlayerState.currentIndex) through one
 * static MediaPlayer, with an equalizer, bass boost, virtualizer and reverb bound to its audio
 * session, and keeps a media session, a custom RemoteViews notification and EventBus listeners in
 * step with play and pause. Control arrives from notification buttons (via controlReceiver), media
 * session callbacks, activity calls such as togglePlayPause or playNext, headset unplug, audio
 * focus changes and phone call state. playSong is the central step: it resets the player, rebuilds
 * the notification, starts an async prepare whose onPrepared starts playback and progress ticks,
 * and publishes metadata. Most play and pause paths fade the volume on a background AsyncTask and
 * one second later push the same change into the media session, whose callback swaps the
 * notification icon. onCreate must run first, since it builds the player, effects and session and
 * registers the receivers that onDestroy releases.
 */
package com.eldeno.volumebooster.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;

import com.eldeno.volumebooster.R;
import com.eldeno.volumebooster.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.io.IOException;
import java.util.List;

import unnamed.BitmapLoader;
import unnamed.FormatUtils;
import unnamed.Item;
import unnamed.MediaButtonIntentReceiver;
import unnamed.MediaLibrary;
import unnamed.PlayerState;
import unnamed.ToastUtils;
import unnamed.VolumeBoosterPrefs;

/**
 * Foreground player service that plays from PlayerState.playQueue at PlayerState.currentIndex and
 * mirrors play/pause to a media session, a custom notification and EventBus. Players, effects,
 * views and the instance are static, so only one live service is expected.
 */
public class MusicPlayerService extends MediaBrowserServiceCompat
    implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

  /**
   * Used as the log tag and as the browser root id returned by onGetRoot.
   */
  public static String TAG = "MusicPlayerService";
  /**
   * Shared by the progress ticks and the delayed resume after audio focus returns; playSong and
   * onDestroy remove pending progressRunnable posts from it.
   */
  public static Handler handler = new Handler();
  /**
   * Fetched in showMediaNotification and set to null when the notification is closed and in
   * onDestroy; the paths that call notify on the oldest SDKs read it without a null check.
   */
  public static NotificationManager notificationManager;
  /**
   * Assigned in onCreate; getInstance returns null before the first onCreate.
   */
  public static MusicPlayerService instance;
  /**
   * The four effects are created in createMediaPlayer on the current player's audio session and
   * released and set to null in onDestroy; the getters hand them to other code for live
   * adjustment.
   */
  public static PresetReverb reverb = null;
  public static Virtualizer virtualizer = null;
  /**
   * Replaced by createMediaPlayer when a toggle hits IllegalStateException; released in onDestroy.
   */
  public static MediaPlayer mediaPlayer;
  public static Equalizer equalizer;
  public static BassBoost bassBoost;
  /**
   * Collapsed and expanded notification layouts, rebuilt for each song by showMediaNotification;
   * play and pause paths swap the play button between ic_pau and ic_pla and then repost the
   * notification so the change shows.
   */
  static RemoteViews smallRemoteViews;
  static RemoteViews bigRemoteViews;
  /**
   * Created in onCreate; the effect settings in createMediaPlayer are read through static
   * VolumeBoosterPrefs methods instead.
   */
  VolumeBoosterPrefs preferences;
  /**
   * Built by showMediaNotification; onPlay treats null as "no song shown yet". notificationBuilder
   * is filled only on SDKs at or below ICE_CREAM_SANDWICH_MR1, where the notification is posted
   * with notify instead of as a foreground notification.
   */
  Notification notification;
  Notification.Builder notificationBuilder;

  /**
   * Advertised to controllers with every state update; neither stop nor seek is in the mask, so
   * controllers are not offered them.
   */
  private long getAvailableActions() {
    return PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
  }

  public static MusicPlayerService getInstance() {
    return instance;
  }

  /**
   * Rebuilds both layouts for the given title and artist, wires every button to a broadcast caught
   * by controlReceiver, and posts the result as the foreground notification. playSong calls it for
   * each song, so currentIndex must point inside playQueue, because the log call reads that item.
   */
  @SuppressLint("WrongConstant")
  private void showMediaNotification(Context context, String title, String artist) {
    // The channel is created through this manager, so it has to be fetched before
    // createNotificationChannel runs.
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    createNotificationChannel();
    smallRemoteViews =
        new RemoteViews(getPackageName(), R.layout.notification_music_bar);
    bigRemoteViews =
        new RemoteViews(getPackageName(), R.layout.notification_music_bar_big);
    Log.e("ProlinkImage", "" + MediaLibrary.resolveAlbumArtUri(this,
        PlayerState.playQueue.get(PlayerState.currentIndex).getAlbumId()));

    // Tapping the notification opens MainActivity; NEW_TASK is needed because the start comes from
    // a service context, and SINGLE_TOP reuses an instance already on top.
    Intent intent = new Intent(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent pendingOpenMainIntent =
        PendingIntent.getActivity(context, 100, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);

    // The button intents are implicit broadcasts whose actions match the filter registered in
    // onCreate. They all share request code 100, but their actions differ, so each gets its own
    // PendingIntent.
    Intent btnPreviousIntent = new Intent("volume_booster_pre");
    PendingIntent preIntent =
        PendingIntent.getBroadcast(context, 100, btnPreviousIntent, 0);

    Intent btnPlayIntent = new Intent("volume_booster_play");
    PendingIntent playIntent =
        PendingIntent.getBroadcast(context, 100, btnPlayIntent, 0);

    Intent btnNextIntent = new Intent("volume_booster_next");
    PendingIntent nextIntent =
        PendingIntent.getBroadcast(context, 100, btnNextIntent, 0);

    // This action string must stay exactly as written here, in controlReceiver and in the onCreate
    // filter, or the close button stops working.
    Intent closeIntent = new Intent("volum_booster_close_noti");
    PendingIntent pendingIntentClose =
        PendingIntent.getBroadcast(context, 100, closeIntent, 0);

    smallRemoteViews.setOnClickPendingIntent(R.id.layout_notification, pendingOpenMainIntent);
    bigRemoteViews.setOnClickPendingIntent(R.id.layout_notification, pendingOpenMainIntent);

    smallRemoteViews.setOnClickPendingIntent(R.id.status_bar_play, playIntent);
    bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_play, playIntent);

    smallRemoteViews.setOnClickPendingIntent(R.id.status_bar_next, nextIntent);
    bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_next, nextIntent);

    // Only the expanded layout gets a previous button.
    bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_prev, preIntent);

    smallRemoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, pendingIntentClose);
    bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, pendingIntentClose);

    // A new song is about to play, so the button starts out showing the pause icon.
    smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pau);
    bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pau);

    smallRemoteViews.setTextViewText(R.id.status_bar_track_name, title);
    bigRemoteViews.setTextViewText(R.id.status_bar_track_name, title);

    smallRemoteViews.setTextViewText(R.id.status_bar_artist_name, artist);
    bigRemoteViews.setTextViewText(R.id.status_bar_artist_name, artist);

    // From Android O on, a notification must name a channel, so the builder gets channelId. In
    // both builder branches the notification is built empty and the views, flags and icon are
    // assigned straight to its fields.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        notification = new Notification.Builder(context, channelId).build();
        notification.contentView = smallRemoteViews;
        notification.bigContentView = bigRemoteViews;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.ic_launcher;
        // Posting with startForeground keeps the service in the foreground while a song is loaded.
        startForeground(10000, notification);
      }
    } else {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        notification = new Notification.Builder(context).build();
        notification.contentView = smallRemoteViews;
        notification.bigContentView = bigRemoteViews;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.ic_launcher;
        startForeground(10000, notification);
      } else {
        // On the oldest SDKs the notification is only posted, not made foreground; the builder is
        // kept so later play and pause changes can rebuild and repost it.
        notificationBuilder = new Notification.Builder(
                context).setTicker("iMusic")
            .setAutoCancel(true)
            .setContent(smallRemoteViews);
        notificationManager.notify(10000, notificationBuilder.build());
      }
    }
  }

  /**
   * Receives the notification button broadcasts registered in onCreate; IllegalStateException from
   * the player calls is caught and logged so a bad player state does not crash the receiver.
   */
  public BroadcastReceiver controlReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        if (intent.getAction().equals("volume_booster_play")) {
          togglePlayback();
          Log.e("Playcontrol", "play/pause");
        } else if (intent.getAction().equals("volume_booster_next")) {
          playNextTrack();
        } else if (intent.getAction().equals("volume_booster_pre")) {
          playPreviousTrack();
          Log.e("Playcontrol", "pre");
        } else if (intent.getAction().equals("volum_booster_close_noti")) {
          // Closing fades out, tells the UI playback paused and sets suppressNotification, so the
          // session onPause that the delayed pause below triggers updates state without posting
          // again the notification removed here.
          fadeOutAndPause();
          EventBus.getDefault().post(new Item("volume_booster_pause"));
          suppressNotification = true;
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              mediaSession.getController().getTransportControls().pause();
            }
          }, 1000);
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Removing the foreground notification; the next showMediaNotification fetches a
            // manager again, since the field is cleared below.
            stopForeground(true);
          } else {
            pauseAndCancelNotification();
          }
          notificationManager = null;
        }
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }
  };
  /**
   * Set only by the close action and read and reset by the next session onPause, so exactly one
   * notification repost is skipped.
   */
  public boolean suppressNotification = false;
  String channelDescription = "my_package_first_channel"; // The user-visible description of the channel.
  /**
   * Created in onStartCommand and unregistered both there, before a replacement is made, and in
   * onDestroy.
   */
  private PhoneStateListener phoneStateListener;
  private TelephonyManager telephonyManager;
  /**
   * Set when a transient focus loss paused playback, so regaining focus resumes it; a permanent
   * loss does not set it.
   */
  private boolean pausedByFocusLoss;
  /**
   * Tracks ACTION_HEADSET_PLUG, whose "state" extra is 1 when plugged and 0 when unplugged;
   * plugged starts false while headsetState starts at 1.
   */
  private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
    private boolean plugged = false;

    @Override
    public void onReceive(Context context, Intent intent) {
      // Trace: registering delivers state 0 with no headset, so neither branch runs and
      // headsetState stays 1, nothing pauses. Plugging in sends 1, giving plugged true and
      // headsetState 1; unplugging then sends 0, giving headsetState 0 and a pause.
      if (intent.hasExtra("state")) {
        if (plugged && intent.getIntExtra("state", 0) == 0) {
          plugged = false;
          headsetState = 0;
        } else if (!plugged && intent.getIntExtra("state", 0) == 1) {
          plugged = true;
          headsetState = 1;
        }
      }

      // Pause when the headphones have been unplugged.
      if (headsetState == 0) {
        // This check runs on every broadcast, so while headsetState stays 0 each further plug
        // broadcast calls pausePlayback again.
        pausePlayback();
      }
    }
  };
  /**
   * 1 means plugged and 0 unplugged; starting at 1 keeps the first broadcast after registration
   * from pausing.
   */
  public int headsetState = 1;
  /**
   * createNotificationChannel and the Android O builder both use this id, so they must stay equal.
   */
  String channelId =
      "my_package_channel_1"; // The id of the channel.
  String channelName = "my_package_channel";
  /**
   * Created in initMediaSession during onCreate and released and set to null in onDestroy; the
   * delayed transport calls throughout the class go through its controller.
   */
  public MediaSessionCompat mediaSession;
  /**
   * Set by a can-duck focus loss so the next focus gain only restores full volume instead of
   * toggling playback.
   */
  private boolean duckedByFocusLoss = false;
  /**
   * Set only when a call paused playing music, so a song the user had paused before the call is
   * not started when the call ends.
   */
  public boolean pausedByCall = false;
  /**
   * Serves media buttons and the service's own delayed play() and pause() calls. Those delayed
   * calls usually arrive after a fade has already changed the player, so the isPlaying checks skip
   * a second fade and only the session state, icon and notification are updated.
   */
  private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
    @Override
    public void onPlay() {
      super.onPlay();
      // When focus is denied, or no song has been shown yet, nothing changes, including the
      // session state and notification.
      if (notification != null && requestAudioFocus()) {
        // An active session is the one media buttons are routed to.
        mediaSession.setActive(true);
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
        // When the player is already running, as after playSong's delayed play(), no fade is
        // started and no extra play event is posted.
        if (!mediaPlayer.isPlaying()) {
          fadeInAndPlay(false);
          EventBus.getDefault().post(new Item("volume_booster_play"));
          Log.e("MediaSession", "ACTION_PAUSE: ");
        }
        Log.e("MediaSession", "onPlay: ");
        // The notification and its views exist once showMediaNotification has run.
        smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pau);
        bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pau);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
          // Reposting with the changed views makes the new icon visible.
          startForeground(500, notification);
        } else {
          notificationManager.notify(10000, notificationBuilder.build());
        }
      }
    }

    @Override
    public void onPause() {
      // The catch below covers a pause that arrives before any song created the views and
      // notification.
      super.onPause();
      try {
        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
        if (mediaPlayer.isPlaying()) {
          fadeOutAndPause();
          EventBus.getDefault().post(new Item("volume_booster_pause"));
          Log.e("MediaSession", "ACTION_PLAY: ");
        }
        Log.e("MediaSession", "onPause: ");
        smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pla);
        bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pla);
        Log.d("Player Service", "Pause");
        // Skipped once after the close action so the removed notification is not shown again.
        if (!suppressNotification) {
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            startForeground(500, notification);
          } else {
            notificationManager.notify(10000, notificationBuilder.build());
          }
        }
        // Cleared on every pause, so only the pause right after closing is silent.
        suppressNotification = false;
      } catch (Exception e) {
        e.printStackTrace();
      }

      Log.d("Player Service", "Play");
    }

    @Override
    public void onSkipToNext() {
      playNextTrack();
    }

    @Override
    public void onSkipToPrevious() {
      playPreviousTrack();
    }

    // stopSelf ends the service, and onDestroy then releases the player, effects and session.
    @Override
    public void onStop() {
      super.onStop();
      stopSelf();
    }
  };
  /**
   * Posts the elapsed time and percent played to EventBus every 100 ms and reschedules itself each
   * time. Every startProgressUpdates call starts a separate chain, and playSong and onDestroy
   * remove all pending ones.
   */
  public Runnable progressRunnable = new Runnable() {
    @Override
    public void run() {
      // Stays 0 when the player throws, so a tick still posts a value.
      long currentPosition = 0;
      try {
        currentPosition = mediaPlayer.getCurrentPosition();
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        EventBus.getDefault()
            .post(new Item("volum_booster_update_currentime", FormatUtils.formatDuration(
                    currentPosition),
                FormatUtils.percentPosition(currentPosition, mediaPlayer.getDuration())));
      } catch (Exception e) {
        e.printStackTrace();
      }
      handler.postDelayed(this, 100);
    }
  };

  public PresetReverb getReverb() {
    return reverb;
  }

  @Override
  public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
    // MediaButtonIntentReceiver connects as a browser to reach the session, so connections are
    // accepted; there is nothing to browse.
    return new BrowserRoot(TAG, null);
  }

  /**
   * Replaces the session state with the given state and the fixed action mask; controllers read it
   * to draw their play or pause button.
   */
  @SuppressLint("WrongConstant")
  public void updatePlaybackState(int state) {
    PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();
    playbackStateBuilder.setActions(getAvailableActions());
    // Position -1 is PLAYBACK_POSITION_UNKNOWN and speed 0, so the session reports no progress;
    // progress reaches the app's screens through progressRunnable instead.
    playbackStateBuilder.setState(state, -1, 0);
    mediaSession.setPlaybackState(playbackStateBuilder.build());
  }

  /**
   * Same play and pause flow as togglePlayback, but it also sets the given button's image and
   * stores the drawable id as its tag, so callers can read from the tag which icon is shown.
   */
  public void togglePlayPause(final ImageView playButton) {
    try {
      if (mediaPlayer.isPlaying()) {
        if (mediaPlayer == null) return;

        fadeOutAndPause();
        EventBus.getDefault().post(new Item("volume_booster_pause"));
        // The fade runs about ten 30 ms steps, roughly 300 ms, so by the time this pause reaches
        // the session callback the player is already paused and onPause skips a second fade.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            mediaSession.getController().getTransportControls().pause();
          }
        }, 1000);
        smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pla);
        bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pla);
        playButton.setImageResource(R.drawable.ic_pla);
        playButton.setTag(R.drawable.ic_pla);
        Log.d("Player Service", "Pause");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
          startForeground(500, notification);
        } else {
          notificationManager.notify(10000, notificationBuilder.build());
        }
        Log.d("Player Service", "Pause");
      } else {

        if (mediaPlayer == null) return;

        fadeInAndPlay(false);

        EventBus.getDefault().post(new Item("volume_booster_play"));
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            mediaSession.getController().getTransportControls().play();
          }
        }, 1000);
        smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pau);
        bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pau);
        playButton.setImageResource(R.drawable.ic_pau);
        playButton.setTag(R.drawable.ic_pau);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
          startForeground(500, notification);
        } else {
          notificationManager.notify(10000, notificationBuilder.build());
        }
        Log.d("Player Service", "Play");
      }
    } catch (IllegalStateException e) {
      // The broken player is released and replaced by one with all its listeners and effects.
      mediaPlayer.release();
      createMediaPlayer();
      e.printStackTrace();
    }
  }

  /**
   * Needs notificationManager to be set first. IMPORTANCE_LOW shows the notification without a
   * sound; creating a channel again with the same id only updates its name and description, so
   * calling this for every song is allowed.
   */
  private void createNotificationChannel() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel newNotificationChannel =
          new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
      newNotificationChannel.setDescription(channelDescription);
      notificationManager.createNotificationChannel(newNotificationChannel);
    }
  }

  /**
   * Fades out on a background thread, then on the main thread advances the index, starts the song
   * and updates the given views; playNextTrack is the same flow without views.
   */
  public void playNext(final TextView songName, final TextView artistName,
      final ImageView playButton) {
    Log.v("btnNext", "btnNext");

    new AsyncTask<Void, Void, Void>() {
      protected Void doInBackground(Void... voids) {
        // Steps from full volume down by 0.1 every 30 ms while the old song keeps playing.
        for (float i = 1.0f; i > 0.0f; i -= 0.1f) {
          mediaPlayer.setVolume(i, i);
          try {
            Thread.sleep(30);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        return null;
      }

      protected void onPostExecute(Void result) {
        // Wraps past the end: with 5 songs, index 4 becomes 0 and index 2 becomes 3.
        PlayerState.currentIndex = (PlayerState.currentIndex < (PlayerState.playQueue.size() - 1))
            ? PlayerState.currentIndex + 1 : 0;
        playSong(PlayerState.playQueue.get(PlayerState.currentIndex).getPath(),
            PlayerState.playQueue.get(PlayerState.currentIndex).getTitle(),
            PlayerState.playQueue.get(PlayerState.currentIndex).getArtist());
        // The fade left the volume near zero, so it is put back to full for the new song.
        mediaPlayer.setVolume(1f, 1f);
        songName.setText(PlayerState.playQueue.get(PlayerState.currentIndex).getTitle());
        artistName.setText(PlayerState.playQueue.get(PlayerState.currentIndex).getArtist());
        playButton.setImageResource(R.drawable.ic_pau);
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Order matters: ticks stop, reset puts the player back to idle so setDataSource is accepted,
   * the UI and notification are refreshed, and prepareAsync lets onPrepared start the song. A
   * missing file or an IllegalStateException skips to the next track, while an
   * IllegalArgumentException or SecurityException returns without skipping.
   */
  public void playSong(String path, String title, String artist) {
    // Stops ticks for the old song; onPrepared starts them again for the new one.
    handler.removeCallbacks(progressRunnable);
    mediaPlayer.reset();
    try {
      EventBus.getDefault().post(new Item("volum_booster_update_song_info"));
      showMediaNotification(this, title, artist);
      try {
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepareAsync();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Built on a background thread from the queue item at currentIndex when that task runs.
        updateMetadata();
        // One second later the session is switched to playing, which sets the pause icon and
        // reposts the notification; if the player is already running by then, onPlay skips the
        // fade.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            mediaSession.getController().getTransportControls().play();
          }
        }, 1000);
        return;
      } catch (IOException e) {
        // This case falls through to the skip below after telling the user.
        ToastUtils.showToast(getApplicationContext(), "mp3 not found");
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        return;
      } catch (SecurityException e) {
        e.printStackTrace();
        return;
      } catch (IllegalStateException e) {
        e.printStackTrace();
        ToastUtils.showToast(this, "Can not play this Song");
      }
      // The song could not be played, so move on to the next one.
      playNextTrack();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {

  }

  /**
   * The session handles transport controls and media buttons through mediaSessionCallback; its
   * token is handed to MediaBrowserServiceCompat so browser clients can connect.
   */
  private void initMediaSession() {
    ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(),
        MediaButtonIntentReceiver.class);
    mediaSession = new MediaSessionCompat(getApplicationContext(), "VolumeBoosterMusicService",
        mediaButtonReceiver, null);
    mediaSession.setCallback(mediaSessionCallback);
    mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
    // The explicit class makes media button broadcasts for this session reach
    // MediaButtonIntentReceiver only.
    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    mediaButtonIntent.setClass(this, MediaButtonIntentReceiver.class);
    mediaSession.setMediaButtonReceiver(
        PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0));
    setSessionToken(mediaSession.getSessionToken());
  }

  /**
   * Starts the player and ramps the volume up from 0 in 0.1 steps every 30 ms on a background
   * thread. Every call in this class passes false, so progress ticks come from onPrepared instead.
   */
  public void fadeInAndPlay(boolean shouldUpdateProgress) {
    // Nothing happens when the player is already playing, so no second ramp competes with the
    // first.
    if (!mediaPlayer.isPlaying()) {
      new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
          for (float i = 0.0f; i < 1.0f; i += 0.1f) {
            mediaPlayer.setVolume(i, i);
            try {
              Thread.sleep(30);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          return null;
        }

        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          // onPreExecute runs on the calling thread before the background ramp, so playback starts
          // just before the volume climbs.
          mediaPlayer.start();
        }
      }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      if (shouldUpdateProgress) {
        startProgressUpdates();
      }
    }
  }

  /**
   * Fades out, then on the main thread steps the index back with wrap-around, starts that song and
   * updates the given views; playPreviousTrack is the same flow without views.
   */
  public void playPrevious(final TextView songName, final TextView artistName,
      final ImageView playButton) {
    Log.d("btnPrevious", "btnPrevious");

    new AsyncTask<Void, Void, Void>() {
      protected Void doInBackground(Void... voids) {
        for (float i = 1.0f; i > 0.0f; i -= 0.1f) {
          mediaPlayer.setVolume(i, i);
          try {
            Thread.sleep(30);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        return null;
      }

      protected void onPostExecute(Void result) {
        // At the start it wraps to the end: with 5 songs, index 0 gives 5 - 1 = 4, and index 3
        // gives 2.
        PlayerState.currentIndex =
            ((PlayerState.currentIndex > 0) ? PlayerState.currentIndex
                : PlayerState.playQueue.size()) - 1;
        playSong(PlayerState.playQueue.get(PlayerState.currentIndex).getPath(),
            PlayerState.playQueue.get(PlayerState.currentIndex).getTitle(),
            PlayerState.playQueue.get(PlayerState.currentIndex).getArtist());
        mediaPlayer.setVolume(1f, 1f);
        songName.setText(PlayerState.playQueue.get(PlayerState.currentIndex).getTitle());
        artistName.setText(PlayerState.playQueue.get(PlayerState.currentIndex).getArtist());
        playButton.setImageResource(R.drawable.ic_pau);
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public MediaPlayer getMediaPlayer() {
    return mediaPlayer;
  }

  public Equalizer getEqualizer() {
    return equalizer;
  }

  /**
   * The first tick comes 100 ms after this call, then every 100 ms until removed.
   */
  public void startProgressUpdates() {
    handler.postDelayed(progressRunnable, 100);
  }

  public BassBoost getBassBoost() {
    return bassBoost;
  }

  /**
   * Builds a player with this service as all its listeners and creates the four effects on its
   * audio session at priority 0. A stored equalizer flag of "1" enables them and applies the
   * stored settings; any other value disables them. A non-numeric stored value throws
   * NumberFormatException, which the IllegalArgumentException catch logs, leaving later settings
   * unapplied.
   */
  public void createMediaPlayer() {

    Log.d(TAG, "createMedia");
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnErrorListener(this);
    mediaPlayer.setOnBufferingUpdateListener(this);
    mediaPlayer.setOnSeekCompleteListener(this);
    mediaPlayer.setOnInfoListener(this);
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
    bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
    virtualizer = new Virtualizer(0, mediaPlayer.getAudioSessionId());
    reverb = new PresetReverb(0, mediaPlayer.getAudioSessionId());

    try {
      if (VolumeBoosterPrefs.getEqualizerOn().equals("1")) {
        equalizer.setEnabled(true);
        reverb.setEnabled(true);
        bassBoost.setEnabled(true);
        virtualizer.setEnabled(true);
        // The raw stored number is cast to a preset first; the mapping below then sets the named
        // preset for 0 to 6, and other values keep this raw one.
        reverb.setPreset((short) Integer.parseInt(VolumeBoosterPrefs.getReverbPreset()));
        // The stored dial progress (0-18) is scaled as the equalizer page does: "9" gives
        // 9 * 1000 / 18 = 500.
        bassBoost.setStrength(
            (short) ((Integer.parseInt(VolumeBoosterPrefs.getBassBoostProgress()) * 1000) / 18));
        virtualizer.setStrength((short) ((Integer.parseInt(
            VolumeBoosterPrefs.getVirtualizerProgress()) * 1000) / 18));
        mediaPlayer.attachAuxEffect(bassBoost.getId());
        mediaPlayer.setAuxEffectSendLevel(1.0f);
        // Map the stored reverb choice to a preset.
        if (Integer.parseInt(VolumeBoosterPrefs.getReverbPreset()) == 0) {
          reverb.setPreset(PresetReverb.PRESET_NONE);
        } else if (Integer.parseInt(VolumeBoosterPrefs.getReverbPreset()) == 1) {
          VolumeBoosterPrefs.setReverbPreset("1");
          reverb.setPreset(PresetReverb.PRESET_LARGEHALL);
        } else if (Integer.parseInt(VolumeBoosterPrefs.getReverbPreset()) == 2) {
          VolumeBoosterPrefs.setReverbPreset("2");
          reverb.setPreset(PresetReverb.PRESET_LARGEROOM);
        } else if (Integer.parseInt(VolumeBoosterPrefs.getReverbPreset()) == 3) {
          VolumeBoosterPrefs.setReverbPreset("3");
          reverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
        } else if (Integer.parseInt(VolumeBoosterPrefs.getReverbPreset()) == 4) {
          VolumeBoosterPrefs.setReverbPreset("4");
          reverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
        } else if (Integer.parseInt(VolumeBoosterPrefs.getReverbPreset()) == 5) {
          VolumeBoosterPrefs.setReverbPreset("5");
          reverb.setPreset(PresetReverb.PRESET_SMALLROOM);
        } else if (Integer.parseInt(VolumeBoosterPrefs.getReverbPreset()) == 6) {
          VolumeBoosterPrefs.setReverbPreset("6");
          reverb.setPreset(PresetReverb.PRESET_PLATE);
        }
      } else {
        // The effects stay created but disabled, so other code can switch them on through the
        // getters.
        equalizer.setEnabled(false);
        reverb.setEnabled(false);
        bassBoost.setEnabled(false);
        virtualizer.setEnabled(false);
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (UnsupportedOperationException e) {
      e.printStackTrace();
    }
  }

  public Virtualizer getVirtualizer() {
    return virtualizer;
  }

  /**
   * Pauses at once with no fade, as for a headset unplug; the session is told one second later,
   * and its onPause swaps the icon and reposts the notification.
   */
  public void pausePlayback() {
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }

    EventBus.getDefault().post(new Item("volume_booster_pause"));
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        mediaSession.getController().getTransportControls().pause();
      }
    }, 1000);
  }

  /**
   * Asks for lasting focus on the music stream with this service as the focus listener; only a
   * granted request returns true, and onPlay does nothing otherwise.
   */
  @SuppressLint("WrongConstant")
  public boolean requestAudioFocus() {
    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN);

    return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
  }

  /**
   * Ramps the volume down, then pauses on the main thread in onPostExecute. The volume stays at
   * the last fade step, so resuming goes through fadeInAndPlay, which ramps up from 0.
   */
  public void fadeOutAndPause() {
    if (mediaPlayer.isPlaying()) {
      new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... voids) {
          for (float i = 1.0f; i > 0.0f; i -= 0.1f) {
            mediaPlayer.setVolume(i, i);
            try {
              Thread.sleep(30);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
          super.onPostExecute(aVoid);
          mediaPlayer.pause();
        }
      }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * Returns false instead of throwing when the player is in a state where isPlaying fails.
   */
  public boolean isPlayingSafe() {
    try {
      return mediaPlayer.isPlaying();
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Flips between fade-out pause and fade-in play, updates the notification icon and tells the UI
   * and, after one second, the session; it serves the notification button and audio focus changes.
   * An IllegalStateException replaces the player.
   */
  public void togglePlayback() {

    try {
      if (mediaPlayer.isPlaying()) {
        if (mediaPlayer == null) return;

        fadeOutAndPause();
        EventBus.getDefault().post(new Item("volume_booster_pause"));
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            mediaSession.getController().getTransportControls().pause();
          }
        }, 1000);
        smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pla);
        bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pla);
        Log.d("Player Service", "Pause");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
          startForeground(500, notification);
        } else {
          notificationManager.notify(10000, notificationBuilder.build());
        }
        Log.d("Player Service", "Pause");
      } else {

        if (mediaPlayer == null) return;

        fadeInAndPlay(false);

        EventBus.getDefault().post(new Item("volume_booster_play"));
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            mediaSession.getController().getTransportControls().play();
          }
        }, 1000);
        smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pau);
        bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pau);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
          startForeground(500, notification);
        } else {
          notificationManager.notify(10000, notificationBuilder.build());
        }
        Log.d("Player Service", "Play");
      }
    } catch (IllegalStateException e) {
      // Same recovery as togglePlayPause.
      mediaPlayer.release();
      createMediaPlayer();
      e.printStackTrace();
    }
  }

  /**
   * Used by the notification, the session skip and a failed playSong; the index wraps from the
   * last song to the first.
   */
  public void playNextTrack() {
    Log.v("btnNext", "btnNext");

    new AsyncTask<Void, Void, Void>() {
      protected Void doInBackground(Void... voids) {
        for (float i = 1.0f; i > 0.0f; i -= 0.1f) {
          mediaPlayer.setVolume(i, i);
          try {
            Thread.sleep(30);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        return null;
      }

      protected void onPostExecute(Void result) {
        PlayerState.currentIndex = (PlayerState.currentIndex < (PlayerState.playQueue.size() - 1))
            ? PlayerState.currentIndex + 1 : 0;
        playSong(PlayerState.playQueue.get(PlayerState.currentIndex).getPath(),
            PlayerState.playQueue.get(PlayerState.currentIndex).getTitle(),
            PlayerState.playQueue.get(PlayerState.currentIndex).getArtist());
        mediaPlayer.setVolume(1f, 1f);
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Used by the notification and the session skip; the index wraps from the first song to the
   * last.
   */
  public void playPreviousTrack() {
    Log.d("btnPrevious", "btnPrevious");

    new AsyncTask<Void, Void, Void>() {
      protected Void doInBackground(Void... voids) {
        for (float i = 1.0f; i > 0.0f; i -= 0.1f) {
          mediaPlayer.setVolume(i, i);
          try {
            Thread.sleep(30);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        return null;
      }

      protected void onPostExecute(Void result) {
        PlayerState.currentIndex =
            ((PlayerState.currentIndex > 0) ? PlayerState.currentIndex
                : PlayerState.playQueue.size()) - 1;
        playSong(PlayerState.playQueue.get(PlayerState.currentIndex).getPath(),
            PlayerState.playQueue.get(PlayerState.currentIndex).getTitle(),
            PlayerState.playQueue.get(PlayerState.currentIndex).getArtist());
        mediaPlayer.setVolume(1f, 1f);
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Trace: a transient loss while playing pauses and sets pausedByFocusLoss, and the next gain
   * resumes after one second. A can-duck loss lowers volume to 0.3 and sets duckedByFocusLoss, so
   * the gain only restores 1.0. A permanent loss pauses with no flag, so a gain does not resume; a
   * gain with neither flag set while playing pauses.
   */
  @Override
  public void onAudioFocusChange(int focusChange) {
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        if (pausedByFocusLoss) {
          if (!mediaPlayer.isPlaying()) {
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                togglePlayback();
              }
            }, 1000);
            pausedByFocusLoss = false;
          }
        } else if (!duckedByFocusLoss) {
          if (mediaPlayer.isPlaying()) {
            togglePlayback();
          }
        }
        duckedByFocusLoss = false;
        // Volume is restored at once, even when the resume itself is still waiting one second.
        mediaPlayer.setVolume(1.0f, 1.0f);
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        if (mediaPlayer.isPlaying()) {
          togglePlayback();
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        if (mediaPlayer.isPlaying()) {
          togglePlayback();
          pausedByFocusLoss = true;
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        if (mediaPlayer != null) {
          mediaPlayer.setVolume(0.3f, 0.3f);
        }
        duckedByFocusLoss = true;
        break;
    }
  }

  /**
   * Delegating keeps MediaBrowserServiceCompat's binder, so browser clients can connect.
   */
  @Override
  public IBinder onBind(Intent intent) {
    return super.onBind(intent);
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    // The index always advances, with wrap-around, but the next song plays only when
    // PlayerState.playbackStarted is true.
    PlayerState.currentIndex = (PlayerState.currentIndex < (PlayerState.playQueue.size() - 1))
        ? PlayerState.currentIndex + 1 : 0;
    // With 3 songs at index 2, the index becomes 0 and the first song plays again; failures are
    // logged instead of crashing the callback.
    try {
      if (PlayerState.playbackStarted) {
        playSong(PlayerState.playQueue.get(PlayerState.currentIndex).getPath(),
            PlayerState.playQueue.get(PlayerState.currentIndex).getTitle(),
            PlayerState.playQueue.get(PlayerState.currentIndex).getArtist());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Field initializers such as the session callback have run by now, so the player, effects and
   * session can be built here in that order before the receivers go live.
   */
  @Override
  public void onCreate() {
    Log.d(TAG, "onCreate");
    super.onCreate();

    preferences = new VolumeBoosterPrefs(this);
    instance = this;
    createMediaPlayer();

    initMediaSession();
    try {
      // register throws EventBusException when it finds no subscriber methods on the class; that
      // is caught and logged.
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
    } catch (EventBusException e) {
      e.printStackTrace();
    }
    registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    // Actions without a branch in controlReceiver are received and ignored.
    IntentFilter filter = new IntentFilter();
    filter.addAction("volum_booster_close_noti");
    filter.addAction("volume_booster_pre");
    filter.addAction("volume_booster_play");
    filter.addAction("volume_booster_pause");
    filter.addAction("volume_booster_next");
    filter.addAction("volum_booster_click_notification");
    registerReceiver(controlReceiver, filter);
  }

  /**
   * Effects are released before the player whose audio session they are bound to; then the
   * foreground notification, player, ticks, receivers and phone listener are torn down.
   */
  @Override
  public void onDestroy() {
    Log.e("music service", "onDestroy: ");
    try {
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
    } catch (EventBusException e) {
      e.printStackTrace();
    }

    if (mediaSession != null) {
      mediaSession.release();
      mediaSession = null;
    }
    if (reverb != null) {
      reverb.release();
      reverb = null;
    }
    if (bassBoost != null) {
      bassBoost.release();
      bassBoost = null;
    }
    if (virtualizer != null) {
      virtualizer.release();
      virtualizer = null;
    }
    if (equalizer != null) {
      equalizer.release();
      equalizer = null;
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
      mediaPlayer.pause();
      stopForeground(true);
    } else {
      pauseAndCancelNotification();
    }
    mediaPlayer.release();
    handler.removeCallbacks(progressRunnable);
    unregisterReceiver(headsetReceiver);
    unregisterReceiver(controlReceiver);
    if (phoneStateListener != null) {
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    notificationManager = null;
    // -1 marks that no song is current once the service is gone.
    PlayerState.currentIndex = -1;
    super.onDestroy();
  }

  /**
   * Returning false makes MediaPlayer call onCompletion, so a playback error moves on to the next
   * song.
   */
  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    return false;
  }

  @Override
  public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
    return false;
  }

  /**
   * Runs after the prepareAsync started in playSong; playback starts at the current volume and
   * progress ticks begin.
   */
  @Override
  public void onPrepared(MediaPlayer player) {
    mediaPlayer.start();
    startProgressUpdates();
  }

  @Override
  public void onSeekComplete(MediaPlayer mediaPlayer) {

  }

  /**
   * Each start command sets up a call-state listener that pauses for calls; any failure, such as a
   * missing telephony service or permission, is logged and the service still starts.
   */
  @SuppressLint("WrongConstant")
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    try {
      Log.d(TAG, "onStartCommand");
      telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
      // Each start command replaces the call-state listener of the previous one.
      if (phoneStateListener != null) {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      }
      phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
          // Ringing or an active call fades out playing music and sets pausedByCall; returning to
          // idle resumes only when that flag is set, then clears it.
          switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
              if (mediaPlayer.isPlaying()) {
                fadeOutAndPause();
                pausedByCall = true;
              }
              break;
            case TelephonyManager.CALL_STATE_IDLE:
              if (mediaPlayer != null) {
                if (pausedByCall) {
                  pausedByCall = false;
                  fadeInAndPlay(false);
                }
              }
              break;
          }
        }
      };
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onStart(intent, startId);
    // The compatibility form of START_STICKY lets the system recreate the service after it is
    // killed, without promising onStartCommand runs again.
    return START_STICKY_COMPATIBILITY;
  }

  /**
   * Builds the session metadata on a background thread, decoding the current album art three times
   * for the icon, album art and art keys. The track number is 1-based: index 2 in a queue of 5
   * reports track 3 of 5.
   */
  private void updateMetadata() {
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        MediaMetadataCompat.Builder metaDataBuilder = new MediaMetadataCompat.Builder();
        metaDataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, BitmapLoader.decodeScaled(
            MusicPlayerService.this, MediaLibrary.resolveAlbumArtUri(MusicPlayerService.this,
                PlayerState.playQueue.get(PlayerState.currentIndex).getAlbumId()), null));
        metaDataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapLoader.decodeScaled(
            MusicPlayerService.this, MediaLibrary.resolveAlbumArtUri(MusicPlayerService.this,
                PlayerState.playQueue.get(PlayerState.currentIndex).getAlbumId()), null));
        metaDataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, BitmapLoader.decodeScaled(
            MusicPlayerService.this, MediaLibrary.resolveAlbumArtUri(MusicPlayerService.this,
                PlayerState.playQueue.get(PlayerState.currentIndex).getAlbumId()), null));
        metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE,
            PlayerState.playQueue.get(PlayerState.currentIndex).getTitle());
        metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
            PlayerState.playQueue.get(PlayerState.currentIndex).getArtist());
        metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM,
            PlayerState.playQueue.get(PlayerState.currentIndex).getAlbum());
        metaDataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER,
            PlayerState.currentIndex + 1);
        metaDataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS,
            PlayerState.playQueue.size());
        mediaSession.setMetadata(metaDataBuilder.build());
        return null;
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * The close path on SDKs at or below ICE_CREAM_SANDWICH_MR1, where the notification was posted
   * with notify; notificationManager must still be set.
   */
  public void pauseAndCancelNotification() {
    notificationManager.cancel(10000);
    if (mediaPlayer != null) mediaPlayer.pause();
  }
}
