/*
 * Binds one MiniFeedVo into a recycled item whose layout is picked by the runtime type of the
 * binding: one, two, three or four thumbnails, with ImageBindingOne also sizing its single image
 * to the card width. Every branch follows the same order: padding by position, gender-based
 * placeholders with loadImage for each medium, then the avatar and age of the user stored as JSON
 * in USER_HELPER preferences, then the verify and mine tags, then the time and address line. Image
 * loading goes through the shared CacheViewModel, first as a synchronous file lookup and otherwise
 * as an async load whose result arrives later. Preferences are read again on every bind, so a
 * change to the stored user or mini id shows up on the next rebind.
 */
package app.feed2

import android.content.Context
import android.net.Uri
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.RecommendItemFourBinding
import app.databinding.RecommendItemThreeBinding
import app.databinding.ImageBindingOne
import app.databinding.ImageBindingTwo
import app.imagecache.CacheViewModel
import app.util.AppUtils
import app.util.TimeFormatter
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants.Companion.BOY
import com.telratia.koalas.api.Constants.Companion.GIRL
import com.telratia.koalas.api.Constants.Companion.LONG_ZERO
import com.telratia.koalas.api.Constants.Companion.MEDIUM_URL
import com.telratia.koalas.api.Constants.Companion.ONE
import com.telratia.koalas.api.Constants.Companion.SEPARATOR
import com.telratia.koalas.api.Constants.Companion.THREE
import com.telratia.koalas.api.Constants.Companion.TWO
import com.telratia.koalas.api.Constants.Companion.ZERO
import com.telratia.koalas.bean.talk.MiniFeedVo
import com.telratia.koalas.bean.user.UserVo
import java.util.Calendar
import java.util.Date
import java.util.Objects.isNull
import coil.load
import app.util.showNickname

/**
 * binding is typed as the common ViewBinding so one holder class can serve all four layouts; bind
 * finds out which one it is at run time, and a binding of any other type is left untouched.
 */
class MiniFeedViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * loadImage sits in the companion so it needs no holder instance, only a view, a cache and a
     * URL.
     */
    companion object {
        // Uses the cached file when present, otherwise loads it asynchronously
        fun loadImage(view: ImageFilterView,
                      cache: CacheViewModel?,
                      url: String) {
            // With a null cache neither branch runs, so the view keeps whatever placeholder the
            // caller set before this call. A late load for a URL the view no longer shows is dropped.
            view.setTag(R.id.loading_url, url)
            // A non-null file means the medium is already on disk, so coil loads it at once and no
            // callback is involved.
            val imageFile = cache?.getMediaFile(url)
            if (imageFile != null) {
                view.load(imageFile)
            } else {
                // The tag is written before the lookup, so if the holder is rebound before this
                // callback fires, the tag holds the newer URL and the comparison fails; on a match
                // the result is passed to a new ImageBitmapSetter for the view.
                cache?.loadMediaAsync(url) { if (view.getTag(R.id.loading_url) == url) ImageBitmapSetter(view, 1)(it) }
            }
        }
    }

    // Full years since the birthday, ZERO when the birthday is unknown
    private fun calBirthAge(birthday: Date?): Int {
        val calendar = Calendar.getInstance()
        // A birthday later than now also yields ZERO instead of a negative age.
        if (birthday == null || calendar.time.before(birthday)) {
            return ZERO
        }
        // The current year, month and day must be read before calendar.time is overwritten with
        // the birthday below, since the same Calendar instance is reused for both.
        val nowYear = calendar.get(Calendar.YEAR)
        val nowMonth = calendar.get(Calendar.MONTH)
        val nowDay = calendar.get(Calendar.DAY_OF_MONTH)
        calendar.time = birthday
        val birthYear = calendar.get(Calendar.YEAR)
        val birthMonth = calendar.get(Calendar.MONTH)
        val birthDay = calendar.get(Calendar.DAY_OF_MONTH)
        var age = nowYear - birthYear
        // The year difference drops by one when this year's birthday has not come yet: an earlier
        // month, or the same month with an earlier day. With a year difference of 24, nowMonth 2,
        // nowDay 10, birthMonth 2 and birthDay 15, the months are equal and 10 < 15, so age
        // becomes 23; on day 15 or later it stays 24. Calendar.MONTH counts from zero, which does
        // not change the comparison.
        if (nowMonth <= birthMonth && (nowMonth != birthMonth || nowDay < birthDay)) {
            age--
        }
        return age
    }

    /**
     * position only affects the top padding, and cache may be null, in which case only placeholder
     * images appear. Nothing is cleared before a branch runs, so any view a branch skips keeps
     * what an earlier bind put there.
     */
    fun bind(miniFeed: MiniFeedVo,
             position: Int,
             cache: CacheViewModel?) {
        val itemSize = binding.root.resources.getDimension(R.dimen.item_size)
        val paddingLeft = binding.root.resources.getDimension(R.dimen.recommend_item_padding_left)
        val headWidth = binding.root.resources.getDimension(R.dimen.recommend_item_head_width)
        // Card width is the screen width minus three left paddings and the head width; only the
        // single-image branch uses it. For example, 1080 px with a 30 px padding and a 120 px head
        // gives 1080 - 90 - 120 = 870.
        val cardWidth = with(binding.root.resources.displayMetrics) {
            widthPixels
        } - paddingLeft * 3 - headWidth
        val context = binding.root.context
        // The user is decoded from JSON on every bind; with no stored string, user is null and
        // every user-dependent step below is skipped.
        val userJson = context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
            .getString("USER_KEY", null)
        val user = userJson?.let {
            AppUtils.fromJson(it, UserVo::class.java)
        }
        // Branches match the concrete binding type; a binding that matches none of them leaves the
        // item as it was.
        when (binding) {
            is ImageBindingOne -> {
                // Only the first item gets top padding; every item gets a bottom padding of
                // itemSize, which separates it from the next one.
                if (position == ZERO) {
                    binding.item.setPadding(
                        itemSize.toInt(), itemSize.toInt(),
                        itemSize.toInt(), itemSize.toInt())
                } else {
                    binding.item.setPadding(
                        itemSize.toInt(), ZERO,
                        itemSize.toInt(), itemSize.toInt())
                }
                val mediumList = miniFeed.mediumList
                // This branch needs a non-null mediumList with at least one entry whose width and
                // height are set. An empty list makes get throw, and a null list or a missing size
                // makes the !! below throw.
                val mediumZero = mediumList?.get(ZERO)
                val displayWidth = (cardWidth * 0.6).toInt()
                // Height keeps the medium's aspect ratio at 60% of the card width. With cardWidth
                // 870, displayWidth is 522, and a 1000 x 800 medium gives 800 / 1000 * 522 =
                // 417.6, truncated to 417. Converting height to Float first keeps the division
                // from truncating to zero.
                val displayHeight = (mediumZero?.height!!.toFloat() /
                        mediumZero.width!! * displayWidth).toInt()
                val layoutParams = LinearLayout.LayoutParams(displayWidth, displayHeight)
                binding.thumbnailZero.apply {
                    // The placeholder follows the stored user's gender: GIRL picks zi_xia, while
                    // any other value or a missing user picks zhi_zun_bao.
                    val defaultIcon = if (user != null) {
                        if (user.gender == GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                    } else R.mipmap.zhi_zun_bao
                    // Layout params go on before any image, so both the placeholder and the loaded
                    // image show at the computed size.
                    setLayoutParams(layoutParams)
                    setImageResource(defaultIcon)
                    loadImage(
                        this,
                        cache,
                        MEDIUM_URL + mediumZero.url
                    )
                }
                if (user != null) {
                    val defaultImage = if (user.gender == GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                    binding.avatar.apply {
                        setImageResource(defaultImage)
                        val headImage = MEDIUM_URL + user.avatar
                        // Portraits use the cache's portrait lookup rather than loadImage. The
                        // async result goes to a HolderBitmapSetter built from this holder and the
                        // index of this branch: 0 here, then 1 to 3 in the later branches.
                        val imageFile = cache?.getPortraitFile(headImage)
                        if (imageFile != null) {
                            this.load(imageFile)
                        } else {
                            cache?.loadPortraitAsync(headImage, HolderBitmapSetter(this@MiniFeedViewHolder, 0))
                        }
                    }
                    // showNickname fills birthInfo from the user and returns the birthday that
                    // feeds calBirthAge.
                    val birthday = showNickname(user, binding.birthInfo)
                    binding.age.text = (calBirthAge(birthday)).toString()
                    // There is no else branch, so a gender other than BOY or GIRL leaves
                    // genderIcon with whatever image it already had.
                    when (user.gender) {
                        BOY -> binding.genderIcon.setImageResource(R.mipmap.sex_boy)
                        GIRL -> binding.genderIcon.setImageResource(R.mipmap.sex_girl)
                    }
                }
                binding.verifyTag.apply {
                    // Only a verify value of 2 shows the tag. INVISIBLE keeps its space in the
                    // layout, while the mine tag below uses GONE and frees it.
                    if (miniFeed.verify == 2) {
                        visibility = VISIBLE
                    } else {
                        visibility = INVISIBLE
                    }
                }
                // The saved mini id comes from DATA_HELPER preferences and defaults to LONG_ZERO
                // when absent.
                val myFeed = context.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                    .getLong("MINI_ID_KEY", LONG_ZERO)
                binding.mineTag.apply {
                    // The mine tag shows only when the feed has an id equal to the saved one.
                    if (miniFeed.id == null || miniFeed.id != myFeed) {
                        visibility = GONE
                    } else {
                        visibility = VISIBLE
                    }
                }
                // bottomLayout is set VISIBLE on each bind whatever the feed holds.
                binding.bottomLayout.visibility = VISIBLE
                binding.content.setContent(miniFeed.message)
                // The line reads the formatted update time, then SEPARATOR, then the place.
                // Without an update time only the place remains, and with no address and no city
                // the text is empty.
                StringBuilder().run{
                    if (!isNull(miniFeed.updateTime)){
                        append(TimeFormatter.format(miniFeed.updateTime))
                        append(SEPARATOR)
                    }
                    val address = miniFeed.address
                    // A non-blank address wins over city; a blank or null address falls back to
                    // city, or to nothing when city is null too.
                    if (address == null || address.isBlank()) {
                        append(miniFeed.city ?: "")
                    } else {
                        append(miniFeed.address)
                    }
                    binding.timeAddress.text = toString()
                }
            }
            is ImageBindingTwo -> {
                if (position == ZERO) {
                    binding.item.setPadding(
                        itemSize.toInt(), itemSize.toInt(),
                        itemSize.toInt(), itemSize.toInt())
                } else {
                    binding.item.setPadding(
                        itemSize.toInt(), ZERO,
                        itemSize.toInt(), itemSize.toInt())
                }
                // This branch reads entries ZERO and ONE, so the list needs at least two entries
                // or get throws. A null list makes each URL MEDIUM_URL followed by the text
                // "null", since Kotlin string concatenation prints null that way.
                val mediumList = miniFeed.mediumList
                // One placeholder is picked once and shared by both thumbnails.
                val defaultIcon = if (user != null) {
                    if (user.gender == GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                } else R.mipmap.zhi_zun_bao
                binding.thumbnailZero.apply{
                    setImageResource(defaultIcon)
                    loadImage(
                        this,
                        cache,
                        MEDIUM_URL + mediumList?.get(ZERO)?.url
                    )
                }
                binding.thumbnailOne.apply{
                    setImageResource(defaultIcon)
                    loadImage(
                        this,
                        cache,
                        MEDIUM_URL + mediumList?.get(ONE)?.url
                    )
                }
                if (user != null) {
                    val defaultImage = if (user.gender == GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                    binding.avatar.apply {
                        setImageResource(defaultImage)
                        val headImage = MEDIUM_URL + user.avatar
                        val imageFile = cache?.getPortraitFile(headImage)
                        if (imageFile != null) {
                            this.load(imageFile)
                        } else {
                            // This is the same portrait path as the first branch, with index 1.
                            cache?.loadPortraitAsync(headImage, HolderBitmapSetter(this@MiniFeedViewHolder, 1))
                        }
                    }
                    val birthday = showNickname(user, binding.birthInfo)
                    binding.age.text = (calBirthAge(birthday)).toString()
                    when (user.gender) {
                        BOY -> binding.genderIcon.setImageResource(R.mipmap.sex_boy)
                        GIRL -> binding.genderIcon.setImageResource(R.mipmap.sex_girl)
                    }
                }
                binding.verifyTag.apply {
                    if (miniFeed.verify == 2) {
                        visibility = VISIBLE
                    } else {
                        visibility = INVISIBLE
                    }
                }
                val myFeed = context.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                    .getLong("MINI_ID_KEY", LONG_ZERO)
                binding.mineTag.apply {
                    if (miniFeed.id == null || miniFeed.id != myFeed) {
                        visibility = GONE
                    } else {
                        visibility = VISIBLE
                    }
                }
                binding.bottomLayout.visibility = VISIBLE
                binding.content.setContent(miniFeed.message)
                StringBuilder().run{
                    if (!isNull(miniFeed.updateTime)){
                        append(TimeFormatter.format(miniFeed.updateTime))
                        append(SEPARATOR)
                    }
                    val address = miniFeed.address
                    if (address == null || address.isBlank()) {
                        append(miniFeed.city ?: "")
                    } else {
                        append(miniFeed.address)
                    }
                    binding.timeAddress.text = toString()
                }
            }
            is RecommendItemThreeBinding -> {
                if (position == ZERO) {
                    binding.item.setPadding(
                        itemSize.toInt(), itemSize.toInt(),
                        itemSize.toInt(), itemSize.toInt())
                } else {
                    binding.item.setPadding(
                        itemSize.toInt(), ZERO,
                        itemSize.toInt(), itemSize.toInt())
                }
                // Three thumbnails need at least three entries in mediumList. No LayoutParams are
                // set here, so the thumbnails keep the sizes their layout gives them.
                val mediumList = miniFeed.mediumList
                val defaultIcon = if (user != null) {
                    if (user.gender == GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                } else R.mipmap.zhi_zun_bao
                binding.thumbnailZero.apply{
                    setImageResource(defaultIcon)
                    loadImage(
                        this,
                        cache,
                        MEDIUM_URL + mediumList?.get(ZERO)?.url
                    )
                }
                binding.thumbnailOne.apply{
                    setImageResource(defaultIcon)
                    loadImage(
                        this,
                        cache,
                        MEDIUM_URL + mediumList?.get(ONE)?.url
                    )
                }
                binding.thumbnailTwo.apply{
                    setImageResource(defaultIcon)
                    loadImage(this,
                        cache,
                        MEDIUM_URL + mediumList?.get(TWO)?.url
                    )
                }
                if (user != null) {
                    val defaultImage = if (user.gender == GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                    binding.avatar.apply {
                        setImageResource(defaultImage)
                        val headImage = MEDIUM_URL + user.avatar
                        val imageFile = cache?.getPortraitFile(headImage)
                        if (imageFile != null) {
                            this.load(imageFile)
                        } else {
                            // This is the same portrait path, with index 2.
                            cache?.loadPortraitAsync(headImage, HolderBitmapSetter(this@MiniFeedViewHolder, 2))
                        }
                    }
                    val birthday = showNickname(user, binding.birthInfo)
                    binding.age.text = (calBirthAge(birthday)).toString()
                    when (user.gender) {
                        BOY -> binding.genderIcon.setImageResource(R.mipmap.sex_boy)
                        GIRL -> binding.genderIcon.setImageResource(R.mipmap.sex_girl)
                    }
                }
                binding.verifyTag.apply {
                    if (miniFeed.verify == 2) {
                        visibility = VISIBLE
                    } else {
                        visibility = INVISIBLE
                    }
                }
                val myFeed = context.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                    .getLong("MINI_ID_KEY", LONG_ZERO)
                binding.mineTag.apply {
                    if (miniFeed.id == null || miniFeed.id != myFeed) {
                        visibility = GONE
                    } else {
                        visibility = VISIBLE
                    }
                }
                binding.bottomLayout.visibility = VISIBLE
                binding.content.setContent(miniFeed.message)
                StringBuilder().run{
                    if (!isNull(miniFeed.updateTime)){
                        append(TimeFormatter.format(miniFeed.updateTime))
                        append(SEPARATOR)
                    }
                    val address = miniFeed.address
                    if (address == null || address.isBlank()) {
                        append(miniFeed.city ?: "")
                    } else {
                        append(miniFeed.address)
                    }
                    binding.timeAddress.text = toString()
                }
            }
            is RecommendItemFourBinding -> {
                if (position == ZERO) {
                    binding.item.setPadding(
                        itemSize.toInt(), itemSize.toInt(),
                        itemSize.toInt(), itemSize.toInt())
                } else {
                    binding.item.setPadding(
                        itemSize.toInt(), ZERO,
                        itemSize.toInt(), itemSize.toInt())
                }
                // mediumUrlList holds the medium objects themselves, not URLs. Four thumbnails
                // read entries ZERO to THREE, so the list needs at least four.
                val mediumUrlList = miniFeed.mediumList
                val defaultIcon = if (user != null) {
                    if (user.gender == GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                } else R.mipmap.zhi_zun_bao
                binding.thumbnailZero.apply {
                    setImageResource(defaultIcon)
                    loadImage(this, cache, MEDIUM_URL + mediumUrlList?.get(ZERO)?.url)
                }
                binding.thumbnailOne.apply {
                    setImageResource(defaultIcon)
                    loadImage(this, cache, MEDIUM_URL + mediumUrlList?.get(ONE)?.url)
                }
                binding.thumbnailTwo.apply {
                    setImageResource(defaultIcon)
                    loadImage(this, cache, MEDIUM_URL + mediumUrlList?.get(TWO)?.url)
                }
                binding.thumbnailThree.apply {
                    setImageResource(defaultIcon)
                    loadImage(this, cache, MEDIUM_URL + mediumUrlList?.get(THREE)?.url)
                }
                // Content is set before the user block here, unlike in the other branches; nothing
                // in the user block depends on it.
                binding.content.setContent(miniFeed.message)
                if (user != null) {
                    val defaultImage = if (user.gender == GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                    binding.avatar.setImageResource(defaultImage)
                    val headImage = MEDIUM_URL + user.avatar
                    val imageFile = cache?.getPortraitFile(headImage)
                    if (imageFile != null) {
                        // A cached portrait is shown by parsing its path into a Uri for
                        // setImageURI, rather than by loading it with coil as the other branches
                        // do.
                        val fileUri = Uri.parse(imageFile.path)
                        binding.avatar.setImageURI(fileUri)
                    } else {
                        // No apply block surrounds this call, so this refers to the holder itself,
                        // passed with index 3.
                        cache?.loadPortraitAsync(headImage, HolderBitmapSetter(this, 3))
                    }
                    val birthday = showNickname(user, binding.birthInfo)
                    binding.age.text = (calBirthAge(birthday)).toString()
                    when (user.gender) {
                        BOY -> binding.genderIcon.setImageResource(R.mipmap.sex_boy)
                        GIRL -> binding.genderIcon.setImageResource(R.mipmap.sex_girl)
                    }
                }
                // This is the same verify rule as in the other branches, written without apply.
                if (miniFeed.verify == 2) {
                    binding.verifyTag.visibility = VISIBLE
                } else {
                    binding.verifyTag.visibility = INVISIBLE
                }
                val myFeed = context.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                    .getLong("MINI_ID_KEY", LONG_ZERO)
                // This is the same mine rule as in the other branches: the tag is visible only
                // when the id is non-null and equal to the saved mini id.
                if (miniFeed.id == null || miniFeed.id != myFeed) {
                    binding.mineTag.visibility = GONE
                } else {
                    binding.mineTag.visibility = VISIBLE
                }
                binding.bottomLayout.visibility = VISIBLE
                StringBuilder().run{
                    if (!isNull(miniFeed.updateTime)){
                        append(TimeFormatter.format(miniFeed.updateTime))
                        append(SEPARATOR)
                    }
                    val address = miniFeed.address
                    if (address == null || address.isBlank()) {
                        append(miniFeed.city ?: "")
                    } else {
                        append(miniFeed.address)
                    }
                    // Inside run, this is the StringBuilder, so toString yields the assembled time
                    // and place line.
                    binding.timeAddress.text = this.toString()
                }
            }
        }
    }

}
