/*
 * Holds one comment on a talk: its author, text, praise state and counts, review flag and location
 * fields. It is marked both Parcelable and Serializable.
 */
package com.telratia.koalas.bean.comment

import android.os.Parcelable
import com.telratia.koalas.bean.user.UserVo
import java.io.Serializable
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
class CommentMessageVo() : Parcelable, Serializable {

    val id: Long? = null

    val talkId: Long? = null

    var commentUser: UserVo? = null

    var message: String? = null

    var praise:Boolean = false

    var createTime: Date? = null

    var praiseAmount:Int = 0

    var replyAmount:Int = 0

    /**
     * Starts at 1, while the counts above start at 0.
     */
    var verify:Int = 1

    val province: String? = null

    val city: String? = null

    val district: String? = null
}
