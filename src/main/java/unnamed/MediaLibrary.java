/*
 * Builds Track objects from the external audio table of the media store, and forms album-art Uris
 * from album ids. queryTracks requests seven columns in a fixed order and reads them back by
 * position into Track's constructor. Because of that, the projection and the cursor indices must
 * change together.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads the device's music from the media store.
 */
public class MediaLibrary {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Music only, in title order. An empty list when the store has none or the query gives no
     * cursor.
     */
    public static ArrayList<Track> queryTracks(Context context) {
        ArrayList<Track> tracks = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION};
        // The selection keeps rows whose IS_MUSIC is not "0", so entries flagged 0 are left out;
        // rows come back sorted by title ascending.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor == null) {
            return tracks;
        }
        try {
            while (cursor.moveToNext()) {
                tracks.add(new Track(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getLong(6)));
            }
        } finally {
            // Closing in finally releases the cursor even when a row read throws.
            cursor.close();
        }
        return tracks;
    }

    /**
     * Appends the album id to the album-art base Uri, so id 7 gives that base followed by /7.
     */
    public static Uri resolveAlbumArtUri(Context context, long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }
}
