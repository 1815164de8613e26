/*
 * Composes threading onto an Observable. Items are delivered on the Android main thread,
 * subscription work runs on the io scheduler, and each subscription's Disposable is handed to the
 * presenter.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class SchedulerTransformer<Upstream, Downstream> implements ObservableTransformer {
  public final DisposablePresenter upstreamSource;

  public SchedulerTransformer(DisposablePresenter upstreamSource) {
    this.upstreamSource = upstreamSource;
  }

  @Override
  public ObservableSource apply(Observable it) {
    // subscribeOn affects the upstream subscription wherever it sits in the chain, so putting it
    // after observeOn still moves that work to io.
    return it.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnSubscribe(new PediaDisposableSetter(this));
  }
}
