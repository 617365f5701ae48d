/*
 * Recharge option whose nullable fields other code can read but not assign; money is held as a
 * BigDecimal.
 */
package com.telratia.koalas.bean.mine

import android.os.Parcelable
import java.io.Serializable
import java.math.BigDecimal
import kotlinx.android.parcel.Parcelize

@Parcelize
class RechargeTypeVo : Parcelable, Serializable {
    var id: Int? = null
        private set

    var money: BigDecimal? = null
        private set

    var dayNum: Int? = null
        private set

    var unit: String? = null
        private set

    var notice: String? = null
        private set

    /**
     * Defaults to false and is the only property other code can change.
     */
    var selected: Boolean = false

}
