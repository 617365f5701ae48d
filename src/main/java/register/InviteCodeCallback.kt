package register

import com.telratia.koalas.bean.RV

/**
 * Receives the result of checking an invite (team) code: RV(true, SUCCESS, status) on success,
 * RV(false, FAIL or NETWORK_FAIL, null) otherwise.
 */
typealias InviteCodeCallback = (RV<*>) -> Unit
