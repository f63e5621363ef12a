/*
 * Drives MusicPlayerService under Robolectric through its playback paths: playing a song in the
 * foreground and moving on at the end, pausing and resuming for calls, headset unplugging, audio
 * focus and the media session, rebuilding a dead player, releasing everything on destroy, and
 * applying stored audio effect settings. Most tests build a playing service with playing(), which
 * fills the shared static PlayerState queue from the library that Host.start set up and then calls
 * playSong. The player, effects and handler are static fields of the service, so assertions read
 * them from the class rather than from an instance. A later service created in the same test
 * replaces them, as the last test relies on.
 */
package com.eldeno.volumebooster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.media.MediaBrowserServiceCompat;

import com.eldeno.volumebooster.service.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import unnamed.PlayerState;
import unnamed.MediaLibrary;
import unnamed.VolumeBoosterPrefs;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {

    /**
     * Writes the static queue, index and started flag that the service shares with the UI, then
     * plays the track at index and lets the looper run. index must be valid for titles, because
     * both the queue and titles are indexed with it.
     */
    private MusicPlayerService playing(int index, String... titles) {
        MusicPlayerService service = Host.start(titles);
        PlayerState.playQueue = MediaLibrary.queryTracks(service);
        PlayerState.currentIndex = index;
        PlayerState.playbackStarted = true;
        service.playSong(PlayerState.playQueue.get(index).getPath(), titles[index], "x");
        // Runs the queued main-looper work so the player's preparation has happened and playback
        // has begun before the caller asserts.
        Host.idle();
        return service;
    }

    /**
     * Data source of the current static player as a string, comparable with
     * DataSource.toDataSource of an expected path.
     */
    private static String path() {
        return shadowOf(MusicPlayerService.mediaPlayer).getDataSource().toString();
    }

    @Test
    public void playsInTheForegroundAndGoesOnToTheNextSongAtTheEnd() {
        // Plays B, the last of two tracks, so the end of the song has to wrap to index 0 and load
        // A.
        MusicPlayerService service = playing(1, "A", "B");
        assertTrue(MusicPlayerService.mediaPlayer.isPlaying());
        assertEquals(10000, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(R.layout.notification_music_bar,
                shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());

        // Advances the main-looper clock past the song's length plus a margin so the completion
        // fires and the next track is set.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SONG_MILLIS + 500));
        assertEquals(0, PlayerState.currentIndex);
        assertEquals(DataSource.toDataSource("/music/A.mp3").toString(), path());
    }

    @Test
    public void headsetUnplugPausesAndACallPausesAndResumes() throws Exception {
        MusicPlayerService service = playing(0, "A");
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses; the pause can take several looper turns to arrive, hence waitFor
        // rather than a single idle.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Host.waitFor(() -> !MusicPlayerService.mediaPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.idle();
        assertTrue(MusicPlayerService.mediaPlayer.isPlaying());

        // A state of 1 is a headset being plugged in, which must leave playback alone; the state 0
        // below is the unplug that pauses.
        service.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Host.idle();
        assertTrue(MusicPlayerService.mediaPlayer.isPlaying());
        service.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Host.idle();
        assertFalse(MusicPlayerService.mediaPlayer.isPlaying());
    }

    @Test
    public void transientFocusLossPausesAndTheGainResumes() {
        MusicPlayerService service = playing(0, "A");
        // A transient loss pauses without stopping, so the later AUDIOFOCUS_GAIN resumes the same
        // track.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Host.waitFor(() -> !MusicPlayerService.mediaPlayer.isPlaying());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.waitFor(() -> MusicPlayerService.mediaPlayer.isPlaying());
    }

    @Test
    public void sessionTransportPlaysNothingBeforeASongAndPauses() {
        // Android's session hands the controller's play and pause to the session callback
        MusicPlayerService fresh = Host.start();
        // Nulls the static smallRemoteViews so that onPlay runs with no notification views set, as
        // on a service that has played nothing.
        ReflectionHelpers.setStaticField(MusicPlayerService.class, "smallRemoteViews", null);
        ReflectionHelpers.<MediaSessionCompat.Callback>getField(fresh, "mediaSessionCallback").onPlay();
        // With no song chosen, onPlay must not set a data source or prepare, so the player stays
        // IDLE.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MusicPlayerService.mediaPlayer).getState());

        MusicPlayerService service = playing(0, "A");
        MediaSessionCompat.Callback callback = ReflectionHelpers.getField(service, "mediaSessionCallback");
        callback.onPause();
        Host.waitFor(() -> !MusicPlayerService.mediaPlayer.isPlaying());
    }

    @Test
    public void notificationPlayOnABrokenPlayerMakesAWholeNewOne() {
        MusicPlayerService service = playing(0, "A");
        MediaPlayer broken = MusicPlayerService.mediaPlayer;
        // EMULATE makes the shadow act like a real player when a released one is used, and END is
        // the state a player reaches after release.
        shadowOf(broken).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(broken).setState(ShadowMediaPlayer.State.END);
        service.sendBroadcast(new Intent("volume_booster_play"));
        Host.idle();
        // The play action must build a new player rather than reuse the dead one, and the new one
        // must report preparation back to the service.
        assertNotSame(broken, MusicPlayerService.mediaPlayer);
        assertSame(service, shadowOf(MusicPlayerService.mediaPlayer).getOnPreparedListener());
    }

    @Test
    public void destroyGivesBackThePlayerTheReceiversAndTheCallListener() {
        MusicPlayerService service = playing(0, "A");
        // onStartCommand must accept a null intent; after it, exactly one phone-state listener is
        // registered.
        service.onStartCommand(null, 0, 2);
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the shadow's private registration map so the same map object can be checked again
        // after onDestroy.
        Map<?, ?> callListeners = ReflectionHelpers.getField(shadowOf(telephony), "phoneStateRegistrations");
        assertEquals(1, callListeners.size());
        MediaPlayer player = MusicPlayerService.mediaPlayer;
        // onDestroy must release the player to END, clear the static equalizer, drop the pending
        // progress updates and unregister both the headset receiver and the notification-action
        // receiver.
        service.onDestroy();
        assertEquals(0, callListeners.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(MusicPlayerService.equalizer);
        assertFalse(MusicPlayerService.handler.hasCallbacks(service.progressRunnable));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("volume_booster_play")).isEmpty());
    }

    /** Records the browser connections that reach the service. */
    public static class RecordingService extends MusicPlayerService {
        /**
         * Package of the last client whose onGetRoot reached this service; null until a browser
         * connects.
         */
        String connectedPackage;

        @Override
        public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
            // Recorded before delegating, so the connection is seen whatever root the service then
            // returns.
            connectedPackage = clientPackageName;
            return super.onGetRoot(clientPackageName, clientUid, rootHints);
        }
    }

    @Test
    public void mediaButtonIsHandedOnToTheServiceSession() {
        Host.start();
        RecordingService service = Robolectric.buildService(RecordingService.class).create().get();
        // Android binds the service for the receiver's media browser
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, MusicPlayerService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // The app's media-button receiver answers this pause key by connecting a media browser,
        // which reaches onGetRoot through the binding set up above.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        // The connection is asynchronous, so the test polls until onGetRoot has run.
        Host.waitFor(() -> service.connectedPackage != null);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), service.connectedPackage);
    }

    @Test
    public void effectsFollowTheStoredSettings() {
        // An instance is created before the static setters are called; all values are stored as
        // strings.
        new VolumeBoosterPrefs(RuntimeEnvironment.getApplication());
        VolumeBoosterPrefs.setEqualizerOn("1");
        VolumeBoosterPrefs.setReverbPreset("2");
        VolumeBoosterPrefs.setBassBoostProgress("9");
        VolumeBoosterPrefs.setVirtualizerProgress("18");
        // Host.start creates the service, which builds its effects from these settings; the
        // expected preset and strengths are what the service makes of the stored strings.
        Host.start();
        assertTrue(MusicPlayerService.equalizer.getEnabled());
        assertEquals(PresetReverb.PRESET_LARGEROOM, MusicPlayerService.reverb.getPreset());
        assertEquals(500, MusicPlayerService.bassBoost.getRoundedStrength());
        assertEquals(1000, MusicPlayerService.virtualizer.getRoundedStrength());

        VolumeBoosterPrefs.setEqualizerOn("0");
        // A second service, created after the equalizer is switched off, replaces the static
        // equalizer, so the check reads the new one.
        Robolectric.buildService(MusicPlayerService.class).create();
        assertFalse(MusicPlayerService.equalizer.getEnabled());
    }
}
