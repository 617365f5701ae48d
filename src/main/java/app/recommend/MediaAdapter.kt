/*
 * Shows a grid of media beans, each with a thumbnail, a numbered check box, a confirm view and,
 * for videos, a duration text and play view. onCreateViewHolder inflates the row and checks that
 * every required child exists. onBindViewHolder decides from file size, MIME type and the bean's
 * enabled flag whether the item can be checked, and onViewRecycled frees the thumbnail bitmap.
 * onSelectionChanged updates shared bean state after a check changes: it re-enables items
 * according to selectionMode, then renumbers the checked items. items, context and itemSize must
 * be set before the list shows rows.
 */
package app.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.MediaBean
import app.listener.ItemClickListener2
import app.chat3.ItemClickListener
import app.util.BitmapLoader
import app.util.TimeFormatter
import app.databinding.FragmentCropperBinding
import kotlin.jvm.internal.Ref

class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
	/**
	 * Beans are changed in place by onSelectionChanged; a null list makes getItemCount throw.
	 */
	var items: List<MediaBean>? = null
	var context: Context? = null
	/**
	 * Width and height given to every thumbnail; it must be set before any row is created.
	 */
	var itemSize: Int? = null
	/**
	 * Read by onSelectionChanged, where only the values 1 and 2 change enabled flags.
	 */
	var selectionMode: Int? = null
	var callback: ItemClickListener2? = null
	/**
	 * Updates enabled flags and check numbers after the item at position changes to state, then
	 * redraws the whole list only when notify is false.
	 */
	fun onSelectionChanged(position: Int, state: Int, notify: Boolean) {
		// Mode 2 with state 0 clears this item's number and enables every other item.
		if (selectionMode != null && selectionMode == 2 && state == 0) {
			val bean = items?.get(position)
			bean?.numberText = ""
			val count = items?.size!!
			for (i in 0 until count) {
				if (i != position) {
					val other = items?.get(i)
					other?.enabled = true
				}
			}
		}
		// In mode 1, state 3 re-enables disabled image items and state 0 re-enables every video
		// item.
		if (selectionMode != null && selectionMode == 1) {
			val bean = items?.get(position)
			bean?.numberText = ""
			if (state == 3) {
				val count = items?.size!!
				for (i in 0 until count) {
					if (items?.get(i) != null && items?.get(i)?.type == Constants.TYPE_MEDIA_IMAGE) {
						if (items?.get(i) != null && !items?.get(i)?.enabled!!) {
							items?.get(i)?.enabled = true
						}
					}
				}
			}
			if (state == 0) {
				val count = items?.size!!
				for (i in 0 until count) {
					if (items?.get(i) != null && items?.get(i)?.type == Constants.TYPE_MEDIA_VIDEO) {
						items?.get(i)?.enabled = true
					}
				}
			}
		}
		// Number the checked items in list order
		val checkedItems = if (items != null) items!!.filter(MediaBean::checked) else null
		// Throws when items is null, since checkedItems is then null.
		val count = checkedItems?.size!!
		for (i in 0 until count) {
			// E.g. with A and C checked in [A, B, C], A gets "1" and C gets "2"; indexOf returns
			// the first bean equal to the checked one.
			val index = items?.indexOf(checkedItems[i])
			val bean = items?.get(index!!)
			bean?.numberText = (i + 1).toString()
		}
		if (!notify) {
			notifyDataSetChanged()
		}
	}

	override fun getItemCount(): Int {
		return items!!.size
	}
	/**
	 * Requires every bean to have a non-null id.
	 */
	override fun getItemId(position: Int): Long {
		return items?.get(position)?.id!!
	}
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val viewHolder = holder as MediaViewHolder;
		// The bean reaches the click listener through this reference holder.
		val beanRef = Ref.ObjectRef<MediaBean>()
		val bean = items!![position]
		beanRef.element = bean
		// The bitmap is kept on the holder so onViewRecycled can free it.
		val thumbnail = BitmapLoader.loadThumbnail(context, bean)
		viewHolder.thumbnail = thumbnail
		val binding = viewHolder.binding
		(binding.reset as ImageFilterView).setImageBitmap(thumbnail)
		val size = bean.size!!
		val limit = Constants.MEDIA_MAX_SIZE
		val mask = binding.confirm
		val checkBox = binding.imageCrop as CheckBox
		// Files at or over the limit can never be checked: the box is disabled and the confirm
		// view is made visible.
		if (size >= limit) {
			checkBox.isEnabled = false
			mask.visibility = View.VISIBLE
		} else {
			val mimeType = bean.mimeType
			// E.g. "image/png" splits into ["image", "png"]; a null MIME type leaves parts null
			// and disables the item.
			val parts = mimeType?.split("/")
			if (parts.isNullOrEmpty()) {
				checkBox.isEnabled = false
				mask.visibility = View.VISIBLE
			} else if (parts[0].equals("image")) {
				val subtype = parts[1]
				// Only these image subtypes are selectable, and then only while the bean is
				// enabled.
				if (subtype == "gif" || subtype == "jpg" || subtype == "png" || subtype == "jpeg") {
					checkBox.isEnabled = bean.enabled
					if (bean.enabled) {
						mask.visibility = View.GONE
					} else {
						mask.visibility = View.VISIBLE
					}
				} else {
					checkBox.isEnabled = false
					mask.visibility = View.VISIBLE
				}
			} else {
				if (parts[1] == "mp4") {
					checkBox.isEnabled = bean.enabled
					if (bean.enabled) {
						mask.visibility = View.GONE
					} else {
						mask.visibility = View.VISIBLE
					}
				} else {
					checkBox.isEnabled = false
					mask.visibility = View.VISIBLE
				}
			}
		}
		checkBox.isChecked = bean.checked
		// Shows the order number written by onSelectionChanged.
		checkBox.text = bean.numberText.toString()
		checkBox.setOnClickListener(ItemClickListener(this, beanRef, position, 7))
		// Duration must be non-null even for images, though only videos show it.
		val durationText = TimeFormatter.formatDuration(bean.duration!!)
		val durationView = binding.cancel as TextView
		durationView.text = durationText
		val playView = binding.rotate as ImageFilterView
		if (bean.type == Constants.TYPE_MEDIA_VIDEO) {
			durationView.visibility = View.VISIBLE
			playView.visibility = View.VISIBLE
		} else {
			durationView.visibility = View.GONE
			playView.visibility = View.GONE
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// Inflates with attachToRoot false, since RecyclerView adds the row itself.
		val view = LayoutInflater.from(context).inflate(R.layout.media_item, parent, false)
		// missingId follows the child being looked up, so the exception names the first absent
		// one; a row lacking media_check reports that id.
		var missingId = R.id.mask
		val mask = ViewBindings.findChildViewById<View>(view, R.id.mask)
		if (mask != null) {
			missingId = R.id.media_check
			val mediaCheck = ViewBindings.findChildViewById<CheckBox>(view, R.id.media_check)
			if (mediaCheck != null) {
				val layout = view as ConstraintLayout
				missingId = R.id.media_thumbnail
				val mediaThumbnail = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.media_thumbnail)
				if (mediaThumbnail != null) {
					missingId = R.id.video_duration
					val videoDuration = ViewBindings.findChildViewById<TextView>(view, R.id.video_duration)
					if (videoDuration != null) {
						missingId = R.id.video_play
						val videoPlay = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.video_play)
						if (videoPlay != null) {
							val itemBinding = FragmentCropperBinding(layout, mask, mediaCheck, mediaThumbnail, videoDuration, videoPlay)
							// Every thumbnail is made itemSize by itemSize, replacing its layout
							// params.
							mediaThumbnail.layoutParams =
								ConstraintLayout.LayoutParams(itemSize!!, itemSize!!)
							return MediaViewHolder(itemBinding)
						}
					}
				}
			}
		}
		throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
	}

	override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
		val viewHolder = holder as MediaViewHolder
		// Recycling releases the bitmap's pixel memory; clearing the field stops a recycled bitmap
		// from being used or recycled again.
		if (viewHolder.thumbnail != null) {
			viewHolder.thumbnail?.recycle()
		}
		viewHolder.thumbnail = null
	}
}
