/*
 * Groups a context, fragment manager, two dialogs, a DialogCallback and an ActivityResultLauncher
 * as public mutable fields. There is no behaviour, and each field is null until set.
 */
package launcher;

import app.dialog.ManualDialog;
import app.dialog.StorageHintDialog;
import app.listener.DialogCallback;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

public final class ImportLaunchHolder {
    public Context context;
    public FragmentManager fragmentManager;
    public ManualDialog listener;
    public DialogCallback host;
    public StorageHintDialog options;
    public ActivityResultLauncher launcher;
}
