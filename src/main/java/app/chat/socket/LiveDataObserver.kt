package app.chat.socket

import androidx.lifecycle.Observer

/**
 * Observer that hands every LiveData value to a callback: a lambda or one of the callback classes
 * such as ResultHandler. kind is the number some call sites pass to tell their observers apart;
 * the callback alone decides what happens with the value.
 */
class LiveDataObserver<T>(val kind: Int, private val callback: (T) -> Any?) : Observer<T> {

    constructor(callback: (T) -> Any?) : this(0, callback)

    override fun onChanged(value: T) {
        callback(value)
    }
}
