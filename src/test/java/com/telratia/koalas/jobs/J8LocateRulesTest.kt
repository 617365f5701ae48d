package com.telratia.koalas.jobs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.Square
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J8b's report rule: a new place goes to the server only when it lies more than 1000 m from the last one reported. */
@RunWith(RobolectricTestRunner::class)
class J8LocateRulesTest {

    @Test fun placesWithin1000mOfTheLastReportAreNotReported() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000811", "走动的人")).asJsonObject["id"].asLong
        val prefs = app.getSharedPreferences("USER_HELPER", 0)
        fun pref(key: String) = prefs.getString(key, null)?.let { JsonParser.parseString(it).asJsonObject["longitude"].asDouble }
        fun onServer(): JsonObject? = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["locations"].asJsonObject[me.toString()]?.asJsonObject

        val activity = Square.open(116.4425, 39.9292)           // → 116.4551 (三里屯): the first place is reported
        assertTrue(SmsLogin.await { onServer()?.get("lng")?.asDouble == 116.4551 && pref("TEMP_PLACE_KEY") == 116.4551 })

        tap(activity.findViewById(R.id.gender_option))          // the square asks for a new fix
        Square.fix(116.4455, 39.9292)                           // → 116.4581, about 256 m on: kept on the device only
        assertTrue(SmsLogin.await { pref("USER_PLACE_KEY") == 116.4581 })
        SmsLogin.await(1_000) { false }
        assertEquals(116.4551, onServer()!!["lng"].asDouble, 0.0)
        assertEquals(116.4551, pref("TEMP_PLACE_KEY")!!, 0.0)

        tap(activity.findViewById(R.id.gender_option))
        Square.fix(121.4777, 31.2316)                           // → 121.4903 (外滩, 上海): reported
        assertTrue(SmsLogin.await { onServer()?.get("city")?.asString == "上海市" })
        assertEquals(121.4903, onServer()!!["lng"].asDouble, 1e-9)
        assertTrue(SmsLogin.await { pref("TEMP_PLACE_KEY") == 121.4903 })
    }
}
