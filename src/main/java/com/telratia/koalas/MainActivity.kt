/*
 * Hosts every page as a fragment in one container. It opens the login page when no user JSON is
 * stored under USER_HELPER/USER_KEY, and the home page otherwise. fragmentStack (newest first) and
 * currentFragment mirror the FragmentManager back stack: onAttachFragment pushes each attached
 * BaseFragment, and handleBack pops or trims the stack by tag before popping the manager. The back
 * key, and on Android 13+ MainBackInvokedCallback, first ask currentFragment.canGoBack and only
 * then call handleBack. The activity also starts view-model loads, registers the WeChat API, and
 * relays EventBus events and new intents to view models.
 */
package com.telratia.koalas

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.window.OnBackInvokedDispatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.base.BaseFragment
import app.chat.socket.HomeFragment
import app.city.LoadAnchorConfigLambda
import app.city.LoadUserLambda
import app.city.TimesViewModel
import app.login.LoginFragment
import app.member.RegisterPayViewModel
import app.user.task.NewestFriendViewModel
import app.user.task.VipViewModel
import app.util.JsonUtils
import app.util.ToastUtils
import com.google.android.material.motion.MainBackInvokedCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.EventBean
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.bean.user.UserVo
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.LinkedList

class MainActivity : AppCompatActivity() , FragmentOnAttachListener{
        companion object {
                 const val DEFAULT_VALUE = 0
        }
        /**
         * The head is the newest fragment, because push adds at the front and peekFirst/first read
         * from the front.
         */
        val fragmentStack = LinkedList<Fragment>()
        /**
         * Screen coordinates of the latest ACTION_DOWN, updated in dispatchTouchEvent.
         */
        val lastTouchPoint = Point()
        private var userVipViewModel: VipViewModel? = null
        private var eventViewModel: RegisterPayViewModel? = null
        /**
         * Mirrors the head of fragmentStack, or null. It is read by onKeyDown and
         * MainBackInvokedCallback to decide whether back is allowed.
         */
        var currentFragment: BaseFragment? = null
        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                if (savedInstanceState == null) {
                        setContentView(R.layout.activity_main)
                }else {
                        setContentView(R.layout.activity_main)
                }
                var user: UserVo?=null
                // When no JSON is stored, user stays null and the login branch below runs.
                var userJson= getSharedPreferences("USER_HELPER", MODE_PRIVATE).getString("USER_KEY",null)
                if(userJson!=null){
                        user = JsonUtils.fromJson(userJson, UserVo::class.java)
                }
                if (savedInstanceState != null) {
                        // Fragments restored by super.onCreate attached before the listener below
                        // was added, so they are tracked here in their added order.
                        supportFragmentManager.fragments.filterIsInstance<BaseFragment>().forEach { fragmentStack.push(it) }
                        // Because push adds at the front, the last fragment in the manager's list
                        // becomes the head and therefore currentFragment.
                        currentFragment = fragmentStack.peekFirst() as? BaseFragment
                } else if (user==null) {
                        // 首次创建，显示登陆页面
                        val fragment = LoginFragment()
                        // The LOGIN_FRAGMENT tag makes handleBack send the task to the background
                        // instead of popping this page.
                        supportFragmentManager.beginTransaction()
                                .add( R.id.main_fragment_container,fragment, "LOGIN_FRAGMENT")
                                .addToBackStack("LOGIN_FRAGMENT")
                                .commit()
                }else{
                        // 首次创建，显示主页面
                        val fragment = HomeFragment()
                        // MAIN_FRAGMENT is the entry that handleBack pops back to from
                        // CHAT_DETAIL_FRAGMENT, and at which back sends the task to the
                        // background.
                        supportFragmentManager.beginTransaction()
                                .replace(R.id.main_fragment_container,fragment, "MAIN_FRAGMENT")
                                .addToBackStack("MAIN_FRAGMENT")
                                .commit()
                }

                // These view models belong to this activity's store, so they survive configuration
                // changes and repeated get calls return the same instances.
                val viewModelProvider = ViewModelProvider(this)
                userVipViewModel=viewModelProvider.get(VipViewModel::class.java)
                eventViewModel=viewModelProvider.get(RegisterPayViewModel::class.java)

                // 获取新朋友
                viewModelProvider.get(NewestFriendViewModel::class.java).refreshFriends()
                val timesViewModel = viewModelProvider.get(TimesViewModel::class.java)
                // The anchor config loads on the IO dispatcher in the view model's scope and is
                // cancelled if that view model is cleared.
                timesViewModel.viewModelScope.launch(Dispatchers.IO) {
                        LoadAnchorConfigLambda(timesViewModel)()
                }
                // User loading starts only when a stored user with a non-null id exists.
                user?.id?.let { id -> timesViewModel.viewModelScope.launch(Dispatchers.IO) { LoadUserLambda(timesViewModel, id)() } }
                // commit is asynchronous, so the first fragment is attached after this listener is
                // added and still reaches onAttachFragment.
                supportFragmentManager.addFragmentOnAttachListener(this)
                // Relies on ToastUtils.context having been set by the Application or the
                // initializer. The created API is kept in ToastUtils.wxApi.
                val mWeChatYApi= WXAPIFactory.createWXAPI(ToastUtils.context, "WX_APP_ID_PLACEHOLDER",true)
                ToastUtils.wxApi = mWeChatYApi
                mWeChatYApi.registerApp("WX_APP_ID_PLACEHOLDER")
                // Balanced by the unregister call in onDestroy.
                EventBus.getDefault().register(this)
        }
        @Subscribe
        fun  onEvent(netState: EventBean<Boolean?>){
                // postValue lets the value be delivered from whatever thread EventBus posts on.
                eventViewModel?.resultLiveData?.postValue(netState.data)
        }
        override fun onSaveInstanceState(outState: Bundle) {
                outState.clear()
                // super still writes the framework state after the clear, so onCreate can receive
                // restored fragments.
                super.onSaveInstanceState(outState)
        }
        override fun onRestoreInstanceState(savedInstanceState: Bundle) {
                // 不恢复状态
        }

        override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
                if(fragment is  BaseFragment){
                        // The newest attached BaseFragment becomes the head and the current
                        // fragment. Fragments of other types are not tracked.
                        fragmentStack.push(fragment)
                        currentFragment = fragment
                }

        }
        override fun onNewIntent(intent: Intent?) {
                super.onNewIntent(intent)
                if(intent!=null){
                        // A UserVipVo in JSON under USER_VIP_KEY is parsed and posted as the
                        // payment result. Intents without that extra change nothing.
                        val vipUserJson=intent.getStringExtra("USER_VIP_KEY")
                        if(vipUserJson!=null){
                                val vipUser= JsonUtils.fromJson(vipUserJson, UserVipVo::class.java)
                                userVipViewModel?.payResult?.postValue(vipUser)
                        }
                }
        }
        override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
                // Only the first touch of each gesture is recorded, as screen-relative raw
                // coordinates truncated to ints.
                if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
                        lastTouchPoint.x = ev.getRawX().toInt()
                        lastTouchPoint.y = ev.getRawY().toInt()
                }

                // The event is always passed on, so recording the point never consumes a touch.
                return super.dispatchTouchEvent(ev)
        }
        override fun onDestroy() {
                // Undoes the listener and EventBus registrations made in onCreate.
                supportFragmentManager.removeFragmentOnAttachListener(this);
                EventBus.getDefault().unregister(this);
                super.onDestroy()
        }
        override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
                // 拦截返回键：当前页面不允许返回时不处理，否则回退页面或退到后台
                if (keyCode == KeyEvent.KEYCODE_BACK ) {
                        val findDefaultFragment: BaseFragment? =
                                currentFragment
                        if (findDefaultFragment != null && !findDefaultFragment.canGoBack()) {
                                // When the current fragment refuses back, the key press has no
                                // further effect here.
                                return false
                        }
                        // 按返回键，退出程序
                        if (supportFragmentManager.backStackEntryCount <= 1) {
                                // With at most one back-stack entry, the task is sent to the
                                // background rather than finished. MainBackInvokedCallback
                                // finishes the activity in the same case.
                                moveTaskToBack(false)
                        }else{
                                handleBack()
                        }
                        return false
                }
                return super.onKeyDown(keyCode, event)
        }

        /**
         * Chooses what to do from currentFragment's tag. LOGIN_FRAGMENT and MAIN_FRAGMENT send the
         * task to the background. CHAT_DETAIL_FRAGMENT trims everything above MAIN_FRAGMENT from
         * both stacks. Any other tag pops one entry from each. Finally currentFragment is reset to
         * the head of fragmentStack.
         */
        fun handleBack(){
                val itr:MutableIterator<Fragment>
                when (currentFragment?.tag) {
                        "LOGIN_FRAGMENT" -> {
                                moveTaskToBack(false)
                                currentFragment = if (fragmentStack.size > 0 && fragmentStack.first() is BaseFragment) fragmentStack.first() as BaseFragment else null
                                return
                        }
                        "CHAT_DETAIL_FRAGMENT" -> {
                                itr = fragmentStack.iterator()
                                // Removes entries from the head until it reaches MAIN_FRAGMENT,
                                // which is kept. For example, [chat detail, X, main] becomes
                                // [main]. If MAIN_FRAGMENT is not tracked, the whole list is
                                // emptied.
                                while (itr.hasNext()) {
                                        val item = itr.next()
                                        if (item.tag == "MAIN_FRAGMENT") {
                                                break; // 停止迭代
                                        }
                                        itr.remove()
                                }
                                // Pops the manager's back stack to the MAIN_FRAGMENT entry so it
                                // matches the trimmed fragmentStack.
                                supportFragmentManager.popBackStack("MAIN_FRAGMENT", Constants.ZERO)
                                currentFragment = if (fragmentStack.size > 0 && fragmentStack.first() is BaseFragment) fragmentStack.first() as BaseFragment else null
                                return
                        }
                }
                if(currentFragment?.tag== "MAIN_FRAGMENT"){
                        moveTaskToBack(false)
                }else{
                        // Dropping the head keeps fragmentStack in step with the single
                        // popBackStack call below.
                        fragmentStack.pollFirst()
                        supportFragmentManager.popBackStack()
                }
                currentFragment = if (!fragmentStack.isEmpty() && fragmentStack.first() is BaseFragment) fragmentStack.first() as BaseFragment else null
        }

        override fun getOnBackInvokedDispatcher(): OnBackInvokedDispatcher {
                val callback = super.getOnBackInvokedDispatcher()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // On API 33+, each call to this getter registers another
                        // MainBackInvokedCallback of kind 1, the MainActivity path, at overlay
                        // priority before returning the framework dispatcher.
                        callback.registerOnBackInvokedCallback(
                                OnBackInvokedDispatcher.PRIORITY_OVERLAY,
                                MainBackInvokedCallback(this, 1)
                        )
                }
                return callback
        }

        override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
                // Activity's implementation of this overload calls the one-argument onCreate, so
                // the setup there runs before the window styling below.
                super.onCreate(savedInstanceState, persistentState)
                // 设置状态栏颜色为透明
                window.statusBarColor = Color.TRANSPARENT
                // 设置导航栏颜色
                getWindow().setNavigationBarColor(this.resources.getColor(R.color.color_bottom_navigation,null))
                // 设置状态栏文字图标颜色为深色
                val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
                // A light appearance draws the bar icons dark so they stay visible over the
                // transparent status bar.
                windowInsetsController.isAppearanceLightStatusBars = true
                windowInsetsController.isAppearanceLightNavigationBars = true
        }
}
