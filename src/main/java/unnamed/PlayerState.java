/*
 * Player state shared across the process through public static fields; playQueue together with
 * currentIndex marks the current track.
 */
package unnamed;

import java.util.ArrayList;

public class PlayerState {

    public static boolean pageSwitchEnabled;
    public static int lastPageShown;
    public static ArrayList<Track> playQueue = new ArrayList<Track>();
    public static int currentIndex = 0;

    public static boolean playbackStarted;

    private static int pendingIndex;

    public static int volumeLevel;
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static boolean loading;

}
