/*
 * Callback that FileAdapter calls with a tapped row's adapter position and view.
 */
package filelist

import android.view.View

interface OnFileClickListener {
    fun onFileClick(position: Int, view: View)
}
