/*
 * Handles a result for RechargePayFragment. Kind 0 treats it as a list of recharge types, makes
 * sure one is selected, and refreshes the notice text and adapter. Any other kind passes it on as
 * VIP info.
 */
package app.ui

import com.telratia.koalas.bean.mine.RechargeTypeVo
import com.telratia.koalas.bean.mine.UserVipVo

internal class RechargeTypeCallback(private val owner: RechargePayFragment, private val kind: Int) : (Any?) -> Unit {
  override fun invoke(it: Any?) {
    if (kind == 0) {
      val it = it as List<RechargeTypeVo>
      var selected = it.find { it.selected }
      // An empty list reaches first(), which throws NoSuchElementException.
      if (selected == null) {
        it.first().selected = true
        selected = it.first()
        owner.selectedType = selected
      } else {
        owner.selectedType = selected
      }
      owner.binding?.notice?.text = owner.selectedType?.notice
      owner.rechargeAdapter?.let { adapter ->
        adapter.items = it
        adapter.notifyDataSetChanged()
      }
    } else {
      val it = it as UserVipVo
      owner.showVipInfo(it)
    }
  }
}
