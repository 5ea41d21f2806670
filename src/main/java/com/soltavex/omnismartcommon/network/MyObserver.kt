package com.soltavex.omnismartcommon.network

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Hands the data of a successful answer (code 200) to onSuccess; any other code, and a failed
 * request (code -1), goes to onError.
 */
abstract class MyObserver<T> : Observer<Model<T>> {

    abstract fun onSuccess(bean: T)

    abstract fun onError(code: Int, e: Throwable)

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(model: Model<T>) {
        val data = model.data
        if (model.code == 200 && data != null) onSuccess(data)
        else onError(model.code, RuntimeException(model.msg))
    }

    override fun onError(e: Throwable) = onError(-1, e)

    override fun onComplete() {}
}
