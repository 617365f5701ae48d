package com.telratia.koalas.api.talk.param

/**
 * 删除微信息请求参数
 */

data class DMiniFeedParam
(
		val miniId  :Long  //微信息主键ID

)
