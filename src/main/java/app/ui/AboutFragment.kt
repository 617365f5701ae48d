/*
 * Shows the About screen with the app version, agreement and policy dialogs, and an in-app
 * upgrade. In onCreateView it looks up the layout's required child views by hand, fails fast if
 * any is missing, and builds the binding from them. After the view exists, it registers click
 * listeners and observes the activity-scoped TimesViewModel. That observer's VersionCheckCallback
 * stores a download URL in apkUrl when a newer version is offered. Tapping upgrade fills an
 * UpdateBuilder, gets a download manager, checks its settings and may start DownloadService. The
 * DownloadCallback methods then update the progress bar and percentage text and make the upgrade
 * row clickable again.
 */
package app.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat.socket.LiveDataObserver
import app.city.TimesViewModel
import app.databinding.FragmentMemberBinding
import app.download.callback.DownloadCallback
import app.login.AgreementDialogFragment
import app.upgrade.DownloadManagerProvider
import app.upgrade.UpdateBuilder
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.upgrade.service.DownloadService
import helper.AppUtils
import java.io.File
import java.io.IOException
import java.util.ArrayList

internal class AboutFragment : BaseFragment(), View.OnClickListener, DownloadCallback {
  /**
   * Built in onCreateView and null until then, so every use goes through ?. or ?.run.
   */
  var binding: FragmentMemberBinding? = null

  private var viewModel: TimesViewModel? = null

  /**
   * VersionCheckCallback overwrites this with the server URL when a newer version is offered; the
   * upgrade tap trims it and, if blank, shows the latest-version toast instead of downloading.
   */
  var apkUrl = Constants.SPACE

  /**
   * Must be non-empty and end with .apk, or the upgrade tap only logs an error.
   */
  private val apkName = "okaola-release.apk"

  /**
   * One dialog instance serves both the agreement (page type 1) and the policy (page type 2).
   */
  private val tracker = AgreementDialogFragment()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Scoped to the activity, so fragments of the same activity that ask for TimesViewModel share
    // this instance and its LiveData.
    viewModel = ViewModelProvider(requireActivity()).get(TimesViewModel::class.java)
  }

  /**
   * Each lookup runs only when the previous one succeeded, so the first absent view stops the
   * chain.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_about, container, false)
    // id of the required child view checked last, reported if it is missing
    var missingId = R.id.app_logo
    val appIcon: ImageView? = ViewBindings.findChildViewById(view, R.id.app_logo)
    if (null != appIcon) {
      missingId = R.id.eula
      val eulaLayout: RelativeLayout? = ViewBindings.findChildViewById(view, R.id.eula)
      if (null != eulaLayout) {
        missingId = R.id.go_back
        val goBack: ImageView? = ViewBindings.findChildViewById(view, R.id.go_back)
        if (null != goBack) {
          missingId = R.id.name
          val appTitle: TextView? = ViewBindings.findChildViewById(view, R.id.name)
          if (null != appTitle) {
            missingId = R.id.number_progress_bar
            val numberProgressBar: ProgressBar? = ViewBindings.findChildViewById(view, R.id.number_progress_bar)
            if (null != numberProgressBar) {
              missingId = R.id.policy
              val policyLayout: RelativeLayout? = ViewBindings.findChildViewById(view, R.id.policy)
              if (null != policyLayout) {
                missingId = R.id.progress_region
                val progressRegion: RelativeLayout? = ViewBindings.findChildViewById(view, R.id.progress_region)
                if (null != progressRegion) {
                  missingId = R.id.tv_percent
                  val percent: TextView? = ViewBindings.findChildViewById(view, R.id.tv_percent)
                  if (null != percent) {
                    missingId = R.id.upgrade
                    val upgradeLayout: RelativeLayout? = ViewBindings.findChildViewById(view, R.id.upgrade)
                    if (null != upgradeLayout) {
                      missingId = R.id.version_content
                      val versionContent: RelativeLayout? = ViewBindings.findChildViewById(view, R.id.version_content)
                      if (null != versionContent) {
                        missingId = R.id.version_name
                        val versionName: TextView? = ViewBindings.findChildViewById(view, R.id.version_name)
                        if (null != versionName) {
                          // The root must be a LinearLayout or the cast throws; app_logo, name and
                          // version_content are only checked for presence and are not passed to
                          // the binding.
                          binding = FragmentMemberBinding(view as LinearLayout, eulaLayout, goBack, numberProgressBar, policyLayout, progressRegion, percent, upgradeLayout, versionName)
                          return view
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null; the message names the resource of that view.
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The installed version code becomes the threshold a server version must exceed, and kind 0
    // selects the AboutFragment branch of the callback.
    val versionCode = AppUtils.getVersionCode(requireContext())
    val versionName = AppUtils.getVersionName(requireContext())
    val version = String.format(resources.getString(R.string.version_name), versionName)
    binding?.run {
      goBack.setOnClickListener(this@AboutFragment)
      note.setOnClickListener(this@AboutFragment)
      archives.setOnClickListener(this@AboutFragment)
      join.setOnClickListener(this@AboutFragment)
      userId.text = version
    }
    // Tied to viewLifecycleOwner, so the observer is dropped when this view is destroyed.
    viewModel?.resultLiveData?.observe(viewLifecycleOwner, LiveDataObserver(VersionCheckCallback(versionCode, this, 0)))
  }

  override fun onClick(view: View?) {
    // A tap is handled only when allowClick() from the base class returns true.
    if (allowClick()) {
      when(view?.id) {
        R.id.go_back -> returnToMainActivity()
        R.id.eula -> {
          tracker.setPageType(1)
          tracker.showDialog(requireSupportFragmentManager())
        }
        R.id.policy -> {
          tracker.setPageType(2)
          tracker.showDialog(requireSupportFragmentManager())
        }
        R.id.upgrade -> {
          // Disabled to block repeat taps; cancel, onError and onDownloaded make the upgrade row (note) clickable
          // again.
          view?.isClickable = false
          val downloadUrl = apkUrl.trim()
          if (downloadUrl.isNotBlank()) {
            val activity = requireActivity()
            // Every field is first set to a placeholder (empty strings, Int.MIN_VALUE, -1), then
            // URL, name and icon are overwritten; versionCode stays Int.MIN_VALUE and description
            // stays empty.
            val builder = UpdateBuilder()
            builder.activity = activity
            val application = activity.application
            builder.application = application
            builder.activityName = activity.javaClass.name
            builder.apkUrl = ""
            builder.apkName = ""
            builder.versionCode = Int.MIN_VALUE
            builder.cacheDirPath = application.externalCacheDir?.path
            builder.smallIcon = -1
            builder.description = ""
            builder.title = ""
            val callbacks = ArrayList<DownloadCallback>()
            builder.callbacks = callbacks
            builder.showNotification = true
            builder.showProgress = true
            builder.autoInstall = true
            builder.requestCode = 1011
            builder.apkUrl = apkUrl
            builder.apkName = apkName
            builder.smallIcon = R.mipmap.icon_launcher
            // This fragment is the only DownloadCallback in the list given to the builder.
            callbacks.add(this)
            // The !! throws NullPointerException if the provider returns null.
            val manager = DownloadManagerProvider.getInstance(builder)!!
            // Each failed check below only logs an error, and nothing is started.
            if (manager.apkUrl.length == 0) {
              Log.e("AppUpdate.DownloadManager", "apkUrl can not be empty!")
            } else {
              val name = manager.apkName
              if (name.length == 0) {
                Log.e("AppUpdate.DownloadManager", "apkName can not be empty!")
              } else if (!name.endsWith(".apk")) {
                Log.e("AppUpdate.DownloadManager", "apkName must endsWith .apk!")
              } else if (manager.smallIcon == -1) {
                Log.e("AppUpdate.DownloadManager", "smallIcon can not be empty!")
              } else {
                val context = manager.context
                // Set to the package name plus .fileProvider before the service can start.
                ToastUtils.authority = context.packageName + ".fileProvider"
                val apkVersionCode = manager.apkVersionCode
                // Int.MIN_VALUE means no version code, so the service starts without comparing
                // against the installed version.
                if (apkVersionCode == Int.MIN_VALUE) {
                  context.startService(Intent(context, DownloadService::class.java))
                } else {
                  if (manager.apkDescription.length == 0) {
                    Log.e("AppUpdate.DownloadManager", "apkDescription can not be empty!")
                  }
                  val newCode = apkVersionCode.toLong()
                  val sdk = Build.VERSION.SDK_INT
                  // The PackageInfoFlags overload exists only from API 33; older releases use the
                  // int-flag overload.
                  val packageInfo = if (sdk >= 33) {
                    context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
                  } else {
                    context.packageManager.getPackageInfo(context.packageName, 0)
                  }
                  // longVersionCode exists from API 28. Example: offered 41, installed 42 gives 41
                  // <= 42, so only the latest-version message is logged.
                  if (newCode <= (if (sdk >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong())) {
                    Log.d("AppUpdate.DownloadManager", context.resources.getString(R.string.app_update_latest_version))
                  }
                }
              }
            }
          } else {
            // A blank URL means no newer version was stored, so the row is re-enabled and the user
            // is told they are current.
            binding?.note?.isClickable = true
            ToastUtils.showToast(requireActivity(), R.string.latest_version)
          }
        }
      }
    }
  }

  override fun onProgress(total: Int, current: Int) {
    // Example: 512 of 2048 gives 25. The division is in double, so a total of 0 yields NaN or
    // Infinity, which toInt turns into 0 or Int.MAX_VALUE instead of throwing.
    val progressValue = (current.toDouble() / total * 100).toInt()
    binding?.run {
      (group as ProgressBar).max = 100
      (group as ProgressBar).progress = progressValue
      name.text = "${progressValue}%"
    }
  }

  override fun start() {
    // Shows the progress area; cancel, onError and onDownloaded hide it again.
    binding?.leave?.visibility = View.VISIBLE
  }

  override fun cancel() {
    binding?.run {
      note.isClickable = true
      leave.visibility = View.GONE
    }
  }

  override fun onError(e: Throwable) {
    // IOException is shown as a network error and anything else as a download error; activity?.let
    // skips the toast when the fragment is detached.
    if (e is IOException) {
      activity?.let { ToastUtils.showToast(it, R.string.network_error) }
    } else {
      activity?.let { ToastUtils.showToast(it, R.string.download_error) }
    }
    binding?.run {
      binding?.note?.isClickable = true
      leave.visibility = View.GONE
    }
  }

  override fun onDownloaded(apkFile: File) {
    binding?.run {
      note.isClickable = true
      leave.visibility = View.GONE
    }
  }
}
