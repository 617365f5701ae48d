package com.telratia.koalas.api.talk.param

/**
 * 检查是否已点赞(请求参数)
 */

data class RRecommendParam
(
		val userId	:Long,	//用户ID
		val miniId	:Long	//微信息主键ID
)
