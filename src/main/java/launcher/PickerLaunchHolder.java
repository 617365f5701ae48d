/*
 * Carries a Context, FragmentManager, ManualDialog, DialogCallback, StorageHintDialog and
 * ActivityResultLauncher in public fields. It has no logic, and every field starts null.
 */
package launcher;

import app.dialog.ManualDialog;
import app.dialog.StorageHintDialog;
import app.listener.DialogCallback;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

public final class PickerLaunchHolder {
    public Context context;
    public FragmentManager fragmentManager;
    public ManualDialog listener;
    public DialogCallback host;
    public StorageHintDialog options;
    public ActivityResultLauncher launcher;

}
