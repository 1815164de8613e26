/*
 * Applied with compose() to a Completable, it runs the work on the io scheduler and delivers the
 * result on the main thread. At subscription it passes this handler to ObserverDisposableSetter,
 * and the handler's presenter field gives access to that presenter's disposables.
 */
package app.core;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A call of the presenter (a friend deleted) made on the io scheduler and answered on the main
 * thread, its subscription kept with the presenter's (ObserverDisposableSetter).
 */
public final class FriendDeleteSubscribeHandler implements CompletableTransformer {
	public final DisposablePresenter presenter;

	public FriendDeleteSubscribeHandler(DisposablePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public CompletableSource apply(Completable upstream) {
		// subscribeOn takes effect wherever it sits in the chain, so the work still starts on io
		// even though observeOn comes first.
		return upstream.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnSubscribe(new ObserverDisposableSetter(this));
	}
}
