/*
 * Handles a mod row's action button by branching on its current label, which moves a mod through
 * download, unpack, check and launch. The download branch records the chosen mod, row and holder
 * on the adapter, asks for storage permissions and navigates to the download screen. Unpack and
 * check replay numbered steps on a timer and deliver them on the main thread to
 * UnpackProgressObserver or CheckProgressObserver, which advance the bar and change the label.
 * Launch hands the mod file to another app through a content URI and resets the shared selection
 * and label to download.
 */
package app.mods.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.navigation.Navigation;

import ads.AdManager;
import adunits.FullScreenAd;

import app.program.amingtowch.view.main.ModeAdapter;

import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Action;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import io.reactivex.rxjava3.internal.functions.ObjectHelper;
import io.reactivex.rxjava3.internal.functions.Functions;

import items.ModItem;

import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import state.AppState;
import storage.ModStorage;

import io.reactivex.rxjava3.internal.operators.observable.ObservableFromIterable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableObserveOn;
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import triplicata.mods.R;

/**
 * Built per row with the adapter, the row's mod, its position and its view holder; a click works
 * from these captured values.
 */
public final class ModClickListener implements View.OnClickListener {

    public final ModeAdapter adapter;

    public final ModItem mod;

    public final int position;

    public final ModeAdapter.ModViewHolder holder;

    @Override
    public final void onClick(View view) {
        final ModeAdapter modeAdapter = this.adapter;
        final ModItem currentMod = this.mod;
        final int pos = this.position;
        final ModeAdapter.ModViewHolder currentHolder = this.holder;
        Context context = view.getContext();
        // The cast to Button holds only when the listener is set on a Button. Its text, compared
        // with string resources, selects the branch, so a label that matches none of the four does
        // nothing.
        CharSequence text = ((Button) view).getText();
        if (Objects.equals(text, context.getString(R.string.download))) {
            // canDownload is cleared below and, in this listener, set back only by the launch
            // branch; a dialog closed with no download under way lets it open again.
            if ((AppState.canDownload || ModStorage.isDialogClosed) && !AppState.isDownloading) {
                // These adapter fields are shared state: the progress observers later read
                // currentViewHolder to relabel its button, and launch clears the selection.
                modeAdapter.selectedMod = currentMod;
                modeAdapter.selectedPosition = pos;
                modeAdapter.currentViewHolder = currentHolder;

                Activity hostActivity = modeAdapter.activity;
                // Every second counted click shows the interstitial ad.
                if (++AdManager.clickCount % 2 == 0) {
                    FullScreenAd ad = AdManager.interstitial;
                    if (ad != null) {
                        ad.show(hostActivity);
                    }
                }
                AppState.canDownload = false;
                Context holderContext = currentHolder.itemView.getContext();
                // requestPermissions returns at once and its result is not awaited, so the
                // navigation below runs whether or not access is granted. Both requests use code
                // 1. The casts require the item view's context to be an Activity.
                if (ContextCompat.checkSelfPermission(holderContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] readPermission = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions((Activity) holderContext, readPermission, 1);
                }
                if (ContextCompat.checkSelfPermission(holderContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] writePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions((Activity) holderContext, writePermission, 1);
                }
                Context itemContext = currentHolder.itemView.getContext();
                int modId = currentMod.id;
                Bundle bundle = new Bundle();
                // The mod id goes into the bundle under a key read from a string resource, so the
                // destination has to read the same resource key.
                bundle.putInt(itemContext.getString(R.string.mod_id), modId);
                View itemView = currentHolder.itemView;
                Navigation.findNavController(itemView).navigate(R.id.action_mods_to_download, bundle);
            }
        } else if (Objects.equals(text, context.getString(R.string.unpack))) {
            Activity hostActivity = modeAdapter.activity;
            // AdManager.clickCount is one static counter shared by all branches, so a count going
            // from 3 to 4 shows the ad here even if the earlier clicks were downloads.
            if (++AdManager.clickCount % 2 == 0) {
                FullScreenAd ad = AdManager.interstitial;
                if (ad != null) {
                    ad.show(hostActivity);
                }
            }
            // Starting from 0 gives each run an empty bar before the first step arrives.
            modeAdapter.updateProgress(0);
            modeAdapter.showProgress();

            // Steps 1 to 17 at 323 ms each take about 5.5 s in all (17 × 323 = 5491 ms).
            // UnpackProgressObserver switches the label to "check" on step 17.
            List<Integer> simulatedUnpackingSteps = new ArrayList<>();
            for (int i = 1; i < 18; i++) {
                simulatedUnpackingSteps.add(i);
            }

            // Emits one step per delay on a background scheduler and observes it on the main thread.
            Observable delayedSteps = new ObservableFromIterable<>(simulatedUnpackingSteps).concatMap(new DelayedItemMapper(323L, 0));
            // Subscription runs on the io scheduler, while the timers tick on interval's default
            // computation scheduler.
            Scheduler background = Schedulers.io();
            Objects.requireNonNull(background, "scheduler is null");
            Observable stepStream = new ObservableSubscribeOn<>(delayedSteps, background);

            Scheduler mainScheduler = AndroidSchedulers.mainThread();
            int bufferSize = Flowable.bufferSize();
            ObjectHelper.verifyPositive(bufferSize, "bufferSize");
            UnpackProgressObserver progressObserver = new UnpackProgressObserver(modeAdapter, simulatedUnpackingSteps);

            // With no error handler, an error in the stream goes to RxJavaPlugins.onError.
            // Completion and subscription need no action.
            Consumer onError = Functions.ON_ERROR_MISSING;
            Action onComplete = Functions.EMPTY_ACTION;
            Consumer onSubscribe = Functions.emptyConsumer();

            LambdaObserver observer = new LambdaObserver<>(progressObserver, onError, onComplete, onSubscribe);
            try {
                // With a trampoline scheduler the stream is subscribed without a thread hop.
                // Otherwise each step is queued and delivered on the main thread without delaying
                // errors.
                if (mainScheduler instanceof TrampolineScheduler) {
                    stepStream.subscribe(observer);
                } else {
                    new ObservableObserveOn<>(stepStream, mainScheduler, false, bufferSize).subscribe(observer);
                }
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable th) {
                Exceptions.throwIfFatal(th);
                RxJavaPlugins.onError(th);
                NullPointerException nullPointerException = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
                nullPointerException.initCause(th);
                throw nullPointerException;
            }
            // The observer is a Disposable, so adding it to the adapter's disposables lets it be
            // disposed along with the adapter's other subscriptions.
            modeAdapter.disposables.add(observer);
        } else if (Objects.equals(text, context.getString(R.string.check))) {
            Activity hostActivity = modeAdapter.activity;
            if (++AdManager.clickCount % 2 == 0) {
                FullScreenAd ad = AdManager.interstitial;
                if (ad != null) {
                    ad.show(hostActivity);
                }
            }

            modeAdapter.updateProgress(0);
            modeAdapter.showProgress();
            // Steps 1 to 9 at 388 ms each take about 3.5 s in all. CheckProgressObserver switches
            // the label to "launch" on step 9.
            List<Integer> simulatedVerificationSteps = new ArrayList<>();
            for (int i = 1; i < 10; i++) {
                simulatedVerificationSteps.add(i);
            }
            // Mode 1 is passed, but the mapper builds the same delayed stream for any mode; only
            // the 388 ms delay differs from unpack.
            Observable delayedSteps = new ObservableFromIterable<>(simulatedVerificationSteps).concatMap(new DelayedItemMapper(388L, 1));
            Scheduler background = Schedulers.io();
            Objects.requireNonNull(background, "scheduler is null");
            Observable stepStream = new ObservableSubscribeOn<>(delayedSteps, background);

            Scheduler mainScheduler = AndroidSchedulers.mainThread();
            int bufferSize = Flowable.bufferSize();
            ObjectHelper.verifyPositive(bufferSize, "bufferSize");
            CheckProgressObserver progressObserver = new CheckProgressObserver(modeAdapter, simulatedVerificationSteps);

            Consumer onError = Functions.ON_ERROR_MISSING;
            Action onComplete = Functions.EMPTY_ACTION;
            Consumer onSubscribe = Functions.emptyConsumer();

            LambdaObserver observer = new LambdaObserver<>(progressObserver, onError, onComplete, onSubscribe);
            try {
                if (mainScheduler instanceof TrampolineScheduler) {
                    stepStream.subscribe(observer);
                } else {
                    new ObservableObserveOn<>(stepStream, mainScheduler, false, bufferSize).subscribe(observer);
                }
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable th) {
                Exceptions.throwIfFatal(th);
                RxJavaPlugins.onError(th);
                NullPointerException nullPointerException = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
                nullPointerException.initCause(th);
                throw nullPointerException;
            }
            modeAdapter.disposables.add(observer);

        } else if (Objects.equals(text, context.getString(R.string.launch))) {
            String modPath = AppState.currentModFile.path;
            int slashIndex = modPath.indexOf("/");
            if (slashIndex != -1) {
                // The part after the first slash is computed but not used; the full path is opened below.
                modPath.substring(slashIndex + 1, modPath.length());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // getUriForFile gives a content URI under the app's provider authority. It throws
            // IllegalArgumentException if the file lies outside the provider's configured paths.
            Uri uriForFile = FileProvider.getUriForFile(modeAdapter.activity, "triplicata.mods.provider", new File(AppState.modsDir, modPath));
            intent.setType(".mcpack");
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            // The type is looked up from the URI's extension; when the map has no entry,
            // text/plain is used.
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uriForFile.toString()));
            if (mimeTypeFromExtension == null) {
                mimeTypeFromExtension = "text/plain";
            }
            // setPackage limits the intent to one installed package, and createChooser then wraps
            // it with the title "Open with".
            intent.setDataAndType(uriForFile, mimeTypeFromExtension).setPackage("com.mojang.minecraftpe");
            modeAdapter.activity.startActivity(Intent.createChooser(intent, "Open with"));

            // Resets shared state so another download can start: -1 and null mean no row is
            // selected, and the button and stored label go back to download.
            AppState.canDownload = true;
            AppState.isDownloading = false;
            modeAdapter.selectedPosition = -1;
            modeAdapter.selectedMod = null;

            // This is the holder stored by the download branch. If its button is null, only the
            // stored label changes.
            ModeAdapter.ModViewHolder viewHolder = modeAdapter.currentViewHolder;
            Button button = viewHolder.downloadButton;
            if (button != null) {
                button.setText(modeAdapter.activity.getString(R.string.download));
            }

            modeAdapter.currentLoadingText = modeAdapter.activity.getString(R.string.download);
        }
    }

    public ModClickListener(ModeAdapter adapter, ModItem mod, int position, ModeAdapter.ModViewHolder holder) {
        this.adapter = adapter;
        this.mod = mod;
        this.position = position;
        this.holder = holder;
    }
}
