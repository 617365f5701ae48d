/*
 * WebView chrome client that accepts JavaScript alerts without showing them, marks console
 * messages as handled and mirrors page-load progress onto a progress bar. Progress reaches the bar
 * through webProgress, cast to AgreementDialogFragment, then its binding's secondView. The bar is
 * hidden once progress reaches the ONE_HUNDRED constant.
 */
package app.login;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.telratia.koalas.api.Constants;

import org.jetbrains.annotations.Nullable;

import app.databinding.MultiLayoutBinding;
import app.listener.ProgressTracker;

public final class ProgressChromeClient extends WebChromeClient {

    /**
     * Leaving this null turns off bar updates; any tracker other than an AgreementDialogFragment
     * makes the cast below throw.
     */
    @Nullable public ProgressTracker webProgress;

    @Override
    public boolean onJsAlert(@Nullable WebView view, @Nullable String url, @Nullable String message, @Nullable JsResult result) {
        if (result != null) {
            // Confirming the result closes the alert at once, and returning true tells the WebView
            // it was handled.
            result.confirm();
        }
        return true;
    }

    @Override
    public void onProgressChanged(@Nullable WebView view, int newProgress) {
        System.out.println(newProgress);
        var webProgress = this.webProgress;

        if (webProgress != null) {
            var activity = (AgreementDialogFragment) webProgress;
            MultiLayoutBinding binding = activity.binding;
            if (binding != null) {
                var progressBar = (ProgressBar) binding.secondView;
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }

            // At full progress, say 100, the bar is first set to 100 and then hidden.
            if (newProgress >= Constants.Companion.getONE_HUNDRED()) {
                binding = activity.binding;
                if (binding != null) {
                    var progressBar = (ProgressBar) binding.secondView;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public boolean onConsoleMessage(@Nullable ConsoleMessage consoleMessage) {
        // Returning true marks every console message as handled.
        return true;
    }
}
