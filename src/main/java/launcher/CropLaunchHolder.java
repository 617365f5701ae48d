/*
 * Carries a Context, a FragmentManager, a ManualDialog, a DialogCallback, a StorageHintDialog and
 * an ActivityResultLauncher as public mutable fields with no logic. Each stays null until a caller
 * assigns it.
 */
package launcher;

import app.dialog.ManualDialog;
import app.dialog.StorageHintDialog;
import app.listener.DialogCallback;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

public final class CropLaunchHolder {
    public Context context;
    public FragmentManager fragmentManager;
    public ManualDialog listener;
    public DialogCallback host;
    public StorageHintDialog options;
    public ActivityResultLauncher launcher;
}
