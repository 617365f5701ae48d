/*
 * Receives WeChat payment results through the WeChat SDK, turns them into app state, then returns
 * to MainActivity. onCreate creates the IWXAPI, and every incoming intent, from onCreate or
 * onNewIntent, goes to handleIntent, which calls back onResp. onResp takes one of two paths based
 * on a stored flag. The member path only broadcasts the outcome over EventBus. The recharge path
 * extends or creates the stored VIP record and passes it to MainActivity. Both paths depend on
 * values that must already be saved in SharedPreferences.
 */
package com.telratia.koalas.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import com.telratia.koalas.bean.EventBean
import com.telratia.koalas.bean.mine.RechargeTypeVo
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.bean.user.UserVo
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity: Activity(), IWXAPIEventHandler{

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the latest callback when this activity is reused.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        // KEY_MEMBER chooses the path; when it is absent it defaults to false, which means the
        // recharge path.
        val flag = getSharedPreferences("MEMBER_PAY_HELPER", 0)
            .getBoolean("KEY_MEMBER", false)
        if (flag) {
            // EventBean(1, true) reports success and EventBean(1, false) reports a cancel. Other
            // error codes post nothing but still go on to MainActivity.
            when (resp?.errCode) {
                BaseResp.ErrCode.ERR_OK -> EventBus.getDefault()
                    .post(EventBean(1, true))
                BaseResp.ErrCode.ERR_USER_CANCEL -> EventBus.getDefault()
                    .post(EventBean(1, false))
            }
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            // In this branch, error codes other than success and user cancel lead to no action.
            when (resp?.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // The plan chosen before paying is read back from JSON stored under KEY_WX.
                    // Its dayNum sets the length of the VIP period and its id sets the level.
                    val rechargeType = applicationContext
                        .getSharedPreferences("RECHARGE_TYPE_HELPER", 0)
                        .getString("KEY_WX", null)
                        ?.let { JsonUtils.fromJson(it, RechargeTypeVo::class.java) }
                    val user = applicationContext
                        .getSharedPreferences("USER_HELPER", 0)
                        .getString("USER_KEY", null)
                        ?.let { JsonUtils.fromJson(it, UserVo::class.java) }
                    val vip: UserVipVo? = ToastUtils.getUserVip(applicationContext)
                    val vipUserVo: UserVipVo
                    // A VIP still in force is extended from its current end date, so unused days
                    // are kept. For example, a VIP ending in 5 days plus a 30-day plan ends 35
                    // days from now. An expired or missing VIP starts from today instead.
                    if (vip != null && vip.vipTime.time > System.currentTimeMillis()) {
                        val vipTime = vip.vipTime
                        val dayNum = rechargeType?.dayNum!!
                        val calendar = Calendar.getInstance()
                        calendar.time = vipTime
                        calendar.add(Calendar.DATE, dayNum)
                        vip.vipTime = calendar.time
                        // The stored rechargeType only rises: a higher plan id replaces it, and a
                        // lower one leaves it unchanged.
                        if (vip.rechargeType < rechargeType.id!!)
                            vip.rechargeType = rechargeType.id!!
                        vipUserVo = vip
                        ToastUtils.saveUserVip(applicationContext, vip)
                    } else {
                        // A new record takes its user id from the user JSON stored under USER_KEY.
                        val userId = user?.id!!
                        val date = Date()
                        val dayNum = rechargeType?.dayNum!!
                        val calendar = Calendar.getInstance()
                        calendar.time = date
                        calendar.add(Calendar.DATE, dayNum)
                        val vipTime = calendar.time
                        val rcType = rechargeType.id!!
                        vipUserVo = UserVipVo(userId, vipTime, rcType)
                        ToastUtils.saveUserVip(applicationContext, vipUserVo)
                    }
                    val options = ActivityOptionsCompat.makeCustomAnimation(
                        this,
                        R.anim.enter_alpha_in,
                        R.anim.exit_alpha_out
                    )
                    // The same record that was just saved is also sent to MainActivity as JSON
                    // under USER_VIP_KEY, with a fade transition.
                    ContextCompat.startActivity(
                        this,
                        Intent(this, MainActivity::class.java)
                            .putExtra("USER_VIP_KEY", JsonUtils.gson.toJson(vipUserVo)),
                        options.toBundle()
                    )
                    finish()
                }
                BaseResp.ErrCode.ERR_USER_CANCEL ->{
                    // Writing null under KEY_WX removes the pending plan. commit writes it
                    // synchronously before leaving.
                    applicationContext.getSharedPreferences("RECHARGE_TYPE_HELPER", 0)
                        .edit()
                        .putString("KEY_WX", null)
                        .commit()
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    /**
     * Requests coming from WeChat are ignored; only payment responses are handled.
     */
    override fun onReq(req: BaseReq?) {}
}
