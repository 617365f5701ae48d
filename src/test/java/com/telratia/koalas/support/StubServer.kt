package com.telratia.koalas.support

import android.content.Context
import com.google.gson.JsonParser
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Runs stubs/server (node) once per test JVM on 127.0.0.1 and points the app at it through the
 * `koalas.server` system property, which Constants reads for its server, chat and media URLs. Call
 * [start] before the app's Constants class is first used. The server ends with the JVM (stdin closes).
 */
object StubServer {
    const val PROPERTY = "koalas.server"

    fun start(): String {
        System.getProperty(PROPERTY)?.let { return it }   // Robolectric sandboxes share the JVM's properties
        val dir = File("stubs/server").absoluteFile
        if (!File(dir, "node_modules/socket.io").isDirectory) {
            val npm = ProcessBuilder("npm", "ci", "--no-audit", "--no-fund").directory(dir)
                .redirectErrorStream(true).redirectOutput(File("target/npm-ci.log")).start()
            check(npm.waitFor(300, TimeUnit.SECONDS) && npm.exitValue() == 0) { "npm ci in stubs/server failed" }
        }
        val log = File("target/stub-server.log")
        val process = ProcessBuilder("node", "server.js").directory(dir)
            .redirectError(log).also { it.environment()["PORT"] = "0" }.start()
        val line = process.inputStream.bufferedReader().readLine() ?: error("stub server did not start: ${log.readText()}")
        val port = Regex("listening (\\d+)").find(line)?.groupValues?.get(1) ?: error("stub server said: $line")
        val url = "http://127.0.0.1:$port"
        System.setProperty(PROPERTY, url)
        return url
    }

    /** Registers a user on the server and stores it on the device as the app does after a login; returns its JSON. */
    fun storeUser(context: Context, phone: String, nickname: String): String {
        post("/__stub/seed", """{"users":[{"loginName":"$phone","nickname":"$nickname","gender":1,"birthday":"1996-03-04 00:00:00"}]}""")
        val user = JsonParser.parseString(post("/api/user/look", """{"loginName":"$phone"}""")).asJsonObject["data"].toString()
        context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit().putString("USER_KEY", user).commit()
        return user
    }

    fun get(path: String): String = call("GET", path, null)

    fun post(path: String, json: String): String = call("POST", path, json)

    private fun call(method: String, path: String, json: String?): String {
        val conn = URL(start() + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        if (json != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(json.toByteArray()) }
        }
        return conn.inputStream.bufferedReader().use { it.readText() }
    }
}
