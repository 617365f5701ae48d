package app.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object JsonUtils {
    /**
     * Dates in JSON are read and written in yyyy-MM-dd HH:mm:ss form.
     */
    val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

    /**
     * Callers cast the untyped result to the class they pass in.
     */
    fun fromJson(json: String?, type: Class<*>): Any? {
        return gson.fromJson(json, type)
    }
}
