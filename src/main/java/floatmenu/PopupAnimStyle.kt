package floatmenu

import com.telratia.koalas.R

/**
 * Window animation styles for FloatMenuPopup.setAnimationStyle. top or bottom is the menu's edge
 * at the touch point, left or right the half of the screen that was touched; the menu grows out of
 * the corner next to the finger.
 */
object PopupAnimStyle {
    val top_for_left = R.style.float_menu_top_for_left
    val bottom_for_left = R.style.float_menu_bottom_for_left
    val top_for_right = R.style.float_menu_top_for_right
    val bottom_for_right = R.style.float_menu_bottom_for_right
}
