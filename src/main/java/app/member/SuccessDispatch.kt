/*
 * Maps a registration response to an RV for the callback: only a SUCCESS code passes the data on
 * with success true, and any other code, null included, gives a FAIL RV.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.medium.RegisterMVo
import register.ExistingPortraitCallback

suspend fun successDispatch(vo: ResultVo<RegisterMVo>, block: ExistingPortraitCallback) {
    if (vo.code != null && vo.code == Constants.SUCCESS){
        val data = vo.data
        block.invoke(RV(true, Constants.SUCCESS, data))
    } else{
        block.invoke(RV(false, Constants.FAIL, null))
    }
}
