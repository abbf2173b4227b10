/*
 * Loads a post's files on the IO dispatcher, keeps only those whose MIME type is an image, and
 * pages through them full screen. The post id and start index come from the arguments. The pager
 * is given its adapter and a counter callback, then the start page without animation. Each page
 * reads its bytes from the blob cache and decodes them off the main thread.
 */
package com.velvavo.bailiwick.fragments

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.MediaTypes
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.storage.BlobCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A post's photos full screen, one page each, opened at the tapped one ("post_id", "index"). */
class PhotoViewerFragment : BailiwickFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_photo_viewer, container, false)
        val pager = ViewCompat.requireViewById<ViewPager2>(view, R.id.pager_photos)
        val counter = ViewCompat.requireViewById<TextView>(view, R.id.txt_photo_counter)
        ViewCompat.requireViewById<View>(view, R.id.btn_close).setOnClickListener { findNavController().popBackStack() }
        val args = requireArguments()
        viewLifecycleOwner.lifecycleScope.launch {
            val photos = withContext(Dispatchers.IO) {
                // The index argument is applied to this filtered list, so it counts photos, not
                // all of the post's files.
                bwModel.db.postFileDao().filesForPost(args.getLong("post_id")).filter { MediaTypes.isImage(it.mimeType) }
            }
            pager.adapter = PageAdapter(photos)
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Positions start at zero, so the second of three photos shows the values 2
                    // and 3.
                    counter.text = getString(R.string.photo_preview, position + 1, photos.size)
                }
            })
            pager.setCurrentItem(args.getInt("index"), false)
        }
        return view
    }

    /** One page a photo, read from the blob cache off the main thread. */
    private inner class PageAdapter(private val photos: List<PostFile>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_photo_page, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = ViewCompat.requireViewById<ImageView>(holder.itemView, R.id.img_photo)
            val progress = ViewCompat.requireViewById<View>(holder.itemView, R.id.progress_photo)
            // Cleared first because holders are recycled; without this a page would show the
            // previous photo until the new one is decoded.
            image.setImageBitmap(null)
            progress.isVisible = true
            val hash = photos[position].blobHash
            viewLifecycleOwner.lifecycleScope.launch {
                // A missing blob or undecodable bytes give null, which leaves the page empty with
                // the spinner hidden.
                val bitmap = withContext(Dispatchers.IO) {
                    BlobCache(Bailiwick.instance.cacheDir).get(hash)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                }
                // The holder may have been rebound to another page while decoding; the stale
                // bitmap is then dropped so it cannot overwrite the newer one.
                if (holder.bindingAdapterPosition != position) return@launch
                image.setImageBitmap(bitmap)
                progress.isVisible = false
            }
        }

        override fun getItemCount() = photos.size
    }
}
