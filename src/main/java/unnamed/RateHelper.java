package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RateHelper {

    /**
     * Opens the app's store page, as Start_Main's rate item does.
     */
    public static void rate(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                + activity.getPackageName())));
    }
}
