/*
 * Holds a mutable width and height pair, passable as Parcelable or Serializable.
 */
package com.telratia.koalas.bean

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ScaleBean(var width: Int,
                     var height: Int): Parcelable, Serializable
