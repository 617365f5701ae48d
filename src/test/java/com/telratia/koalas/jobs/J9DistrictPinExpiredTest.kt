/*
 * Seeds a VIP record with a past expiry, two talks by one woman in different districts, and a
 * Shanghai pin under TALK_DISTRICT_KEY, then launches the talk screen. The pin must be cleared
 * from DATA_HELPER. The feed must then show the talk from the fix's district and not the pinned
 * one.
 */
package com.telratia.koalas.jobs

import com.google.gson.JsonParser
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.Talks
import com.telratia.koalas.support.rowWith
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J9's VIP gate: once the VIP has expired the pinned district is dropped at start-up, and the feed shows the city around the fix. */
@RunWith(RobolectricTestRunner::class)
class J9DistrictPinExpiredTest {

    @Test fun expiredVipDropsThePin() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000921", "看客")).asJsonObject["id"].asLong
        StubServer.post("/__stub/seed", """{"vips":[{"userId":$me,"vipTime":"2020-01-01 00:00:00","rechargeType":2}]}""")
        val her = Talks.woman("13900000922", "小花")
        Talks.talk(her, "朝阳的说说")
        // The second talk carries a Shanghai region, so it could appear only if the pin were still
        // in force.
        StubServer.post("/__stub/seed", """{"talks":[{"userId":$her,"message":"浦东的说说","province":"上海市","city":"上海市","district":"浦东新区"}]}""")
        val pins = app.getSharedPreferences("DATA_HELPER", 0)
        pins.edit().putString("TALK_DISTRICT_KEY", """{"region":["上海市","上海市","浦东新区"]}""").commit()

        val activity = Talks.launch()
        // Polling until the key is gone shows the pin is dropped before the feed is read.
        assertTrue(SmsLogin.await { pins.getString("TALK_DISTRICT_KEY", null) == null })
        val list = Talks.feed(activity, "朝阳的说说")
        assertNull(list.rowWith("浦东的说说"))
    }
}
