/*
 * Holds one reply under a comment: the talk and comment ids, text, praise state and count, the
 * replying user, the user replied to, and location fields. Equality and hashing look only at id.
 */
package com.telratia.koalas.bean.comment

import android.os.Parcelable
import com.telratia.koalas.bean.user.UserVo
import java.io.Serializable
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
class ReplyCommentVo() : Parcelable, Serializable {

    val id: Long? = null

    val talkId: Long? = null

    val commentId: Long? = null

    var message: String? = null

    var verify:Int = 1

    var createTime: Date? = null

    var praiseAmount:Int = 0

    var praise:Boolean = false

    var commentUser: UserVo? = null

    var replyUser: UserVo? = null

    val province: String? = null

    val city: String? = null

    val district: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects subclasses as well as other types, which keeps equals
        // symmetric.
        if (other == null || javaClass != other.javaClass) return false

        other as ReplyCommentVo

        // Text, users and counts are ignored, so two replies with the same id are equal even if
        // they differ.
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which matches equals treating two null ids as equal.
        return id?.hashCode() ?: 0
    }


}
