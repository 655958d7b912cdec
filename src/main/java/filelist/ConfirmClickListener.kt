/*
 * Handles the install dialog's OK button: it takes the choice that ModStorage holds, moves it to
 * AppState and returns to the screen below with a flag.
 */
package filelist

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import state.AppState
import storage.ModStorage

/**
 * Confirms the chosen file: it becomes AppState.currentModFile, the catalog is told to download
 * it ("shouldDownload") and the dialog closes. With no file chosen nothing happens.
 */
class ConfirmClickListener(private val dialog: DialogFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val file = ModStorage.fileSelected
        // Both a chosen file and the install flag are needed; a tap that deselected the file
        // therefore leaves the dialog open.
        if (!ModStorage.canAuthorizedInstall || file == null) {
            return
        }
        AppState.currentModFile = file
        // Clearing both means the next OK tap, or the next dialog, needs a fresh choice.
        ModStorage.fileSelected = null
        ModStorage.canAuthorizedInstall = false
        val navController = NavHostFragment.findNavController(dialog)
        // With no entry below the dialog, nothing is set, but popBackStack still runs.
        navController.previousBackStackEntry?.savedStateHandle?.set("shouldDownload", true)
        navController.popBackStack()
    }
}
