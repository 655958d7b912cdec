/*
 * Turns each incoming integer into a one-shot timer stream that waits delayMillis and then emits
 * that integer. It is meant for concatMap, so items come out one at a time at a steady pace. The
 * mode 0 case and every other mode build the same stream.
 */
package app.mods.ui;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;

import java.util.concurrent.TimeUnit;

public final class DelayedItemMapper implements Function {
    public final int mode;

    public final long delayMillis;

    public DelayedItemMapper(long delayMillis, int mode) {
        this.mode = mode;
        this.delayMillis = delayMillis;
    }

    // Emits the item once after the configured delay.
    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            default:
                long delay = this.delayMillis;
                Integer item = (Integer) obj;
                // interval emits 0 after the first delay, and take(1) stops it there.
                // SplashNavigationHelper.apply then swaps the 0 for the item. Under concatMap each
                // timer starts after the previous one ends, so at 323 ms step 3 arrives about 969
                // ms after subscription.
                Observable delayedIntegerObservable = Observable.interval(delay, TimeUnit.MILLISECONDS).take(1L);
                SplashNavigationHelper delayedIntegerFunction = new SplashNavigationHelper(item);
                return new ObservableMap(delayedIntegerObservable, delayedIntegerFunction);
            case 0:
                long delay2 = this.delayMillis;
                Integer item2 = (Integer) obj;
                Observable delayedIntegerObservable2 = Observable.interval(delay2, TimeUnit.MILLISECONDS).take(1L);
                SplashNavigationHelper delayedIntegerFunction2 = new SplashNavigationHelper(item2);
                return new ObservableMap(delayedIntegerObservable2, delayedIntegerFunction2);

        }
    }
}
