/*
 * Builds a fixed-width, content-wrapping popup window whose content is a RecyclerView fed by
 * FloatMenuAdapter from the items list. The caller fills items and sets itemClickListener. A row
 * click reports the item and dismisses the popup, and dismissing empties items, so each showing
 * starts from an empty list.
 */
package floatmenu

import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ActionMenuView
import android.widget.PopupWindow
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telratia.koalas.R

class FloatMenuPopup(val context: Context) : PopupWindow(context) {

    val gravity = Gravity.START or Gravity.TOP
    val verticalGravity = Gravity.TOP
    val margin = 10
    // Height of one menu row in dp, which NewestFriendFragment uses to place the popup
    val itemHeight = 48
    var menuWidth: Int
    val menuBuilder: MenuBuilder = MenuBuilder(context)
    val adapter: FloatMenuAdapter
    val inflater: LayoutInflater
    var itemClickListener: ActionMenuView.OnMenuItemClickListener? = null
    val displayMetrics: DisplayMetrics
    val items: ArrayList<MenuItem> = ArrayList()

    init {
        // 初始化宽度
        menuWidth = (150 * context.resources.displayMetrics.density).toInt()
        // 初始化布局
        inflater = LayoutInflater.from(context)
        displayMetrics = context.resources.displayMetrics
        // 初始化适配器
        adapter = FloatMenuAdapter(this)
        // 设置布局
        val contentView = inflater.inflate(R.layout.layout_float_menu, null)
        // 设置适配器
        contentView.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified this is needed because inside apply, adapter alone would name the
            // RecyclerView's own property.
            adapter = this@FloatMenuPopup.adapter
        }
        // 设置内容视图
        setContentView(contentView)

        // 设置宽度和高度
        width = menuWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 设置背景
        setBackgroundDrawable(null)

        // 点击外部可触摸
        isOutsideTouchable = true

        // 设置阴影
        elevation = 15f
    }

    override fun dismiss() {
        super.dismiss()
        // This empties the list after the window closes, without notifying the adapter.
        items.clear()
    }
}
