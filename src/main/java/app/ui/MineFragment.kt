/*
 * Builds the profile tab. onCreateView inflates the layout, checks that each required child view
 * exists and wraps the kept views in a ChatPanelBinding, throwing if any lookup fails. onCreate
 * gets four view models scoped to the activity and listens for the "REQUEST_SETTING" fragment
 * result. onViewCreated wires the click listeners, fills the header from the JSON user record in
 * the "USER_HELPER" preferences, reads the installed version code and subscribes UserCardUpdater
 * and VersionCheckCallback observers. A click adds a detail fragment over main_fragment_container,
 * and a settings result carrying a Bitmap reruns the header refresh methods.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.util.JsonUtils
import app.base.BaseFragment
import app.chat.socket.LiveDataObserver
import app.city.TimesViewModel
import app.databinding.ChatPanelBinding
import app.imagecache.CacheViewModel
import app.user.task.NewestFriendViewModel
import app.user.task.VipViewModel
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserCodeVo
import com.telratia.koalas.bean.user.UserVo
import coil.load

/**
 * The fragment passes itself as the click listener for the header views and as the settings-result
 * listener, so one instance handles both.
 */
class MineFragment : BaseFragment(), View.OnClickListener, FragmentResultListener {

    /**
     * Stays null until onCreateView finds every required view. Every later access goes through
     * safe calls, so a call made before the view exists changes nothing on screen.
     */
    var _binding: ChatPanelBinding? = null

    /**
     * Returns _binding as it is, still nullable.
     */
    val binding get() = _binding
    /**
     * These view models are obtained in onCreate from the activity's ViewModelProvider, so they
     * are shared with other fragments of that activity and outlive this fragment's view.
     */
    var userViewModel: TimesViewModel? = null
    var profileViewModel: NewestFriendViewModel? = null

    var vipViewModel: VipViewModel? = null

    /**
     * loadAvatar asks this cache for a stored portrait file before it starts an async load.
     */
    var imageCache: CacheViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the container adds the returned view itself.
        val view = inflater.inflate(R.layout.fragment_tab_mine, container, false)
        // Id of the view being looked up, reported when it is missing
        var missingId = R.id.check_info
        // Before each lookup, missingId is set to that lookup's id. When a lookup returns null,
        // return@run leaves the block and the throw below names the id that failed. Views that are
        // looked up but not stored only have to exist, and they are not passed to the binding.
        run {
            val checkInfo = ViewBindings.findChildViewById<TextView>(view, R.id.check_info) ?: return@run
            missingId = R.id.code
            val code = ViewBindings.findChildViewById<TextView>(view, R.id.code) ?: return@run
            missingId = R.id.dynamic_icon
            ViewBindings.findChildViewById<ImageView>(view, R.id.dynamic_icon) ?: return@run
            missingId = R.id.dynamic_region
            val dynamicRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.dynamic_region) ?: return@run
            missingId = R.id.friend_icon
            ViewBindings.findChildViewById<ImageView>(view, R.id.friend_icon) ?: return@run
            missingId = R.id.friend_region
            val friendRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.friend_region) ?: return@run
            missingId = R.id.member_icon
            ViewBindings.findChildViewById<ImageView>(view, R.id.member_icon) ?: return@run
            missingId = R.id.member_region
            val memberRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.member_region) ?: return@run
            missingId = R.id.newest_friend_arrows
            ViewBindings.findChildViewById<ImageView>(view, R.id.newest_friend_arrows) ?: return@run
            missingId = R.id.newest_friend_badge
            val newestFriendBadge = ViewBindings.findChildViewById<TextView>(view, R.id.newest_friend_badge) ?: return@run
            missingId = R.id.newest_friend_icon
            ViewBindings.findChildViewById<ImageView>(view, R.id.newest_friend_icon) ?: return@run
            missingId = R.id.newest_friend_region
            val newestFriendRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.newest_friend_region) ?: return@run
            missingId = R.id.nick_name
            val nickName = ViewBindings.findChildViewById<TextView>(view, R.id.nick_name) ?: return@run
            missingId = R.id.personal_setting
            val personalSetting = ViewBindings.findChildViewById<ImageView>(view, R.id.personal_setting) ?: return@run
            missingId = R.id.portrait
            val portrait = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.portrait) ?: return@run
            missingId = R.id.setting_arrows
            ViewBindings.findChildViewById<ImageView>(view, R.id.setting_arrows) ?: return@run
            missingId = R.id.setting_badge
            val settingBadge = ViewBindings.findChildViewById<TextView>(view, R.id.setting_badge) ?: return@run
            missingId = R.id.setting_up_icon
            ViewBindings.findChildViewById<ImageView>(view, R.id.setting_up_icon) ?: return@run
            missingId = R.id.setting_up_region
            val settingUpRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.setting_up_region) ?: return@run
            missingId = R.id.talk_icon
            ViewBindings.findChildViewById<ImageView>(view, R.id.talk_icon) ?: return@run
            missingId = R.id.talk_region
            val talkRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.talk_region) ?: return@run
            missingId = R.id.user_info
            ViewBindings.findChildViewById<RelativeLayout>(view, R.id.user_info) ?: return@run
            // The root is cast to LinearLayout, so a layout with a different root type fails here
            // with a ClassCastException instead of the missing-view message.
            _binding = ChatPanelBinding(
                view as LinearLayout, checkInfo, code, dynamicRegion, friendRegion, memberRegion,
                newestFriendBadge, newestFriendRegion, nickName, personalSetting, portrait,
                settingBadge, settingUpRegion, talkRegion
            )
            // A return inside run returns from onCreateView itself, so the throw below runs only
            // when a lookup failed.
            return binding!!.root
        }
        // getResourceName gives the full package:type/name form of the id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The URL is Constants.MEDIUM_URL followed by the avatar, and a null avatar turns into the
     * text "null" in the template. A file already in the cache is shown at once through coil.
     * Otherwise an async load starts with UserCardUpdater code 3, and nothing is shown here. If
     * imageCache is null, neither branch does anything.
     */
    fun loadAvatar(avatar: String?) {
        var url = "${Constants.MEDIUM_URL}$avatar"
        val file = imageCache?.getPortraitFile(url)
        if (file != null) {
            binding?.voiceButton?.let { it.load(file) }
        } else {
            imageCache?.loadPortraitAsync(url, UserCardUpdater(this, 3))
        }
    }

    /**
     * The saved user comes from the "USER_KEY" JSON and is null when nothing is stored. A passed
     * bitmap is shown directly and no download happens. With null, a placeholder chosen by gender
     * is shown first, and loadAvatar may replace it later.
     */
    fun updateAvatarAndNickname(_bitmap: Bitmap?) {
        val userSP = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userFromSP = userSP.getString("USER_KEY", null)?.let {
            JsonUtils.fromJson(it, UserVo::class.java)
        }
        if (_bitmap != null) {
            binding?.voiceButton?.setImageBitmap(_bitmap)
        } else {
            binding?.voiceButton?.setImageResource(
                if (userFromSP?.gender == Constants.GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao)
            loadAvatar(userFromSP?.avatar)
        }
        (binding?.moreButton as TextView?)?.text = userFromSP?.nickname
    }

    /**
     * Formats the stored code with koala_colon_code. When no "USER_CODE_KEY" entry exists, the
     * current text is left unchanged.
     */
    fun showUserCode() {
        val userSP = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userFromSP = userSP.getString("USER_CODE_KEY", null)?.let {
            JsonUtils.fromJson(it, UserCodeVo::class.java)
        }
        if (userFromSP != null) binding?.subtitleText?.text =
            getString(R.string.koala_colon_code, userFromSP.code)
    }

    /**
     * Any of the three check fields equal to CHECK_FAIL_TYPE takes precedence over
     * CHECK_DOING_TYPE. For example, an avatar that failed plus a nickname still under review
     * shows the no_pass badge, not the audit one.
     */
    fun updateAuditBadge(userVo: UserVo?) {
        if (userVo?.avatarCheck == Constants.CHECK_FAIL_TYPE || userVo?.nicknameCheck == Constants.CHECK_FAIL_TYPE || userVo?.markCheck == Constants.CHECK_FAIL_TYPE) {
            binding?.titleText?.setBackgroundResource(R.drawable.fail_badge_background)
            binding?.titleText?.setTextColor(getColorCompat(R.color.black))
            binding?.titleText?.setText(R.string.no_pass)
            binding?.titleText?.isVisible = true
        } else if (userVo?.avatarCheck == Constants.CHECK_DOING_TYPE || userVo?.nicknameCheck == Constants.CHECK_DOING_TYPE || userVo?.markCheck == Constants.CHECK_DOING_TYPE) {
            binding?.titleText?.setBackgroundResource(R.drawable.red_badge_background)
            binding?.titleText?.setTextColor(getColorCompat(R.color.white))
            binding?.titleText?.setText(R.string.audit)
            binding?.titleText?.isVisible = true
        } else {
            // isInvisible keeps the badge's layout space, unlike GONE.
            binding?.titleText?.isInvisible = true
        }
    }

    /**
     * Clicks are ignored unless allowClick() returns true. Each branch adds a new fragment
     * instance instead of replacing the current one, so this fragment stays underneath. It also
     * pushes a back-stack entry named after the tag, so Back pops it with the reverse slide. Both
     * portrait and personal_setting open ProfileFragment.
     */
    override fun onClick(v: View?) {
        if (allowClick()) {
            when (v?.id) {
                R.id.setting_up_region -> {
                    activity?.apply {
                        supportFragmentManager.beginTransaction().apply {
                            // The four animations are, in order, enter, exit, popEnter and
                            // popExit.
                            setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                            add(R.id.main_fragment_container, SettingsFragment(), "SETTING_UP_FRAGMENT")
                            addToBackStack("SETTING_UP_FRAGMENT")
                            commit()
                        }
                    }
                }
                R.id.member_region -> {
                    activity?.apply {
                        supportFragmentManager.beginTransaction().apply {
                            setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                            add(R.id.main_fragment_container, RechargePayFragment(), "MINE_PAY_FRAGMENT")
                            addToBackStack("MINE_PAY_FRAGMENT")
                            commit()
                        }
                    }
                }
                R.id.newest_friend_region -> {
                    activity?.apply {
                        supportFragmentManager.beginTransaction().apply {
                            setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                            add(R.id.main_fragment_container, NewestFriendFragment(), "MINE_NEWEST_FRIEND_FRAGMENT")
                            addToBackStack("MINE_NEWEST_FRIEND_FRAGMENT")
                            commit()
                        }
                    }
                }
                R.id.talk_region -> {
                    activity?.apply {
                        supportFragmentManager.beginTransaction().apply {
                            setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                            add(R.id.main_fragment_container, TalkFragment(), "MINE_TALK_FRAGMENT")
                            addToBackStack("MINE_TALK_FRAGMENT")
                            commit()
                        }
                    }
                }
                R.id.dynamic_region -> {
                    activity?.apply {
                        supportFragmentManager.beginTransaction().apply {
                            setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                            add(R.id.main_fragment_container, MiniFeedFragment(), "MINE_MINI_FEED_FRAGMENT")
                            addToBackStack("MINE_MINI_FEED_FRAGMENT")
                            commit()
                        }
                    }
                }
                R.id.friend_region -> {
                    activity?.apply {
                        supportFragmentManager.beginTransaction().apply {
                            setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                            add(R.id.main_fragment_container, MineFriendFragment(), "MINE_FRIEND_FRAGMENT")
                            addToBackStack("MINE_FRIEND_FRAGMENT")
                            commit()
                        }
                    }
                }
                R.id.portrait,R.id.personal_setting-> {
                    activity?.apply {
                        supportFragmentManager.beginTransaction().apply {
                            setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                            add(R.id.main_fragment_container, ProfileFragment(), "MINE_SETTING_FRAGMENT")
                            addToBackStack("MINE_SETTING_FRAGMENT")
                            commit()
                        }
                    }
                }
            }
        }
    }

    /**
     * Registering with this fragment as lifecycle owner means results for "REQUEST_SETTING" arrive
     * only while it is at least STARTED. The listener is dropped once this fragment is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.supportFragmentManager?.setFragmentResultListener("REQUEST_SETTING", this@MineFragment, this@MineFragment)
        // ViewModelProvider on requireActivity() returns the same instances each time this
        // fragment is recreated within that activity.
        vipViewModel = ViewModelProvider(requireActivity())[VipViewModel::class.java]
        userViewModel = ViewModelProvider(requireActivity())[TimesViewModel::class.java]
        profileViewModel = ViewModelProvider(requireActivity())[NewestFriendViewModel::class.java]
        imageCache = ViewModelProvider(requireActivity())[CacheViewModel::class.java]
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is also removed explicitly, by key, on the activity's manager.
        activity?.supportFragmentManager?.clearFragmentResultListener("REQUEST_SETTING")
    }

    /**
     * Above API 32 the typed getParcelable(key, Class) is used, and older levels use the untyped
     * call. When the key is absent the bitmap is null, and updateAvatarAndNickname then falls back
     * to the placeholder plus loadAvatar.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val bitmap = if (Build.VERSION.SDK_INT> 32) result.getParcelable( "KEY_SETTING_OBJECT",
            Bitmap::class.java) else result.getParcelable<Bitmap>( "KEY_SETTING_OBJECT")
        // The user is read here as well as inside updateAvatarAndNickname, because
        // updateAuditBadge needs it.
        val userSP = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userFromSP = userSP.getString("USER_KEY", null)?.let {
            JsonUtils.fromJson(it, UserVo::class.java)
        }
        updateAvatarAndNickname(bitmap)
        updateAuditBadge(userFromSP)
        showUserCode()
        // Clears any result stored under this key so it is not delivered again.
        activity?.supportFragmentManager?.clearFragmentResult("REQUEST_SETTING")
    }

    /**
     * The header is filled from preferences before the observers are attached, so it shows stored
     * data until an observer updates it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.voiceButton?.setOnClickListener(this)
        binding?.attachButton?.setOnClickListener(this)
        binding?.inputField?.setOnClickListener(this)
        binding?.chatList?.setOnClickListener(this)
        binding?.motionLayout?.setOnClickListener(this)
        binding?.keyboardRoot?.setOnClickListener(this)
        binding?.actionPanel?.setOnClickListener (this)
        binding?.keyboardPanel?.setOnClickListener (this)
        updateAvatarAndNickname(null)
        showUserCode()

        // Each source gets its own UserCardUpdater code: 0 for lazyValue, 1 for statusLiveData and
        // 2 for payResult, with 3 used by loadAvatar.
        profileViewModel?.lazyValue?.observe(
            viewLifecycleOwner, LiveDataObserver(
                21, UserCardUpdater(this, 0)
            )
        )
        val packageManager = requireContext().packageManager
        val packageName = requireContext().packageName
        // There are three paths. API 33 and up uses PackageInfoFlags. API 28 to 32 uses the
        // int-flags call with longVersionCode. Older levels widen the int versionCode to Long.
        val versionCode: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val sdk33Info = packageManager.getPackageInfo(
                packageName, PackageManager.PackageInfoFlags.of(Constants.ZERO.toLong()))
            sdk33Info.longVersionCode
        } else {
            val sdk9Info = packageManager.getPackageInfo(packageName, Constants.ZERO)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sdk9Info.longVersionCode
            } else {
                sdk9Info.versionCode.toLong()
            }
        }
        // VersionCheckCallback captures the version code once, at view creation.
        userViewModel?.resultLiveData?.observe(
            viewLifecycleOwner, LiveDataObserver(
                21, VersionCheckCallback(versionCode, this, 2)
            )
        )
        userViewModel?.statusLiveData?.observe(
            viewLifecycleOwner, LiveDataObserver(
                21, UserCardUpdater(this,1)
            )
        )
        // Runs once for each view creation and is not tied to any observer.
        updateRechargeVisibility()

        vipViewModel?.payResult?.observe(viewLifecycleOwner, LiveDataObserver(21, UserCardUpdater(this, 2)))
    }

   /**
    * Both flags default to false, so with nothing stored the entry is GONE. For example, an
    * ANCHOR_HELPER flag of true, a USER_VIP_HELPER flag of false and a stored user id of 7 give
    * VISIBLE. A missing user gives an id of null, which never equals 20025L, so only the flags
    * decide.
    */
   fun updateRechargeVisibility() {
        val helper = requireContext().getSharedPreferences(
            "ANCHOR_HELPER", Context.MODE_PRIVATE)
        val vipHelper = requireContext().getSharedPreferences(
            "USER_VIP_HELPER", Context.MODE_PRIVATE)
        val openRecharge = helper.getBoolean("KEY_OPEN_RECHARGE", false)
        val vipOpenRecharge = vipHelper.getBoolean("KEY_OPEN_RECHARGE", false)
        val helperUser = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userVoJson = helperUser.getString("USER_KEY",null)
        val userVo = userVoJson?.let {
            JsonUtils.fromJson(it, UserVo::class.java)
        }
        // The recharge entry is never shown to this account
        val supervisorHidden = userVo?.id == 20025L
               // GONE is used rather than INVISIBLE, so the hidden entry takes no layout space.
               if (!supervisorHidden && ( openRecharge || vipOpenRecharge)) binding?.inputField?.visibility = View.VISIBLE
               else binding?.inputField?.visibility = View.GONE
    }
}
