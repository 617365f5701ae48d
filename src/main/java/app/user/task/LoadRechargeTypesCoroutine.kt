/*
 * Refreshes the locally stored recharge types from vipPayService. Only a SUCCESS response with a
 * non-empty list changes anything: each RechargeTypeVo is serialized to JSON with Gson and stored
 * under its id, replacing the whole local set. Any other outcome, including an exception, leaves
 * storage as it was.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.mine.RechargeTypeVo
import com.telratia.koalas.entity.RechargeTypeEntity
import app.util.JsonUtils

suspend fun LoadRechargeTypesCoroutine(viewModel: VipViewModel) {
    try {
        val response: ResultVo<*> = viewModel.vipPayService.rechargeTypes()
        if (response.code != null && response.code == Constants.SUCCESS) {
            // This cast is unchecked. An empty list is treated the same as null, so a response
            // with no entries never wipes the cached types.
            val types = response.data as Collection<RechargeTypeVo>?
            if (!types.isNullOrEmpty()) {
                // 将新数据转换为 Entity
                val entities = ArrayList<RechargeTypeEntity>(types.size)
                for (vo in types) {
                    val json = JsonUtils.gson.toJson(vo)
                    entities.add(RechargeTypeEntity(vo.id, json))
                }

                // 覆盖本地数据：先清空再插入
                viewModel.rechargeStorage.clear()
                viewModel.rechargeStorage.insertBatch(entities)
            }
            // types == null 或 空：不覆盖本地数据，保持原样
        }
        // 失败（code != SUCCESS）：不覆盖本地数据，保持原样
    } catch (ex: Exception) {
        // 异常：不覆盖本地数据，保持原样
    }
}
