/*
 * Keeps navigation inside the same WebView by loading each requested URL itself and returning
 * true.
 */
package app.login;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jetbrains.annotations.Nullable;

public final class UrlLoadingClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable WebResourceRequest request) {
        if (view != null) {
            // If request is null, String.valueOf produces the text "null", and that is loaded.
            view.loadUrl(String.valueOf(request != null ? request.getUrl() : null));
        }
        return true;
    }
}
