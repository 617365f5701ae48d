/*
 * Lets the user type a search term, mirrors it into a result row, and on a tap of that row runs a
 * friend search chosen by the term's first character. Searches run in the FriendLookup view
 * model's scope on Dispatchers.IO. SearchByLoginNameCallback or SearchByCodeCallback receives the
 * result, closes loadingDialog and calls openPersonalPage. That method pushes PersonalFragment
 * with the friend and a new-user flag as arguments. The view is bound by hand into
 * FragmentCropperBinding, and the stored user's gender picks the header image.
 */
package app.callback

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat2.FriendLookup
import app.chat2.FriendQuery
import app.chat2.friendUserLoader
import app.databinding.FragmentCropperBinding
import app.dialog.BlackLoadingDialog
import app.talk.PersonalFragment
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchFriendFragment : BaseFragment(), TextWatcher, View.OnClickListener {

	/**
	 * Set in onCreateView and null before that, which the ?. calls throughout tolerate.
	 */
	var binding: FragmentCropperBinding? = null
	var viewModel: FriendLookup? = null

	/**
	 * One dialog instance is reused across searches, and the callbacks dismiss it.
	 */
	val loadingDialog = BlackLoadingDialog()

	override fun afterTextChanged(s: Editable?) {
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		viewModel = ViewModelProvider(this)[FriendLookup::class.java]
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val view = inflater.inflate(R.layout.fragment_search_friend, container, false)
		// id always holds the last id looked up, so a failed lookup names that view; a missing
		// search_info, for example, reports R.id.search_info.
		var id = R.id.go_back
		val image = ViewBindings.findChildViewById<ImageView>(view, id)
		if (image != null) {
			id = R.id.image_gender
			val imageView = ViewBindings.findChildViewById<ImageView>(view, id)
			if (imageView != null) {
				id = R.id.search_friend_item
				val linear = ViewBindings.findChildViewById<LinearLayout>(view, id)
				if (linear != null) {
					id = R.id.search_info
					val textView = ViewBindings.findChildViewById<TextView>(view, id)
					if (textView != null) {
						id = R.id.search_text
						val editText = ViewBindings.findChildViewById<EditText>(view, id)
						if (editText != null) {
							// The root of fragment_search_friend must be a RelativeLayout for this
							// cast.
							val layout = view as RelativeLayout
							val binding = FragmentCropperBinding(
								layout, image, imageView, linear,
								textView, editText
							)
							this.binding = binding
							return layout
						}
					}
				}
			}
		}
		val name = view.resources.getResourceName(id)
		throw NullPointerException("Missing required view with ID: ".plus(name))
	}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		// Blank text, including whitespace only, hides the result row; any other text shows the
		// row with that text.
		if (s.isNullOrBlank()) {
			binding?.rootView?.visibility = View.GONE
		} else {
			binding?.rootView?.visibility = View.VISIBLE
			(binding?.cancel as TextView?)?.text = s
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		(binding?.imageCrop as EditText?)?.addTextChangedListener(this)

		// onClick reacts only to the go_back and search_friend_item ids, so clicks from views with
		// other ids do nothing.
		binding?.reset?.setOnClickListener(this)
		binding?.rootView?.setOnClickListener(this)

		val userFile = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
		val databaseUser = userFile?.getString("USER_KEY", null)
		// The saved user is parsed from JSON. With no stored user, userBean stays null and the
		// else image is used.
		val userBean = databaseUser?.let { JsonUtils.fromJson(it, UserVo::class.java) }

		if (userBean != null && userBean.gender != null && userBean.gender == Constants.BOY) {
			(binding?.rotate as ImageView?)?.setImageResource(R.mipmap.zhi_zun_bao)
		} else {
			(binding?.rotate as ImageView?)?.setImageResource(R.mipmap.zi_xia)
		}
	}

	override fun onClick(view: View?) {
		when (view?.id) {
			R.id.go_back -> {
				returnToMainActivity()
			}

			R.id.search_friend_item -> {
				// Focus is cleared before the text is read. Blank or whitespace-only input returns
				// before the dialog is shown.
				binding?.imageCrop?.clearFocus()

				val searchContent = (binding?.imageCrop as EditText?)?.text?.toString()?.trim()
				if (searchContent.isNullOrBlank()) {
					return
				}

				// The title is set before showDialog, so the dialog opens with the search wording.
				loadingDialog.titleResId = R.string.loading_search

				// matches tests the whole string, and . does not match line breaks. So "12ab"
				// takes the first branch, "ab12" the second, and "_ab" or "é" the warning.
				when {
					// Input starting with a digit is searched as a login name
					searchContent.matches(Regex("^\\d.*")) -> {
						loadingDialog.showDialog(requireSupportFragmentManager())
						viewModel?.apply {
							val mCallback = SearchByLoginNameCallback(this@SearchFriendFragment)
							// The loader gets the view model, the trimmed term and a callback that
							// holds this fragment.
							viewModelScope.launch(Dispatchers.IO) { friendUserLoader(this@apply, searchContent, mCallback) }
						}
					}

					// Input starting with a letter is searched as a user code
					searchContent.matches(Regex("[A-Za-z].*")) -> {
						loadingDialog.showDialog(requireSupportFragmentManager())
						viewModel?.apply {
							val mCallback = SearchByCodeCallback(this@SearchFriendFragment)
							viewModelScope.launch(Dispatchers.IO) { FriendQuery(this@apply, searchContent, mCallback).query() }
						}
					}

					else -> {
						ToastUtils.showWarning(requireActivity(), R.string.user_nothing)
					}
				}
			}
		}
	}

	companion object {
		@JvmStatic
		fun openPersonalPage(controller: SearchFriendFragment, bean: UserFriendVo?, newUser: Boolean) {
			// allowClick drops a second open within one second, so repeated results cannot push
			// two pages.
			if (controller.allowClick()) {
				PersonalFragment().apply {
					arguments = bundleOf(
						"KEY_PERSONAL_USER_NEW" to newUser,
						"KEY_PERSONAL_USER" to bean
					)
					// add keeps the search screen under the personal page, and addToBackStack lets
					// back pop it. The four animations are enter, exit, pop-enter and pop-exit.
					// With no activity the chain stops at null and nothing is shown.
					controller.activity?.supportFragmentManager?.beginTransaction()
						?.setCustomAnimations(
							R.anim.slide_right_in,
							R.anim.slide_left_out,
							R.anim.slide_left_in,
							R.anim.slide_right_out
						)?.add(R.id.main_fragment_container, this, "PERSONAL_FRAGMENT")
						?.addToBackStack("PERSONAL_FRAGMENT")
						?.commit()

				}
			}
		}
	}

}
