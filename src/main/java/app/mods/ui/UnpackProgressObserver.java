/*
 * Receives the timed unpacking steps and moves the adapter's progress bar. On the final step it
 * calls showDownloadButton and sets both the current row's button label and the adapter's stored
 * label to the check string. It relies on the adapter's currentViewHolder already being set.
 */
package app.mods.ui;

import android.widget.Button;

import app.program.amingtowch.view.main.ModeAdapter;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.collections.CollectionsKt;

import java.util.List;

import triplicata.mods.R;

public final class UnpackProgressObserver implements Consumer {
    public final ModeAdapter adapter;

    public final List sections;

    public UnpackProgressObserver(ModeAdapter adapter, List sections) {
        this.adapter = adapter;
        this.sections = sections;
    }

    // Advances the progress bar; after the last step the button switches to "check".
    @Override
    public final void accept(Object obj) {
        final ModeAdapter modeAdapter = this.adapter;
        final List sectionList = this.sections;
        Integer value = (Integer) obj;
        // Each step adds about 100/17, truncated by the cast, so step 2 gives 11 and step 10 gives
        // 58.
        modeAdapter.updateProgress((int) (5.882353F * value));

        int lastValue = ((Number) CollectionsKt.last(sectionList)).intValue();
        // Completion is found by matching the list's last element, 17 as the click listener builds
        // it; value is unboxed for the comparison.
        if (value == lastValue) {
            modeAdapter.showDownloadButton();

            ModeAdapter.ModViewHolder viewHolder = modeAdapter.currentViewHolder;
            Button button = viewHolder.downloadButton;
            if (button != null) {
                button.setText(modeAdapter.activity.getString(R.string.check));
            }
            modeAdapter.currentLoadingText = modeAdapter.activity.getString(R.string.check);
        }
    }
}
