/*
 * Shows a dialog in which the signed-in user writes a complaint about the item held in complaint
 * and sends it. The layout's views are checked by hand. A click on send hides the keyboard, checks
 * the user's profile through verifyGate and reads the user from shared preferences. It then
 * dispatches on complaint's type and data class to one of five report paths, each of which first
 * refuses items whose verify status is 1 or 3. showReport and onDismiss share the shown flag so
 * the dialog is shown once at a time, and dismissing clears the typed text.
 */
package app.talk

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.chat2.CommentReportTask
import app.chat2.replyReportTask
import app.chat2.ReportViewModel
import app.chat2.TalkReportCoroutine
import app.databinding.MediaItemBinding
import app.dialog.HintDialog
import app.listener.ComplaintListener
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.comment.param.CommentReportParam
import com.telratia.koalas.api.comment.param.ReplyReportParam
import com.telratia.koalas.api.talk.param.MiniFeedReportParam
import com.telratia.koalas.api.talk.param.TalkReportParam
import com.telratia.koalas.bean.chat.ComplaintVo
import com.telratia.koalas.bean.comment.CommentMessageVo
import com.telratia.koalas.bean.comment.ReplyCommentVo
import com.telratia.koalas.bean.talk.MiniFeedInfoVo
import com.telratia.koalas.bean.talk.MiniFeedVo
import com.telratia.koalas.bean.talk.TalkMessageVo
import com.telratia.koalas.bean.user.UserVo
import helper.UserInfoChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportDialogFragment : ThrottledDialogFragment(), View.OnClickListener {

    var binding: MediaItemBinding? = null
    var listBinding: ComplaintListener? = null
    /**
     * Must be set before send is tapped. Its type picks the report path, and its data must be the
     * class that path expects.
     */
    var complaint: ComplaintVo? = null
    var viewModel: ReportViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created here so the lateinit verifyGate is set before any click reaches
        // handleReportSubmit.
        verifyGate = HintDialog()

        // Scoped to this fragment, so work launched on its viewModelScope is cancelled when the
        // view model is cleared.
        viewModel = ViewModelProvider(this).get(ReportViewModel::class.java)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // If the dialog has no window, the animation style is skipped.
        dialog.window?.attributes?.windowAnimations = R.style.anim_dialog_fragment
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_report, container, false)
        // missingId is moved forward before each lookup, so the exception names the first view not
        // found. For example, if go_back exists but message_edit does not, the message names
        // message_edit.
        var missingId = R.id.add_friend_title_layout
        if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.add_friend_title_layout) != null) {
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
            if (goBack != null) {
                missingId = R.id.message_edit
                val messageEdit = ViewBindings.findChildViewById<AppCompatEditText>(view, R.id.message_edit)
                if (messageEdit != null) {
                    missingId = R.id.send
                    val send = ViewBindings.findChildViewById<TextView>(view, R.id.send)
                    if (send != null) {
                        // The title view is only checked for presence and is not passed to the
                        // binding.
                        missingId = coil.base.R.id.title
                        if (ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title) != null) {
                            val root = view as LinearLayout
                            this.binding = MediaItemBinding(root, goBack, messageEdit, send, 9)
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.binding?.imageView?.setOnClickListener(this)
        this.binding?.detailView?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks that the base class's allowClick rejects are dropped before the view id is read.
        if (!allowClick()) return
        when (v?.id) {
            R.id.go_back -> dismiss()
            R.id.send -> handleReportSubmit()
        }
    }

    private fun handleReportSubmit() {
        val context = requireContext()
        val editText = binding!!.contentView as AppCompatEditText?
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden before the profile check, so it closes even when the check stops
        // the submit.
        inputMethodManager.hideSoftInputFromWindow(editText?.windowToken, 0)

        // When the check fails, the method returns and no report is sent. verifyGate and the
        // fragment manager are handed over for the checker's use.
        if (!UserInfoChecker.checkUserInfo(context, verifyGate, requireSupportFragmentManager())) {
            return
        }

        // The current user is parsed from JSON stored under USER_KEY. If nothing is stored, user
        // is null.
        val sharedPref = context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userJson = sharedPref.getString("USER_KEY", null)
        val user = userJson?.let { JsonUtils.fromJson(it, UserVo::class.java) }

        // Leading and trailing whitespace is trimmed, so "  spam " is sent as "spam".
        val reportContent = (binding?.contentView as AppCompatEditText?)?.text.toString().trim()
        val reportData = complaint?.data
        val reportType = complaint?.type

        // Branches are tried in order, and only the first whose type and data class both match
        // runs. A pair that matches none, such as REPORT_TALK with a CommentMessageVo, sends
        // nothing.
        when {
            reportType == Constants.REPORT_TALK && reportData is TalkMessageVo -> {
                if (!checkVerifyStatus(reportData.verify)) return
                viewModel?.let {
                    // Talk, comment and reply reports run their task on the view model's scope on
                    // the IO dispatcher. Each gets its own result handler bound to this fragment.
                    val param = TalkReportParam(user?.id!!, reportData.id!!, reportContent)
                    it.viewModelScope.launch(Dispatchers.IO) { TalkReportCoroutine(it, param, ComplaintSubmitHandler(this@ReportDialogFragment)).run() }
                }
            }

            // Two data classes can arrive under REPORT_MINI_FEED. This one takes the owner id from
            // its nested user, and the next takes it from userId. The two branches pass different
            // result callbacks to reportMiniFeed.
            reportType == Constants.REPORT_MINI_FEED && reportData is MiniFeedInfoVo -> {
                if (!checkVerifyStatus(reportData.verify)) return
                viewModel?.reportMiniFeed(
                    MiniFeedReportParam(
                        user?.id!!,
                        reportData.user?.id!!,
                        reportData.id!!,
                        reportContent
                    ), ComplaintResultRetryCallback(this)
                )
            }

            reportType == Constants.REPORT_MINI_FEED && reportData is MiniFeedVo -> {
                if (!checkVerifyStatus(reportData.verify)) return
                viewModel?.reportMiniFeed(
                    MiniFeedReportParam(
                        user?.id!!,
                        reportData.userId!!,
                        reportData.id!!,
                        reportContent
                    ), ComplaintResultHandler(this)
                )
            }

            reportType == Constants.REPORT_COMMENT && reportData is CommentMessageVo -> {
                if (!checkVerifyStatus(reportData.verify)) return
                viewModel?.let {
                    val param = CommentReportParam(user?.id!!, reportData.id!!, reportContent)
                    it.viewModelScope.launch(Dispatchers.IO) { CommentReportTask(it, param, ComplaintResultCallback(this@ReportDialogFragment)).run() }
                }
            }
            reportType == Constants.REPORT_REPLY && reportData is ReplyCommentVo -> {
                if (!checkVerifyStatus(reportData.verify)) return
                viewModel?.let {
                    val param = ReplyReportParam(user?.id!!, reportData.id!!, reportContent)
                    it.viewModelScope.launch(Dispatchers.IO) { replyReportTask(it, param, ComplaintReportHandler(this@ReportDialogFragment)) }
                }
            }
        }
    }

    /**
     * True from showReport until onDismiss, so a second show is refused while the dialog is up.
     */
    var shown = false

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Resetting here, and clearing the editor on the next line, lets the next showReport open
        // an empty dialog.
        shown = false
        (this.binding?.contentView as AppCompatEditText?)?.text?.clear()
    }

    // Blocks a new report while the item is still under review (3) or has already passed review (1).
    fun checkVerifyStatus(verifyStatus: Int): Boolean {
        // Any other status, for example 0 or 2, lets the report go through.
        when (verifyStatus) {
            3 -> {
                ToastUtils.show(requireActivity(), R.string.report_checking)
                return false
            }

            1 -> {
                ToastUtils.show(requireActivity(), R.string.report_check_pass)
                return false
            }
        }
        return true
    }

    override fun getTheme(): Int {
        return R.style.mask_theme_dialog_fragment
    }


    /**
     * Set in onCreate, so reading it before then throws.
     */
    lateinit var verifyGate: HintDialog

    fun showReport(manager: FragmentManager) {
        // A second call before dismissal is ignored, so this instance is not shown twice under the
        // REPORT_FRAGMENT tag.
        if (!shown) {
            super.show(manager, "REPORT_FRAGMENT")
            shown = true
        }
    }
}
