package register

import com.telratia.koalas.bean.RV

/**
 * Receives the result of replacing the portrait already uploaded during registration:
 * RV(true, SUCCESS, RegisterMVo) on success, RV(false, FAIL or NETWORK_FAIL, null) otherwise.
 */
typealias ExistingPortraitCallback = (RV<*>) -> Unit
