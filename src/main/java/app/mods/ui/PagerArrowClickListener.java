/*
 * Moves a row's image slider one picture per arrow click and wraps at both ends: mode 0 steps
 * forward and any other mode steps back. The index lives in a mutable IntBox, so any other code
 * holding the same box sees the new value. The slider is scrolled to that index when sliderView is
 * not null.
 */
package app.mods.ui;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import adunits.FullScreenAd;

import app.program.amingtowch.view.main.ModeAdapter;

import refs.IntBox;

public final class PagerArrowClickListener implements View.OnClickListener {
    public final IntBox position;

    public final ModeAdapter.ModViewHolder holder;

    public final Activity activity;

    public final int mode;

    public PagerArrowClickListener(IntBox position, ModeAdapter.ModViewHolder holder, Activity activity, int mode) {
        this.mode = mode;
        this.position = position;
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                IntBox position = this.position;
                ModeAdapter.ModViewHolder holder = this.holder;
                Activity activity = this.activity;
                // With 3 images, index 2 moves forward to 0 instead of 3; any lower index goes up
                // by one.
                if (position.value < holder.imageAdapter.getItemCount() - 1) {
                    position.value++;
                } else {
                    position.value = 0;
                }
                // On every second slide a click is counted; every second counted click shows the ad.
                if (position.value % 2 == 0) {
                    if (++AdManager.clickCount % 2 == 0) {
                        FullScreenAd ad = AdManager.interstitial;
                        if (ad != null) {
                            ad.show(activity);
                        }
                    }
                }

                RecyclerView recyclerView = holder.sliderView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(position.value);
                }
                break;
            default:
                IntBox position1 = this.position;
                ModeAdapter.ModViewHolder holder1 = this.holder;
                Activity activity1 = this.activity;
                // Going back from 0 wraps to the last index, so with 3 images 0 becomes 2.
                if (position1.value > 0) {
                    position1.value--;
                } else {
                    position1.value = holder1.imageAdapter.getItemCount() - 1;
                }
                // Counting uses the new index, so in both directions landing on 0, 2, 4 and so on
                // increments the shared click count. An even count then shows the interstitial if
                // AdManager.interstitial is not null.
                if (position1.value % 2 == 0) {
                    if (++AdManager.clickCount % 2 == 0) {
                        FullScreenAd ad2 = AdManager.interstitial;
                        if (ad2 != null) {
                            ad2.show(activity1);
                        }
                    }
                }

                RecyclerView recyclerView2 = holder1.sliderView;
                if (recyclerView2 != null) {
                    recyclerView2.scrollToPosition(position1.value);
                }
                break;
        }
    }
}
