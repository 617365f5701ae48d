/*
 * Carries app settings as read-only values: quotas, recharge and auto-reply switches, version
 * fields and an image flag.
 */
package com.telratia.koalas.bean.common

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AnchorVo(val joinQuota:Int,val locationQuota:Int,val openRecharge:Boolean,val versionCode:Long?,val versionName:String?,val minVersion:Long?,val logonImage:Boolean,val url:String?,val autoReply:Boolean) : Parcelable, Serializable
