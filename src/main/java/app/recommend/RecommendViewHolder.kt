/*
 * Binds one recommended mini-feed post to whichever of four generated view bindings the holder was
 * created with, one per count of attached images from one to four. bindRecommend checks the
 * binding's concrete type and runs the matching branch. Each branch sets padding by list position,
 * loads the post images and the poster's avatar with Glide, works out an age from the value that
 * showNickname returns, sets the gender icon, toggles the friend controls and builds one time,
 * distance and place line. The signed-in user and the stored location both come from UserPrefs on
 * every bind. A binding of any other type leaves every view as it was.
 */
package app.recommend

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.MiniFeedImageFourItemBinding
import app.databinding.MiniFeedImageOneItemBinding
import app.databinding.MiniFeedImageThreeItemBinding
import app.databinding.MiniFeedImageTwoItemBinding
import app.util.TimeFormatter
import app.util.ToastUtils
import com.bumptech.glide.Glide
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MiniFeedInfoVo
import helper.UserPrefs
import java.util.Calendar
import app.util.showNickname

/**
 * The binding is a public val, and its runtime type is fixed when the holder is built, so the same
 * branch of bindRecommend runs on every later bind of this holder.
 */
class RecommendViewHolder(val binding: ViewBinding): RecyclerView.ViewHolder(binding.root) {
    /**
     * Called with the item and its adapter position each time the holder is bound. A holder can be
     * reused for another item, so any view a branch does not write keeps what the previous item
     * left in it.
     */
    fun bindRecommend(recommend: MiniFeedInfoVo, position: Int) {

        val context = binding.root.context
        // Read on every bind; only its id is used, to compare with the poster's id.
        val user = UserPrefs.getUser(context)

        val dimen = R.dimen.item_size
        // getDimension returns pixels as a Float; each setPadding call below truncates it with
        // toInt.
        val itemSize = binding.root.resources.getDimension(dimen)
        val marginLeft = binding.root.resources.getDimension(R.dimen.recommend_item_padding_left)
        val headWidth = binding.root.resources.getDimension(R.dimen.recommend_item_head_width)
        val screenWidth = binding.root.resources.displayMetrics.widthPixels
        // Width left after three left paddings and the head width are taken off the screen width.
        // Int minus Float gives a Float, for example 1080 − 3 × 30 − 120 = 870.0 px.
        val thumbnailWidth = screenWidth - marginLeft * 3 - headWidth

        // 一个图片
        if (binding is MiniFeedImageOneItemBinding) {
            // Only the first row gets top padding; later rows get 0 on top, so the gap between
            // rows comes only from the bottom padding of the row above and is not doubled.
            if (position == Constants.ZERO) {
                binding.rootView.setPadding(
                    itemSize.toInt(),
                    itemSize.toInt(),
                    itemSize.toInt(),
                    itemSize.toInt()
                )
            } else {
                binding.rootView.setPadding(
                    itemSize.toInt(),
                    Constants.ZERO,
                    itemSize.toInt(),
                    itemSize.toInt()
                )
            }

            // Precondition: mediumList holds a first entry whose width and height are set, because
            // the next lines dereference them with !!.
            val media = recommend.mediumList?.get(Constants.ZERO);

            // The image takes 60% of the available width: 870.0 × 0.6 = 522.
            val imageWidth = (thumbnailWidth * 0.6).toInt()
            // Height keeps the source aspect ratio: a medium 800 wide and 600 high gives 600 / 800
            // × 522 = 391.5, which truncates to 391. Both operands are converted to Float so the
            // ratio is not cut to 0 by integer division.
            val imageHeight = (media!!.height!!.toFloat() / media.width!!.toFloat() * imageWidth.toFloat()).toInt()
            val imageParams = LinearLayout.LayoutParams(imageWidth, imageHeight)
            val thumbnail = binding.thumbnailZero
            // The size is set before the load below starts, so the image fills this computed box
            // and not its own pixel size.
            thumbnail.layoutParams = imageParams

            // The medium's url is appended to Constants.MEDIUM_URL to form the address that Glide
            // loads.
            val imageUrl1 = Constants.MEDIUM_URL + media.url

            // One drawable serves as placeholder, error image and fallback. GIRL selects one
            // resource; any other gender, a null gender or a missing user selects the other.
            val userPlace: Int = when (recommend.user?.gender) {
                Constants.GIRL -> R.mipmap.zi_xia
                else -> R.mipmap.zhi_zun_bao
            }
            // Glide.with(context) ties the request to that context's lifecycle, and loading into
            // the same ImageView again replaces the earlier request for it, which matters when the
            // holder is rebound.
            Glide.with(context)
                .load(imageUrl1)
                .placeholder(userPlace)
                .error(userPlace)
                .fallback(userPlace)
                .into(thumbnail)

            // Avatar, nickname, age and gender are set only when the post carries a user; with no
            // user those views keep their previous contents.
            recommend.user?.let {
                val head = Constants.MEDIUM_URL + it.avatar
                Glide.with(context)
                    .load(head)
                    .placeholder(userPlace)
                    .error(userPlace)
                    .fallback(userPlace)
                    .into(binding.head)

                // 年龄
                val birth = showNickname(it, binding.nickName)
                // showNickname is called with the user and the nickname view, and its result is
                // used as the birth date. A null birth date, or one later than now, gives an age
                // of 0.
                val now = Calendar.getInstance()
                var age = if (null == birth || now.time.before(birth)) {
                    Constants.ZERO
                } else {
                    // Today's fields must be read before now.time is set to the birth date,
                    // because the same Calendar instance holds both in turn.
                    val yearNow = now.get(Calendar.YEAR)
                    val monthNow = now.get(Calendar.MONTH)
                    val dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH)
                    now.time = birth
                    val yearBirth = now.get(Calendar.YEAR)
                    val monthBirth = now.get(Calendar.MONTH)
                    val dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH)
                    // Whole years, minus one if this year's birthday has not yet come. For
                    // example, a year difference of 30 in the same month (Calendar.MONTH is
                    // zero-based on both sides), with today on day 10 and the birthday on day 20,
                    // gives 29. An earlier current month also gives 29, and a later one keeps 30.
                    var age = yearNow - yearBirth
                    if (monthNow <= monthBirth) {
                        if (monthNow == monthBirth) {
                            if (dayOfMonthNow < dayOfMonthBirth) {
                                age--
                            }
                        } else {
                            age--
                        }
                    }
                    age
                }
                // 年龄
                binding.age.text = age.toString()

                // 性别
                val gender = it.gender
                // A gender other than BOY or GIRL, or null, leaves the sex icon unchanged.
                if (null != gender) {
                    if (gender == Constants.BOY) {
                        binding.sex.setImageResource(R.mipmap.sex_boy)
                    } else if(gender == Constants.GIRL) {
                        binding.sex.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            // The more control is made visible in all four branches.
            binding.more.visibility = View.VISIBLE

            // Both friend controls are hidden for the viewer's own post or for a post flagged
            // black. If both ids are null they compare equal, so the controls are hidden then as
            // well.
            val showAdd = recommend.user?.id == user?.id || recommend.black

            val friendView = binding.friend
            val addFriend = binding.addFriend

            if (showAdd) {
                addFriend.visibility = View.GONE
                friendView.visibility = View.GONE
            } else {
                // Otherwise tomo decides which of the two shows: friend when true and addFriend
                // when false, so exactly one of them is visible.
                if (recommend.tomo) {
                    addFriend.visibility = View.GONE
                    friendView.visibility = View.VISIBLE
                } else {
                    addFriend.visibility = View.VISIBLE
                    friendView.visibility = View.GONE
                }
            }

            val content = recommend.message
            // The message goes to setContent exactly as it is held on the item.
            binding.content.setContent(content)

            // Builds text shaped like time, separator, distance, separator, place. The first two
            // parts appear only when their checks pass, and a place part is always appended last.
            val addressTime = StringBuilder()
            val updateTime = recommend.updateTime
            // With a null updateTime both the time and its separator are skipped.
            if (null != updateTime) {
                addressTime.append(TimeFormatter.formatTime(updateTime)).append(Constants.SEPARATOR)
            }
            // 距离
            val location = UserPrefs.getUserLocation(context)
            // The stored location may be null; its longitude and latitude are passed through as
            // nullable values, together with the post's lng and lat.
            val distance =
                ToastUtils.getDistance(
                    location?.longitude ,
                    location?.latitude,
                    recommend.lng,
                    recommend.lat
                )
            // The distance is shown only when it is below Constants.FIFTY, and it is followed by a
            // separator.
            if (distance  < Constants.FIFTY) {
                addressTime.append(ToastUtils.formatDistance(distance))
                    .append(Constants.SEPARATOR)
            }

            // The place falls back to city when address is null, empty or only whitespace.
            if (!recommend.address.isNullOrBlank()) {
                addressTime.append(recommend.address)
            } else {
                addressTime.append(recommend.city)
            }

            // The whole line goes into one text view.
            binding.addressTime.text = addressTime.toString()

        } else if (binding is MiniFeedImageTwoItemBinding) {

            // Same row padding rule as the single-image branch.
            if (position == Constants.ZERO) {
                binding.rootView.setPadding(
                    itemSize.toInt(),
                    itemSize.toInt(),
                    itemSize.toInt(),
                    itemSize.toInt()
                )
            } else {
                binding.rootView.setPadding(
                    itemSize.toInt(),
                    Constants.ZERO,
                    itemSize.toInt(),
                    itemSize.toInt()
                )
            }

            // No image size is computed in this branch, so the thumbnails keep their layout sizes.
            // The safe calls stop a null mediumList from throwing, but index ONE still needs at
            // least two entries.
            val imageUrl1 = Constants.MEDIUM_URL + recommend.mediumList?.get(Constants.ZERO)?.url;
            val imageUrl2 = Constants.MEDIUM_URL + recommend.mediumList?.get(Constants.ONE)?.url;

            val userPlace: Int = when (recommend.user?.gender) {
                Constants.GIRL -> R.mipmap.zi_xia
                else -> R.mipmap.zhi_zun_bao
            }
            // Each thumbnail gets its own independent request with the same drawable for every
            // fallback case.
            Glide.with(context)
                .load(imageUrl1)
                .placeholder(userPlace)
                .error(userPlace)
                .fallback(userPlace)
                .into(binding.thumbnailZero)

            Glide.with(context)
                .load(imageUrl2)
                .placeholder(userPlace)
                .error(userPlace)
                .fallback(userPlace)
                .into(binding.thumbnailOne)

            // Avatar, age and gender are handled exactly as in the single-image branch.
            recommend.user?.let {
                val head = Constants.MEDIUM_URL + it.avatar
                Glide.with(context)
                    .load(head)
                    .placeholder(userPlace)
                    .error(userPlace)
                    .fallback(userPlace)
                    .into(binding.head)

                // 年龄
                val birth = showNickname(it, binding.nickName)
                val now = Calendar.getInstance()
                // Same age rule: 0 for a missing or future birth date, otherwise whole years, with
                // one taken off before the birthday.
                var age = if (null == birth || now.time.before(birth)) {
                    Constants.ZERO
                } else {
                    val yearNow = now.get(Calendar.YEAR)
                    val monthNow = now.get(Calendar.MONTH)
                    val dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH)
                    now.time = birth
                    val yearBirth = now.get(Calendar.YEAR)
                    val monthBirth = now.get(Calendar.MONTH)
                    val dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH)
                    var age = yearNow - yearBirth
                    if (monthNow <= monthBirth) {
                        if (monthNow == monthBirth) {
                            if (dayOfMonthNow < dayOfMonthBirth) {
                                age--
                            }
                        } else {
                            age--
                        }
                    }
                    age
                }
                // 年龄
                binding.age.text = age.toString()

                // 性别
                val gender = it.gender
                // Only BOY and GIRL change the icon here too.
                if (null != gender) {
                    if (gender == Constants.BOY) {
                        binding.sex.setImageResource(R.mipmap.sex_boy)
                    } else if(gender == Constants.GIRL) {
                        binding.sex.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            binding.more.visibility = View.VISIBLE

            // Same rule: both controls hidden for the viewer's own post or a post flagged black.
            val showAdd = recommend.user?.id == user?.id || recommend.black

            val friendView = binding.friend
            val addFriend = binding.addFriend

            if (showAdd) {
                addFriend.visibility = View.GONE
                friendView.visibility = View.GONE
            } else {
                // Otherwise tomo picks friend or addFriend, never both.
                if (recommend.tomo) {
                    addFriend.visibility = View.GONE
                    friendView.visibility = View.VISIBLE
                } else {
                    addFriend.visibility = View.VISIBLE
                    friendView.visibility = View.GONE
                }
            }

            val content = recommend.message
            binding.content.setContent(content)

            // Same line as above: optional time, optional distance, then the address, or the city
            // when no address is set.
            val addressTime = StringBuilder()
            val updateTime = recommend.updateTime
            if (null != updateTime) {
                addressTime.append(TimeFormatter.formatTime(updateTime)).append(Constants.SEPARATOR)
            }
            // 距离
            val location = UserPrefs.getUserLocation(context)
            val distance =
                ToastUtils.getDistance(
                    location?.longitude ,
                    location?.latitude,
                    recommend.lng,
                    recommend.lat
                )
            if (distance  < Constants.FIFTY) {
                addressTime.append(ToastUtils.formatDistance(distance))
                    .append(Constants.SEPARATOR)
            }

            if (!recommend.address.isNullOrBlank()) {
                addressTime.append(recommend.address)
            } else {
                addressTime.append(recommend.city)
            }

            binding.addressTime.text = addressTime.toString()

        } else if (binding is MiniFeedImageThreeItemBinding) {

            // Same row padding rule, first row padded on top only.
            if (position == Constants.ZERO) {
                binding.rootView.setPadding(
                    itemSize.toInt(),
                    itemSize.toInt(),
                    itemSize.toInt(),
                    itemSize.toInt()
                )
            } else {
                binding.rootView.setPadding(
                    itemSize.toInt(),
                    Constants.ZERO,
                    itemSize.toInt(),
                    itemSize.toInt()
                )
            }

            // Reads indices ZERO to TWO, so mediumList needs at least three entries for these
            // three loads.
            val imageUrl1 = Constants.MEDIUM_URL + recommend.mediumList?.get(Constants.ZERO)?.url;
            val imageUrl2 = Constants.MEDIUM_URL + recommend.mediumList?.get(Constants.ONE)?.url;
            val imageUrl3 = Constants.MEDIUM_URL + recommend.mediumList?.get(Constants.TWO)?.url;

            val userPlace: Int = when (recommend.user?.gender) {
                Constants.GIRL -> R.mipmap.zi_xia
                else -> R.mipmap.zhi_zun_bao
            }
            // The three loads below start one after another and finish independently; one failure
            // shows the fallback drawable only in its own thumbnail.
            Glide.with(context)
                .load(imageUrl1)
                .placeholder(userPlace)
                .error(userPlace)
                .fallback(userPlace)
                .into(binding.thumbnailZero)

            Glide.with(context)
                .load(imageUrl2)
                .placeholder(userPlace)
                .error(userPlace)
                .fallback(userPlace)
                .into(binding.thumbnailOne)

            Glide.with(context)
                .load(imageUrl3)
                .placeholder(userPlace)
                .error(userPlace)
                .fallback(userPlace)
                .into(binding.thumbnailTwo)

            // The user block repeats the logic used for one and two images.
            recommend.user?.let {
                val head = Constants.MEDIUM_URL + it.avatar
                Glide.with(context)
                    .load(head)
                    .placeholder(userPlace)
                    .error(userPlace)
                    .fallback(userPlace)
                    .into(binding.head)

                // 年龄
                val birth = showNickname(it, binding.nickName)
                val now = Calendar.getInstance()
                // Same age calculation: today's fields first, then the birth date's fields from
                // the reused Calendar.
                var age = if (null == birth || now.time.before(birth)) {
                    Constants.ZERO
                } else {
                    val yearNow = now.get(Calendar.YEAR)
                    val monthNow = now.get(Calendar.MONTH)
                    val dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH)
                    now.time = birth
                    val yearBirth = now.get(Calendar.YEAR)
                    val monthBirth = now.get(Calendar.MONTH)
                    val dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH)
                    var age = yearNow - yearBirth
                    if (monthNow <= monthBirth) {
                        if (monthNow == monthBirth) {
                            if (dayOfMonthNow < dayOfMonthBirth) {
                                age--
                            }
                        } else {
                            age--
                        }
                    }
                    age
                }
                // 年龄
                binding.age.text = age.toString()

                // 性别
                val gender = it.gender
                if (null != gender) {
                    if (gender == Constants.BOY) {
                        binding.sex.setImageResource(R.mipmap.sex_boy)
                    } else if(gender == Constants.GIRL) {
                        binding.sex.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            // The more control is shown for every three-image post.
            binding.more.visibility = View.VISIBLE

            // Same friend-control rule as the earlier branches.
            val showAdd = recommend.user?.id == user?.id || recommend.black

            val friendView = binding.friend
            val addFriend = binding.addFriend

            if (showAdd) {
                addFriend.visibility = View.GONE
                friendView.visibility = View.GONE
            } else {
                if (recommend.tomo) {
                    addFriend.visibility = View.GONE
                    friendView.visibility = View.VISIBLE
                } else {
                    addFriend.visibility = View.VISIBLE
                    friendView.visibility = View.GONE
                }
            }

            val content = recommend.message
            binding.content.setContent(content)

            // Same time, distance and place line as the earlier branches.
            val addressTime = StringBuilder()
            val updateTime = recommend.updateTime
            if (null != updateTime) {
                addressTime.append(TimeFormatter.formatTime(updateTime)).append(Constants.SEPARATOR)
            }
            // 距离
            val location = UserPrefs.getUserLocation(context)
            val distance =
                ToastUtils.getDistance(
                    location?.longitude ,
                    location?.latitude,
                    recommend.lng,
                    recommend.lat
                )
            if (distance  < Constants.FIFTY) {
                addressTime.append(ToastUtils.formatDistance(distance))
                    .append(Constants.SEPARATOR)
            }

            if (!recommend.address.isNullOrBlank()) {
                addressTime.append(recommend.address)
            } else {
                addressTime.append(recommend.city)
            }

            binding.addressTime.text = addressTime.toString()

        } else if (binding is MiniFeedImageFourItemBinding) {

            // Same row padding rule as the other three branches.
            if (position == Constants.ZERO) {
                binding.rootView.setPadding(
                    itemSize.toInt(),
                    itemSize.toInt(),
                    itemSize.toInt(),
                    itemSize.toInt()
                )
            } else {
                binding.rootView.setPadding(
                    itemSize.toInt(),
                    Constants.ZERO,
                    itemSize.toInt(),
                    itemSize.toInt()
                )
            }

            // Reads indices ZERO to THREE, so mediumList needs four entries.
            val imageUrl1 = Constants.MEDIUM_URL + recommend.mediumList?.get(Constants.ZERO)?.url;
            val imageUrl2 = Constants.MEDIUM_URL + recommend.mediumList?.get(Constants.ONE)?.url;
            val imageUrl3 = Constants.MEDIUM_URL + recommend.mediumList?.get(Constants.TWO)?.url;
            val imageUrl4 = Constants.MEDIUM_URL + recommend.mediumList?.get(Constants.THREE)?.url;

            val userPlace: Int = when (recommend.user?.gender) {
                Constants.GIRL -> R.mipmap.zi_xia
                else -> R.mipmap.zhi_zun_bao
            }
            Glide.with(context)
                .load(imageUrl1)
                .placeholder(userPlace)
                .error(userPlace)
                .fallback(userPlace)
                .into(binding.thumbnailZero)

            Glide.with(context)
                .load(imageUrl2)
                .placeholder(userPlace)
                .error(userPlace)
                .fallback(userPlace)
                .into(binding.thumbnailOne)

            Glide.with(context)
                .load(imageUrl3)
                .placeholder(userPlace)
                .error(userPlace)
                .fallback(userPlace)
                .into(binding.thumbnailTwo)

            // The fourth thumbnail uses the same gender-based drawable as the other three.
            Glide.with(context)
                .load(imageUrl4)
                .placeholder(userPlace)
                .error(userPlace)
                .fallback(userPlace)
                .into(binding.thumbnailThree)

            // The user block is the same as in every other branch and is skipped entirely when
            // user is null.
            recommend.user?.let {
                val head = Constants.MEDIUM_URL + it.avatar
                Glide.with(context)
                    .load(head)
                    .placeholder(userPlace)
                    .error(userPlace)
                    .fallback(userPlace)
                    .into(binding.head)

                // 年龄
                val birth = showNickname(it, binding.nickName)
                val now = Calendar.getInstance()
                // Same age rule, giving 0 when the birth date is null or in the future.
                var age = if (null == birth || now.time.before(birth)) {
                    Constants.ZERO
                } else {
                    val yearNow = now.get(Calendar.YEAR)
                    val monthNow = now.get(Calendar.MONTH)
                    val dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH)
                    now.time = birth
                    val yearBirth = now.get(Calendar.YEAR)
                    val monthBirth = now.get(Calendar.MONTH)
                    val dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH)
                    var age = yearNow - yearBirth
                    if (monthNow <= monthBirth) {
                        if (monthNow == monthBirth) {
                            if (dayOfMonthNow < dayOfMonthBirth) {
                                age--
                            }
                        } else {
                            age--
                        }
                    }
                    age
                }
                // 年龄
                binding.age.text = age.toString()

                // 性别
                val gender = it.gender
                if (null != gender) {
                    if (gender == Constants.BOY) {
                        binding.sex.setImageResource(R.mipmap.sex_boy)
                    } else if(gender == Constants.GIRL) {
                        binding.sex.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            binding.more.visibility = View.VISIBLE

            // Same friend-control rule: hidden for the viewer's own post or a black flag,
            // otherwise chosen by tomo.
            val showAdd = recommend.user?.id == user?.id || recommend.black

            val friendView = binding.friend
            val addFriend = binding.addFriend

            if (showAdd) {
                addFriend.visibility = View.GONE
                friendView.visibility = View.GONE
            } else {
                if (recommend.tomo) {
                    addFriend.visibility = View.GONE
                    friendView.visibility = View.VISIBLE
                } else {
                    addFriend.visibility = View.VISIBLE
                    friendView.visibility = View.GONE
                }
            }

            val content = recommend.message
            binding.content.setContent(content)

            // Same address line; time and distance parts are optional, place is always last.
            val addressTime = StringBuilder()
            val updateTime = recommend.updateTime
            if (null != updateTime) {
                addressTime.append(TimeFormatter.formatTime(updateTime)).append(Constants.SEPARATOR)
            }
            // 距离
            val location = UserPrefs.getUserLocation(context)
            val distance =
                ToastUtils.getDistance(
                    location?.longitude ,
                    location?.latitude,
                    recommend.lng,
                    recommend.lat
                )
            if (distance  < Constants.FIFTY) {
                addressTime.append(ToastUtils.formatDistance(distance))
                    .append(Constants.SEPARATOR)
            }

            if (!recommend.address.isNullOrBlank()) {
                addressTime.append(recommend.address)
            } else {
                addressTime.append(recommend.city)
            }

            // This is the last write of the four-image branch; no other binding type is handled.
            binding.addressTime.text = addressTime.toString()

        }

    }
}
