package androidx.constraintlayout.motion.widget

import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.AudioTrack
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.TransactionExecutor
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import app.chat.ChatViewModel
import app.chat.socket.HomeFragment
import app.feed3.MiniFeedViewModel
import app.feed3.NearUserViewModel
import app.feed3.TalkStorageViewModel
import app.login.LoginFragment
import app.login.SmsCodeFragment
import app.util.JsonUtils
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.DefaultAudioSink
import com.google.android.exoplayer2.util.ConditionVariable
import com.google.android.exoplayer2.util.NetworkTypeObserver
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.MobileLT
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.FriendE
import com.telratia.koalas.entity.MiniFeedE
import com.telratia.koalas.entity.NearUserE
import com.telratia.koalas.entity.TalkMessageE
import helper.UserPrefs
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.util.AsyncExecutor

/**
 * Runnable that performs one of several captured calls, selected by [type],
 * on the captured [target] and [argument].
 */
class DispatchRunnable(
    val type: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each case casts target and argument to the types that case expects. A mismatched pair
        // throws ClassCastException. Any type outside 0..24 falls through to the SmsCodeFragment
        // branch, so an unknown code is never ignored.
        when (type) {
            0 -> ViewTransition.a(target as ViewTransition, argument as Array<View>)
            1 -> ResourcesCompat.FontCallback.a(target as ResourcesCompat.FontCallback, argument as Typeface)
            2 -> DispatchQueue.a(target as DispatchQueue, argument as Runnable)
            3 -> `MultiInstanceInvalidationClient$callback$1`.a(
                target as MultiInstanceInvalidationClient,
                argument as Array<String>
            )
            4 -> TransactionExecutor.a(target as Runnable, argument as TransactionExecutor)
            5 -> ExtensionEmbeddingBackend.SplitListenerWrapper.a(
                target as ExtensionEmbeddingBackend.SplitListenerWrapper,
                argument as ArrayList<Nothing>
            )
            6 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper,
                argument as WindowLayoutInfo
            )
            7 -> FragmentStrictMode.b(target as FragmentStrictMode.Policy, argument as Violation)
            8 -> FragmentStrictMode.a(target as String, argument as Violation)
            9 -> {
                val ctx = target as ChatViewModel
                val userId = argument as Long
                // With no stored row for this user ID, nothing is written. Otherwise the row is
                // rewritten with the same black flag, and only the embedded JSON changes.
                val existing = ctx.friendStorage.getByUserId(userId)
                if (existing != null) {
                    // The cast throws if fromJson yields null. If friend.user is null, the logout
                    // flag is skipped but the row is still rewritten.
                    val friend = JsonUtils.fromJson(existing.content, UserFriendVo::class.java) as UserFriendVo
                    friend.user?.logout = true
                    ctx.friendStorage.update(
                        FriendE(userId, existing.black, JsonUtils.gson.toJson(friend))
                    )
                }
            }
            10 -> AudioRendererEventListener.EventDispatcher.c(
                target as AudioRendererEventListener.EventDispatcher,
                argument as String
            )
            11 -> DefaultAudioSink.a(target as AudioTrack, argument as ConditionVariable)
            12 -> NetworkTypeObserver.a(target as NetworkTypeObserver, argument as NetworkTypeObserver.Listener)
            13 -> Util.a(target as SettableFuture<Any?>, argument as ListenableFuture<Any?>)
            14 -> VideoRendererEventListener.EventDispatcher.f(
                target as VideoRendererEventListener.EventDispatcher,
                argument as VideoSize
            )
            15 -> VideoRendererEventListener.EventDispatcher.j(
                target as VideoRendererEventListener.EventDispatcher,
                argument as String
            )
            16 -> VideoRendererEventListener.EventDispatcher.b(
                target as VideoRendererEventListener.EventDispatcher,
                argument as Exception
            )
            17 -> SphericalGLSurfaceView.b(target as SphericalGLSurfaceView, argument as SurfaceTexture)
            18 -> RemovalListeners.a(
                target as RemovalListener<Any?, Any?>,
                argument as RemovalNotification<Any?, Any?>
            )
            19 -> {
                val storage = (target as NearUserViewModel).nearUserStorage
                // Clearing before inserting makes the list replace the stored contents. In the
                // reverse order the new rows would be wiped. An empty list leaves the storage
                // empty.
                storage.clear()
                storage.insertBatch(argument as List<NearUserE>)
            }
            20 -> {
                val storage = (target as MiniFeedViewModel).miniFeedStorage
                storage.clear()
                storage.insertBatch(argument as List<MiniFeedE>)
            }
            21 -> {
                val storage = (target as TalkStorageViewModel).storage
                storage.clear()
                storage.insertBatch(argument as List<TalkMessageE>)
            }
            22 -> AsyncExecutor.a(target as AsyncExecutor, argument as AsyncExecutor.RunnableEx)
            23 -> {
                val f = target as LoginFragment
                val mobile = argument as MobileLT
                // Without a binding only the caption update is skipped. The ISP agreement and
                // region visibility still follow mobile.operator.
                f.binding?.let {
                    it.captionText.setText(mobile.fakeMobile)
                }
                f.updateIspAgreement(mobile.operator)
                f.updateRegionVisibility(mobile.operator)
            }
            24 -> {
                val f = target as LoginFragment
                val response = argument as RV<*>
                // A null data field fails this cast, so the response must carry a UserVo.
                val user = response.data as UserVo
                f.apply {
                    val unbanTime = user.unbanTime
                    // An unban time equal to the server-supplied nowTime still counts as banned. A
                    // null unbanTime skips the ban dialog and continues with login. The device
                    // clock is never consulted.
                    if (unbanTime != null && unbanTime.time >= user.nowTime.time) {
                        // The pattern gives year, month, day, hour, minute and second with literal
                        // unit characters. The locale affects only number rendering.
                        val formatter = SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault())
                        loadingDialog?.hintText = java.lang.String.format(getString(R.string.ban_inform), formatter.format(unbanTime))
                        loadingDialog?.showDialog(requireSupportFragmentManager())
                    } else {
                        // Gender preferences are set to the opposite of the user's own gender
                        UserPrefs.saveSquareGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        // Any gender other than GIRL maps to GIRL, and GIRL maps to BOY. All three
                        // preferences get the same value.
                        UserPrefs.saveTalkGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        UserPrefs.saveFindGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        // Preferences and the user record are saved before any navigation, so
                        // HomeFragment is added only after they are stored.
                        UserPrefs.normalizeUser(requireActivity(), user)
                        popToRoot()
                        val fragment = HomeFragment()
                        // HomeFragment is added under the tag and back-stack name MAIN_FRAGMENT,
                        // so it can be found or popped by that name.
                        parentFragmentManager.beginTransaction()
                            .add(R.id.main_fragment_container, fragment, "MAIN_FRAGMENT")
                            .addToBackStack("MAIN_FRAGMENT")
                            .commit()
                    }
                }
            }
            else -> {
                val f = target as SmsCodeFragment
                val response = argument as RV<*>
                // A null data field fails this cast, as in the LoginFragment branch.
                val user = response.data as UserVo
                f.apply {
                    val unbanTime = user.unbanTime
                    // Same ban rule as the LoginFragment branch: unbanTime at or after
                    // user.nowTime shows the dialog, and a null unbanTime proceeds to login.
                    if (unbanTime != null && unbanTime.time >= user.nowTime.time) {
                        val formatter = SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault())
                        listeners.hintText = java.lang.String.format(getString(R.string.ban_inform), formatter.format(unbanTime))
                        listeners.showDialog(requireSupportFragmentManager())
                    } else {
                        // Gender preferences are set to the opposite of the user's own gender
                        UserPrefs.saveSquareGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        UserPrefs.saveTalkGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        UserPrefs.saveFindGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        UserPrefs.normalizeUser(requireActivity(), user)
                        popToRoot()
                        val fm = parentFragmentManager
                        fm.beginTransaction()
                            .add(R.id.main_fragment_container, HomeFragment(), "MAIN_FRAGMENT")
                            .addToBackStack("MAIN_FRAGMENT")
                            .commit()
                    }
                }
            }
        }
    }
}
