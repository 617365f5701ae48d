/*
 * Holds a date mark string paired with a mutable count that starts at zero.
 */
package com.telratia.koalas.bean.common

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TimesVo(val dateMark: String, var times: Int = 0) : Parcelable, Serializable
