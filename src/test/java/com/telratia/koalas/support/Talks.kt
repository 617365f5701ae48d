package com.telratia.koalas.support

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The talk feed (J9) and its comments (J10) as a user reaches them: Square → 同城, with location granted. */
object Talks {
    /** Registers a woman (the feed's default filter shows women) and returns her id. */
    fun woman(phone: String, nickname: String): Long = Regex("\"users\":\\[(\\d+)").find(StubServer.post("/__stub/seed",
        """{"users":[{"loginName":"$phone","nickname":"$nickname","gender":2,"birthday":"1998-05-06 00:00:00"}]}"""))!!.groupValues[1].toLong()

    /** Seeds a talk of [userId] in 北京市 朝阳区 and returns its id. */
    fun talk(userId: Long, message: String): Long = JsonParser.parseString(StubServer.post("/__stub/seed", """{"talks":[{"userId":$userId,
        "message":"$message","province":"北京市","city":"北京市","district":"朝阳区"}]}""")).asJsonObject["data"].asJsonObject["talks"].asJsonArray[0].asLong

    /** Another user comments on a talk (or replies to a comment) through the server's own endpoint; returns the new id. */
    fun comment(userId: Long, talkId: Long, message: String): Long = JsonParser.parseString(StubServer.post("/api/comment/insert",
        """{"commentUserId":$userId,"talkId":$talkId,"message":"$message","province":"北京市","city":"北京市","district":"朝阳区"}""")).asJsonObject["data"].asJsonObject["id"].asLong

    fun reply(userId: Long, commentId: Long, message: String): Long = JsonParser.parseString(StubServer.post("/api/comment/reply/insert",
        """{"replyUserId":$userId,"commentId":$commentId,"message":"$message","province":"北京市","city":"北京市","district":"朝阳区"}""")).asJsonObject["data"].asJsonObject["id"].asLong

    /** Grants location (as a user does at the prompt) and starts the app. */
    fun launch(): MainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = Screen.launchMain()
        Screen.settle(2_000)
        check(SmsLogin.await { activity.findViewById<TabLayout>(R.id.square_tab)?.getTabAt(2)?.text == "同城" }) { "no 同城 tab" }
        tap(activity.findViewById<TabLayout>(R.id.square_tab).getTabAt(2)!!.view)
        return activity
    }

    /** A location fix near 朝阳区 (the app takes one fix per request). */
    fun fix(activity: MainActivity) {
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.93; longitude = 116.45; time = System.currentTimeMillis() })
    }

    /** Gives fixes until the talk list shows [text]. */
    fun feed(activity: MainActivity, text: String): RecyclerView {
        val list = { activity.findViewById<RecyclerView>(R.id.talk_recycler) }
        check(SmsLogin.await(20_000) { fix(activity); list()?.let { laidOut(it).rowWith(text) } != null }) { "feed without $text: ${Screen.texts(activity)}" }
        return list()
    }

    /** Lays [list] out on a phone-sized screen, so its rows exist. */
    fun laidOut(list: RecyclerView): RecyclerView {
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        list.measure(spec(1080), spec(1920)); list.layout(0, 0, 1080, 1920)
        return list
    }

    /** The shown TextView under [root] whose text is [text] (rows nested in rows included). */
    fun textView(root: View, text: String): android.widget.TextView? =
        if (root is android.widget.TextView && root.isShown && root.text.toString() == text) root
        else (root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { textView(g.getChildAt(it), text) } }

    /** The stub server's record of a talk, comment or reply ([kind] talks, comments, replies). */
    fun state(kind: String, id: Long): JsonObject? =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject[kind].asJsonObject[id.toString()]?.asJsonObject

    fun all(kind: String): List<JsonObject> =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject[kind].let { v ->
            if (v.isJsonArray) v.asJsonArray.map { it.asJsonObject } else v.asJsonObject.entrySet().map { it.value.asJsonObject } }
}
