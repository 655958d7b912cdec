/*
 * Shows the downloadable files of one mod and lets the user pick at most one before confirming.
 * The mod is found in ModStorage.mods by the id in the fragment arguments, and its files fill a
 * FileAdapter. Tapping a row stores the choice in ModStorage.fileSelected and
 * canAuthorizedInstall, and the confirm button is handed to a ConfirmClickListener built with this
 * dialog. ModStorage.isDialogClosed is raised when the view is torn down.
 */
package app.program.amingtowch.view.install

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import filelist.ConfirmClickListener
import filelist.FileAdapter
import filelist.OnFileClickListener
import storage.ModStorage
import triplicata.mods.R

@Suppress("PublicApiImplicitType")
class InstallDialog: DialogFragment(R.layout.dialog_install) {

    companion object{
        /**
         * First child index when resetting the colour of every visible row.
         */
        private const val defaultIndex = 0
    }

    private val fileAdapter = FileAdapter()

    private lateinit var buttonConfirm: Button

    private lateinit var recyclerViewFiles:RecyclerView

    /**
     * Set and cleared together with ModStorage.fileSelected on every tap, so it matches the shared
     * selection for this dialog.
     */
    private var hasChosenFile = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        buttonConfirm = view.findViewById(R.id.buttonOk)

        recyclerViewFiles = view.findViewById(R.id.recyclerViewFiles)

        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerViewFiles.layoutManager = layoutManager

        fileAdapter.onFileClickListener = object : OnFileClickListener {
            override fun onFileClick(position: Int, view: View) {
                val file = fileAdapter.files[position]
                val currentChooseFile = ModStorage.fileSelected
                // A second tap on the chosen file deselects it, so the user can leave the dialog
                // with nothing chosen and install stays unauthorised.
                if(currentChooseFile?.id == file.id){
                    (view as TextView).setTextColor(ContextCompat.getColor(this@InstallDialog.requireContext(), R.color.file_unchoose_color))
                    ModStorage.fileSelected = null
                    ModStorage.canAuthorizedInstall = false
                    hasChosenFile = false
                }else{

                    val filesLayoutManager = recyclerViewFiles.layoutManager

                    filesLayoutManager?.let {

                        // Only rows currently attached to the layout manager are reset, and each
                        // child is cast to TextView, so the row layout must be a bare TextView.
                        for (index in defaultIndex until it.childCount){
                            val textViewChild = it.getChildAt(index) as TextView
                            textViewChild.setTextColor(ContextCompat.getColor(this@InstallDialog.requireContext(), R.color.file_unchoose_color))
                        }
                    }

                    (view as TextView).setTextColor(ContextCompat.getColor(this@InstallDialog.requireContext(), R.color.file_choose_color))

                    // The shared selection is replaced, so at most one file is chosen at a time.
                    ModStorage.fileSelected = file
                    ModStorage.canAuthorizedInstall = true
                    hasChosenFile = true
                }
            }
        }

        recyclerViewFiles.setAdapter(fileAdapter)

        // Bundle.getInt yields 0 for a missing key, and id is null only when the dialog has no
        // arguments at all.
        val id = arguments?.getInt(getString(R.string.mod_id))

        // When no mod has this id, mod is null and the file list stays empty.
        val mod = ModStorage.mods.find { mod ->
            id == mod.id
        }

        // With no matching mod or no files, the adapter is left empty and nothing is refreshed.
        if(mod?.files != null && mod.files.isNotEmpty()){

            fileAdapter.addFilesToModel(mod.files)
            fileAdapter.notifyDataSetChanged()
        }

        buttonConfirm.setOnClickListener(ConfirmClickListener(this))
    }

    override fun onDestroyView() {
        // Raised before the superclass call so the flag is set while the view is still being
        // destroyed.
        ModStorage.isDialogClosed = true
        super.onDestroyView()
    }
}
