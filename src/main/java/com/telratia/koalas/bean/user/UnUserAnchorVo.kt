/*
 * Pairs a Long id with a UserAnchorVo so both can be parcelled or Java-serialized.
 */
package com.telratia.koalas.bean.user

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UnUserAnchorVo(
    var id: Long,
    var anchor: UserAnchorVo
):Parcelable, Serializable
