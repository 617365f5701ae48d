/*
 * Pairs an optional image path with an optional portrait bitmap for passing as Parcelable.
 */
package com.telratia.koalas.bean

import android.graphics.Bitmap
import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CropperBeanM(var path: String?, var portrait: Bitmap?) : Parcelable, Serializable
