/*
 * Round-trips a UserVipVo through Gson and then through a Parcel, checking that vipTime keeps its
 * value to the second.
 */
package com.telratia.koalas

import android.app.Application
import android.os.Parcel
import app.util.JsonUtils
import com.telratia.koalas.bean.mine.UserVipVo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat

/** The VIP that gates the paid features is kept as JSON in the prefs and handed between screens as a Parcelable. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoredVipTest {
    @Test fun storedVipKeepsItsExpiryThroughJsonAndParcel() {
        val json = """{"userId":7,"vipTime":"2031-05-06 07:08:09","rechargeType":4}"""
        val vip = JsonUtils.fromJson(json, UserVipVo::class.java) as UserVipVo
        assertEquals("2031-05-06 07:08:09", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(vip.vipTime))
        // Serialising back must reproduce the input string exactly, field order and date format
        // included.
        assertEquals(json, JsonUtils.gson.toJson(vip))
        val parcel = Parcel.obtain()
        parcel.writeParcelable(vip, 0)
        // Rewinds the parcel to its start; reading from the write position would find no data.
        parcel.setDataPosition(0)
        // Equality after the parcel round trip rests on UserVipVo's equals.
        @Suppress("DEPRECATION")
        assertEquals(vip, parcel.readParcelable<UserVipVo>(UserVipVo::class.java.classLoader))
    }
}
