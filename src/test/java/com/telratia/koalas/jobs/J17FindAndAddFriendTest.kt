/*
 * Walks the friend search from the chat tab with two seeded users. An unknown phone number must
 * show the user_nothing ToastDialog. The other user's number must open PersonalFragment with that
 * nickname. From the card, AddFriendFragment sends a request message, which must reach the stub's
 * debug state with the right from and to ids. The add screen must then close or hide once the
 * server acks.
 */
package com.telratia.koalas.jobs

import android.view.View
import android.widget.EditText
import app.dialog.ToastDialog
import app.talk.AddFriendFragment
import app.talk.PersonalFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.tap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J17: Chat tab → search by phone (a number with no user says so) → the profile card → add friend with a message → add_friend_json reaches the server. */
@RunWith(RobolectricTestRunner::class)
class J17FindAndAddFriendTest {

    @Test fun searchByPhoneThenSendARequest() {
        StubServer.start()
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900000301", "我")).asJsonObject["id"].asLong
        val other = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900000302","nickname":"小红","gender":2,"birthday":"1997-01-01 00:00:00"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong

        val activity = Screen.launchMain()
        // Gives startup 3 s before the chat tab is tapped. The 1 s settles after each tap let the
        // fragment transactions finish.
        Screen.settle(3_000)
        tap(activity.findViewById<View>(R.id.tab_chat))
        Screen.settle(1_000)
        tap(activity.findViewById<View>(R.id.friend_search))
        Screen.settle(1_000)
        // A number with no seeded user, so the search takes the not-found branch.
        activity.findViewById<EditText>(R.id.search_text).setText("13900000399")
        tap(activity.findViewById<View>(R.id.search_friend_item))
        // The not-found result is a ToastDialog under TOAST_DIALOG_FRAGMENT whose message equals
        // the user_nothing string.
        assertTrue(Screen.settle { (activity.supportFragmentManager.findFragmentByTag("TOAST_DIALOG_FRAGMENT") as? ToastDialog)?.message == activity.getString(R.string.user_nothing) })
        activity.findViewById<EditText>(R.id.search_text).setText("13900000302")
        tap(activity.findViewById<View>(R.id.search_friend_item))
        assertTrue("card shows: ${Screen.texts(activity)}", Screen.settle(10_000) {
            (activity.supportFragmentManager.findFragmentByTag("PERSONAL_FRAGMENT") as? PersonalFragment)?.isVisible == true &&
                "小红" in Screen.texts(activity) })

        val card = activity.supportFragmentManager.findFragmentByTag("PERSONAL_FRAGMENT")!!.requireView()
        // The card is fetched through its tag, and the request button is tapped inside that
        // fragment's view.
        tap(card.findViewById<View>(R.id.ask_add_friend))
        val add = { activity.supportFragmentManager.fragments.filterIsInstance<AddFriendFragment>().firstOrNull() }
        assertTrue("add-friend screen", Screen.settle(5_000) { add()?.isVisible == true })
        add()!!.requireView().findViewById<EditText>(R.id.message_edit).setText("交个朋友吧")
        tap(add()!!.requireView().findViewById<View>(R.id.send))
        assertTrue("request on the server", Screen.settle(10_000) {
            // A raw substring match, so it depends on the stub storing fromId, toId and message
            // next to each other in this order.
            StubServer.get("/__stub/state").contains(""""fromId":$me,"toId":$other,"message":"交个朋友吧"""") })
        // Passes if the add screen has been removed or is no longer visible after the ack.
        assertTrue("screen closes on the ack", Screen.settle(5_000) { add() == null || add()!!.isVisible.not() })
    }
}
