/*
 * Back-navigation callback whose handler is empty, so invoking it does nothing.
 */
package app.login;

import android.window.OnBackInvokedCallback;

public final class BackInvokedListener implements OnBackInvokedCallback {
    @Override
    public void onBackInvoked() {}
}
