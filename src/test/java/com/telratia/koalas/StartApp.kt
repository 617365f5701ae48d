package com.telratia.koalas

import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): runs the stub server, launches MonkApplication and MainActivity under Robolectric, lets
 * the app settle, prints the texts the screen shows and saves target/start.png. With KOALAS_START_USER=1 a user
 * is registered on the stub server and stored on the device first, so the home screen shows instead of login.
 * Not a test (surefire runs it only when named: -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test fun start() {
        StubServer.start()
        if (System.getenv("KOALAS_START_USER") == "1") {
            val user = StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900000009", "考拉用户")
            println("stored user: $user")
        }
        val activity = Screen.launchMain()
        Screen.settle(8_000)
        println("== screen ==")
        Screen.texts(activity).forEach { println(it) }
        println("== saved ${Screen.png(activity, File("target/start.png")).absolutePath} ==")
    }
}
