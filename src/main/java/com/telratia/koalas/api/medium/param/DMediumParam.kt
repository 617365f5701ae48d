package com.telratia.koalas.api.medium.param

/**
 *删除文件url
 * @property url String
 */
data class DMediumParam(
    val url: String?,
    var contentType: Int?
)
