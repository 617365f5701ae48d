// Plain stand-in for the carrier one-click sign-in SDK (China Unicom's UniAccountHelper): the sign-in service is
// not rebuilt here. cuGetToken always answers that no carrier token can be had, so the app falls back to its
// own login by SMS code.
package com.unicom.online.account.shield

import android.content.Context

class UniAccountHelper private constructor() {

    /** Receives the SDK's answer as a JSON string: resultCode 0 with a token, or an error code. */
    fun interface ResultListener {
        fun onResult(result: String)
    }

    private var context: Context? = null

    fun init(context: Context, appId: String): Boolean {
        this.context = context.applicationContext
        return true
    }

    fun cuGetToken(timeoutMs: Int, listener: ResultListener) {
        listener.onResult("""{"resultCode":1,"resultMsg":"no carrier network","resultData":null}""")
    }

    companion object {
        private val instance = UniAccountHelper()

        @JvmStatic
        fun getInstance(): UniAccountHelper = instance
    }
}
