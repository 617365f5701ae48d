/*
 * Holds one talk message with its author, location, counters and creation time, and moves it
 * between Android components either as a Parcelable or through Java serialization. The companion
 * Parceler does the parceling by hand: write emits the twelve fields in a fixed order, and create
 * reads them back in that same order into a fresh instance. Any field added or reordered must
 * change in both methods together.
 */
package com.telratia.koalas.bean.talk

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable
import java.util.Date
import kotlinx.android.parcel.Parcelize
import kotlinx.parcelize.Parceler

@Keep
@Parcelize
class TalkMessageVo : Parcelable, Serializable {

    /**
     * 消息ID
     */
    var id: Long? = null
        private set

    /**
     * 用户ID
     */

    var userId: Long? = null

    /**
     * 消息内容
     */
    var message: String? = null
        private set

    /**
     * 媒体信息
     */
    var mediumList: List<MediaVo>? = null
        private set

    /**
     * 省份
     */
    var province: String? = null

    /**
     * 城市
     */
    var city: String? = null

    /**
     * 地区
     */
    var district: String? = null

    /**
     * 审核
     */
    var verify: Int = 0

    /**
     * 点赞数
     */
    var praiseAmount: Int = 0

    /**
     * 评论数
     */
    var commentAmount: Int = 0

    /**
     * 创建时间
     */
    var createTime: Date? = null
        private set

    /**
     * 是否点赞
     */
    var praise: Boolean = false

    companion object : Parceler<TalkMessageVo> {
        override fun TalkMessageVo.write(parcel: Parcel, flags: Int) {
            // Nullable fields go through writeValue, which tags each value with its type so a null
            // survives the round trip; the Int fields use bare writeInt and so can never be null.
            parcel.writeValue(id)
            parcel.writeValue(userId)
            parcel.writeValue(message)
            parcel.writeValue(mediumList)
            parcel.writeValue(province)
            parcel.writeValue(city)
            parcel.writeValue(district)
            parcel.writeInt(verify)
            parcel.writeInt(praiseAmount)
            parcel.writeInt(commentAmount)
            parcel.writeValue(createTime)
            // The Boolean is stored as an int, 1 for true and 0 for false; create treats any
            // non-zero value as true.
            parcel.writeInt(if (praise) 1 else 0)
        }

        @Suppress("UNCHECKED_CAST")
        override fun create(parcel: Parcel): TalkMessageVo {
            val loader = TalkMessageVo::class.java.classLoader
            return TalkMessageVo().apply {
                // A Parcel carries no field names, so reads must follow write's order exactly;
                // swapping two lines would shift every later value.
                id = parcel.readValue(loader) as Long?
                userId = parcel.readValue(loader) as Long?
                message = parcel.readValue(loader) as String?
                mediumList = parcel.readValue(loader) as List<MediaVo>?
                province = parcel.readValue(loader) as String?
                city = parcel.readValue(loader) as String?
                district = parcel.readValue(loader) as String?
                verify = parcel.readInt()
                praiseAmount = parcel.readInt()
                commentAmount = parcel.readInt()
                createTime = parcel.readValue(loader) as Date?
                praise = parcel.readInt() != 0
            }
        }
    }

}
