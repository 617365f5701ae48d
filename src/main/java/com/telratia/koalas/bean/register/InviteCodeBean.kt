/*
 * Carries an invite code with its status, as Parcelable and Serializable data.
 */
package com.telratia.koalas.bean.register

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InviteCodeBean (
    val status: Int,
    val code: Int
) : Parcelable, Serializable
