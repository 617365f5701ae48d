package app.callback2

import com.telratia.koalas.bean.RV

/**
 * Receives the result of the nearby users query: RV(true, SUCCESS, list) on success, RV(false,
 * FAIL or NETWORK_FAIL, null) otherwise.
 */
typealias NearbyResponseHandler = (RV<*>) -> Unit
