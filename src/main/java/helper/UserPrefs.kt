/*
 * Persists the current user, the location and the gender filter choices in the USER_HELPER
 * preferences file. The user is stored as Gson JSON under USER_KEY. normalizeUser rewrites the
 * display fields before saving, so that pending or rejected avatar, nickname and mark values are
 * replaced by their plan values, and it remembers the last approved avatar. getUserLocation falls
 * back to default constants when nothing is stored.
 */
package helper

import android.content.Context
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.user.UserVo

object UserPrefs {

    fun getUser(context: Context): UserVo? {
        val userJson = context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                .getString("USER_KEY", null)
        return if (null != userJson) JsonUtils.fromJson(userJson, UserVo::class.java) else null
    }

    fun saveUser(context: Context, user: UserVo?) {
        val prefs = context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        if (null != user) {
            prefs.edit().putString("USER_KEY", JsonUtils.gson.toJson(user)).apply()
        } else {
            // Putting a null string removes the key in SharedPreferences, so getUser returns null
            // afterwards.
            prefs.edit().putString("USER_KEY", null).apply()
        }
    }

    fun normalizeUser(context: Context, user: UserVo?) {
        val prefs = context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        // check status 1: under review, 2: rejected, 3: approved
        if (user?.avatarCheck == Constants.CHECK_OK_TYPE) {
            prefs.edit().putString("LAST_AVATAR_KEY", user.avatar).apply()
        }
        // When avatarType equals ONE the pending or rejected avatar is kept. That is the case
        // UserInfoChecker then blocks on.
        if (user?.avatarType != Constants.ONE &&
                (user?.avatarCheck == Constants.CHECK_DOING_TYPE ||
                        user?.avatarCheck == Constants.CHECK_FAIL_TYPE)) {
            user?.avatar = user?.planAvatar
        }
        if (user?.nicknameType != Constants.ONE &&
                (user?.nicknameCheck == Constants.CHECK_DOING_TYPE ||
                        user?.nicknameCheck == Constants.CHECK_FAIL_TYPE)) {
            user?.nickname = user?.planNickname
        }
        // Unlike avatar and nickname, mark has no type exemption; any pending or rejected mark is
        // replaced by planMark.
        if (user?.markCheck == Constants.CHECK_DOING_TYPE ||
                user?.markCheck == Constants.CHECK_FAIL_TYPE) {
            user?.mark = user?.planMark
        }
        // The rewritten user replaces the stored one, so later getUser calls see the plan values.
        saveUser(context, user)
    }

    fun getUserLocation(context: Context): LocationBean? {
        var location: LocationBean? = null
        val json = context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                .getString("USER_PLACE_KEY", null)
        // With no stored JSON, a default location is built from the constants rather than
        // returning null.
        if (null == json) {
            location = LocationBean(Constants.DEFAULT_PROVINCE, Constants.DEFAULT_CITY,
                    Constants.DEFAULT_DISTRICT, Constants.DEFAULT_LNG, Constants.DEFAULT_LAT)
        } else {
            location = JsonUtils.fromJson(json, LocationBean::class.java) as LocationBean?
        }
        return location
    }

    /**
     * The three gender savers share this shape. A null gender throws NullPointerException at !!,
     * and commit writes synchronously.
     */
    fun saveTalkGender(context: Context, gender: Int?) {
        context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit()
                .putInt("TALK_GENDER_KEY", gender!!).commit()
    }

    fun saveSquareGender(context: Context, gender: Int?) {
        context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit()
                .putInt("SQUARE_GENDER_KEY", gender!!).commit()
    }

    fun saveFindGender(context: Context, gender: Int?) {
        context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit()
                .putInt("FIND_GENDER_KEY", gender!!).commit()
    }

}
