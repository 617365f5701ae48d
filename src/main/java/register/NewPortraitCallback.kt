package register

import com.telratia.koalas.bean.RV

/**
 * Receives the result of the first portrait upload during registration: RV(true, SUCCESS,
 * RegisterMVo) on success, RV(false, FAIL or NETWORK_FAIL, null) otherwise.
 */
typealias NewPortraitCallback = (RV<*>) -> Unit
