/*
 * Shows one agreement or policy page in a dialog. A caller sets pageType and then calls
 * showDialog. When the view is built, onViewCreated picks a title and a URL for that type and
 * loads the URL into a WebView. onCreateView wraps the looked-up views in a MultiLayoutBinding,
 * and later steps reach the views through the binding's fields. The showing flag blocks a second
 * show until onDismiss clears it.
 */
package app.login

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.databinding.MultiLayoutBinding
import app.listener.ProgressTracker
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants

class AgreementDialogFragment : ThrottledDialogFragment(), ProgressTracker, View.OnClickListener {

    /**
     * Created once per fragment and reused. onViewCreated gives it this fragment as its progress
     * tracker before attaching it to the WebView.
     */
    private val webChromeClient: ProgressChromeClient = ProgressChromeClient()
    /**
     * Set by showDialog and cleared in onDismiss, so showDialog calls made in between are ignored.
     */
    private var showing: Boolean = false
    /**
     * Read only in onViewCreated, so it must be set before the view is created. A null value, or
     * any value outside 1 to 5, sets no title and loads nothing.
     */
    var pageType: Int? = null
    @JvmField var binding: MultiLayoutBinding? = null

    override fun getTheme(): Int {
        return R.style.mask_theme_dialog_fragment
    }

    /**
     * Clicks that allowClick() rejects are ignored. Only the go_back id dismisses; any other id
     * does nothing.
     */
    override fun onClick(v: View?) {
        if (allowClick()) {
            val id: Int? = v?.id
            if (id == R.id.go_back) {
                this.dismiss()
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // Changes the window's attributes object in place. If the dialog has no window, the
        // animation is simply not set.
        val attributes: WindowManager.LayoutParams? = dialog.window?.attributes
        attributes?.windowAnimations = R.style.anim_dialog_fragment
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, saved: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_agreement, container, false)
        // Each required view is looked up in turn; the first one missing is reported.
        var missingId: Int = R.id.go_back
        val goBack: ImageView? = ViewBindings.findChildViewById(view, R.id.go_back)
        if (goBack != null) {
            missingId = R.id.number_progress_bar
            val progressBar: ProgressBar? = ViewBindings.findChildViewById(view, R.id.number_progress_bar)
            if (progressBar != null) {
                missingId = R.id.tv_title_name
                val title: TextView? = ViewBindings.findChildViewById(view, R.id.tv_title_name)
                if (title != null) {
                    missingId = R.id.web
                    val web: WebView? = ViewBindings.findChildViewById(view, R.id.web)
                    if (web != null) {
                        // The layout root must be a LinearLayout, or this cast throws
                        // ClassCastException.
                        val root: LinearLayout = view as LinearLayout
                        binding = MultiLayoutBinding(root, goBack, progressBar, title, web, 3)
                        return root
                    }
                }
            }
        }
        // For example, if go_back and the progress bar are found but the title is not, missingId
        // already holds tv_title_name, so the message names that view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    override fun onViewCreated(view: View, saved: Bundle?) {
        binding?.firstView?.setOnClickListener(this)

        // With as?, a field of another type yields null, and the calls below on that view are
        // skipped.
        val webView: WebView? = binding?.thirdView as? WebView
        val title: TextView? = binding?.fourthView as? TextView

        // The chrome client, page client and JavaScript setting are all in place before any
        // loadUrl below, so the first load already uses them.
        webChromeClient.webProgress = this
        webView?.webChromeClient = webChromeClient
        webView?.settings?.javaScriptEnabled = true
        webView?.webViewClient = UrlLoadingClient()

        // Types 1 and 2 load paths under Constants.SERVER_URL, and types 3 to 5 load fixed
        // external pages.
        when (pageType) {

            1 -> {
                title?.setText(R.string.eula)
                val url: String = "${Constants.SERVER_URL}/api/staff/agreement/eula"
                webView?.loadUrl(url)
            }
            2 -> {
                title?.setText(R.string.privacy_policy)
                val url: String = "${Constants.SERVER_URL}/api/staff/agreement/policy"
                webView?.loadUrl(url)
            }
            3 -> {
                title?.setText(R.string.eula_policy_yi_dong)
                val url: String = "https://wap.cmpassport.com/resources/html/contract.html"
                webView?.loadUrl(url)
            }
            4 -> {
                title?.setText(R.string.eula_policy_dian_xin)
                val url: String = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
                webView?.loadUrl(url)
            }
            5 -> {
                title?.setText(R.string.eula_policy_lian_tong)
                val url: String = "https://msv6.wosms.cn/html/oauth/protocol2.html"
                webView?.loadUrl(url)
            }
        }

    }

    fun setPageType(page: Int) {
        pageType = page
    }

    /**
     * Shows under the tag PORTRAIT_FRAGMENT, which YouthCloseDialogFragment also uses.
     */
    fun showDialog(manager: FragmentManager) {
        if (!showing) {
            super.show(manager, "PORTRAIT_FRAGMENT")
            showing = true
        }
    }


}
