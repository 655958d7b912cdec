/*
 * Shows a list of mods fetched from a server under an adaptive banner ad, and downloads the mod
 * file that another screen selects. onViewCreated wires the adapter and ad, fetches the mods off
 * the main thread only while the adapter is still empty, and watches this screen's saved-state
 * flag "shouldDownload". When that flag turns true, download() saves AppState.currentModFile into
 * AppState.modsDir and feeds progress into the adapter's selected row. onDestroy cancels downloads
 * and drops the pending fetch.
 */
package app.program.amingtowch.view.main

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.program.amingtowch.server.mode.model.FileServerModel

import com.downloader.PRDownloader

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import loader.ModsRequest

import state.AppState

import triplicata.mods.R

import java.io.File

class ModesFragment : Fragment() {
    private lateinit var recyclerViewMods: RecyclerView
    private lateinit var progressBar: ProgressBar
    /**
     * The adapter belongs to the fragment instance rather than its view, so already loaded mods
     * survive view recreation when the fragment returns from the back stack.
     */
    private val adapter = ModeAdapter()
    /**
     * Holds the mod-list subscription so onDestroy can drop it.
     */
    private val disposables = CompositeDisposable()
    companion object {
        const val DEFAULT_STATE = 0
    }
    override fun onDestroy() {
        // Stops downloads before the fragment is destroyed.
        PRDownloader.cancelAll()
        disposables.dispose()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_mods, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        progressBar = view.findViewById(R.id.progressBarMods)
        recyclerViewMods = view.findViewById(R.id.recyclerViewMods)
        adapter.setActivityContext(requireActivity())
        recyclerViewMods.setAdapter(adapter)
        recyclerViewMods.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        val adContainerView: ViewGroup = view.findViewById<AdView>(R.id.banner)
        val activity = requireActivity()
        val adView = AdView(adContainerView.context)
        adContainerView.addView(adView)
        adView.adUnitId = adContainerView.context.resources.getString(R.string.banner_ad_unit_id)
        // Adaptive banner width in dp: the container width, or the screen width before layout
        val display = activity.windowManager?.defaultDisplay
        val outMetrics = DisplayMetrics()
        display?.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = adContainerView.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // Pixels divided by density give dp, truncated. For example, 1080 px at density 2.75 gives
        // 392.7, which becomes 392.
        val adWidth = (adWidthPixels / density).toInt()
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(adContainerView.context, adWidth))
        adView.loadAd(AdRequest.Builder().build())
        // The list is fetched only while the adapter has nothing. After returning to this screen,
        // the kept list is shown at once.
        if (adapter.mods.isNullOrEmpty()) {
            progressBar.visibility = View.VISIBLE
            val modIds: String = requireContext().resources.getString(R.string.mod_ids)
            val modIdStrings = modIds.split(",")
            // Every entry in the resource must be an integer. A blank or non-numeric entry throws
            // here, before any request is made.
            val parsedIds = modIdStrings.map { it.trim().toInt() }
            // Normalises the list to commas without spaces. For example, " 12, 7,3" parses to [12,
            // 7, 3], which becomes "12,7,3".
            val ids: String = parsedIds.toString().replace("[", "").replace("]", "").replace(" ", "")
            // The request runs on an IO thread. Its result or error is handled on the main thread,
            // where the adapter and views can be touched.
            disposables.add(
                Single.fromCallable(ModsRequest(ids))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { mods ->
                            adapter.setAllMods(mods)
                            adapter.notifyDataSetChanged()
                            hideProgressBar()
                        },
                        {
                            // On failure the list stays empty, so the next view creation tries the
                            // fetch again.
                            hideProgressBar()
                            showLoadingError()
                        }
                    )
            )
        } else {
            hideProgressBar()
        }
        // Registered with the view lifecycle owner, so the callback is removed when this view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().navigateUp()
            }
        })
        // Another destination writes "shouldDownload" into this entry's saved state. Only a true
        // value starts a download, and nothing happens if no mod file is selected.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("shouldDownload")
            ?.observe(viewLifecycleOwner) { shouldDownload ->
                if (shouldDownload == true) {
                    AppState.currentModFile?.let { download(it) }
                    adapter.notifyDataSetChanged()
                }
            }
    }

    /**
     * Downloads the chosen file into AppState.modsDir while the selected row shows the progress;
     * once it is there the row's button offers "unpack".
     */
    private fun download(file: FileServerModel) {
        // Shared through AppState so other code can see a download is in progress.
        AppState.isDownloading = true
        // The text is set before starting because onComplete copies currentLoadingText onto the
        // button.
        adapter.setLoadingText(getString(R.string.unpack))
        adapter.updateProgress(0)
        adapter.showProgress()
        PRDownloader.download(file.url, File(AppState.modsDir, file.path), object : PRDownloader.Listener {
            override fun onProgress(percent: Int) = adapter.updateProgress(percent)

            override fun onComplete() {
                adapter.updateProgress(100)
                adapter.showDownloadButton()
                // currentViewHolder is the selected row's holder. Its button now carries the text
                // set at the start of download().
                adapter.currentViewHolder.downloadButton?.text = adapter.currentLoadingText
            }

            override fun onError(error: Exception) {
                AppState.isDownloading = false
                // Clears the selection with position -1 and no mod, then redraws every row so none
                // keeps showing progress.
                adapter.setModPosition(-1)
                adapter.setSelectedMod(null)
                adapter.notifyDataSetChanged()
                showLoadingError()
            }
        })
    }

    fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    fun showLoadingError() {
        val errorMessage: String = getString(R.string.loading_error)
        // The message is anchored to the list view.
        Snackbar.make(recyclerViewMods, errorMessage, Snackbar.LENGTH_SHORT).show()
    }
}
