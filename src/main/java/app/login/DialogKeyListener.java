/*
 * Dialog key listener that reports each key event as handled.
 */
package app.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning true consumes every key, back included, so none reach the dialog's default
        // handling.
        return true;
    }
}
