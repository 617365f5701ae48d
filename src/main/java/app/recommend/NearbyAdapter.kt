/*
 * Shows a list of nearby people, each with avatar, age, gender icon, rough distance and place, and
 * a mark line. onCreateViewHolder inflates the row layout, looks up each required child in a fixed
 * order, and wraps them in a ListItemBinding held by a SimpleViewHolder. onBindViewHolder reads
 * the item at the given position from items and writes every field into that binding. Callers fill
 * items directly, and getItemCount follows its size.
 */
package app.recommend

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.chat3.ItemClickListener
import app.databinding.ListItemBinding
import app.listener.ItemClickListener2
import com.bumptech.glide.Glide
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.square.NearbyLocationVo
import com.telratia.koalas.bean.user.UserVo
import java.util.Calendar
import java.util.Date
import app.util.showNickname

class NearbyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: ArrayList<NearbyLocationVo> = ArrayList()

    var itemClickListener: ItemClickListener2? = null

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a SimpleViewHolder.
        val viewHolder = holder as SimpleViewHolder
        val binding = viewHolder.binding
        val context = binding.root.context
        val item: NearbyLocationVo = items.get(position)
        item.user?.let {
            val user: UserVo = it
            // Girls get one default portrait; any other gender, including null, gets the other.
            val defaultPortrait =
                if (user.gender != null && user.gender == Constants.GIRL)
                    R.mipmap.zi_xia else R.mipmap.zhi_zun_bao

            // The avatar URL is MEDIUM_URL followed by the user's avatar, and the same default
            // image covers loading, a failed load and a null URL.
            Glide.with(context).load(Constants.MEDIUM_URL + user.avatar)
                .placeholder(defaultPortrait) // placeholder
                .error(defaultPortrait) //url error
                .fallback(defaultPortrait) //url null
                .into(binding.portrait)

            /**
             * age
             */
            // the birthday comes from a shared helper that is also given the nick view
            val birthday :Date? = showNickname(user, binding.nick)
            val calendar =Calendar.getInstance()
            // A missing birthday, or one later than now, shows an age of 0.
            if (birthday == null || calendar.time.before(birthday)) {
                binding.age.text=Constants.ZERO.toString()
            }else {

                val yearNow = calendar.get(Calendar.YEAR)
                val monthNow = calendar.get(Calendar.MONTH)
                val dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH)
                // The current year, month and day must be read before the calendar is moved to the
                // birthday, because the same instance is reused.
                calendar.time=birthday

                val yearBirth = calendar.get(Calendar.YEAR)
                val monthBirth = calendar.get(Calendar.MONTH)
                val dayOfMonthBirth = calendar.get(Calendar.DAY_OF_MONTH)
                // The age is the year difference, minus one if this year's birthday has not come
                // yet, for example now month 2 day 10 and birth month 2 day 15 thirty years
                // earlier gives 30 - 1 = 29.
                var age = yearNow - yearBirth

                if (monthNow <= monthBirth) {
                    if (monthNow == monthBirth) {
                        if (dayOfMonthNow < dayOfMonthBirth) age--
                    } else {
                        age--
                    }
                }

                binding.age.text=age.toString()
            }

            // gender
            if (user.gender != null) {
                // Any non-null gender other than BOY shows the girl icon, and a null gender leaves
                // the icon unchanged.
                if (user.gender == Constants.BOY)
                    binding.sex.setImageResource(R.mipmap.sex_boy)
                else binding.sex.setImageResource(R.mipmap.sex_girl)
            }
        }

        /**
         * distance_city
         */

        val roughlyInfo: StringBuilder = StringBuilder()
        val distance = item.distance
        val distanceString = if (distance != null) {
            when {
                // Under 200 gives fixed text, under 1000 gives truncated metres, and otherwise
                // whole kilometres, so 2600 gives 2.
                distance < 200f -> {
                    "200米以内"
                }

                distance < 1000f -> {
                    "${distance.toInt()}米以内"
                }

                else -> {
                    "${(distance / 1000).toInt()}公里以内"
                }
            }

        } else ""
        // With a null distance the text starts empty, but the dash is still added.
        roughlyInfo.append(distanceString)
        roughlyInfo.append(Constants.DASH)
        // A blank district is left out, so the text ends with the city alone.
        if (item.district==null || item.district.isNullOrBlank()){
            roughlyInfo.append(item.city)
        } else {
            roughlyInfo.append(item.city)
            roughlyInfo.append(Constants.SEPARATOR)
            roughlyInfo.append(item.district)
        }
        binding.roughlyInfo.text=roughlyInfo.toString()



        /**
         * mark_info
         */
        val user: UserVo? = item.user
        val markString: String? = user?.mark
        binding.markInfo.apply {
            // Both branches set text and background, so a reused row never keeps the previous
            // user's mark style.
            if (markString.isNullOrBlank()) {
                text = Constants.NULL_STRING
                setBackgroundColor(Color.WHITE)
            } else {
                text = item.user?.mark
                setBackgroundResource(R.drawable.mark_info_background)
            }
        }

        //click
        binding.root.setOnClickListener(
            ItemClickListener(this, item, position, 9)

        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.square_nearby_item, parent, false)
        // id of the first required child view that is missing
        var missingId = R.id.age
        val age: TextView? = ViewBindings.findChildViewById(view, R.id.age)
        if (age != null) {
            missingId = R.id.age_region
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.age_region) != null) {
                missingId = R.id.mark_info
                val markInfo: TextView? = ViewBindings.findChildViewById(view, R.id.mark_info)
                if (markInfo != null) {
                    missingId = R.id.mark_info_region
                    // The age_region, mark_info_region and user_info views are only checked for
                    // presence and are not passed to the binding.
                    if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.mark_info_region) != null) {
                        // The root view is given to the binding in two argument positions.
                        val layout = view as ConstraintLayout
                        missingId = R.id.nick
                        val nick: TextView? = ViewBindings.findChildViewById(view, R.id.nick)
                        if (nick != null) {
                            missingId = R.id.portrait
                            val portrait: ImageFilterView? = ViewBindings.findChildViewById(view, R.id.portrait)
                            if (portrait != null) {
                                missingId = R.id.roughly_info
                                val roughlyInfo: TextView? = ViewBindings.findChildViewById(view, R.id.roughly_info)
                                if (roughlyInfo != null) {
                                    missingId = R.id.sex
                                    val sex: ImageView? = ViewBindings.findChildViewById(view, R.id.sex)
                                    if (sex != null) {
                                        missingId = R.id.user_info
                                        if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.user_info) != null) {
                                            val viewBinding: ListItemBinding = ListItemBinding(
                                                layout, age, markInfo, layout, nick, portrait, roughlyInfo, sex
                                            )
                                            return SimpleViewHolder(viewBinding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The exception names the resource of the first required child that could not be found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
