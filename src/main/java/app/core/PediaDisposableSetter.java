/*
 * SchedulerTransformer passes this to doOnSubscribe, so each subscription's Disposable is added to
 * its presenter's disposables. The add is skipped while that collection is null.
 */
package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class PediaDisposableSetter<T> implements Consumer<Disposable> {
  public final SchedulerTransformer owner;

  public PediaDisposableSetter(SchedulerTransformer owner) {
    this.owner = owner;
  }

  @Override
  public void accept(Disposable disposable) {
    if (owner.upstreamSource.disposables != null)
      owner.upstreamSource.disposables.add(disposable);
  }
}
