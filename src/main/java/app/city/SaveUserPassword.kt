package app.city

import android.app.Application
import android.content.Context
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import app.util.JsonUtils

/**
 * Desc:
 *  Stores the user with the new password and reports success.
 *
 */
fun TimesViewModel.SaveUserPassword(
        seed: UserVo,
        password: String,
        callback: (RV<Any?>) -> Unit
) {
    val sp = getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)

    if (seed != null) {
        seed.password = password
        sp.edit().putString("USER_KEY", JsonUtils.gson.toJson(seed)).apply()
    } else {
        sp.edit().putString("USER_KEY", null).apply()
    }
    // Publish whether a password is set.
    passwordLiveData.postValue(password.isNotBlank())

    callback(RV<Any?>(true, Constants.SUCCESS, null))
}
