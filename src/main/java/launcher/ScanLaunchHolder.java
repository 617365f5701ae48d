/*
 * Pairs a LocationHintDialog with a context, fragment manager, ManualDialog, DialogCallback and
 * ActivityResultLauncher as plain public fields. All six start null until assigned.
 */
package launcher;

import app.dialog.LocationHintDialog;
import app.dialog.ManualDialog;
import app.listener.DialogCallback;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

public final class ScanLaunchHolder {
    public Context context;
    public FragmentManager fragmentManager;
    public ManualDialog listener;
    public DialogCallback host;
    public LocationHintDialog options;
    public ActivityResultLauncher launcher;
}
