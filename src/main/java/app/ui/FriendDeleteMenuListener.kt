/*
 * Menu click listener for one friend entry. When the clicked item's title equals the localized
 * delete string, it runs DeleteFriendLambda for the friend's user on the IO dispatcher in the view
 * model's scope.
 */
package app.ui

import android.widget.ActionMenuView
import android.view.MenuItem
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.R
import com.telratia.koalas.bean.mine.NewestFriendVo
import app.user.task.DeleteFriendLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FriendDeleteMenuListener(n: NewestFriendFragment,f: NewestFriendVo?) : ActionMenuView.OnMenuItemClickListener {
    private val newestFriendFragment = n
    private val friend = f

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.title == newestFriendFragment.resources.getString(R.string.delete)) {
            val viewModel = newestFriendFragment.knockViewModel
            if (viewModel != null) {
                viewModel.viewModelScope.launch(
                    Dispatchers.IO) {
                    DeleteFriendLambda(viewModel, friend?.user).run()
                }
            }
        }
        // Returns true for every item, so the click counts as handled even when nothing ran.
        return true
    }

}
