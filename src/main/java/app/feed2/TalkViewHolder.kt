/*
 * Binds one talk message into a RecyclerView row whose layout is chosen at runtime from the
 * wrapped ViewBinding: one picture sized to its aspect ratio, or a grid of two, three or four
 * thumbnails. Each bind reads the stored user as JSON from SharedPreferences. It then fills
 * padding, placeholder images, the avatar, an age worked out from a birth date, a gender icon, the
 * footer, the message text, a title of time and location, and the praise and comment counters.
 * Pictures go through the shared loadImage helper. loadImage uses a CacheViewModel file when there
 * is one, and otherwise starts an async load whose result is checked against a URL tag on the
 * view. Avatars follow the same cached-or-async path through the portrait methods and a
 * BitmapLoadCallback built with this holder and a number.
 */
package app.feed2

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.ExpandableCardBinding2
import app.databinding.ExpandableItemBinding2
import app.databinding.ImageFourItemBinding
import app.databinding.ImageThreeItemBinding
import app.imagecache.CacheViewModel
import app.util.JsonUtils
import app.util.TimeFormatter
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MediaVo
import com.telratia.koalas.bean.talk.TalkMessageVo
import com.telratia.koalas.bean.user.UserVo
import java.io.File
import java.util.Calendar
import coil.load
import app.util.showNickname

/**
 * Holds any ViewBinding. bindTalk tests its runtime type against ExpandableItemBinding2,
 * ExpandableCardBinding2, ImageThreeItemBinding and ImageFourItemBinding in that order, and a
 * binding of any other type gets no changes.
 */
class TalkViewHolder(val binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Sits in the companion so every layout branch can call it without holder state. Its only
         * per-view state is the R.id.loading_url tag it writes on the target view.
         */
        companion object {
            // Shows the cached file if present, otherwise loads it asynchronously into the view
            fun loadImage(view: ImageFilterView, cache: CacheViewModel?, url: String) {
                // With no cache the file stays null and nothing is loaded, so the view keeps
                // whatever image the caller set before this call. A late load for a URL the view no
                // longer shows is dropped.
                view.setTag(R.id.loading_url, url)
                // getMediaFile is asked only when a cache exists. A null file therefore covers
                // both no cache and a cache miss, and the two cases are split again below.
                val file: File? = if (cache != null) {
                    cache.getMediaFile(url)
                } else {
                    null
                }
                if (file != null) {
                    // A hit is passed to Coil's load extension straight from the file, without the
                    // tag check that the async branch uses.
                    view.load(file)
                } else {
                    if (cache != null) {
                        // ImageBitmapSetter is built for this view with the argument 1 and is
                        // reached only through the guarded lambda below.
                        val callback = ImageBitmapSetter(
                            view,
                            1
                        )
                        // The tag is read when the result arrives, not when the request is made.
                        // Because the check is string equality, a view rebound to the same URL in
                        // the meantime still takes the earlier result.
                        cache.loadMediaAsync(
                            url
                        ) { if (view.getTag(R.id.loading_url) == url) callback(it) }
                    }
                }
            }
        }

    /**
     * Binds talk at position into whichever layout the binding holds. cache may be null, and then
     * thumbnails and avatar keep their placeholder images. The sizes and profile below are
     * computed for every layout, though only the single-picture branch uses the width values.
     */
    fun bindTalk(
        talk: TalkMessageVo,
        position: Int,
        cache: CacheViewModel?
    ) {
        val bin = binding
        // getDimension returns pixels as a Float, so the arithmetic below is in pixels until the
        // final toInt.
        val leftPadding =
            bin.root.resources.getDimension(
                R.dimen.recommend_item_padding_left
            )
        val width =
            bin.root.resources.getDimension(
                R.dimen.recommend_item_head_width
            )
        val metrics = bin.root.resources.displayMetrics
        // Three times the left padding is taken out as horizontal margin around the card.
        val cardMargin = leftPadding * 3
        // Width left beside the head column. For a 1080 px screen, 16 px padding and a 120 px
        // head: 1080 - 48 - 120 = 912.
        val itemSpace = metrics.widthPixels - cardMargin - width
        // Used as padding on the left, right and bottom of every row, and on the top of the first
        // row only.
        val defaultSize =
            bin.root.resources.getDimension(
                R.dimen.item_size
            )
        val ctx = bin.root.context
        // The stored user is read again from preferences on every bind. Nothing is kept between
        // rows.
        val sp = ctx.getSharedPreferences(
            "USER_HELPER",
            Context.MODE_PRIVATE
        )
        val u = sp.getString(
            "USER_KEY",
            null
        )
        // profile stays null when USER_KEY is absent. Otherwise the JSON string is parsed into a
        // UserVo and cast.
        val profile: UserVo?
        if (u != null) {
            profile =
                JsonUtils.fromJson(
                    u,
                    UserVo::class.java
                ) as UserVo
        } else {
            profile = null;
        }
        var media: MediaVo? = null
        // Continuing the example, 912 * 0.6 = 547.2, which truncates to 547. The single picture
        // uses this value as its width.
        val maximumHeight = (itemSpace * 0.6).toInt()
        var height: Int
        val params: LinearLayout.LayoutParams
        if (bin is ExpandableItemBinding2) {
            // Only position zero gets top padding. Later rows have zero top and take their gap
            // from the bottom padding of the row above.
            if (position == Constants.ZERO) {
                bin.item.setPadding(
                    defaultSize.toInt(),
                    defaultSize.toInt(),
                    defaultSize.toInt(),
                    defaultSize.toInt()
                )
            } else {
                bin.item.setPadding(
                    defaultSize.toInt(),
                    Constants.ZERO,
                    defaultSize.toInt(),
                    defaultSize.toInt()
                )
            }

            // This layout shows only the first entry of mediumList.
            val medias = talk.mediumList
            if (medias != null) {
                media = medias[Constants.ZERO]
            }
            // Keep the picture's aspect ratio at the fixed width
            height =
                (media!!.height!!.toFloat() / media.width!!.toFloat() * maximumHeight.toFloat()).toInt()
            // With the 547 px width, a media of width 800 and height 600 gives 600 / 800 * 547 =
            // 410.25, so a 547 by 410 box. The view is resized before any image arrives.
            params = LinearLayout.LayoutParams(maximumHeight, height)
            bin.thumbnailZero.setLayoutParams(params)
            var placeReference: Int
            var avatarRes: Int
            // zi_xia is picked only for a stored profile whose gender equals Constants.GIRL. No
            // profile, no gender or any other gender gives zhi_zun_bao.
            if (profile != null &&
                profile.gender != null &&
                profile.gender == Constants.GIRL
            ) {
                avatarRes = R.mipmap.zi_xia
                placeReference = R.mipmap.zi_xia
            } else {
                avatarRes = R.mipmap.zhi_zun_bao
                placeReference = R.mipmap.zhi_zun_bao
            }
            // The placeholder goes in before loadImage, so a recycled view does not keep the
            // previous row's picture while loading, or at all when there is no cache.
            bin.thumbnailZero.setImageResource(placeReference)

            // media.url is appended to Constants.MEDIUM_URL, and the result is both the cache key
            // and the tag value.
            var mediaUrl = Constants.MEDIUM_URL + media!!.url
            loadImage(
                bin.thumbnailZero,
                cache,
                mediaUrl
            )

            // Avatar, nickname, age and gender icon are filled only when a stored profile exists.
            // With none, these views keep whatever they showed before.
            if (profile != null) {
                // The gender placeholder is set first so the avatar view never keeps an earlier
                // row's image while the portrait loads or stays uncached.
                bin.avatarView.setImageResource(avatarRes)
                val url =
                    (
                        Constants.MEDIUM_URL +
                        profile.avatar
                    )
                // With no cache, avatar is null and the branch below does nothing, so the
                // placeholder remains.
                val avatar = cache?.getPortraitFile(url)
                if (avatar != null) {
                    bin.avatarView.load(avatar)
                } else {
                    if (cache != null) {
                        // The callback gets this holder and a number. Each layout branch passes
                        // its own number, from 0 to 3.
                        val callback =
                                BitmapLoadCallback(
                                    this,
                                    0
                                )
                        cache.loadPortraitAsync(
                            url,
                            callback
                        )
                    }
                }
                // showNickname is given the profile and countView, and its return value is used as
                // the birth date for the age below.
                val birthday =
                    showNickname(
                        profile,
                        bin.countView
                    )
                // Age in full years, zero when the birthday is unknown or in the future
                val current = Calendar.getInstance()
                var age = Constants.ZERO
                // before() rules out a future birth date. A birth date equal to now passes and
                // gives age zero.
                if (birthday != null && !current.time.before(birthday)) {
                    val yearNow = current[Calendar.YEAR]
                    val monthNow = current[Calendar.MONTH]
                    val dayNow = current[Calendar.DAY_OF_MONTH]
                    // The current year, month and day must be read before this line, because the
                    // same Calendar is then moved to the birth date to read its fields.
                    current.time = birthday
                    val yearBirth = current[Calendar.YEAR]
                    val monthBirth = current[Calendar.MONTH]
                    val dayBirth = current[Calendar.DAY_OF_MONTH]
                    age = yearNow - yearBirth
                    // One year comes off while this year's birthday has not yet come. Born month 5
                    // day 20 and now thirty years on at month 5 day 10: age is 30 - 1 = 29, and
                    // from day 20 on it is 30. Calendar months start at zero, which does not
                    // matter here since they are only compared.
                    if (monthNow <= monthBirth) {
                        if (monthNow == monthBirth) {
                            if (dayNow < dayBirth) {
                                age--
                            }
                        } else {
                            age--
                        }
                    }
                }
                bin.timeView.setText(age.toString())

                // A gender other than Constants.BOY or Constants.GIRL leaves moreIcon as it was.
                if (profile.gender != null) {
                    val gender = profile.gender!!
                    if (gender == Constants.BOY) {
                        bin.moreIcon.setImageResource(R.mipmap.sex_boy)
                    }
                    else if (gender == Constants.GIRL) {
                        bin.moreIcon.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            val status = talk.verify
            // Only a verify value equal to 2 shows footerView. Any other value hides it with GONE,
            // so it takes no space.
            if (status == 2) {
                bin.footerView.setVisibility(View.VISIBLE)
            } else {
                bin.footerView.setVisibility(View.GONE)
            }

            bin.contentText.setContent(talk.message)

            // The title is the formatted create time followed by location parts, each with a dot
            // in front.
            val topic = StringBuilder()
            if (talk.createTime != null) {
                topic.append(
                    TimeFormatter.formatTime(
                        talk.createTime
                    )
                )
            }
            // Location is only shown on the user's own posts
            if (profile?.id == talk.userId) {
                // With no stored profile the left side of the check above is null, so location is
                // added only when talk.userId is null too.
                if (talk.province != null) {
                    topic.append(".").append(talk.province)
                }
                // The city is skipped when it already contains the province text, so "Beijing" is
                // not repeated. With a null province the city is always shown.
                if (talk.city != null && (talk.province == null || !talk.city!!.contains(
                        talk.province!!
                    ))
                ) {
                    topic.append(".").append(talk.city)
                }
                // The district is appended whenever it is present, with no containment check
                // against province or city.
                if (talk.district != null) {
                    topic.append(".").append(talk.district)
                }
            }
            // With createTime null the title starts with a dot, for example ".P.D".
            bin.titleView.setText(topic.toString())

            val praise = talk.praise
            // The icon shows the praise flag of this talk, and both states are set explicitly so a
            // recycled row does not keep the other icon.
            if (praise) {
                val icon = ResourcesCompat.getDrawable(
                    bin.root
                        .resources,
                    R.mipmap.icon_praise, null
                )
                bin.coverView.setImageDrawable(icon)
            } else {
                val icon =
                    ResourcesCompat.getDrawable(
                        bin.root.resources,
                        R.mipmap.icon_un_praise,
                        null
                    )
                bin.coverView.setImageDrawable(icon)
            }
            // A zero count shows the praise label from resources instead of a number. Any other
            // count goes through ToastUtils.formatAmount.
            if (talk.praiseAmount == Constants.ZERO) {
                bin.dateView.text = ctx.getString(R.string.praise)
            } else {
                bin.dateView.setText(
                    ToastUtils.formatAmount(
                        talk.praiseAmount
                    )
                )
            }

            // Same rule for comments: zero shows the discuss label, anything else the formatted
            // amount.
            if (talk.commentAmount == Constants.ZERO) {
                bin.nameView.text = ctx.getString(R.string.discuss)
            } else {
                bin.nameView.setText(
                    ToastUtils.formatAmount(
                        talk.commentAmount
                    )
                )
            }
        }else if (bin is ExpandableCardBinding2) {
            // Same padding rule as the single-picture layout: top padding on position zero only.
            if (position == Constants.ZERO) {
                bin.item.setPadding(
                    defaultSize.toInt(),
                    defaultSize.toInt(),
                    defaultSize.toInt(),
                    defaultSize.toInt()
                )
            } else {
                bin.item.setPadding(
                    defaultSize.toInt(),
                    Constants.ZERO,
                    defaultSize.toInt(),
                    defaultSize.toInt()
                )
            }

            // This layout shows the first two media entries. It sets no layout params, so the
            // thumbnails keep their size from the layout.
            val medias = talk.mediumList

            val placeHolder: Int
            // Same choice as the single-picture branch, written as its negation.
            if (profile == null || profile.gender == null || profile.gender != Constants.GIRL) {
                placeHolder = R.mipmap.zhi_zun_bao
            } else {
                placeHolder = R.mipmap.zi_xia
            }

            // Each thumbnail gets the placeholder before its own loadImage call, for the same
            // reason as above.
            bin.thumbnailZero.setImageResource(placeHolder)
            var portrait =
                Constants.MEDIUM_URL + medias?.get(Constants.ZERO)?.url
            loadImage(
                bin.thumbnailZero,
                cache,
                portrait
            )

            bin.thumbnailOne.setImageResource(placeHolder)
            // Index ONE takes the second media entry for the second thumbnail.
            portrait = Constants.MEDIUM_URL + medias?.get(Constants.ONE)?.url
            loadImage(
                bin.thumbnailOne,
                cache,
                portrait
            )

            if (profile != null) {
                var avatarId = R.mipmap.zhi_zun_bao
                if (profile.gender != null && profile.gender == Constants.GIRL) {
                    avatarId = R.mipmap.zi_xia
                }
                // The avatar placeholder follows the same gender rule as the thumbnails.
                bin.avatarView.setImageResource(avatarId)

                val url =
                    (
                        Constants.MEDIUM_URL +
                        profile.avatar
                    )
                val avatar = cache?.getPortraitFile(url)
                if (avatar != null) {
                    bin.avatarView.load(avatar)
                } else {
                    if (cache != null) {
                        // This layout passes 1 to the callback.
                        val callback =
                            BitmapLoadCallback(
                                this,
                                1
                            )
                        cache.loadPortraitAsync(
                            url,
                            callback
                        )
                    }
                }
                val birthday =
                    showNickname(
                        profile,
                        bin.countView
                    )
                // Age in full years, zero when the birthday is unknown or in the future
                val current = Calendar.getInstance()
                var age = Constants.ZERO
                // Same age rule. Born month 7 and now month 3: monthNow is smaller, so one year
                // comes off whatever the day.
                if (birthday != null && !current.time.before(birthday)) {
                    val yearNow = current[Calendar.YEAR]
                    val monthNow = current[Calendar.MONTH]
                    val dayNow = current[Calendar.DAY_OF_MONTH]
                    current.time = birthday
                    val yearBirth = current[Calendar.YEAR]
                    val monthBirth = current[Calendar.MONTH]
                    val dayBirth = current[Calendar.DAY_OF_MONTH]
                    age = yearNow - yearBirth
                    if (monthNow <= monthBirth) {
                        if (monthNow == monthBirth) {
                            if (dayNow < dayBirth) {
                                age--
                            }
                        } else {
                            age--
                        }
                    }
                }
                bin.timeView.setText(age.toString())

                if (profile.gender != null) {
                    val gender = profile.gender!!
                    if (gender == Constants.BOY) {
                        bin.moreIcon.setImageResource(R.mipmap.sex_boy)
                    }
                    else if (gender == Constants.GIRL) {
                        bin.moreIcon.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            val status = talk.verify
            // Same footer rule: visible only for verify equal to 2.
            if (status == 2) {
                bin.footerView.setVisibility(View.VISIBLE)
            } else {
                bin.footerView.setVisibility(View.GONE)
            }

            bin.contentText.setContent(talk.message)

            // Same title rule. For time T, province "P", city "PX" and district D, "PX" contains
            // "P" and is skipped, giving "T.P.D". A city "Q" would give "T.P.Q.D".
            val topic = StringBuilder()
            if (talk.createTime != null) {
                topic.append(
                    TimeFormatter.formatTime(
                        talk.createTime
                    )
                )
            }
            // Location is only shown on the user's own posts
            if (profile?.id == talk.userId) {
                if (talk.province != null) {
                    topic.append(".").append(talk.province)
                }
                if (talk.city != null && (talk.province == null || !talk.city!!.contains(
                        talk.province!!
                    ))
                ) {
                    topic.append(".").append(talk.city)
                }
                if (talk.district != null) {
                    topic.append(".").append(talk.district)
                }
            }
            bin.titleView.setText(topic.toString())

            val praise = talk.praise
            // Praise icon and both counters follow the same rules as the single-picture layout.
            if (praise) {
                val icon = ResourcesCompat.getDrawable(
                    bin.root
                        .resources,
                    R.mipmap.icon_praise, null
                )
                bin.coverView.setImageDrawable(icon)
            } else {
                val icon =
                    ResourcesCompat.getDrawable(
                        bin.root.resources,
                        R.mipmap.icon_un_praise,
                        null
                    )
                bin.coverView.setImageDrawable(icon)
            }
            if (talk.praiseAmount == Constants.ZERO) {
                bin.dateView.text = ctx.getString(R.string.praise)
            } else {
                bin.dateView.setText(
                    ToastUtils.formatAmount(
                        talk.praiseAmount
                    )
                )
            }

            if (talk.commentAmount == Constants.ZERO) {
                bin.nameView.text = ctx.getString(R.string.discuss)
            } else {
                bin.nameView.setText(
                    ToastUtils.formatAmount(
                        talk.commentAmount
                    )
                )
            }
        }  else if (bin is ImageThreeItemBinding) {
            // Same padding rule as the other layouts.
            if (position == Constants.ZERO) {
                bin.item.setPadding(
                    defaultSize.toInt(),
                    defaultSize.toInt(),
                    defaultSize.toInt(),
                    defaultSize.toInt()
                )
            } else {
                bin.item.setPadding(
                    defaultSize.toInt(),
                    Constants.ZERO,
                    defaultSize.toInt(),
                    defaultSize.toInt()
                )
            }

            // This layout shows the first three media entries.
            val medias = talk.mediumList

            val placeHolder: Int
            if (profile == null || profile.gender == null || profile.gender != Constants.GIRL) {
                placeHolder = R.mipmap.zhi_zun_bao
            } else {
                placeHolder = R.mipmap.zi_xia
            }
            bin.thumbnailZero.setImageResource(placeHolder)
            var portrait =
                Constants.MEDIUM_URL + medias?.get(Constants.ZERO)?.url
            loadImage(
                bin.thumbnailZero,
                cache,
                portrait
            )
            bin.thumbnailOne.setImageResource(placeHolder)
            portrait = Constants.MEDIUM_URL + medias?.get(Constants.ONE)?.url
            loadImage(
                bin.thumbnailOne,
                cache,
                portrait
            )
            // Index TWO takes the third media entry for the third thumbnail.
            bin.thumbnailTwo.setImageResource(placeHolder)
            portrait = Constants.MEDIUM_URL + medias?.get(Constants.TWO)?.url
            loadImage(
                bin.thumbnailTwo,
                cache,
                portrait
            )
            if (profile != null) {
                var avatarId = R.mipmap.zhi_zun_bao
                if (profile.gender != null && profile.gender == Constants.GIRL) {
                    avatarId = R.mipmap.zi_xia
                }
                bin.avatarView.setImageResource(avatarId)

                val url =
                    (
                        Constants.MEDIUM_URL +
                        profile.avatar
                    )
                // A cached portrait here is shown with Uri.parse of the file path and ImageView's
                // setImageURI, not Coil as in the two layouts above.
                val avatar = cache?.getPortraitFile(url)
                if (avatar != null) {
                    val uri =
                        Uri.parse(avatar.path)
                    bin.avatarView.setImageURI(uri)
                } else {
                    if (cache != null) {
                        // This layout passes 2 to the callback.
                        val callback =
                            BitmapLoadCallback(
                                this,
                                2
                            )
                        cache.loadPortraitAsync(
                            url,
                            callback
                        )
                    }
                }
                val birthday =
                    showNickname(
                        profile,
                        bin.countView
                    )
                // Age in full years, zero when the birthday is unknown or in the future
                val current = Calendar.getInstance()
                var age = Constants.ZERO
                // Same age rule as the other layouts.
                if (birthday != null && !current.time.before(birthday)) {
                    val yearNow = current[Calendar.YEAR]
                    val monthNow = current[Calendar.MONTH]
                    val dayNow = current[Calendar.DAY_OF_MONTH]
                    current.time = birthday
                    val yearBirth = current[Calendar.YEAR]
                    val monthBirth = current[Calendar.MONTH]
                    val dayBirth = current[Calendar.DAY_OF_MONTH]
                    age = yearNow - yearBirth
                    if (monthNow <= monthBirth) {
                        if (monthNow == monthBirth) {
                            if (dayNow < dayBirth) {
                                age--
                            }
                        } else {
                            age--
                        }
                    }
                }
                bin.timeView.setText(age.toString())

                if (profile.gender != null) {
                    val gender = profile.gender!!
                    if (gender == Constants.BOY) {
                        bin.moreIcon.setImageResource(R.mipmap.sex_boy)
                    }
                    else if (gender == Constants.GIRL) {
                        bin.moreIcon.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            val status = talk.verify
            // Same footer rule: visible only for verify equal to 2.
            if (status == 2) {
                bin.footerView.setVisibility(View.VISIBLE)
            } else {
                bin.footerView.setVisibility(View.GONE)
            }

            bin.contentText.setContent(talk.message)

            val topic = StringBuilder()
            if (talk.createTime != null) {
                topic.append(
                    TimeFormatter.formatTime(
                        talk.createTime
                    )
                )
            }
            // Location is only shown on the user's own posts
            val current = profile
            // current here is the profile. The Calendar of the same name lives only inside the age
            // block, so the two do not clash.
            if (current?.id == talk.userId) {
                if (talk.province != null) {
                    topic.append(".").append(talk.province)
                }
                // Same city rule: the city is skipped when it contains the province text, and
                // shown whenever the province is null.
                if (talk.city != null && (talk.province == null || !talk.city!!.contains(
                        talk.province!!
                    ))
                ) {
                    topic.append(".").append(talk.city)
                }
                if (talk.district != null) {
                    topic.append(".").append(talk.district)
                }
            }
            bin.titleView.setText(topic.toString())

            val isPraise = talk.praise
            // icon is declared once and assigned in either branch, and each branch sets it on
            // coverView itself.
            val icon: Drawable?
            if (isPraise) {
                icon =
                    ResourcesCompat.getDrawable(
                        bin.root
                            .resources,
                        R.mipmap.icon_praise,
                        null
                    )
                bin.coverView.setImageDrawable(icon)
            } else {
                icon =
                    ResourcesCompat.getDrawable(
                        bin.root.resources,
                        R.mipmap.icon_un_praise,
                        null
                    )
                bin.coverView.setImageDrawable(icon)
            }
            // ctx.resources.getString returns the same string as ctx.getString used in the first
            // two layouts.
            if (talk.praiseAmount == Constants.ZERO) {
                val args =
                    ctx.resources.getString(R.string.praise)
                bin.dateView.setText(args)
            } else {
                bin.dateView.setText(
                    ToastUtils.formatAmount(
                        talk.praiseAmount
                    )
                )
            }
            // Same comment counter rule: the discuss label for zero, otherwise the formatted
            // amount.
            if (talk.commentAmount == Constants.ZERO) {
                val args =
                    ctx.resources.getString(R.string.discuss)
                bin.nameView.setText(args)
            } else {
                bin.nameView.setText(
                    ToastUtils.formatAmount(
                        talk.commentAmount
                    )
                )
            }
        } else if (bin is ImageFourItemBinding) {
            // Same padding rule as the other layouts.
            if (position == Constants.ZERO) {
                bin.item.setPadding(
                    defaultSize.toInt(),
                    defaultSize.toInt(),
                    defaultSize.toInt(),
                    defaultSize.toInt()
                )
            } else {
                bin.item.setPadding(
                    defaultSize.toInt(),
                    Constants.ZERO,
                    defaultSize.toInt(),
                    defaultSize.toInt()
                )
            }

            // This layout shows the first four media entries.
            val medias = talk.mediumList

            var placeHolder: Int
            if (profile == null || profile.gender == null || profile.gender != Constants.GIRL) {
                placeHolder = R.mipmap.zhi_zun_bao
            } else {
                placeHolder = R.mipmap.zi_xia
            }

            bin.thumbnailZero.setImageResource(placeHolder)
            var portrait =
                Constants.MEDIUM_URL + medias?.get(Constants.ZERO)?.url
            loadImage(
                bin.thumbnailZero,
                cache,
                portrait
            )

            bin.thumbnailOne.setImageResource(placeHolder)
            portrait = Constants.MEDIUM_URL + medias?.get(Constants.ONE)?.url
            loadImage(
                bin.thumbnailOne,
                cache,
                portrait
            )

            bin.thumbnailTwo.setImageResource(placeHolder)
            portrait = Constants.MEDIUM_URL + medias?.get(Constants.TWO)?.url
            loadImage(
                bin.thumbnailTwo,
                cache,
                portrait
            )
            // Index THREE takes the fourth media entry for the fourth thumbnail.
            bin.thumbnailThree.setImageResource(placeHolder)
            portrait =
                Constants.MEDIUM_URL + medias?.get(Constants.THREE)?.url
            loadImage(
                bin.thumbnailThree,
                cache,
                portrait
            )

            // Here the message text is set before the profile block, while the other layouts set
            // it after the footer. The order has no effect, since each call writes a different
            // view.
            bin.contentText.setContent(talk.message)

            if (profile != null) {
                var avatarId = R.mipmap.zhi_zun_bao
                if (profile.gender != null && profile.gender == Constants.GIRL) {
                    avatarId = R.mipmap.zi_xia
                }
                bin.avatarView.setImageResource(avatarId)

                val url =
                    (
                        Constants.MEDIUM_URL +
                        profile.avatar
                    )
                val avatar = cache?.getPortraitFile(url)
                if (avatar != null) {
                    val uri =
                        Uri.parse(avatar.path)
                    // As in the three-picture layout, the cached portrait goes through
                    // setImageURI.
                    bin.avatarView.setImageURI(uri)
                } else {
                    if (cache != null) {
                        // This layout passes 3 to the callback.
                        val callback =
                            BitmapLoadCallback(
                                this,
                                3
                            )
                        cache.loadPortraitAsync(
                            url,
                            callback
                        )
                    }
                }
                val birthday =
                    showNickname(
                        profile,
                        bin.countView
                    )
                // Age in full years, zero when the birthday is unknown or in the future
                val current = Calendar.getInstance()
                var age = Constants.ZERO
                // Same age rule as the other layouts.
                if (birthday != null && !current.time.before(birthday)) {
                    val yearNow = current[Calendar.YEAR]
                    val monthNow = current[Calendar.MONTH]
                    val dayNow = current[Calendar.DAY_OF_MONTH]
                    current.time = birthday
                    val yearBirth = current[Calendar.YEAR]
                    val monthBirth = current[Calendar.MONTH]
                    val dayBirth = current[Calendar.DAY_OF_MONTH]
                    age = yearNow - yearBirth
                    if (monthNow <= monthBirth) {
                        if (monthNow == monthBirth) {
                            if (dayNow < dayBirth) {
                                age--
                            }
                        } else {
                            age--
                        }
                    }
                }
                bin.timeView.setText(age.toString())

                if (profile.gender != null) {
                    val gender = profile.gender!!
                    if (gender == Constants.BOY) {
                        bin.moreIcon.setImageResource(R.mipmap.sex_boy)
                    }
                    else if (gender == Constants.GIRL) {
                        bin.moreIcon.setImageResource(R.mipmap.sex_girl)
                    }
                }
            }

            val status = talk.verify
            // Same footer rule: visible only for verify equal to 2.
            if (status == 2) {
                bin.footerView.setVisibility(View.VISIBLE)
            } else {
                bin.footerView.setVisibility(View.GONE)
            }

            val topic = StringBuilder()
            if (talk.createTime != null) {
                topic.append(
                    TimeFormatter.formatTime(
                        talk.createTime
                    )
                )
            }
            // Location is only shown on the user's own posts
            val current = profile
            // current is the profile again, in the outer scope, apart from the Calendar in the age
            // block.
            if (current?.id == talk.userId) {
                if (talk.province != null) {
                    topic.append(".").append(talk.province)
                }
                if (talk.city != null && (talk.province == null || !talk.city!!.contains(
                        talk.province!!
                    ))
                ) {
                    topic.append(".").append(talk.city)
                }
                if (talk.district != null) {
                    topic.append(".").append(talk.district)
                }
            }
            bin.titleView.setText(topic.toString())

            val praise = talk.praise
            val icon: Drawable?
            if (praise) {
                icon = ResourcesCompat.getDrawable(
                    bin.root
                        .resources,
                    R.mipmap.icon_praise, null
                )
                bin.coverView.setImageDrawable(icon)
            } else {
                icon =
                    ResourcesCompat.getDrawable(
                        bin.root.resources,
                        R.mipmap.icon_un_praise,
                        null
                    )
                bin.coverView.setImageDrawable(icon)
            }
            if (talk.praiseAmount == Constants.ZERO) {
                val args =
                    ctx.resources.getString(R.string.praise)
                bin.dateView.setText(args)
            } else {
                bin.dateView.setText(
                    ToastUtils.formatAmount(
                        talk.praiseAmount
                    )
                )
            }
            // Same comment counter rule: the discuss label for zero, otherwise the formatted
            // amount.
            if (talk.commentAmount == Constants.ZERO) {
                val args =
                    ctx.resources.getString(R.string.discuss)
                bin.nameView.setText(args)
            } else {
                bin.nameView.setText(
                    ToastUtils.formatAmount(
                        talk.commentAmount
                    )
                )
            }
        }
    }
}
