/*
 * Drives the new-friends flow end to end against StubServer. A PNG avatar file and a second user
 * are seeded, and a Peer connected as that user sends add_friend_json. The main screen is then
 * walked to the request list, where the test checks the row's text and images and taps accept. It
 * waits for both the server state and the peer's received events, and finally opens the
 * requester's page. Every wait goes through Screen.settle with a condition, and its Boolean result
 * is asserted.
 */
package com.telratia.koalas.jobs

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.talk.SoloFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Peer
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.tap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** J18: a friend request sent by another user shows under Mine → new friends, with the requester's avatar; accepting makes the friendship; the requester's page opens. */
@RunWith(RobolectricTestRunner::class)
class J18NewFriendsTest {

    @Test fun incomingRequestIsAcceptedAndTheRequesterOpens() {
        StubServer.start()
        // Width 37 is the marker checked later: a portrait bitmap 37 wide can only be this file,
        // and the sex icon must not match it. The file name matches the avatar field of the seeded
        // user.
        File("stubs/server/data/files/j18-avatar.png").apply { parentFile.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900000401", "我")).asJsonObject["id"].asLong
        val other = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900000402","nickname":"小蓝","gender":2,"avatar":"j18-avatar.png","birthday":"1997-01-01 00:00:00"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        // The peer acts as the requester. use closes it after the block, and its received list is
        // checked later for agree_friend_json.
        Peer(other).connect("agree_friend_json").use { peer ->
            assertTrue(peer.emit("add_friend_json", """{"fromId":$other,"toId":$me,"message":"认识一下"}""").contains("\"flag\":true"))

            val activity = Screen.launchMain()
            Screen.settle(3_000)
            tap(activity.findViewById<View>(R.id.tab_mine))
            Screen.settle(1_000)
            tap(activity.findViewById<View>(R.id.newest_friend_region))
            // A lambda, so the view is looked up again on every read, since it may not exist yet
            // when this line runs.
            val list = { activity.findViewById<RecyclerView>(R.id.be_focused_recycler_view) }
            assertTrue("request listed: ${Screen.texts(activity)}", Screen.settle(10_000) {
                list()?.childCount == 1 && "小蓝" in Screen.texts(activity) && "认识一下" in Screen.texts(activity) })
            // The avatar, loaded on a cache miss, lands on the portrait; the sex icon stays.
            val width = { id: Int -> (list()!!.getChildAt(0).findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap?.width }
            assertTrue("avatar on the portrait", Screen.settle(10_000) { width(R.id.portrait) == 37 })
            assertTrue("sex icon kept", width(R.id.sex) != 37)

            tap(list()!!.getChildAt(0).findViewById<View>(R.id.accept))
            assertTrue("friendship on the server", Screen.settle(10_000) { StubServer.get("/__stub/state").contains("\"$me:$other\"") })
            assertTrue("requester told", Screen.settle(10_000) { peer.received.any { it.first == "agree_friend_json" } })

            // Falls back to the row itself when the row has no be_focused_item view.
            tap(list()!!.getChildAt(0).findViewById<View>(R.id.be_focused_item) ?: list()!!.getChildAt(0))
            assertTrue("requester's page", Screen.settle(5_000) {
                (activity.supportFragmentManager.findFragmentByTag("PERSONAL_DYNAMIC_FRAGMENT") as? SoloFragment)?.isVisible == true })
        }
    }
}
