package app.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The name many callers use for [JsonUtils].
 */
typealias JsonMapper = JsonUtils

object JsonUtils {
    /**
     * Dates in JSON are read and written in yyyy-MM-dd HH:mm:ss form.
     */
    val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

    // The name some callers use for [gson].
    val JsonMapper: Gson get() = gson

    /**
     * The result has the type of the class passed in (older callers still cast it).
     */
    fun <T> fromJson(json: String?, type: Class<T>): T {
        return gson.fromJson(json, type)
    }

    // `JsonMapper(json, type)` and parseObject are other names of [fromJson].
    operator fun <T> invoke(json: String?, type: Class<T>): T = fromJson(json, type)

    fun <T> parseObject(json: String?, type: Class<T>): T = fromJson(json, type)
}
