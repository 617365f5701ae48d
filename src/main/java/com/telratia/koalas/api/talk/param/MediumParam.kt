package com.telratia.koalas.api.talk.param

/**
 * 媒体文件参数
 */

data class MediumParam
(
		var thumbnailUrl	: String?,	//缩略图url
		val url				: String?,	//文件路径
		val type			: Int?,			//类型
		val width			: Int?,			//当前宽度
		val height			: Int?,			//当前高度
		val size			: Long?,		//当前大小(byte)
		val duration		: Long?			//时长
)
