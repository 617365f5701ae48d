/*
 * Shows the user's own mini feed list, with empty and fail overlays and a more menu for each item.
 * onCreate builds the view models and adapter. onCreateView checks the required child views and
 * builds the bindings. onViewCreated wires the listeners, observes resultLiveData and starts the
 * first load. Loads and removals run on the IO dispatcher and report through callback objects that
 * update this fragment's public fields.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat.socket.LiveDataObserver
import app.databinding.EmptyFailStateBinding
import app.databinding.RecyclerPanelBinding
import app.dialog.BlackLoadingDialog
import app.dialog.MiniFeedMoreDialog
import app.feed2.MiniFeedAdapter
import app.imagecache.CacheViewModel
import app.listener.ItemClickListener2
import app.listener.MoreActionListener
import app.talk.PagingScrollListener
import app.talk.PhotoInnerDialog
import app.talk.VideoDialogFragment
import app.user.task.loadMyFeedCoroutine
import app.user.task.MiniFeedRemover
import app.user.task.MiniFeedViewModel
import app.user.task.RemoveMiniFeedCoroutine
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MiniFeedVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MiniFeedFragment : BaseFragment(), View.OnClickListener, ItemClickListener2,MoreActionListener {
    /**
     * These stay null until onCreateView; the callback classes reach them through these public
     * fields, so every access uses safe calls.
     */
    var binding: RecyclerPanelBinding? = null
    var failState: EmptyFailStateBinding? = null
    var emptyState: EmptyFailStateBinding? = null
    var adapter: MiniFeedAdapter? = null
    var viewModel: MiniFeedViewModel? = null
    var sharedViewModel: CacheViewModel? = null
    var moreDialog: MiniFeedMoreDialog? = null
    /**
     * Added to the list in onViewCreated and removed in onDestroy.
     */
    private val scrollListener: PagingScrollListener = PagingScrollListener(this, 1)
    val dialogHelper = BlackLoadingDialog()
    override fun onAction(view: View?, info: Any?) {
        // The cast throws if info is null or is not a MiniFeedVo.
        val i = info as MiniFeedVo
        when (view?.id){
            R.id.more_remove ->{
                dialogHelper.showDialog(requireSupportFragmentManager())
                val id = i.id
                // The id stored under MINI_ID_KEY chooses the removal path, with
                // Constants.LONG_ZERO when the key is absent. A matching feed goes through
                // MiniFeedRemover with MiniFeedDeleteCallback, any other feed through
                // RemoveMiniFeedCoroutine with DeleteResultCallback.
                val localId = requireContext().getSharedPreferences("DATA_HELPER",Context.MODE_PRIVATE).getLong("MINI_ID_KEY", Constants.LONG_ZERO)
                if (id == localId){
                    viewModel?.let { vm ->
                        val callback = MiniFeedDeleteCallback(this, i)
                        vm.viewModelScope.launch(Dispatchers.IO) { MiniFeedRemover(vm, i, callback).remove() }
                    }
                } else {
                    viewModel?.let { vm ->
                        val callback = DeleteResultCallback(this)
                        vm.viewModelScope.launch(Dispatchers.IO) { RemoveMiniFeedCoroutine(vm, i, callback) }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Clicks are dropped whenever allowClick returns false.
        if (allowClick()){
            when (v?.id) {
                R.id.go_back -> {
                    returnToMainActivity()
                }
                // Both retry buttons reload the whole list and fade the content panel back in.
                R.id.fail_knock, R.id.empty_knock -> {
                    loadMiniFeeds()
                    YoYo.with(Techniques.FadeIn).playOn(binding?.contentPanel)
                }
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onCreateView, so the adapter and view models exist before the view is
        // bound. The cache view model is scoped to the activity and shared with its other
        // fragments; MiniFeedViewModel belongs to this fragment only.
        moreDialog = MiniFeedMoreDialog()
        // 共享的缓存ViewModel
        sharedViewModel =
            ViewModelProvider(requireActivity()).get(CacheViewModel::class.java)
        // 个人ViewModel
        viewModel = ViewModelProvider(this).get(MiniFeedViewModel::class.java)
        // 适配器
        adapter = MiniFeedAdapter(sharedViewModel).apply {
            listener = this@MiniFeedFragment
        }
        moreDialog?.actionListener = this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
         val v = inflater.inflate(R.layout.fragment_mine_dynamic, container, false)
        // 逐个查找必需的子视图，缺失时抛出异常
        var missingId = R.id.dynamic_content
        val contentPanel = ViewBindings.findChildViewById<RelativeLayout>(v, R.id.dynamic_content)
        if (contentPanel != null) {
            // missingId is moved forward before each lookup, so the exception names the first view
            // not found. For example, if dynamic_content and the list are present but go_back is
            // absent, the message names go_back.
            missingId = R.id.dynamic_recycler_view
            val listView = ViewBindings.findChildViewById<RecyclerView>(v, R.id.dynamic_recycler_view)
            if (listView != null) {
                missingId = R.id.go_back
                val iconView = ViewBindings.findChildViewById<ImageView>(v, R.id.go_back)
                if (iconView != null) {
                    missingId = R.id.tv_title_name
                    // The title view is only checked for presence and is not kept in the binding.
                    if (ViewBindings.findChildViewById<TextView>(v, R.id.tv_title_name) != null) {
                        val root = v as LinearLayout
                        binding = RecyclerPanelBinding(root, contentPanel, listView, iconView, 0)
                        failState = EmptyFailStateBinding.bindFail(root)
                        emptyState = EmptyFailStateBinding.bindEmpty(binding!!.root)
                        return binding?.root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        // A new, empty LiveData means that a later observer, for example after recreation with the
        // same view model, does not get the previous result again.
        viewModel?.resultLiveData = MutableLiveData()
        binding?.listView?.removeOnScrollListener(scrollListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emptyState?.describeView?.setText(R.string.mini_feed_empty)
        failState?.describeView?.setText(R.string.mini_feed_load_fail)
        binding?.iconView?.setOnClickListener(this)
        failState?.knockView?.setOnClickListener(this)
        emptyState?.knockView?.setOnClickListener(this)
        binding?.listView?.itemAnimator = null
        binding?.listView?.adapter = adapter
        // The observer is tied to the view lifecycle, so it stops with the view; every result
        // posted to resultLiveData is handled by FeedListCallback.
        viewModel?.resultLiveData?.observe(viewLifecycleOwner, LiveDataObserver(FeedListCallback(this)))
        binding?.listView?.addOnScrollListener(scrollListener)
        loadMiniFeeds()
    }

    /**
     * MiniFeedLoadCallback replaces the adapter items and switches the overlays when the result
     * arrives. Nothing happens while the view model is null.
     */
    fun loadMiniFeeds() {
        viewModel?.let { vm ->
            val callback = MiniFeedLoadCallback(this)
            vm.viewModelScope.launch(Dispatchers.IO) { vm.loadMyFeedCoroutine(callback) }
        }
    }

    override fun onItemClick(view: View, position: Int, info: Any?) {
        val vo = info as MiniFeedVo?
        when (view.id) {
            // Each thumbnail holds its index within the feed's media as an Int tag, and the cast
            // throws otherwise; position is the adapter row.
            R.id.thumbnail_zero, R.id.thumbnail_one, R.id.thumbnail_two, R.id.thumbnail_three -> {
                val photoDialog = PhotoInnerDialog()
                val mediaList = vo?.mediumList
                val inner = view.tag as Int
                photoDialog.photos = mediaList
                photoDialog.position = position
                photoDialog.currentPosition = inner
                photoDialog.setSharedElementEnterTransition(view.transitionName)
                photoDialog.showOnce(requireSupportFragmentManager())
            }
            R.id.media_region -> {
                val videoDialog = VideoDialogFragment()
                val mediaList = vo?.mediumList
                videoDialog.mediaList = mediaList
                videoDialog.position = position
                videoDialog.setSharedElementEnterTransition(view.transitionName)
                videoDialog.showVideoDialog(requireSupportFragmentManager())

            }
            // One dialog instance is reused, and its feed is replaced before every show.
            R.id.more -> {
                moreDialog?.feed = vo
                moreDialog?.showMiniFeedDialog(parentFragmentManager)
            }
        }
    }
}
