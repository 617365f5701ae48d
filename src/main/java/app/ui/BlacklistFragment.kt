/*
 * Lists the blocked friends and opens a friend's details when a row is tapped. onCreate takes the
 * activity-scoped FriendViewModel and builds a FriendListAdapter over the activity's
 * CacheViewModel; onCreateView binds the required views or throws, then attaches the empty/fail
 * state to the same root. onViewCreated observes blackListLiveData and calls loadBlacklist, which
 * reads the list on Dispatchers.IO; tapping the empty-state knock view calls loadBlacklist again.
 * Because the adapter is built in onCreate, it outlives a recreated view.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat.ResultHandler
import app.chat.socket.LiveDataObserver
import app.databinding.EmptyFailStateBinding
import app.databinding.RecyclerPanelBinding
import app.feed2.FriendListAdapter
import app.imagecache.CacheViewModel
import app.listener.ItemClickListener2
import app.talk.InformationFragment
import app.user.task.FriendViewModel
import com.telratia.koalas.R
import com.telratia.koalas.bean.user.UserFriendVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Settings' blacklist: the friends this user blocked, read from the local friend table. A row
 * opens that friend's InformationFragment, where the block is lifted; the list reloads when the
 * friend table changes.
 */
class BlacklistFragment : BaseFragment(), View.OnClickListener, ItemClickListener2 {

    /**
     * Null until onCreateView; every use goes through ?., so calls made before the view exists do
     * nothing.
     */
    var binding: RecyclerPanelBinding? = null
    var emptyBinding: EmptyFailStateBinding? = null
    // ResultHandler 17 fills it from blackListLiveData
    var adapter: FriendListAdapter? = null
    var friendViewModel: FriendViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        friendViewModel = ViewModelProvider(requireActivity())[FriendViewModel::class.java]
        // Built once per fragment, not once per view, so a recreated view is given the same
        // adapter.
        adapter = FriendListAdapter(ViewModelProvider(requireActivity())[CacheViewModel::class.java])
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_blacklist, container, false)
        // Set to each view's id before its lookup, so the exception below names the view that was
        // missing.
        var missingId = R.id.blacklist_content
        run {
            val content = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.blacklist_content) ?: return@run
            missingId = R.id.blacklist_recycler_view
            val list = ViewBindings.findChildViewById<RecyclerView>(view, R.id.blacklist_recycler_view) ?: return@run
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back) ?: return@run
            val root = view as LinearLayout
            binding = RecyclerPanelBinding(root, content, list, goBack, 2)
            // The empty/fail state lives inside the same LinearLayout root as the list.
            emptyBinding = EmptyFailStateBinding.bindEmpty(root)
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.iconView?.setOnClickListener(this)
        emptyBinding?.knockView?.setOnClickListener(this)
        adapter?.clickListener = this
        binding?.listView?.adapter = adapter
        // Tied to viewLifecycleOwner, so updates stop once this view is destroyed and never reach
        // a stale binding.
        friendViewModel?.blackListLiveData?.observe(viewLifecycleOwner, LiveDataObserver(ResultHandler(this, 17)))
        loadBlacklist()
    }

    override fun onClick(v: View?) {
        if (!allowClick()) return
        when (v?.id) {
            R.id.go_back -> returnToMainActivity()
            R.id.empty_knock -> loadBlacklist()
        }
    }

    override fun onItemClick(view: View, position: Int, data: Any?) {
        // Null data ends here, before allowClick, so it does not use up the click allowance.
        val friend = data as UserFriendVo? ?: return
        if (!allowClick()) return
        val fragment = InformationFragment().apply {
            arguments = bundleOf("KEY_INFORMATION_USER" to friend)
        }
        // add, not replace, keeps this list underneath. With the back-stack entry, Back pops
        // InformationFragment and plays the last two animations to show this list again.
        activity?.supportFragmentManager?.beginTransaction()?.run {
            setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
            add(R.id.main_fragment_container, fragment, "INFORMATION_FRAGMENT")
            addToBackStack("INFORMATION_FRAGMENT")
            commit()
        }
    }

    // The friend table is read off the main thread; the list arrives through blackListLiveData
    fun loadBlacklist() {
        // Runs in the view model's scope, so leaving this view does not cancel the load.
        friendViewModel?.let { vm -> vm.viewModelScope.launch(Dispatchers.IO) { vm.loadBlackList() } }
    }
}
