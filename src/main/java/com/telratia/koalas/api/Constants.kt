/*
 * Holds the app's shared constants as members of one companion object, so they are read as
 * Constants.NAME without an instance. The const val entries are compile-time constants copied into
 * each caller. The @JvmStatic vals are initialised once, when the class loads, and Java code reads
 * them through static getters. The server addresses are read from a system property at that
 * moment, so setting the property later changes nothing. Many codes reuse small integers such as 1
 * and 2, so a value only has meaning next to the constant it is compared with.
 */
package com.telratia.koalas.api

class Constants {

    companion object {
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        const val I_AM = "我是"
        /**
         * The check states are ordered 1, 2, 3 for doing, fail and ok; callers match the exact
         * value, not a range.
         */
        const val CHECK_DOING_TYPE = 1
        const val CHECK_FAIL_TYPE = 2
        const val CHECK_OK_TYPE = 3
        const val PNG_SUFFIX = ".png"
        /**
         * 60 × 60 × 1000 = 3,600,000 milliseconds.
         */
        const val ONE_HOUR = 3600000L
        const val SPOT = "."
        const val LAT_OFFSET =0.0081 //将维度偏移的值
        const val LNG_OFFSET  = 0.0126 //将经度偏移的值
        /**
         * This is a Double, so a division by it stays fractional: 1500 / 1000.0 gives 1.5, where
         * an Int divisor would give 1.
         */
        const val ONE_THOUSAND_M = 1000.0
        const val NEAR_BY_DELAY_MILLIS =1000L
        const val LOCATION_TYPE =1
        const val LOCAL_TYPE =2

        /**
         * This is not const, so Kotlin reads it through the companion and Java calls
         * Constants.getZERO().
         */
        @JvmStatic
        val ZERO = 0
        const val BOSS_NAME = "开发者"
        const val BOSS_NAME_TEAM = "示例团队"
        const val ROBOT_T1 = "你好，如果你有任何建议和咨询，直接发信息留言即可，我们看到后会立即回复。"
        const val CHAT_PATH = "chat"
        const val DEFAULT_THUMB_NAME = "thumb.jpeg"
        const val HUAWEI = "HUAWEI"
        const val KEY_USER_OBJECT = "KEY_USER_OBJECT"
        const val UPGRADE_APP_NAME = "app-release.apk"
        const val VIVO = "vivo"
        /**
         * 3 × 1000 × 60 = 180,000 is computed as an Int, which fits, and is then widened to Long.
         */
        const val THREE_MINUTE_LONG = (3 * 1000 * 60).toLong()
        const val LETTER_REGEX_EXP = "[A-Za-z].*"
        /**
         * The doubled backslash leaves ^\d.* in the pattern, so the text must start with a digit.
         */
        const val NUMBER_REGEX_EXP = "^\\d.*"
        /**
         * The length is 1 + (2..18) + 1, that is 4 to 20 characters, with a letter first and a
         * letter or digit last. "ab1" fails on length, and "a1b2" matches.
         */
        const val ACCOUNT_REGEX_EXP = "^[a-zA-Z]{1}[a-zA-Z0-9-_]{2,18}[a-zA-Z0-9]{1}$"
        const val PORTRAIT_PATH = "portrait"
        const val DYNAMIC_PATH = "dynamic"
        const val TALK_PATH = "talk"


        /**
         * The system property koalas.server (e.g. http://127.0.0.1:8080, no trailing slash) points
         * the REST, socket and media addresses at another server, such as the stub server of the
         * tests; without it they keep these values.
         */
        @JvmStatic
        val SERVER_URL = System.getProperty("koalas.server", "http://msp.app.example")

        /**
         * This reads the same property with the same default as SERVER_URL, so the two are always
         * equal.
         */
        @JvmStatic
        val CHAT_SERVER_URL = System.getProperty("koalas.server", "http://msp.app.example")

        @JvmStatic
        val SEPARATOR = " · "

        @JvmStatic
        val DASH = " - "

        const val TRUE = true
        const val FALSE = false

        @JvmStatic
        val LONG_ZERO = 0L

        @JvmStatic
        val SUCCESS = 2000

        @JvmStatic
        val FAIL = 3000

        @JvmStatic
        val MINI_FEED_OVER = 14000

        @JvmStatic
        val TALK_OVER = 14001

        @JvmStatic
        val NUMBER_ILLEGAL = 16002

        @JvmStatic
        val NETWORK_FAIL = 404

        @JvmStatic
        val MEDIUM_URL = System.getProperty("koalas.server")?.let { "$it/files/" } ?: "http://mdm.app.example/files/"

        @JvmStatic
        val COMMA = ","

        @JvmStatic
        val SPACE = " "

        @JvmStatic
        val NULL_STRING = ""

        @JvmStatic
        val DEFAULT_PROVINCE = "北京市"

        @JvmStatic
        val DEFAULT_CITY = "北京市"

        @JvmStatic
        val DEFAULT_DISTRICT = "朝阳区"

        @JvmStatic
        val DEFAULT_LNG = 1.1645975E2

        @JvmStatic
        val DEFAULT_LAT = 3.9938714E1

        @JvmStatic
        val BOY = 1

        @JvmStatic
        val GIRL = 2

        /**
         * (5 × 1024) × 1024L is evaluated as a Long and gives 5,242,880 bytes.
         */
        @JvmStatic
        val MEDIA_MAX_SIZE = 5 * 1024 * 1024L

        @JvmStatic
        val UNREAD_CHAT_ANDROID = "unread_chat_android"

        @JvmStatic
        val UNREAD_AGREE_FRIEND = "unread_agree_friend"

        @JvmStatic
        val UNREAD_ADD_FRIEND = "unread_add_friend"

        @JvmStatic
        val UNREAD_LOOKER_TO_USER = "unread_looker_to_user"

        @JvmStatic
        val UNREAD_LOOKER_TO_USER_ANCHOR = "unread_looker_to_user_anchor"

        @JvmStatic
        val CHAT_ANDROID = "chat_android"

        @JvmStatic
        val AGREE_FRIEND = "agree_friend_json"

        @JvmStatic
        val ADD_FRIEND = "add_friend_json"

        @JvmStatic
        val USER_TO_LOOKER = "user_to_looker"

        @JvmStatic
        val LOOKER_TO_USER = "looker_to_user"

        @JvmStatic
        val LOOKER_TO_USER_ANCHOR = "looker_to_user_anchor"

        /**
         * The media and text content types are 1, 2 and 3 and do not overlap with one another.
         */
        @JvmStatic
        val TYPE_MEDIA_IMAGE = 1

        @JvmStatic
        val TYPE_MEDIA_VIDEO = 2

        @JvmStatic
        val TYPE_TEXT = 3

        @JvmStatic
        val LEFT = 1

        @JvmStatic
        val RIGHT = 2

        @JvmStatic
        val MINUS_ONE = -1

        @JvmStatic
        val ONE = 1

        @JvmStatic
        val TWO = 2

        @JvmStatic
        val THREE = 3

        @JvmStatic
        val FOUR = 4

        @JvmStatic
        val SIX = 6

        @JvmStatic
        val EIGHTEEN = 18

        @JvmStatic
        val FORTY = 40

        @JvmStatic
        val FIFTY = 50

        @JvmStatic
        val ONE_HUNDRED = 100

        @JvmStatic
        val ONE_HUNDRED_STR = "100"

        @JvmStatic
        val TWO_HUNDRED_LONG = 200L

        @JvmStatic
        val THREE_HUNDRED_LONG = 300L

        @JvmStatic
        val UN_PRAISE = false

        @JvmStatic
        val STRING_ZERO = "0"

        /**
         * This is a var, unlike its neighbours, so any assignment at runtime changes the value for
         * every later reader.
         */
        @JvmStatic
        var STRING_ONE = "1"

        @JvmStatic
        val IMAGE_TEXT = "[图片]"

        @JvmStatic
        val VIDEO_TEXT = "[视频]"

        /**
         * The report target codes run from 1 to 4, one for each kind of reported content.
         */
        @JvmStatic
        val REPORT_MINI_FEED = 1

        @JvmStatic
        val REPORT_TALK = 2

        @JvmStatic
        val REPORT_COMMENT = 3

        @JvmStatic
        val REPORT_REPLY = 4

        /**
         * The POI flags are 0 for false and 1 for true, kept as Ints instead of Booleans.
         */
        const val POI_FALSE = 0

        const val POI_TRUE = 1

        const val REPORT_PATH = "report"

        // Message what of RecommendFragment's refresh after a friend request; the handler ignores
        // the content.
        @JvmStatic
        val ERROR_ONE = 1

        // Message what ChatTabFragment sends when its chat list changes; MotionHandler sends ONE
        // to the start state.
        @JvmStatic
        val BALANCE_CODE = 1
    }
}
