/*
 * Carries the path that accompanies uploaded file parts.
 */
package com.telratia.koalas.api.medium.param

data class CMediumParam(val path: String)
