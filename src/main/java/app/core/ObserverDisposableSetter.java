/*
 * Adds each Disposable it receives to the disposables collection of the owner's presenter. Nothing
 * is added while that collection is null.
 */
package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class ObserverDisposableSetter<T> implements Consumer<Disposable> {
  public final FriendDeleteSubscribeHandler owner;

  public ObserverDisposableSetter(FriendDeleteSubscribeHandler owner) {
    this.owner = owner;
  }

  @Override
  public void accept(Disposable disposable) {
    if (owner.presenter.disposables != null) owner.presenter.disposables.add(disposable);
  }
}
