package unnamed;

import java.util.Locale;

public class FormatUtils {

    /**
     * Minutes and seconds: 187000 gives "3:07".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The position as 0..100 of the duration; 0 when there is no duration.
     */
    public static int percentPosition(long position, int duration) {
        if (duration <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, position * 100 / duration));
    }

    /**
     * The position in milliseconds that a 0..100 percent of the duration points at.
     */
    public static int scaleToMillis(int percent, int duration) {
        return (int) ((long) percent * duration / 100);
    }

    /**
     * A band's centre frequency label: 60 gives "60Hz", 14000 gives "14kHz".
     */
    public static String formatFrequency(int hertz) {
        if (hertz < 1000) {
            return hertz + "Hz";
        }
        return hertz / 1000 + "kHz";
    }
}
