/*
 * Splits a presenter's life into view attach and detach, which can repeat, and a final onDestroy.
 * The base class keeps the view nullable, so callers must handle null.
 */
package ru.gardetra.sbis.mvp.presenter

import io.reactivex.disposables.CompositeDisposable

interface BasePresenter<V> {
    fun attachView(view: V)
    fun detachView()
    fun onDestroy()
}

/** Презентер с видом, доступным между [attachView] и [detachView], и подписками до [onDestroy]. */
abstract class AbstractBasePresenter<V> : BasePresenter<V> {

    protected var mView: V? = null
    val view: V? get() = mView

    private val disposer = CompositeDisposable()

    fun getDisposer(): CompositeDisposable = disposer

    override fun attachView(view: V) {
        mView = view
    }

    override fun detachView() {
        mView = null
    }

    override fun onDestroy() {
        // After dispose, anything later added to the composite is disposed at once.
        disposer.dispose()
    }
}
