/*
 * Describes a user profile, holding pending nickname, description and avatar values beside their
 * review states, along with ban and logout information. Parcelling relies on the generated
 * Parcelize code, and the class is also Serializable. Equality and hash depend on id alone, so two
 * instances with the same id compare equal whatever their other fields hold.
 */
package com.telratia.koalas.bean.user

import android.os.Parcelable
import java.io.Serializable
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
class UserVo : Parcelable, Serializable {
    /**
     * 密码
     */
    var password: String = ""

    /**
     * ID
     */
    var id: Long? = null

    /**
     * 登录名/手机号
     */
    var loginName: String? = null
        private set

    /**
     * 性别
     * 1、男
     * 2、女
     */
    var gender: Int? = null
        private set

    /**
     * 头像
     */
    var avatar: String? = null

    /**
     * 昵称
     */
    var nickname: String? = null

    /**
     * 昵称审核
     */
    var nicknameCheck: Int = 1

    var nicknameType: Int = 1

    /**
     * 待审核的昵称
     */
    var planNickname: String? = null

    /**
     * 个人描述
     */
    var mark: String? = null

    /**
     * 个人描述审核
     */
    var markCheck: Int = 3

    /**
     * 待审核的个人描述
     */
    var planMark: String? = null

    /**
     * 个人资料
     */
    var profile: Int? = null

    /**
     * 可见
     */
    var open: Boolean = false

    /**
     * 待审核头像
     */
    var planAvatar: String? = null

    /**
     * 头像审核
     */
    var avatarCheck: Int = 1

    var avatarType: Int = 1

    /**
     * 解除封禁时间，空代表没有封禁
     */
    var unbanTime: Date? = null
        private set

    /**
     * 是否注销
     */
    var logout: Boolean = false

    /**
     * 生日
     */
    var birthday: Date? = null
        private set

    /**
     * 当前时间
     */
    val nowTime: Date = Date()

    /**
     * 许可名称（单次许可查询用）
     */
    var name: String? = null

    /**
     * 许可证（单次许可查询用）
     */
    var licence: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UserVo
        // Two instances whose ids are both null count as equal, and hashCode returns 0 for both,
        // so equals and hashCode stay consistent.
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

}
