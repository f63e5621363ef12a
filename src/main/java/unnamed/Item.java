package unnamed;

/**
 * The event that the app posts on the event bus: a message, and for playback progress the time
 * text and the percent played.
 */
public class Item {
    private final String message;
    private String time;
    private int percent;

    public Item(String message) {
        this.message = message;
    }

    public Item(String message, String time, int percent) {
        this.message = message;
        this.time = time;
        this.percent = percent;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public int getPercent() {
        return percent;
    }
}
