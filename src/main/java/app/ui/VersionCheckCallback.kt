/*
 * Checks whether a VersionVo offers a build newer than minVersionCode that has both a version name
 * and a URL. Kind picks the target: 0 stores the URL in AboutFragment.apkUrl, 1 shows
 * SettingsFragment's arrow, and any other kind shows MineFragment's extra button. The cast throws
 * if the target's type does not match its kind.
 */
package app.ui

import android.view.View
import app.base.BaseFragment
import com.telratia.koalas.bean.common.VersionVo

internal class VersionCheckCallback(private val minVersionCode: Long, private val target: BaseFragment, private val kind: Int) : (Any?) -> Unit {
  override fun invoke(it: Any?) {
    when (kind) {
      // Example: with minVersionCode 40, versionCode 41 plus a name and URL passes; 40 or null
      // leaves the target untouched.
      0 -> {
        (it as VersionVo).let { versionVo ->
          if (versionVo.versionCode != null && versionVo.versionCode > minVersionCode) {
            if (versionVo.versionName != null) {
              if (versionVo.url != null) {
                val it = versionVo
                (target as AboutFragment).apkUrl = it.url
              }
            }
          }
        }
      }
      1 -> {
        (it as VersionVo).let { versionVo ->
          if (versionVo.versionCode != null && versionVo.versionCode > minVersionCode) {
            if (versionVo.versionName != null) {
              if (versionVo.url != null) {
                (target as SettingsFragment).binding?.arrow?.visibility = View.VISIBLE
              }
            }
          }
        }
      }
      else -> {
        (it as VersionVo).let { versionVo ->
          if (versionVo.versionCode != null && versionVo.versionCode > minVersionCode) {
            if (versionVo.versionName != null) {
              if (versionVo.url != null) {
                (target as MineFragment).binding?.extraButton?.visibility = View.VISIBLE
              }
            }
          }
        }
      }
    }
  }
}
