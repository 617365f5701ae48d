/*
 * Has the same shape as ScanLaunchHolder: six public, mutable fields including a
 * LocationHintDialog and an ActivityResultLauncher, with no methods. Each field stays null until
 * set.
 */
package launcher;

import app.dialog.LocationHintDialog;
import app.dialog.ManualDialog;
import app.listener.DialogCallback;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

public final class ShareLaunchHolder {
    public Context context;
    public FragmentManager fragmentManager;
    public ManualDialog listener;
    public DialogCallback host;
    public LocationHintDialog options;
    public ActivityResultLauncher launcher;
}
