package com.telratia.koalas.api.talk.param

/**
 * 微信息举报(请求参数)
 */


data class MiniFeedReportParam
(
		val rUserId		: Long,		//举报人用户Id
		val bUserId		: Long,		//被举报人用户Id
		val miniId		: Long,		//被举报的微信息主键ID
		val message		: String 	//举报描述
)
