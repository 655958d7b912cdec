/*
 * Holds one stored object and casts it on use. accept casts it to StartFragment for navigation,
 * and apply casts it to Integer and ignores its own argument. Each method therefore needs the
 * matching constructor, or its cast throws ClassCastException.
 */
package app.mods.ui;

import androidx.navigation.fragment.NavHostFragment;

import app.program.amingtowch.view.start.StartFragment;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import hosts.ListenerHost;

import triplicata.mods.R;

public final class SplashNavigationHelper implements Function, Consumer, ListenerHost.Listener {
    public final Object target;

    public SplashNavigationHelper(StartFragment fragment) {
        this.target = fragment;
    }

    public SplashNavigationHelper(Integer item) {
        this.target = item;
    }

    public SplashNavigationHelper(ListenerHost host) {
        this.target = host;
    }

    // Leaves the splash screen for the catalog.
    @Override
    public void accept(Object obj) {
        StartFragment startFragment = (StartFragment) this.target;
        NavHostFragment.findNavController(startFragment).navigate(R.id.action_splash_to_catalog, null);
    }

    // Replaces the emitted tick with the stored item.
    @Override
    public Object apply(Object obj) {
        Integer item = (Integer) this.target;
        return item;
    }
}
