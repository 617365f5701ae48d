package com.google.android.material.motion

import android.window.OnBackInvokedCallback
import app.base.BaseFragment
import com.telratia.koalas.MainActivity

/**
 * OnBackInvokedCallback: kind 0 forwards to a MaterialBackHandler,
 * any other kind handles back navigation for MainActivity.
 */
class MainBackInvokedCallback(private val target: Any, private val kind: Int) :
    OnBackInvokedCallback {
    override fun onBackInvoked() {
        // Kind 0 requires target to be a MaterialBackHandler; any other kind requires a
        // MainActivity, otherwise the cast throws.
        if (kind == 0) {
            // Kind 0 was material's MaterialBackHandler, which material 1.9.0 does not have; the
            // app uses only the MainActivity kind.
        } else {
            val mainActivity = target as MainActivity
            val findDefaultFragment: BaseFragment? =
                mainActivity.currentFragment
            // A fragment that refuses back consumes the gesture with no action.
            if (findDefaultFragment != null && !findDefaultFragment.canGoBack()) {
                return
            }
            // 按返回键，退出程序
            if (mainActivity.getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                mainActivity.finish()
            } else {
                mainActivity.handleBack()
            }
        }
    }
}
