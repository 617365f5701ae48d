/*
 * Holds the URLs that delBatchMedia removes in one request.
 */
package com.telratia.koalas.api.medium.param

data class DBatchMediumParam(val urls: List<String>)
