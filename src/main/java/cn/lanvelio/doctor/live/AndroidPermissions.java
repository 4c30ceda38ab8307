/*
 * Holds the activity and the permission names a live room needs, and checks them with
 * ContextCompat. It requests only the ungranted ones and judges the answer passed to
 * onRequestPermissionsResult.
 */
package cn.lanvelio.doctor.live;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks and requests the runtime permissions a live room needs.
 */
public class AndroidPermissions {
    private final Activity activity;
    private final String[] required;

    public AndroidPermissions(Activity activity, String... required) {
        this.activity = activity;
        this.required = required;
    }

    /** True when every required permission is granted. */
    public boolean checkPermissions() {
        return missing().isEmpty();
    }

    /** Asks for the required permissions not granted yet. */
    public void requestPermissions(int requestCode) {
        List<String> missing = missing();
        // Only ungranted permissions are asked for, so one granted earlier is not prompted again.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /** True when the answer grants every required permission it names, and names at least one. */
    public boolean areAllRequiredPermissionsGranted(String[] permissions, int[] grantResults) {
        // An empty result, as when the request was interrupted, counts as not granted.
        if (permissions == null || grantResults == null || grantResults.length == 0) {
            return false;
        }
        List<String> req = Arrays.asList(required);
        // Names outside required are ignored, and a required name missing from the answer isn't
        // checked, so an answer covering just the subset that was asked for can pass.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (req.contains(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String p : required) {
            // Reads the live grant state on each call; nothing is cached.
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }
}
