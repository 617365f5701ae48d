/*
 * Checks that an expired VIP stored on the device makes the square ignore the pinned Shanghai
 * district, clear it, and list only the post from the device's city. The stub server gets a VIP
 * record with a past expiry and two posts, one per city. The same VIP and the pin are then written
 * into SharedPreferences, mirroring where the app keeps them, before Square.open runs. The list
 * must settle at one row, the Beijing post, and the pin key must be gone.
 */
package com.telratia.koalas.jobs

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.Square
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.rowWith
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J7's VIP gate: a district pinned for the square (J27) no longer holds once the VIP has expired; the square lists the device's city. */
@RunWith(RobolectricTestRunner::class)
class J7ExpiredPinTest {

    @Test fun expiredVipDropsThePinnedDistrict() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        // storeUser returns the stored user as JSON, and its id ties the seeded VIP record to this
        // account.
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000711", "过期会员")).asJsonObject["id"].asLong
        // The code takes users[0] as the Beijing poster and users[1] as the Shanghai one.
        val users = JsonParser.parseString(StubServer.post("/__stub/seed", """{"vips":[{"userId":$me,"vipTime":"2020-01-01 00:00:00","rechargeType":2}],
            "users":[{"loginName":"13900000712","nickname":"北京的她","gender":2},{"loginName":"13900000713","nickname":"上海的她","gender":2}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray.map { it.asLong }
        StubServer.post("/__stub/seed", """{"miniFeeds":[
            {"userId":${users[0]},"message":"北京的动态","province":"北京市","city":"北京市","district":"朝阳区","lng":116.4551,"lat":39.9373},
            {"userId":${users[1]},"message":"上海的动态","province":"上海市","city":"上海市","district":"黄浦区","lng":121.4903,"lat":31.2397}]}""")
        // As the app keeps them: the VIP (J25, now expired) and the district pinned while it held (J27)
        app.getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE).edit().putString("KEY_VIP", """{"vipTime":"2020-01-01 00:00:00","rechargeType":2}""").commit()
        val data = app.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
        // This is a type 3 pin with a province, city and district region pointing at the Shanghai
        // post.
        data.edit().putString("RECOMMEND_DISTRICT_KEY", """{"type":3,"region":["上海市","上海市","黄浦区"]}""").commit()

        val activity = Square.open()
        val list = { activity.findViewById<RecyclerView>(R.id.recommend_recycler) }
        // Waiting for exactly one row rules out both cities being listed together.
        assertTrue(SmsLogin.await { list()?.adapter?.itemCount == 1 })
        assertNotNull(Square.rows(list()).rowWith("北京的动态"))
        // The pin must be removed from storage, not only skipped for this screen.
        assertNull(data.getString("RECOMMEND_DISTRICT_KEY", null))
    }
}
