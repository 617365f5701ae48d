/*
 * Gathers app-wide helpers in one object: global handles that other classes assign at startup,
 * dp-to-pixel conversion, great-circle distance and its text, a per-day counter and a cached VIP
 * record kept as JSON in SharedPreferences, count abbreviation, and toast and snackbar display.
 * The daily counter and the VIP cache both go through JsonUtils.gson, so stored strings are read
 * back with the same Gson settings they were written with. Each lateinit handle must be assigned
 * before its first read, or Kotlin throws UninitializedPropertyAccessException. The members after
 * the snackbar helper, and the top-level extensions, only forward to earlier members.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import app.dialog.ToastDialog
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.bean.user.CodeTimeVo
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.socket.client.Socket
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.asin
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import app.picker.DatePickerBuilder

/**
 * The name most callers use for [AppUtils]: toasts, the app context, the socket, WeChat API and
 * the small formatting and preference helpers.
 */
typealias ToastUtils = AppUtils

object AppUtils {
    /**
     * Only held here; nothing in this object reads or writes it.
     */
    var currentToken: String? = null
    // Set by MonkApplication.onCreate before anything else reads it.
    lateinit var context: Context
    // Set by MainActivity when it registers with WeChat.
    lateinit var wxApi: IWXAPI
    // Built by HomeFragment.onCreate; emits elsewhere assume it is there.
    lateinit var socket: Socket
    // FileProvider authority for the downloaded APK; the About screen sets it before the download.
    var authority: String? = null

    /**
     * Each call builds a new DatePickerBuilder, because the lazy delegate is created and read in
     * the same expression, so no instance is kept between calls.
     */
    fun getLazyHelper(context: Context): DatePickerBuilder = lazy { DatePickerBuilder(context) }.value

    fun datePickerBuilder(context: Context): DatePickerBuilder = getLazyHelper(context)

    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 14 dp
        // at density 2.75 gives 38.5 + 0.5 = 39.
        return (dp * density + 0.5f).toInt()
    }

    // Haversine distance on a sphere of radius r, rounded to four decimals
    fun calculateDistance(lng1: Double, lat1: Double, lng2: Double, lat2: Double, r: Double): Double {
        // Converts degrees to radians, with a and b as the two longitudes. t1 + t2 is the
        // haversine term, and 2·asin(sqrt) of it is the central angle scaled by r, so the result
        // is in r's unit.
        val radLat1 = Math.PI * lat1 / 180.0
        val radLat2 = Math.PI * lat2 / 180.0
        val a = Math.PI * lng1 / 180.0
        val b = Math.PI * lng2 / 180.0
        val t1 = sin((radLat1 - radLat2) / 2).pow(2.0)
        val t2 = sin((a - b) / 2).pow(2.0) * (Math.cos(radLat2) * Math.cos(radLat1))
        // Scaling by 10000, rounding to an Int and dividing back keeps four decimals, e.g.
        // 12.345678 becomes 123456.78, then 123457, then 12.3457. With r near 6371, the longest
        // distance, about 20015, still fits in an Int after scaling.
        return (asin(sqrt(t2 + t1)) * 2 * r * 10000).roundToInt() / 10000.0
    }

    fun formatKm(distance: Double?): String {
        // A null distance throws NullPointerException. The number is rendered with two decimals in
        // the default locale, e.g. 3.456 gives "3.46km".
        return String.format("%.2fkm", distance!!)
    }

    fun safeDistance(lng1: Double?, lat1: Double?, lng2: Double?, lat2: Double?): Double {
        // Any null coordinate gives 0.0 instead of a distance.
        if (lng1 == null || lat1 == null || lng2 == null || lat2 == null) {
            return 0.0
        }
        // The radius 6370.986 is the earth's in kilometres, so the result is in kilometres, as
        // formatKm's suffix expects.
        return calculateDistance(lng1, lat1, lng2, lat2, 6370.986)
    }

    /**
     * Returns how many times incrementDailyCount ran today. The stored CodeTimeVo only counts when
     * its date string equals today's yyyy-MM-dd in the default locale and time zone, so on a new
     * day the count reads 0 without any reset being written.
     */
    fun getDailyCount(context: Context): Int {
        val sp = context.getSharedPreferences("SC_HELPER", Context.MODE_PRIVATE)
        val now = Date()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val format = simpleDateFormat.format(now)
        val data = sp.getString("SC_COUNT", null)
        if (data.isNullOrBlank())
            return 0
        val timeVo = JsonUtils.fromJson(data, CodeTimeVo::class.java) as CodeTimeVo
            return if (format == timeVo.date) timeVo.count else 0
    }

    fun getCachedVip(context: Context): UserVipVo? {
        val sp = context.getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE)
        // A missing key gives null without parsing; a stored string is decoded with the same Gson
        // that saveUserVip wrote it with.
        return sp.getString("KEY_VIP", null)?.let {
            JsonUtils.fromJson(it, UserVipVo::class.java) as UserVipVo?
        }
    }

    fun formatCount(int: Int?): String {
        if (int == null) return "0"
        // Truncates rather than rounds: 20000 gives "2.00万", 123456 gives 12.3456 cut to "12.34万",
        // and 1500000000 gives "15.0亿". Null shows as "0", and negative numbers fall into the
        // first branch and print in full.
        return when {
            int < 10000 -> int.toString()
            int < 100000000 -> BigDecimal.valueOf(int / 10000.toDouble())
                    .setScale(2, RoundingMode.DOWN).toString() + "万"
            else -> BigDecimal.valueOf(int / 100000000.toDouble())
                    .setScale(1, RoundingMode.DOWN).toString() + "亿"
        }
    }

    /**
     * Stores today's date with count 1 when nothing is saved yet or the saved date is another day;
     * otherwise it stores the saved count plus one. commit writes synchronously, so getDailyCount
     * sees the new value at once.
     */
    fun incrementDailyCount(context: Context) {
        val sp = context.getSharedPreferences("SC_HELPER", Context.MODE_PRIVATE)
        val now = Date()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val format = simpleDateFormat.format(now)
        val data = sp.getString("SC_COUNT", null)
        if (data.isNullOrBlank()) {
            sp.edit().putString("SC_COUNT", JsonUtils.gson.toJson(CodeTimeVo(format, 1))).commit()
            return
        }
        val timeVo = JsonUtils.fromJson(data, CodeTimeVo::class.java) as CodeTimeVo
        if (format == timeVo.date) {
            sp.edit().putString("SC_COUNT", JsonUtils.gson.toJson(CodeTimeVo(format, timeVo.count+1))).commit()
        } else {
            sp.edit().putString("SC_COUNT", JsonUtils.gson.toJson(CodeTimeVo(format, 1))).commit()
        }
    }

    /**
     * commit writes the JSON synchronously, and getCachedVip later reads it back from the same
     * file and key.
     */
    fun saveUserVip(context: Context, vip: UserVipVo) {
        context.getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE)
                .edit()
                .putString("KEY_VIP", JsonUtils.gson.toJson(vip))
                .commit()
    }

    fun showInfoToast(fa: FragmentActivity, resId: Int) {
        showToastDialog(fa, fa.resources.getString(resId), 0)
    }

    fun showWarnToast(fa: FragmentActivity, resId: Int) {
        showToastDialog(fa, fa.resources.getString(resId), 2)
    }

    fun showErrorToast(fa: FragmentActivity, resId: Int) {
        showToastDialog(fa, fa.resources.getString(resId), 1)
    }

    /**
     * The third argument is handed to ToastDialog.gravity as a code: showInfoToast passes 0,
     * showErrorToast 1 and showWarnToast 2. The Constants.ZERO message is queued on the dialog's
     * handler for 2000 ms later, before the dialog is shown. Every dialog uses the same fragment
     * tag.
     */
    fun showToastDialog(activity: FragmentActivity, message: String, gravity: Int) {
        val newInstance = ToastDialog()
        newInstance.message = message
        newInstance.gravity = gravity
        newInstance.handler.sendEmptyMessageDelayed(Constants.ZERO, 2000)
        newInstance.show(activity.supportFragmentManager, "TOAST_DIALOG_FRAGMENT")
    }

    /**
     * Turns the snackbar into a centred, wrap-content label drawn with toast_background that holds
     * a single TextView with the message.
     */
    fun showStyledSnackbar(context: Context, root: View, resId: Int) {
        val snackbar = Snackbar.make(root, resId, Snackbar.LENGTH_SHORT)
        val sv = snackbar.view as ViewGroup
        // Removing the default children drops the snackbar's built-in text and action views, so
        // the TextView added below is the only content.
        sv.removeAllViews()
        // This cast only succeeds when the layout params are FrameLayout.LayoutParams; otherwise
        // it throws ClassCastException.
        val lp = sv.layoutParams as FrameLayout.LayoutParams
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = android.view.Gravity.CENTER
        lp.setMargins(0, 0, 0, 0)

        // Pads 14 dp left and right and 8 dp top and bottom, each converted through dpToPx.
        sv.setPadding(dpToPx(context, 14f), dpToPx(context, 8f),
                dpToPx(context, 14f), dpToPx(context, 8f))

        sv.layoutParams = lp
        sv.background = ResourcesCompat.getDrawable(context.resources, R.drawable.toast_background, null)

        // Text size 14 is in sp, the TextView default unit.
        val txt = TextView(context)
        txt.text = context.resources.getText(resId)
        txt.textSize = 14f
        txt.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
        sv.addView(txt)
        snackbar.show()
    }

    // The names callers use for the members above (gson and fromJson are JsonUtils').

    val gson: Gson get() = JsonUtils.gson

    fun <T> fromJson(json: String?, type: Class<T>): T = JsonUtils.fromJson(json, type)

    /**
     * The unit follows r, so this returns metres only when r is given in metres.
     */
    fun distanceMeters(lng1: Double, lat1: Double, lng2: Double, lat2: Double, r: Double): Double =
            calculateDistance(lng1, lat1, lng2, lat2, r)

    fun getDistance(lng1: Double?, lat1: Double?, lng2: Double?, lat2: Double?): Double =
            safeDistance(lng1, lat1, lng2, lat2)

    fun formatDistance(distance: Double?): String = formatKm(distance)

    fun formatAmount(int: Int?): String = formatCount(int)

    fun formatNumber(int: Int?): String = formatCount(int)

    fun retryCount(context: Context): Int = getDailyCount(context)

    // Called once a code was sent: counts the send against the daily limit.
    fun showSmsSentHint(context: Context) = incrementDailyCount(context)

    fun getUserVip(context: Context): UserVipVo? = getCachedVip(context)

    fun showToast(fa: FragmentActivity, resId: Int) = showInfoToast(fa, resId)

    fun show(fa: FragmentActivity, resId: Int) = showInfoToast(fa, resId)

    fun showMessage(fa: FragmentActivity, resId: Int) = showInfoToast(fa, resId)

    fun showInfo(fa: FragmentActivity, resId: Int) = showInfoToast(fa, resId)

    fun showTip(fa: FragmentActivity, resId: Int) = showInfoToast(fa, resId)

    fun showNotice(fa: FragmentActivity, resId: Int) = showInfoToast(fa, resId)

    fun showSuccess(fa: FragmentActivity, resId: Int) = showInfoToast(fa, resId)

    fun showSingleToast(fa: FragmentActivity, resId: Int) = showInfoToast(fa, resId)

    fun showWarning(fa: FragmentActivity, resId: Int) = showWarnToast(fa, resId)

    fun showError(fa: FragmentActivity, resId: Int) = showErrorToast(fa, resId)

    fun showInView(context: Context, root: View, resId: Int) = showStyledSnackbar(context, root, resId)
}

// Extension forms some callers use for the AppUtils members.

fun FragmentActivity.showMessage(resId: Int) = AppUtils.showInfoToast(this, resId)

fun FragmentActivity.toast(resId: Int) = AppUtils.showInfoToast(this, resId)

fun FragmentActivity.showWarnToast(resId: Int) = AppUtils.showWarnToast(this, resId)

fun Int?.formatAmount(): String = AppUtils.formatCount(this)
