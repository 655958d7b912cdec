/*
 * Shows a splash made of one centered TextView with the app_name string at 32 sp, then starts an
 * Rx timer that fires after SPLASH_MILLIS on the main thread and hands its tick to
 * SplashNavigationHelper. The timer's subscription is kept in a CompositeDisposable that
 * onDestroyView clears, so a view torn down before the delay ends never reaches the helper.
 */
package app.program.amingtowch.view.start

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.mods.ui.SplashNavigationHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import triplicata.mods.R
import java.util.concurrent.TimeUnit

/**
 * The splash: shows the app's name, then leaves for the catalog after SPLASH_MILLIS.
 */
class StartFragment : Fragment() {

    companion object {
        /**
         * StartTest pins this value: the splash is still shown 100 ms before it and replaced once
         * it elapses, and AppDriver.toCatalog idles the looper for exactly this long.
         */
        const val SPLASH_MILLIS = 1500L
    }

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val title = TextView(requireContext())
        title.text = getString(R.string.app_name)
        title.textSize = 32f
        title.gravity = Gravity.CENTER
        return title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The main-thread scheduler posts the tick to the main looper, so a paused test looper
        // fires it only once its clock reaches SPLASH_MILLIS.
        disposables.add(
            Observable.timer(SPLASH_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(SplashNavigationHelper(this))
        )
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable, so a view recreated from the back
        // stack can add a new timer in onViewCreated.
        disposables.clear()
        super.onDestroyView()
    }
}
