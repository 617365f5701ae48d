package app.chat

import com.telratia.koalas.bean.RV

/**
 * Receives the result of a chat media upload: RV(true, SUCCESS, data) on success, RV(false, FAIL
 * or NETWORK_FAIL, null) otherwise.
 */
typealias ChatUploadTask = (RV<*>) -> Unit
