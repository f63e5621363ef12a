package unnamed;

import androidx.media.session.MediaButtonReceiver;

/**
 * Declares nothing of its own; all behaviour comes from MediaButtonReceiver.
 */
public class MediaButtonIntentReceiver extends MediaButtonReceiver {
}
