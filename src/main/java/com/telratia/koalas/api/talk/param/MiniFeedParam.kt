package com.telratia.koalas.api.talk.param

/**
 * 创建微信息请求参数
 */

data class MiniFeedParam
(
		val userId			: Long,
		val gender			: Int,
		val message			: String?,		//内容
		val address			: String?,		//地址
		val province		: String?,		//省
		val city			: String?,		//市
		val district		: String?,		//区
		val lng				: Double?,		//经度
		val lat				: Double?,		//纬度
		val mediumList		: List<MediumParam>?,
		val codeVersion		: Long?,		//当前版本号
		val versionName		: String?,		//当前版本名
		val brand			: String?,		//当前手机品牌
		val model			: String?,		//当前手机型号
		val fingerprint		: String?		//设备指纹
)
