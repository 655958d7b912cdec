/*
 * Shows one full-size, center-cropped ImageView per image URL. Each bind downloads and decodes its
 * URL on the io scheduler and sets the bitmap on the main thread. The URL is stored as the view's
 * tag, so a result that arrives after the view was recycled for another URL is dropped instead of
 * showing the wrong image.
 */
package modlist

import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.URL

/**
 * The images of one mod, one page each, loaded from their URLs off the main thread.
 */
class ImageSliderAdapter : RecyclerView.Adapter<ImageSliderAdapter.SliderViewHolder>() {

    private val imageUrls = mutableListOf<String>()

    class SliderViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    /** Replaces the images: a rebound row shows only its own mod's. */
    fun addSliderItems(urls: List<String>) {
        imageUrls.clear()
        imageUrls.addAll(urls)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return SliderViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        val url = imageUrls[position]
        holder.imageView.tag = url
        // Clearing first stops a recycled page from showing the previous image while the new one
        // loads.
        holder.imageView.setImageDrawable(null)
        // decodeStream returns null for bytes it can't decode, and Maybe.fromCallable then
        // completes empty, so the success lambda never receives null.
        Maybe.fromCallable { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // An image that can't be loaded leaves its page empty.
            .subscribe({ bitmap -> if (holder.imageView.tag == url) holder.imageView.setImageBitmap(bitmap) }, {})
    }

    override fun getItemCount(): Int = imageUrls.size
}
