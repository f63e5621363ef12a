/*
 * Immutable holder for one media-store row. The constructor fills it once, taking arguments in the
 * column order that MediaLibrary reads, and getters expose the values.
 */
package unnamed;

/**
 * One song of the device's media store, as MediaLibrary reads it.
 */
public class Track {
    /**
     * Kept boxed as Long, but the constructor takes a primitive long, so getId never returns null.
     */
    private final Long id;
    private final String path;
    private final String title;
    private final String artist;
    private final String album;
    private final long albumId;
    private final long duration;

    /**
     * Parameter order matches the cursor columns 0 to 6 that MediaLibrary passes positionally.
     */
    public Track(long id, String path, String title, String artist, String album, long albumId, long duration) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
        this.duration = duration;
    }

    public Long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    /**
     * Length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }
}
