/*
 * Exercises SmsCodeService and UserService against the stub server: a user is seeded, a code is
 * sent, a wrong code and then the right one are verified, and the user is looked up by phone.
 */
package com.telratia.koalas.api

import android.app.Application
import com.telratia.koalas.api.user.SmsCodeService
import com.telratia.koalas.api.user.UserService
import com.telratia.koalas.api.user.param.CSmsParam
import com.telratia.koalas.api.user.param.LSmsParam
import com.telratia.koalas.api.user.param.LUserParam
import com.telratia.koalas.support.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's own Retrofit services against stubs/server: the SMS login's three calls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmsLoginServiceTest {
    @Before fun server() { StubServer.start() }

    @Test fun smsCodeIsSentVerifiedAndTheUserLookedUp() = runBlocking {
        val phone = "13800000001"
        // Seeds the user whose nickname the final lookup must return.
        StubServer.post("/__stub/seed", """{"users":[{"loginName":"$phone","nickname":"考拉","gender":1}]}""")
        val sms = SmsCodeService.createService()
        assertEquals(Constants.SUCCESS, sms.send(CSmsParam(phone)).code)
        // The stub exposes the sent code; the regex takes the six digits after "code":" and throws
        // a NullPointerException when there is no match.
        val code = Regex("\"code\":\"(\\d{6})\"").find(StubServer.get("/__stub/sms?phone=$phone"))!!.groupValues[1]
        // The wrong code always differs from the real one: a real 000000 gives 111111, and any
        // other code gives 000000.
        val wrong = if (code == "000000") "111111" else "000000"
        assertEquals(false, sms.verify(LSmsParam(phone, wrong)).data)
        assertEquals(true, sms.verify(LSmsParam(phone, code)).data)
        assertEquals("考拉", UserService.createService().look(LUserParam(phone)).data?.nickname)
    }
}
