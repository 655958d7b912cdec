/*
 * Shows mods as RecyclerView rows, each with a name, an HTML description with an expand and
 * collapse toggle, an image slider fed from the src URLs in that description, and a download
 * button. The activity, loading text and current view holder are lateinit and must be supplied
 * through their setters before the code that reads them runs. The selected position or mod decides
 * whether a bound row shows progress or the button. showProgress, updateProgress and
 * showDownloadButton then change only the row held in currentViewHolder.
 */
package app.program.amingtowch.view.main

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import items.ModItem
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.regex.Pattern
import modlist.ImageSliderAdapter
import app.mods.ui.ModClickListener
import app.mods.ui.PagerArrowClickListener
import refs.IntBox
import triplicata.mods.R

@Suppress("PublicApiImplicitType")
class ModeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mods : MutableList<ModItem> = mutableListOf()
    lateinit var activity: Activity
    lateinit var currentViewHolder: ModViewHolder
    lateinit var currentLoadingText : String
    @JvmField var selectedMod : ModItem? = null
    /**
     * -1 matches no adapter position, so until setModPosition is called only selectedMod can mark
     * a row as selected.
     */
    @JvmField var selectedPosition = -1

    @JvmField val disposables = CompositeDisposable()

    /**
     * Finds its views once, wires the description toggle and the slider arrows, and is reused by
     * RecyclerView for different mods.
     */
    class ModViewHolder(view: View, activity: Activity): RecyclerView.ViewHolder(view) {

        companion object {
            private const val defaultIndex = 0
        }

        @JvmField val imageAdapter = ImageSliderAdapter()

        @JvmField var sliderView: RecyclerView? = null
        var previousButton: ImageView? = null
        var nextButton: ImageView? = null
        var descriptionControlView: TextView? = null
        var descriptionView: TextView? = null
        var modNameView: TextView? = null
        @JvmField var downloadButton: Button? = null
        var progressBar: ProgressBar? = null
        var downloadStatusView: TextView? = null

        init {

            sliderView = itemView.findViewById(R.id.recyclerViewSlider)

            previousButton = view.findViewById(R.id.sliderPrevious)
            nextButton = view.findViewById(R.id.sliderNext)

            descriptionControlView = view.findViewById(R.id.textViewDescriptionControl)
            descriptionView = view.findViewById(R.id.textViewDescription)
            modNameView = view.findViewById(R.id.textViewModName)

            downloadButton = view.findViewById(R.id.buttonDownload)

            progressBar = view.findViewById(R.id.progressBarLoadingFile)
            downloadStatusView = view.findViewById(R.id.textViewStatusDownload)

            descriptionControlView?.setOnClickListener(View.OnClickListener { view ->
                val descriptionTextView = view as TextView
                val typefaceStyle: Int
                val text: String

                // Bold text is the marker for an expanded description, and a null typeface counts
                // as collapsed. A click on a bold label collapses the text to one ellipsised line
                // and sets the label to normal weight, and a click on a normal label does the
                // reverse.
                when (descriptionTextView.typeface?.style) {

                    Typeface.BOLD -> {

                        typefaceStyle = Typeface.NORMAL

                        text = activity.getString(R.string.expand_text)

                        descriptionView?.isSingleLine = true
                        descriptionView?.ellipsize = TextUtils.TruncateAt.END
                    }
                    else -> {

                        typefaceStyle = Typeface.BOLD

                        text = activity.getString(R.string.collapse_text)

                        descriptionView?.isSingleLine = false
                        descriptionView?.ellipsize = null

                    }
                }

                descriptionControlView?.text = text

                descriptionControlView?.setTypeface(null, typefaceStyle)
            })

            sliderView?.setAdapter(imageAdapter)

            // Horizontal scrolling is turned off, so the slider moves only through
            // scrollToPosition calls and the arrow listeners, not by swiping.
            val linearLayoutManager = object : LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false){

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }

            sliderView?.setLayoutManager(linearLayoutManager)

            // The same IntBox instance goes to both arrow listeners, so each sees the position the
            // other left.
            val sliderPosition = IntBox()
            sliderView?.scrollToPosition(sliderPosition.value)

            nextButton?.setOnClickListener(
                PagerArrowClickListener(sliderPosition, this, activity, 0)
            )

            previousButton?.setOnClickListener(
                PagerArrowClickListener(sliderPosition, this, activity, 1)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder as ModViewHolder

        val  mod = mods[position]

        holder.modNameView?.text = mod.name

        holder.descriptionView?.let { textView ->

            val description = mod.description

            // Removes img tags from the description before it is parsed as HTML, so images appear
            // only in the slider, which getImageUrls fills from the unmodified description.
            val matcher = Pattern.compile("<img(.+?)src=\"(.+?)\"(.+?)(onload=\"(.+?)\")?([^\"]+?)>")
                .matcher(description)

            var newDescription = description

            while (matcher.find()){

                newDescription = matcher.replaceAll("")
            }

            val htmlDescription = when{

                // FROM_HTML_MODE_COMPACT exists only from API 24, so older devices fall back to
                // the one-argument overload.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                    Html.fromHtml(newDescription, Html.FROM_HTML_MODE_COMPACT)
                }
                else -> {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(newDescription)
                }
            }

            textView.text = htmlDescription
        }

        holder.imageAdapter.addSliderItems(getImageUrls(mod.description))
        holder.imageAdapter.notifyDataSetChanged()

        // A row counts as selected by position or by mod id, so the download state follows the mod
        // even when positions shift.
        when{

            (position == selectedPosition) || (selectedMod != null && mod.id == selectedMod?.id) -> {

                // The progress bar belongs to the recycled holder, so its current value decides
                // the state. With a max of 100, a value of 100 shows the button with
                // currentLoadingText, and 40 shows the bar and status instead. Either branch reads
                // currentLoadingText, so setLoadingText must run before a selected row is bound.
                val progress = holder.progressBar!!.progress

                when(progress){

                    holder.progressBar!!.max -> {

                        holder.downloadStatusView?.visibility = View.INVISIBLE
                        holder.progressBar?.visibility = View.INVISIBLE
                        holder.downloadButton?.visibility = View.VISIBLE

                        holder.downloadButton?.text = currentLoadingText
                    }
                    else -> {

                        holder.downloadStatusView?.visibility = View.VISIBLE
                        holder.progressBar?.visibility = View.VISIBLE
                        holder.downloadButton?.visibility = View.INVISIBLE
                        holder.downloadButton?.text = currentLoadingText

                    }
                }
            }
            else -> {

                holder.downloadStatusView?.visibility = View.INVISIBLE
                holder.progressBar?.visibility = View.INVISIBLE
                holder.downloadButton?.visibility = View.VISIBLE

                // Rows that are not selected always return to the plain download label, which
                // clears state left over from a recycled holder.
                holder.downloadButton?.text = activity.getString(R.string.download)
            }
        }

        // A new listener is attached on every bind, so it always carries this row's mod, position
        // and holder.
        holder.downloadButton?.setOnClickListener(
            ModClickListener(this, mod, position, holder)
        )
    }

    /**
     * Collects every quoted src attribute value in the HTML, not only those on img tags. The
     * LinkedHashSet drops repeats and keeps the first-seen order, so src="a", src="b", src="a"
     * yields [a, b].
     */
    private fun getImageUrls(html: String): List<String> {

        val imageUrls = LinkedHashSet<String>()

        val pattern = Pattern.compile("src\\s*=\\s*['\"]([^'\"]+)['\"]")
        val matcher = pattern.matcher(html)

        while (matcher.find()) {

            // group 1 is the URL between the quotes
            val url = matcher.group(1)

            imageUrls.add(url)
        }

        val urls = ArrayList<String>()
        urls.addAll(imageUrls)

        return urls
    }

    override fun getItemCount(): Int {

        return mods.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val modItemView = LayoutInflater.from(parent.context).inflate(R.layout.mod_item_layout, parent, false)

        // activity is lateinit, so setActivityContext must run before the first row is created or
        // this throws.
        return ModViewHolder(modItemView, activity)
    }

    fun setActivityContext(context: Activity){
        activity = context
    }

    /**
     * Appends rather than replaces and does not notify the RecyclerView, and a null list is
     * ignored.
     */
    fun setAllMods(mods: List<ModItem>?) {

        if(mods != null) {

            this.mods.addAll(mods)
        }
    }

    internal fun setCurrentViewHolder(currentViewHolder: ModViewHolder){

        this.currentViewHolder = currentViewHolder
    }

    internal fun setLoadingText(loading: String){

        currentLoadingText = loading
    }

    internal fun setSelectedMod(mod: ModItem?){

        selectedMod = mod
    }

    internal fun setModPosition(position: Int){

        selectedPosition = position
    }

    /**
     * This and the two methods below act on currentViewHolder, so setCurrentViewHolder must be
     * called before them.
     */
    fun showDownloadButton(){

        currentViewHolder.downloadButton?.visibility = View.VISIBLE

        currentViewHolder.progressBar?.visibility = View.INVISIBLE
        currentViewHolder.downloadStatusView?.visibility = View.INVISIBLE
    }


    fun showProgress(){

        currentViewHolder.downloadButton?.visibility = View.INVISIBLE

        currentViewHolder.progressBar?.visibility = View.VISIBLE

        currentViewHolder.downloadStatusView?.visibility = View.VISIBLE
        // The status text is reset to 0% each time progress is shown, while the bar's own value is
        // left as it was.
        currentViewHolder.downloadStatusView?.text = "0%"
    }


    /**
     * Sets the bar to the raw value and shows it as a percent, so 42 gives "42%". The text is
     * correct only when the bar's max is 100.
     */
    fun updateProgress(progress: Int){

        currentViewHolder.progressBar?.progress = progress
        currentViewHolder.downloadStatusView?.text = "$progress" + "%"
    }
}
