/*
 * Binds one mini-feed post to whichever of four image layouts, showing one to four pictures, the
 * holder was built with, choosing the branch from the binding's runtime type. Each branch sets row
 * padding from the position and loads the post's pictures and the poster's avatar with Glide,
 * using a placeholder picked by gender. It also fills the nickname, a computed age and a gender
 * icon, and writes the message and a time-and-place line. The more button is shown only when the
 * poster differs from the logged-in user, whose JSON is read from shared preferences on every
 * call. A binding of any other type leaves all views untouched.
 */
package app.feed

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.MiniFeedImageFourItemBinding
import app.databinding.MiniFeedImageOneItemBinding
import app.databinding.MiniFeedImageThreeItemBinding
import app.databinding.MiniFeedImageTwoItemBinding
import app.util.DateUtil
import app.util.JsonMapper
import com.bumptech.glide.Glide
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MiniFeedVo
import com.telratia.koalas.bean.user.UserVo
import java.util.Calendar
import java.util.Objects

/**
 * The binding is a val typed as the base ViewBinding, so the is-checks in bind smart-cast it and
 * each branch can reach its own layout's views.
 */
class MiniFeedViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * position only decides the top padding, and null post or poster values pass through safe
     * calls. A non-null mediumList must still hold as many entries as the layout indexes, because
     * get throws IndexOutOfBoundsException on a shorter list.
     */
    fun bind(miniFeedVo: MiniFeedVo?, position: Int, userVo: UserVo?) {
        val context = binding.root.context
        // getDimension returns pixels as a float; toInt truncates, so 16.8 px becomes 16.
        val itemSize = binding.root.resources.getDimension(R.dimen.item_size).toInt()
        val recommendItemPaddingLeft = binding.root.resources.getDimension(
            R.dimen.recommend_item_padding_left
        )
        val headWidth =
            binding.root.resources.getDimension(R.dimen.recommend_item_head_width)
        // Screen width minus three left paddings and the avatar width; with a 1080 px screen, 30
        // px padding and a 120 px head this is 1080 - 90 - 120 = 870.
        val availableWidth: Float =
            binding.root.resources.displayMetrics.widthPixels - recommendItemPaddingLeft * 3 - headWidth
        // Only the GIRL constant selects zi_xia; any other gender, a null gender or a null poster
        // selects zhi_zun_bao.
        var placeholderImageId: Int =
            if (userVo?.gender != null && userVo.gender == Constants.GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao

        // The logged-in user is stored as JSON
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        // Without a stored value, token is null, the run block is skipped and currentUser stays
        // null.
        val token = sharedPreferences.getString("USER_KEY", null)
        val currentUser: UserVo? =
            token?.run { JsonMapper.fromJson(this, UserVo::class.java) }

        // The four is-checks cover distinct binding classes, so at most one branch runs.
        if (binding is MiniFeedImageOneItemBinding) {
            // Only the first row gets top padding; later rows get bottom padding alone, so every
            // gap between rows is a single itemSize instead of two.
            if (position == Constants.ZERO) {
                binding.rootView.setPadding(
                    itemSize,
                    itemSize,
                    itemSize,
                    itemSize
                )
            } else {
                binding.rootView.setPadding(
                    itemSize,
                    Constants.ZERO,
                    itemSize,
                    itemSize
                )
            }

            // Takes the first medium; a null post or null list yields null, so the sizing step
            // below is skipped.
            val mediaVo = miniFeedVo?.mediumList?.get(Constants.ZERO)

            // The single picture spans 60% of the available width: 870 px gives (870 *
            // 0.6).toInt() = 522.
            val targetWidth = (availableWidth * 0.6).toInt()
            if (mediaVo != null) {
                // Keeps the picture's aspect ratio: width 1000 and height 1500 at targetWidth 522
                // give 1.5 * 522 = 783. A null width or height throws NullPointerException, and a
                // zero width divides to Infinity, which toInt turns into Int.MAX_VALUE.
                val targetHeight = (mediaVo.height!!.toFloat() / mediaVo.width!!.toFloat() * targetWidth.toFloat()).toInt()
                val imageLayoutParams =
                    LinearLayout.LayoutParams(targetWidth, targetHeight)
                binding.thumbnailZero.layoutParams = imageLayoutParams
            }

            // The string template writes a null url, or a null mediaVo, as the literal text null,
            // so the URL is never null.
            val mediaFileUrl = "${Constants.MEDIUM_URL}${mediaVo?.url}"

            // Glide shows the placeholder while loading and the error image if the load fails.
            Glide.with(context)
                .load(mediaFileUrl)
                .placeholder(placeholderImageId)
                .error(placeholderImageId)
                .fallback(placeholderImageId)
                .into(binding.thumbnailZero)

            // Avatar, nickname, age and gender icon are set only when the poster is known.
            if (userVo != null) {
                Glide.with(context)
                    .load("${Constants.MEDIUM_URL}${userVo.avatar}")
                    .placeholder(placeholderImageId)
                    .error(placeholderImageId)
                    .fallback(placeholderImageId)
                    .into(binding.head)

                // The poster's nickname.
                binding.nickName.text =
                    userVo.nickname

                val birthDate = userVo.birthday
                val ageCalculator = Calendar.getInstance()

                // Age in full years; zero when the birthday is unknown or in the future
                val age = if (birthDate == null || ageCalculator.time.before(birthDate)) {
                    Constants.ZERO
                } else {
                    val y1 = ageCalculator.get(Calendar.YEAR)
                    val m1 = ageCalculator.get(Calendar.MONTH)
                    val d1 = ageCalculator.get(Calendar.DAY_OF_MONTH)

                    // The current year, month and day are read before this line because the same
                    // Calendar is then moved to the birth date.
                    ageCalculator.time = birthDate

                    val y2 = ageCalculator.get(Calendar.YEAR)
                    val m2 = ageCalculator.get(Calendar.MONTH)
                    val d2 = ageCalculator.get(Calendar.DAY_OF_MONTH)

                    var y = y1 - y2
                    // Subtracts a year if this year's birthday hasn't come yet; Calendar.MONTH
                    // values are only compared, so their zero-based numbering doesn't matter.
                    // Today on day 10 and a birthday on day 11 of the same month, 24 calendar
                    // years apart, give 24 - 1 = 23.
                    if ((m1 > m2) || (m1 == m2 && d1 >= d2)) {
                        y
                    } else {
                        y - 1
                    }
                }

                // The Int age is turned into text, so the view shows digits instead of treating
                // the number as a string resource id.
                binding.age.text = age.toString()

                val gender = userVo.gender
                // A gender that is neither BOY nor GIRL sets no icon.
                if (gender != null) {
                    if (gender == Constants.BOY) {
                        binding.sex.setImageResource(R.mipmap.sex_boy)
                    } else if (gender == Constants.GIRL) {
                        binding.sex.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            // Compares the ids of the item's user and the stored logged-in user. When both are
            // null they count as equal and the button is hidden.
            if (userVo?.id != currentUser?.id) {
                binding.more.visibility = View.VISIBLE
            } else {
                binding.more.visibility = View.GONE
            }

            // A null post gives a null message, which is passed as is to setContent.
            val message = miniFeedVo?.message

            binding.content.setContent(message)

            // Builds "time SEPARATOR city", plus "SEPARATOR address" when an address is present.
            val addressTime = StringBuilder()
            // A null post counts as a missing update time, so neither the time nor its separator
            // is added.
            if (!Objects.isNull(miniFeedVo?.updateTime)) {
                addressTime
                    .append(DateUtil.format(miniFeedVo?.updateTime))
                    .append(Constants.SEPARATOR)
            }
            // isNullOrBlank is true for a null post as well, so a blank address adds only the
            // city. With a time but no city and no address, the line ends in a trailing separator.
            if (miniFeedVo?.address.isNullOrBlank()) {
                addressTime
                    .append(miniFeedVo?.city ?: "")
            } else {
                addressTime
                    .append(miniFeedVo?.city ?: "")
                    .append(Constants.SEPARATOR)
                    .append(miniFeedVo?.address)
            }

            binding.addressTime.text = addressTime.toString()

        } else if (binding is MiniFeedImageTwoItemBinding) {
            // Same first-row padding rule as the single-picture layout.
            if (position == Constants.ZERO) {
                binding.rootView.setPadding(
                    itemSize,
                    itemSize,
                    itemSize,
                    itemSize
                )
            } else {
                binding.rootView.setPadding(
                    itemSize,
                    Constants.ZERO,
                    itemSize,
                    itemSize
                )
            }

            // Needs at least two media entries; unlike the single-picture layout, no size is set
            // on the thumbnails.
            val zeroMediaFileUrl =
                "${Constants.MEDIUM_URL}${miniFeedVo?.mediumList?.get(Constants.ZERO)?.url}"

            val oneMediaFileUrl = "${Constants.MEDIUM_URL}${miniFeedVo?.mediumList?.get(Constants.ONE)?.url}"

            // Recomputes the same placeholder as the initial value, so the result doesn't change.
            placeholderImageId =
                if (userVo?.gender != null && userVo.gender == Constants.GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao

            Glide.with(context)
                .load(zeroMediaFileUrl)
                .placeholder(placeholderImageId)
                .error(placeholderImageId)
                .fallback(placeholderImageId)
                .into(binding.thumbnailZero)

            Glide.with(context)
                .load(oneMediaFileUrl)
                .placeholder(placeholderImageId)
                .error(placeholderImageId)
                .fallback(placeholderImageId)
                .into(binding.thumbnailOne)

            // Poster fields follow the same rules as in the single-picture layout: the avatar
            // load, age in full years and an icon only for the BOY and GIRL constants.
            if (userVo != null) {
                Glide.with(context)
                    .load("${Constants.MEDIUM_URL}${userVo.avatar}")
                    .placeholder(placeholderImageId)
                    .error(placeholderImageId)
                    .fallback(placeholderImageId)
                    .into(binding.head)

                binding.nickName.text =
                    userVo.nickname

                val birthDate = userVo.birthday
                val ageCalculator = Calendar.getInstance()

                val age = if (birthDate == null || ageCalculator.time.before(birthDate)) {
                    Constants.ZERO
                } else {
                    val y1 = ageCalculator.get(Calendar.YEAR)
                    val m1 = ageCalculator.get(Calendar.MONTH)
                    val d1 = ageCalculator.get(Calendar.DAY_OF_MONTH)

                    ageCalculator.time = birthDate

                    val y2 = ageCalculator.get(Calendar.YEAR)
                    val m2 = ageCalculator.get(Calendar.MONTH)
                    val d2 = ageCalculator.get(Calendar.DAY_OF_MONTH)

                    var y = y1 - y2
                    if ((m1 > m2) || (m1 == m2 && d1 >= d2)) {
                        y
                    } else {
                        y - 1
                    }
                }

                binding.age.text = age.toString()

                val gender = userVo.gender
                if (gender != null) {
                    if (gender == Constants.BOY) {
                        binding.sex.setImageResource(R.mipmap.sex_boy)
                    } else if (gender == Constants.GIRL) {
                        binding.sex.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            // Both ids null counts as equal, so the more button is hidden for a null poster when
            // no user is stored.
            if (userVo?.id != currentUser?.id) {
                binding.more.visibility = View.VISIBLE
            } else {
                binding.more.visibility = View.GONE
            }

            val message = miniFeedVo?.message

            binding.content.setContent(message)

            // The time-and-place line is built exactly as in the single-picture layout.
            val addressTime = StringBuilder()
            if (!Objects.isNull(miniFeedVo?.updateTime)) {
                addressTime
                    .append(DateUtil.format(miniFeedVo?.updateTime))
                    .append(Constants.SEPARATOR)
            }
            if (miniFeedVo?.address.isNullOrBlank()) {
                addressTime
                    .append(miniFeedVo?.city ?: "")
            } else {
                addressTime
                    .append(miniFeedVo?.city ?: "")
                    .append(Constants.SEPARATOR)
                    .append(miniFeedVo?.address)
            }

            binding.addressTime.text = addressTime.toString()
        } else if (binding is MiniFeedImageThreeItemBinding) {
            // Same first-row padding rule as the other layouts.
            if (position == Constants.ZERO) {
                binding.rootView.setPadding(
                    itemSize,
                    itemSize,
                    itemSize,
                    itemSize
                )
            } else {
                binding.rootView.setPadding(
                    itemSize,
                    Constants.ZERO,
                    itemSize,
                    itemSize
                )
            }

            // The three-picture layout reads indices ZERO, ONE and TWO, so mediumList needs at
            // least three entries.
            val zeroMediaFileUrl =
                "${Constants.MEDIUM_URL}${miniFeedVo?.mediumList?.get(Constants.ZERO)?.url}"

            val oneMediaFileUrl = "${Constants.MEDIUM_URL}${miniFeedVo?.mediumList?.get(Constants.ONE)?.url}"

            val twoMediaFileUrl = "${Constants.MEDIUM_URL}${miniFeedVo?.mediumList?.get(Constants.TWO)?.url}"

            placeholderImageId =
                if (userVo?.gender != null && userVo.gender == Constants.GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao

            Glide.with(context)
                .load(zeroMediaFileUrl)
                .placeholder(placeholderImageId)
                .error(placeholderImageId)
                .fallback(placeholderImageId)
                .into(binding.thumbnailZero)

            Glide.with(context)
                .load(oneMediaFileUrl)
                .placeholder(placeholderImageId)
                .error(placeholderImageId)
                .fallback(placeholderImageId)
                .into(binding.thumbnailOne)

            // Each thumbnail gets its own request with the shared gender-based placeholder.
            Glide.with(context)
                .load(twoMediaFileUrl)
                .placeholder(placeholderImageId)
                .error(placeholderImageId)
                .fallback(placeholderImageId)
                .into(binding.thumbnailTwo)

            // The avatar, nickname, age and gender icon follow the single-picture rules.
            if (userVo != null) {
                Glide.with(context)
                    .load("${Constants.MEDIUM_URL}${userVo.avatar}")
                    .placeholder(placeholderImageId)
                    .error(placeholderImageId)
                    .fallback(placeholderImageId)
                    .into(binding.head)

                binding.nickName.text =
                    userVo.nickname

                val birthDate = userVo.birthday
                val ageCalculator = Calendar.getInstance()

                val age = if (birthDate == null || ageCalculator.time.before(birthDate)) {
                    Constants.ZERO
                } else {
                    val y1 = ageCalculator.get(Calendar.YEAR)
                    val m1 = ageCalculator.get(Calendar.MONTH)
                    val d1 = ageCalculator.get(Calendar.DAY_OF_MONTH)

                    ageCalculator.time = birthDate

                    val y2 = ageCalculator.get(Calendar.YEAR)
                    val m2 = ageCalculator.get(Calendar.MONTH)
                    val d2 = ageCalculator.get(Calendar.DAY_OF_MONTH)

                    var y = y1 - y2
                    if ((m1 > m2) || (m1 == m2 && d1 >= d2)) {
                        y
                    } else {
                        y - 1
                    }
                }

                binding.age.text = age.toString()

                val gender = userVo.gender
                if (gender != null) {
                    if (gender == Constants.BOY) {
                        binding.sex.setImageResource(R.mipmap.sex_boy)
                    } else if (gender == Constants.GIRL) {
                        binding.sex.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            // The more button is visible only when the poster's id differs from the stored user's
            // id.
            if (userVo?.id != currentUser?.id) {
                binding.more.visibility = View.VISIBLE
            } else {
                binding.more.visibility = View.GONE
            }

            val message = miniFeedVo?.message

            binding.content.setContent(message)

            // An update time, a city and a non-blank address give "time SEPARATOR city SEPARATOR
            // address".
            val addressTime = StringBuilder()
            if (!Objects.isNull(miniFeedVo?.updateTime)) {
                addressTime
                    .append(DateUtil.format(miniFeedVo?.updateTime))
                    .append(Constants.SEPARATOR)
            }
            if (miniFeedVo?.address.isNullOrBlank()) {
                addressTime
                    .append(miniFeedVo?.city ?: "")
            } else {
                addressTime
                    .append(miniFeedVo?.city ?: "")
                    .append(Constants.SEPARATOR)
                    .append(miniFeedVo?.address)
            }

            binding.addressTime.text = addressTime.toString()
        } else if (binding is MiniFeedImageFourItemBinding) {
            // Same first-row padding rule as the other layouts.
            if (position == Constants.ZERO) {
                binding.rootView.setPadding(
                    itemSize,
                    itemSize,
                    itemSize,
                    itemSize
                )
            } else {
                binding.rootView.setPadding(
                    itemSize,
                    Constants.ZERO,
                    itemSize,
                    itemSize
                )
            }

            // The four-picture layout reads indices ZERO to THREE, so mediumList needs at least
            // four entries.
            val zeroMediaFileUrl =
                "${Constants.MEDIUM_URL}${miniFeedVo?.mediumList?.get(Constants.ZERO)?.url}"

            val oneMediaFileUrl = "${Constants.MEDIUM_URL}${miniFeedVo?.mediumList?.get(Constants.ONE)?.url}"

            val twoMediaFileUrl = "${Constants.MEDIUM_URL}${miniFeedVo?.mediumList?.get(Constants.TWO)?.url}"

            val threeMediaFileUrl = "${Constants.MEDIUM_URL}${miniFeedVo?.mediumList?.get(Constants.THREE)?.url}"

            placeholderImageId =
                if (userVo?.gender != null && userVo.gender == Constants.GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao

            Glide.with(context)
                .load(zeroMediaFileUrl)
                .placeholder(placeholderImageId)
                .error(placeholderImageId)
                .fallback(placeholderImageId)
                .into(binding.thumbnailZero)

            Glide.with(context)
                .load(oneMediaFileUrl)
                .placeholder(placeholderImageId)
                .error(placeholderImageId)
                .fallback(placeholderImageId)
                .into(binding.thumbnailOne)

            Glide.with(context)
                .load(twoMediaFileUrl)
                .placeholder(placeholderImageId)
                .error(placeholderImageId)
                .fallback(placeholderImageId)
                .into(binding.thumbnailTwo)

            // The fourth request fills thumbnailThree and follows the same placeholder and error
            // rules.
            Glide.with(context)
                .load(threeMediaFileUrl)
                .placeholder(placeholderImageId)
                .error(placeholderImageId)
                .fallback(placeholderImageId)
                .into(binding.thumbnailThree)

            // In this layout the message is set before the poster fields and again after the more
            // button, with the same value.
            val message = miniFeedVo?.message

            binding.content.setContent(message)

            // The avatar, nickname, age and gender icon follow the single-picture rules.
            if (userVo != null) {
                Glide.with(context)
                    .load("${Constants.MEDIUM_URL}${userVo.avatar}")
                    .placeholder(placeholderImageId)
                    .error(placeholderImageId)
                    .fallback(placeholderImageId)
                    .into(binding.head)

                binding.nickName.text =
                    userVo.nickname

                val birthDate = userVo.birthday
                val ageCalculator = Calendar.getInstance()

                // Zero for a missing birthday or one later than now; otherwise full years as in
                // the single-picture layout.
                val age = if (birthDate == null || ageCalculator.time.before(birthDate)) {
                    Constants.ZERO
                } else {
                    val y1 = ageCalculator.get(Calendar.YEAR)
                    val m1 = ageCalculator.get(Calendar.MONTH)
                    val d1 = ageCalculator.get(Calendar.DAY_OF_MONTH)

                    ageCalculator.time = birthDate

                    val y2 = ageCalculator.get(Calendar.YEAR)
                    val m2 = ageCalculator.get(Calendar.MONTH)
                    val d2 = ageCalculator.get(Calendar.DAY_OF_MONTH)

                    var y = y1 - y2
                    if ((m1 > m2) || (m1 == m2 && d1 >= d2)) {
                        y
                    } else {
                        y - 1
                    }
                }

                binding.age.text = age.toString()

                val gender = userVo.gender
                if (gender != null) {
                    if (gender == Constants.BOY) {
                        binding.sex.setImageResource(R.mipmap.sex_boy)
                    } else if (gender == Constants.GIRL) {
                        binding.sex.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            // A logged-in user viewing their own post doesn't get the more button.
            if (userVo?.id != currentUser?.id) {
                binding.more.visibility = View.VISIBLE
            } else {
                binding.more.visibility = View.GONE
            }

            binding.content.setContent(miniFeedVo?.message)

            // Time, city and address are joined the same way as in the other layouts.
            val addressTime = StringBuilder()
            if (!Objects.isNull(miniFeedVo?.updateTime)) {
                addressTime
                    .append(DateUtil.format(miniFeedVo?.updateTime))
                    .append(Constants.SEPARATOR)
            }
            if (miniFeedVo?.address.isNullOrBlank()) {
                addressTime
                    .append(miniFeedVo?.city ?: "")
            } else {
                addressTime
                    .append(miniFeedVo?.city ?: "")
                    .append(Constants.SEPARATOR)
                    .append(miniFeedVo?.address)
            }

            // A post with no time, city or address leaves an empty line.
            binding.addressTime.text = addressTime.toString()
        }
    }
}
