/*
 * Holds the same kinds of references as the storage holders, but with a LocationHintDialog. All
 * six fields are public, mutable and null until a caller fills them.
 */
package launcher;

import app.dialog.LocationHintDialog;
import app.dialog.ManualDialog;
import app.listener.DialogCallback;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

public final class PhotoLaunchHolder {
    public Context context;
    public FragmentManager fragmentManager;
    public ManualDialog listener;
    public DialogCallback host;
    public LocationHintDialog options;
    public ActivityResultLauncher launcher;
}
