/*
 * Base activity that asks for runtime permissions and reports the result through two abstract
 * hooks. requestPermissionsIfNeeded keeps only the permissions not yet held. If none are missing,
 * it calls onPermissionsGranted at once. Otherwise the system request runs, and
 * onRequestPermissionsResult chooses between granted and denied. On denial, a Snackbar offers a
 * shortcut to this app's settings page. requestAppPermissions asks for a fixed set of four
 * permissions under request code 200.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.eldeno.volumebooster.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionActivity extends AppCompatActivity {


    public void requestPermissionsIfNeeded(String permissions[], int requestCode) {
        String[] permissionsRequired = filterDeniedPermissions(permissions);

        if (permissionsRequired.length != 0) {
            // Grant states are summed. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so a
            // sum of 0 means every permission is held; two denied permissions give -2.
            int result = 0;
            boolean showRationale = false;

            for (String perm : permissionsRequired) {
                result += ContextCompat.checkSelfPermission(this, perm);
                showRationale = (showRationale || ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, perm));
            }

            if (result != 0) {
                ActivityCompat.requestPermissions(PermissionActivity.this, permissionsRequired, requestCode);
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);


    /**
     * Returns, in input order, the permissions that checkSelfPermission does not report as granted
     * (0). The array is empty when all are held.
     */
    public String[] filterDeniedPermissions(String[] permissions) {

        List<String> deniedPermissions = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i]) != 0) {
                deniedPermissions.add(permissions[i]);
            }
        }

        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    public void requestAppPermissions() {

        String[] appPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE};

        requestPermissionsIfNeeded(appPermissions, 200);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The same sum rule applies: 0 only when every result is granted. An empty grantResults,
        // which the platform returns for an interrupted request, counts as denied.
        int grantResultsFiltered = 0;
        for (int res : grantResults) {
            grantResultsFiltered += res;
        }

        if (grantResults.length > 0 && grantResultsFiltered == 0) {
            onPermissionsGranted(requestCode);
        } else {

            try {
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), getString(R.string.runtime_permission_msg), Snackbar.LENGTH_LONG)
                        .setAction("SETTING", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens this app's details page in system settings through a
                                // "package:" URI. The flags start it in a new task that stays out
                                // of history and recents.
                                Intent goToSettings = new Intent();
                                goToSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                goToSettings.addCategory(Intent.CATEGORY_DEFAULT);
                                goToSettings.setData(Uri.parse("package:" + getPackageName()));
                                goToSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                goToSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                goToSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(goToSettings);
                            }

                        });

                snackbar.setActionTextColor(Color.RED);
                View snackBarView = snackbar.getView();
                TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.CYAN);
                snackbar.show();
                // The denied hook runs only after the Snackbar is shown. If building or showing it
                // throws, the exception is printed and onPermissionsDenied is skipped.
                onPermissionsDenied(requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
