/*
 * Pairs an optional RegisterMVo with an optional portrait bitmap, passed between components
 * through generated Parcelable code.
 */
package com.telratia.koalas.bean

import android.graphics.Bitmap
import android.os.Parcelable

import com.telratia.koalas.bean.medium.RegisterMVo

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CropperBeanR(var medium: RegisterMVo?, var portrait: Bitmap?) : Parcelable, Serializable
