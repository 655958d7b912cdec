/*
 * Receives the timed verification steps and drives the adapter's progress bar. On the final step
 * it calls showDownloadButton and sets both the current row's button label and the adapter's
 * stored label to the launch string. It reads the adapter's currentViewHolder, so that holder must
 * already be set when steps arrive.
 */
package app.mods.ui;

import android.widget.Button;

import app.program.amingtowch.view.main.ModeAdapter;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.collections.CollectionsKt;

import java.util.List;

import triplicata.mods.R;

public final class CheckProgressObserver implements Consumer {
    public final ModeAdapter adapter;

    public final List sections;

    public CheckProgressObserver(ModeAdapter adapter, List sections) {
        this.adapter = adapter;
        this.sections = sections;
    }

    // Advances the progress bar; after the last step the button switches to "launch".
    @Override
    public final void accept(Object obj) {
        final ModeAdapter modeAdapter = this.adapter;
        final List sectionList = this.sections;
        Integer value = (Integer) obj;
        // Each step is scaled by about 100/9 and truncated by the cast, so step 3 gives 33.
        modeAdapter.updateProgress((int) (11.111111F * value));

        // The list's last element marks completion, and last throws on an empty list.
        int lastValue = ((Number) CollectionsKt.last(sectionList)).intValue();
        if (value == lastValue) {
            modeAdapter.showDownloadButton();

            ModeAdapter.ModViewHolder viewHolder = modeAdapter.currentViewHolder;
            Button button = viewHolder.downloadButton;
            if (button != null) {
                button.setText(modeAdapter.activity.getString(R.string.launch));
            }
            modeAdapter.currentLoadingText = modeAdapter.activity.getString(R.string.launch);
        }
    }
}
