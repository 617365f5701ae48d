/*
 * Parses every stored recharge entity's JSON into a recharge type and posts the list to the view
 * model, unless storage is empty.
 */
package app.user.task

import app.util.JsonUtils
import com.telratia.koalas.bean.mine.RechargeTypeVo

internal class LoadRechargeTypes(private val repo: VipViewModel) {
    operator fun invoke() {
        val entities = repo.rechargeStorage.queryAll()
        val list = entities.mapTo(ArrayList()) { entity -> JsonUtils.fromJson(entity.content, RechargeTypeVo::class.java) }
        if (list.isNotEmpty()) {
            repo.vipTypes.postValue(list)
        }
    }
}
