/*
 * Lists the files of one mod as plain TextViews built in code, each starting in the unchosen
 * color. A tap passes the row's current position and view to whatever onFileClickListener holds;
 * with no listener set, taps do nothing.
 */
package filelist

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.program.amingtowch.server.mode.model.FileServerModel
import triplicata.mods.R

/**
 * The files of one mod, a TextView with its name each; a tap goes to onFileClickListener.
 */
class FileAdapter : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {

    val files = mutableListOf<FileServerModel>()

    var onFileClickListener: OnFileClickListener? = null

    class FileViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * Appends to what is already there, so a second call lists the files twice; it does not notify
     * the adapter itself.
     */
    fun addFilesToModel(files: List<FileServerModel>) {
        this.files.addAll(files)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val textView = TextView(parent.context)
        textView.textSize = 18f
        textView.setPadding(8, 24, 8, 24)
        // Every row is created unchosen; the chosen color is applied elsewhere, after a tap.
        textView.setTextColor(ContextCompat.getColor(parent.context, R.color.file_unchoose_color))
        return FileViewHolder(textView)
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        holder.textView.text = files[position].name
        // adapterPosition is read at tap time rather than the bound position, so a row moved since
        // binding reports where it is now; it is NO_POSITION (-1) while the row is being removed.
        holder.textView.setOnClickListener { view -> onFileClickListener?.onFileClick(holder.adapterPosition, view) }
    }

    override fun getItemCount(): Int = files.size
}
