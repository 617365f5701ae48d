/*
 * Has the same field set as CropLaunchHolder, with a StorageHintDialog, and no methods. Every
 * field is public, mutable and null until assigned.
 */
package launcher;

import app.dialog.ManualDialog;
import app.dialog.StorageHintDialog;
import app.listener.DialogCallback;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

public final class ExportLaunchHolder {
    public Context context;
    public FragmentManager fragmentManager;
    public ManualDialog listener;
    public DialogCallback host;
    public StorageHintDialog options;
    public ActivityResultLauncher launcher;
}
