package com.telratia.koalas.api.talk.param

/**
 * 定位
 */

data class LocationParam
(
		val longitude	: String?,	//经度
		val latitude	: String?,	//纬度
		val poi			: Int = 1
)
