/*
 * This is the counterpart of the expired case. The VIP record expires far in the future with
 * rechargeType 2, and a Haidian pin is written to DATA_HELPER before launch. The feed must then
 * show the Haidian talk while the talk from the fix's district stays absent.
 */
package com.telratia.koalas.jobs

import com.google.gson.JsonParser
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.Talks
import com.telratia.koalas.support.rowWith
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J9's VIP gate: a VIP of level 2 keeps a pinned district (TALK_DISTRICT_KEY) and the feed shows that district, not the one around the fix. */
@RunWith(RobolectricTestRunner::class)
class J9DistrictPinTest {

    @Test fun pinnedDistrictReplacesTheLocalOne() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000911", "看客")).asJsonObject["id"].asLong
        StubServer.post("/__stub/seed", """{"vips":[{"userId":$me,"vipTime":"2099-01-01 00:00:00","rechargeType":2}]}""")
        val her = Talks.woman("13900000912", "小花")
        Talks.talk(her, "朝阳的说说")
        // The Haidian talk is seeded with its region directly, so only the pin can bring it into
        // the feed.
        StubServer.post("/__stub/seed", """{"talks":[{"userId":$her,"message":"海淀的说说","province":"北京市","city":"北京市","district":"海淀区"}]}""")
        // The pin is written before Talks.launch so it is already stored when the screen first
        // loads its feed.
        app.getSharedPreferences("DATA_HELPER", 0).edit().putString("TALK_DISTRICT_KEY", """{"region":["北京市","北京市","海淀区"]}""").commit()

        val activity = Talks.launch()
        val list = Talks.feed(activity, "海淀的说说")
        // The local district's talk must be absent, which shows the pin replaced the fix's
        // district rather than adding to it.
        assertNull(list.rowWith("朝阳的说说"))
    }
}
