/*
 * Acts as the callback that takes the registration result for RegisterPortraitFragment and turns
 * it into navigation or an error toast. A successful result with data stores the filter genders,
 * passes the user to UserPrefs.normalizeUser, sets USER_CODE_KEY, clears the pending portrait and
 * adds HomeFragment. A failure shows either a network message or a generic message. Whatever the
 * outcome, the fragment's dialogHelper is dismissed last.
 */
package register

import android.content.Context
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import app.chat.socket.HomeFragment
import app.util.ToastUtils
import helper.UserPrefs

class RegisterResultHandler(private val fragment: RegisterPortraitFragment) : (RV<UserVo>) -> Unit {

    override fun invoke(rv: RV<UserVo>) {
        when {
            // Success needs both the status flag and non-null data; a true status with null data
            // falls through to the code checks below.
            rv.status && rv.data != null -> {
                // Filters default to the gender opposite to the registered user's
                UserPrefs.saveSquareGender(
                    fragment.requireContext(),
                    if (rv.data?.gender == Constants.GIRL) Constants.BOY else Constants.GIRL,
                )
                UserPrefs.saveTalkGender(
                    fragment.requireContext(),
                    if (rv.data?.gender == Constants.GIRL) Constants.BOY else Constants.GIRL,
                )
                UserPrefs.saveFindGender(
                    fragment.requireContext(),
                    if (rv.data?.gender == Constants.GIRL) Constants.BOY else Constants.GIRL,
                )
                UserPrefs.normalizeUser(fragment.requireActivity(), rv.data)
                fragment.requireActivity().getSharedPreferences(
                    "ONLY_RUN_HELPER",
                    Context.MODE_PRIVATE
                ).edit()
                    .putBoolean("USER_CODE_KEY", true)
                    .apply()
                val sharedPreferences = fragment.requireContext().getSharedPreferences(
                    "DATA_HELPER", Context.MODE_PRIVATE
                )
                sharedPreferences.edit().remove("PORTRAIT_KEY").apply()
                fragment.popToRoot()
                val homeFragment = HomeFragment()
                fragment.parentFragmentManager.beginTransaction().apply {
                    add(R.id.main_fragment_container, homeFragment, "MAIN_FRAGMENT")
                    addToBackStack("MAIN_FRAGMENT")
                }.commit()
            }

            // Only NETWORK_FAIL gets its own message; any other failure shows register_fail.
            rv.code == Constants.NETWORK_FAIL ->
                ToastUtils.showToast(fragment.requireActivity(), R.string.network_fail)

            else ->
                ToastUtils.showToast(fragment.requireActivity(), R.string.register_fail)
        }
        fragment.dialogHelper.dismiss()
    }
}
