/*
 * Singleton queue that shows at most one callback at a time and keeps at most one waiting. State
 * lives in currentRecord and nextRecord under lock. A main-looper Handler delivers timeout
 * messages (what 0) whose obj is the record. show queues or refreshes a request and asks the
 * current one to dismiss. The client's later dismiss call then promotes the waiting record.
 * Callbacks are held weakly, so a collected client is skipped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ToastQueueManager {

    private static ToastQueueManager instance;
    private final Object lock = new Object();
    private final Handler handler;
    private DisplayRecord currentRecord;
    private DisplayRecord nextRecord;

    private ToastQueueManager() {
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message message) {
                switch (message.what) {
                    case 0:
                        onTimeout((DisplayRecord)message.obj);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public static ToastQueueManager getInstance() {
        if (instance == null) {
            instance = new ToastQueueManager();
        }
        return instance;
    }

    public void show(int duration, Callback callback) {
        synchronized (lock) {
            // Showing the current callback again only updates its duration and restarts its timer.
            if (isCurrent(callback)) {
                currentRecord.duration = duration;
                handler.removeCallbacksAndMessages(currentRecord);
                scheduleTimeout(currentRecord);
                return;
            } else if (isNext(callback)) {
                nextRecord.duration = duration;
            } else {
                // A new callback replaces any waiting record without notifying it.
                nextRecord = new DisplayRecord(duration, callback);
            }
            // The waiting record is promoted at once only when nothing is current or the current
            // callback was collected. Otherwise the current one is told to dismiss with event 4
            // and stays until dismiss is called.
            if (currentRecord == null || !dismissRecord(currentRecord, 4)) {
                currentRecord = null;
                showNext();
            }
        }
    }

    public void dismiss(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                currentRecord = null;
                if (nextRecord != null) {
                    showNext();
                }
            }
        }
    }

    public void dismissWithEvent(Callback callback, int event) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                dismissRecord(currentRecord, event);
            } else if (isNext(callback)) {
                dismissRecord(nextRecord, event);
            }
        }
    }

    /**
     * Returns false when the callback was collected. Otherwise it cancels the record's pending
     * timeout and notifies the callback, and the record stays in its slot.
     */
    private boolean dismissRecord(DisplayRecord record, final int event) {
        Callback callback = (record.callback.get());
        if (callback == null) {
            return false;
        }
        handler.removeCallbacksAndMessages(record);
        callback.onDismissed(event);
        return true;
    }

    private void showNext() {
        if (nextRecord != null) {
            currentRecord = nextRecord;
            nextRecord = null;
            // If the promoted callback was collected, the slot is cleared and nothing is shown.
            Callback callback = currentRecord.callback.get();
            if (callback != null) {
                callback.onShown();
            } else {
                currentRecord = null;
            }
        }
    }

    void onTimeout(DisplayRecord record) {
        synchronized (lock) {
            // Timeouts for records already replaced are ignored; a timeout dismisses with event 2.
            if (currentRecord == record || nextRecord == record) {
                dismissRecord(record, 2);
            }
        }
    }

    private boolean isCurrent(Callback callback) {
        return currentRecord != null && currentRecord.matchesCallback(callback);
    }

    private boolean isNext(Callback callback) {
        return nextRecord != null && nextRecord.matchesCallback(callback);
    }

    /**
     * Positive durations are used as milliseconds, -1 gives 1500 ms, and 0 or any other negative
     * value gives 2750 ms; for example, 4000 waits 4 s.
     */
    private void scheduleTimeout(DisplayRecord record) {
        // -2 means the record is never dismissed automatically
        if (record.duration == -2) {
            return;
        }
        int delay;
        if (record.duration > 0) {
            delay = record.duration;
        } else if (record.duration == -1) {
            delay = 1500;
        } else {
            delay = 2750;
        }
        // Uses the record as the message token, so this cancels any earlier timeout and leaves
        // exactly one pending.
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), delay);
    }

    public void restartTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(currentRecord);
            }
        }
    }

    public void pause(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && !currentRecord.paused) {
                currentRecord.paused = true;
                // Pausing cancels the timer; resume then starts a full new delay, not the
                // remaining time.
                handler.removeCallbacksAndMessages(currentRecord);
            }
        }
    }

    public void resume(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && currentRecord.paused) {
                currentRecord.paused = false;
                scheduleTimeout(currentRecord);
            }
        }
    }

    public boolean isShowing(Callback callback) {
        synchronized (lock) {
            return isCurrent(callback) || isNext(callback);
        }
    }

    static class DisplayRecord {
        final WeakReference<Callback> callback;
        int duration;
        boolean paused;

        DisplayRecord(int duration, Callback callback) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean matchesCallback(Callback candidate) {
            // Matches by identity against the weakly held callback. A null candidate never
            // matches, and a collected callback matches nothing.
            return candidate != null && callback.get() == candidate;
        }
    }

    public interface Callback {
        void onShown();

        void onDismissed(int event);
    }

}
