/*
 * Shows a bottom-sheet dialog for searching location suggestions and hands the chosen address back
 * to the parent fragment manager. onCreateView binds the layout by hand, then onViewCreated
 * attaches this fragment as the click, focus, text, refresh and item listener and observes the
 * view model's suggestion result. A blank query reloads the default suggestions for the stored
 * location, while a non-blank one starts a search whose kind depends on searchType. Picking an
 * item posts a fragment result and dismisses; dismissing clears the showing flag and gives the
 * view model a fresh result LiveData. onViewCreated reads location and searchType to build the
 * hint, so both should be set before the view is created.
 */
package app.talk

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.chat.ResultHandler
import app.chat.socket.LiveDataObserver
import app.databinding.CityDistrictBinding
import app.databinding.EmptyFailStateBinding
import app.feed.SuggestionAdapter
import app.feed3.LocationViewModel
import app.feed3.RoundSearchLambda
import app.feed3.SuggestionSearchLambda
import app.feed3.SuggestionSearchTask
import app.listener.ItemClickListener2
import com.telratia.koalas.R
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.talk.AddressVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The fragment implements every listener itself, so each view is wired by passing this.
 */
class LocationSuggestionFragment : ThrottledDialogFragment(),
    View.OnClickListener,
    View.OnFocusChangeListener,
    SwipeRefreshLayout.OnRefreshListener,
    TextWatcher,
    ItemClickListener2 {

    /**
     * These bindings stay null until onCreateView succeeds; every access goes through ?. so a call
     * made before then does nothing.
     */
    var searchBinding: CityDistrictBinding? = null
    var failBinding: EmptyFailStateBinding? = null
    var emptyBinding: EmptyFailStateBinding? = null

    var adapter: SuggestionAdapter? = null
    var viewModel: LocationViewModel? = null
    var location: LocationBean? = null
    /**
     * Selects both the hint and the search job: 0 uses RoundSearchLambda, 1 uses
     * SuggestionSearchTask with the city named in the hint, and any other value uses
     * SuggestionSearchLambda.
     */
    var searchType: Int = 0
    /**
     * Guards showSuggestions against adding the dialog twice; it is set after show and cleared in
     * onDismiss.
     */
    private var isShowing = false

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = SuggestionAdapter().apply {
            addresses = arrayListOf()
            context = this@LocationSuggestionFragment.context
        }

        // Passing this scopes the view model to the fragment, so it outlives view recreation while
        // the fragment lives.
        viewModel = ViewModelProvider(this)[LocationViewModel::class.java]

        val dialogHeight = resources.displayMetrics.heightPixels
        val emptySpaceHeight = resources.getDimension(R.dimen.precise_location_empty_space_height)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_precise_location, container, false)
        // Binds the layout's views by hand; the id of the first missing view is reported
        var missingId = R.id.cancel
        // Each lookup returns from run on null and leaves missingId at that view's id; for
        // example, a missing search_text makes the exception below name search_text. Only the full
        // success path returns from onCreateView.
        run {
            val cancel = ViewBindings.findChildViewById<TextView>(view, R.id.cancel) ?: return@run
            missingId = R.id.location_go_back
            val locationGoBack = ViewBindings.findChildViewById<TextView>(view, R.id.location_go_back) ?: return@run
            missingId = R.id.location_recycler_view
            val locationRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, R.id.location_recycler_view) ?: return@run
            missingId = R.id.location_title
            // These lookups only check that the view exists; the result is not kept.
            ViewBindings.findChildViewById<TextView>(view, R.id.location_title) ?: return@run
            missingId = R.id.location_title_layout
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.location_title_layout) ?: return@run
            // The cast throws ClassCastException if the layout root is not a LinearLayout.
            val layout = view as LinearLayout
            missingId = R.id.search
            val search = ViewBindings.findChildViewById<TextView>(view, R.id.search) ?: return@run
            missingId = R.id.search_region
            ViewBindings.findChildViewById<RelativeLayout>(view, R.id.search_region) ?: return@run
            missingId = R.id.search_text
            val searchText = ViewBindings.findChildViewById<EditText>(view, R.id.search_text) ?: return@run
            missingId = R.id.suggestion_refresh
            val suggestionRefresh =
                ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.suggestion_refresh) ?: return@run

            searchBinding = CityDistrictBinding(
                layout, cancel, locationGoBack, locationRecyclerView, search,
                searchText, suggestionRefresh
            )
            failBinding = EmptyFailStateBinding.bindFail(layout)
            emptyBinding = EmptyFailStateBinding.bindEmpty(searchBinding!!.root)
            return searchBinding?.root
        }
        // Reached only when a lookup above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emptyBinding?.describeView?.setText(R.string.suggestion_empty)
        failBinding?.describeView?.setText(R.string.suggestion_load_fail)
        searchBinding?.suggestionRefresh?.setOnRefreshListener(this)
        searchBinding?.locationGoBack?.setOnClickListener(this)
        searchBinding?.searchText?.onFocusChangeListener = this
        searchBinding?.searchText?.addTextChangedListener(this)
        searchBinding?.cancel?.setOnClickListener(this)
        searchBinding?.search?.setOnClickListener(this)
        adapter?.listener = this
        searchBinding?.locationRecyclerView?.adapter = adapter
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, while
        // the fragment itself may live on.
        viewModel?.suggestionResult?.observe(viewLifecycleOwner,
            LiveDataObserver(ResultHandler(this, 13)))

        when (searchType) {
            0 -> searchBinding?.searchText?.setHint(R.string.suggestion_search_hint)
            1 -> searchBinding?.searchText?.apply {
                val hint = String.format(
                    this@LocationSuggestionFragment.resources.getString(R.string.search_city_hint),
                    location?.city
                )
                setHint(hint)
            }
            else -> searchBinding?.searchText?.setHint(R.string.search_all_hint)
        }
    }

    override fun onClick(v: View?) {
        // Clicks rejected by allowClick are ignored entirely.
        if (!allowClick()) return

        when (v?.id) {
            R.id.location_go_back -> {
                searchBinding?.searchText?.clearFocus()
                // Setting the text to null fires onTextChanged with empty text, which reloads the
                // default suggestions before the dialog is dismissed.
                searchBinding?.searchText?.text = null
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE).apply {
                    (this as InputMethodManager).hideSoftInputFromWindow(searchBinding?.search?.windowToken, 0)
                }
                dismiss()
            }
            R.id.cancel -> {
                // Focus is cleared while the text is still present, so onFocusChange leaves cancel
                // visible; the explicit GONE below is needed to hide it after the text is emptied.
                searchBinding?.searchText?.clearFocus()
                searchBinding?.searchText?.text = null
                searchBinding?.cancel?.visibility = View.GONE
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE).apply {
                    (this as InputMethodManager).hideSoftInputFromWindow(searchBinding?.searchText?.windowToken, 0)
                }
                viewModel?.searchSuggestions(location)
            }
            R.id.search -> {
                searchBinding?.searchText?.clearFocus()
                val query = searchBinding?.searchText?.text.toString().trim()

                // A blank query starts no search, but the keyboard is still hidden.
                if (query.isNotBlank()) {
                    searchSuggestions(query)
                }

                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE).apply {
                    (this as InputMethodManager).hideSoftInputFromWindow(searchBinding?.searchText?.windowToken, 0)
                }
            }
        }
    }

    /**
     * Each call launches a new coroutine on viewModelScope with Dispatchers.IO, so the search runs
     * off the main thread and is cancelled when the view model is cleared.
     */
    fun searchSuggestions(query : String) {
        when (searchType) {
            0 -> viewModel?.let { model ->
                model.viewModelScope.launch(Dispatchers.IO) { RoundSearchLambda(query, model, location)() }
            }
            // Unlike the other two branches, which invoke lambda objects, this branch calls run()
            // on a task object.
            1 -> viewModel?.let { model ->
                model.viewModelScope.launch(Dispatchers.IO) { SuggestionSearchTask(query, model, location).run() }
            }
            else -> viewModel?.let { model ->
                model.viewModelScope.launch(Dispatchers.IO) { SuggestionSearchLambda(query, model, location)() }
            }
        }
    }

    /**
     * With focus, both cancel and search are shown. Without focus, blank text hides both, and text
     * such as "park" keeps only cancel visible.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            searchBinding?.cancel?.visibility = View.VISIBLE
            searchBinding?.search?.visibility = View.VISIBLE
        } else {
            val text = searchBinding?.searchText?.text.toString().trim()
            if (text.isBlank()) {
                searchBinding?.cancel?.visibility = View.GONE
                searchBinding?.search?.visibility = View.GONE
            } else {
                searchBinding?.cancel?.visibility = View.VISIBLE
                searchBinding?.search?.visibility = View.GONE
            }
        }
    }

    /**
     * Pull-to-refresh repeats the current query, or reloads the defaults when the box is blank.
     */
    override fun onRefresh() {
        searchBinding?.searchText?.clearFocus()
        val current = searchBinding?.searchText?.text.toString().trim()

        if (current.isBlank()) {
            viewModel?.searchSuggestions(location)
        } else {
            searchSuggestions(current)
        }

        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE).apply {
            (this as InputMethodManager).hideSoftInputFromWindow(searchBinding?.searchText?.windowToken, 0)
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Only blank text reacts here. Deleting the last character reloads the defaults, while typed
     * text waits for the search button or a refresh.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s == null || s.isBlank()) {
            viewModel?.searchSuggestions(location)
        }
    }

    override fun onItemClick(v: View, position: Int, value: Any?) {
        // A non-null value that is not an AddressVo throws ClassCastException.
        val address = value as AddressVo?
        parentFragmentManager.setFragmentResult("REQUEST_SUGGESTION", bundleOf("KEY_ADDRESS_OBJECT" to address))
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
        // A new LiveData holds no value, so the observer attached on the next showing does not
        // replay the previous result.
        viewModel?.suggestionResult = MutableLiveData()
    }

    /**
     * The fragment is added only when not already showing, under a fixed tag.
     */
    fun showSuggestions(manager: FragmentManager) {
        if (!isShowing) {
            super.show(manager, "SUGGESTION_FRAGMENT")
            isShowing = true
        }
    }
}
