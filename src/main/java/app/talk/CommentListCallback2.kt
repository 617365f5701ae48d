package app.talk

import com.telratia.koalas.bean.RV

/**
 * Receives the first page of a talk's comments: RV(true, SUCCESS, list) on success, RV(false,
 * FAIL or NETWORK_FAIL, null) otherwise.
 */
typealias CommentListCallback2 = (RV<*>) -> Unit
