/*
 * Returns a fresh, empty MutableLiveData<Any> on each invoke, usable as a no-argument function.
 */
package app.user.task

import androidx.lifecycle.MutableLiveData

/**
 * 创建 [MutableLiveData]
 */
object LiveDataFactory : () -> MutableLiveData<Any> {
    override fun invoke(): MutableLiveData<Any> {
        return MutableLiveData<Any>()
    }
}
