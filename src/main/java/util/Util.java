/*
 * Static helpers for fragment transactions, gated debug logging, file deletion, checking whether a
 * service is running, and a preferences flag recording that the share dialog was shown.
 */
package util;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IdRes;
import android.util.Log;

import com.lanvonor.R;

import java.io.File;

public class Util {
    public static String TAG = "Recto";
    private static final boolean DEBUG = false; // Set to true to enable logging

    public static void addFragment(FragmentManager fragmentManager, int container,
                                   Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Tagging with the simple class name lets callers find the fragment by tag later; two
        // fragments of the same class get the same tag.
        String fragmentTag = fragment.getClass().getSimpleName();
        fragmentTransaction.add(container, fragment, fragmentTag);
        fragmentTransaction.commit();
    }

    public static void removeAllFragmentsIn(FragmentManager fragmentManager, @IdRes int containerId) {
        // Removes only the fragment that findFragmentById returns for the container, not every
        // fragment added there. commit schedules the change rather than running it at once.
        fragmentManager.beginTransaction()
                .remove(fragmentManager.findFragmentById(containerId))
                .commit();
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction().remove(fragment).commit();
    }

    /**
     * Conditionally logs. Will only log if {@link #DEBUG} is {@code true}.
     *
     * @param message to log
     */
    public static void debug(String message) {
        // DEBUG is a compile-time false constant, so this body never runs unless the constant is
        // changed.
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void deleteFile(String filePath) {
        File fileToBeDeleted = new File(filePath);
        // A missing path is skipped without notice. For an existing file, the delete result is
        // only logged, not returned.
        if (fileToBeDeleted.exists()) {
            final boolean isDeleted = fileToBeDeleted.delete();
            Log.v(TAG, "deleteFile-isDeleted:" + isDeleted);
        }
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of each running service.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isShareDialogShowed(Context context) {
        // Both preference helpers open the same file, named by the app_name string, so they must
        // stay in step. The flag reads false until it is saved.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(Constants.IS_SHARE_DIALOG_SHOWED, false);
    }

    public static void saveShareDialogSharedPrefs(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory value is visible to the next read
        // at once.
        sharedPreferences.edit().putBoolean(Constants.IS_SHARE_DIALOG_SHOWED, true).apply();
    }
}
