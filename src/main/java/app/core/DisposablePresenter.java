/*
 * Base of presenters that hold RxJava subscriptions. Subclasses add them to disposables and clear
 * it when their screen ends, as DailyTasksPresenter does.
 */
package app.core;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** A presenter whose subscriptions end with its screen: disposables, and the one current disposable. */
public class DisposablePresenter {
	public CompositeDisposable disposables = new CompositeDisposable();
	public Disposable disposable;
}
