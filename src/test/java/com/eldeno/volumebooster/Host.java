package com.eldeno.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.eldeno.volumebooster.activity.MainActivity;
import com.eldeno.volumebooster.service.MusicPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.PlayerState;

/**
 * What Android does for the app in these tests, and no more: it creates the service that the app
 * starts, holds songs in the media store and knows each media file's duration.
 */
public final class Host {
    public static final int SONG_MILLIS = 10000;
    static final List<Object[]> songs = new ArrayList<>();

    private Host() {
    }

    /** The media store: rows of id, path, title, artist, album, album id, duration, is_music. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] song : songs) {
                // the store's own filter: is_music != ?
                if (selection != null && selection.startsWith(MediaStore.Audio.Media.IS_MUSIC + " != ?")
                        && String.valueOf(song[7]).equals(args[0])) {
                    continue;
                }
                cursor.addRow(new Object[]{song[0], song[1], song[2], song[3], song[4], song[5], song[6]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Fresh static state, the given songs in the store and a service created as Android creates it. */
    public static MusicPlayerService start(String... titles) {
        PlayerState.playQueue = new ArrayList<>();
        PlayerState.currentIndex = 0;
        PlayerState.playbackStarted = false;
        PlayerState.loading = false;
        songs.clear();
        for (int i = 0; i < titles.length; i++) {
            songs.add(new Object[]{100L + i, "/music/" + titles[i] + ".mp3", titles[i], "Artist " + titles[i],
                    "Album", 7L, (long) SONG_MILLIS, 1});
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(SONG_MILLIS, 0));
        return Robolectric.buildService(MusicPlayerService.class).create().startCommand(0, 1).get();
    }

    public static ActivityController<MainActivity> mainActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's background work has come back, at most 5 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
