package com.velvavo.bailiwick.fragments

import androidx.lifecycle.Observer

/**
 * Adapter class that wraps a function to implement Observer interface.
 * This allows passing (X) -> Unit lambdas directly as Observer implementations.
 * Two adapters are equal when they wrap the same function.
 */
internal class ObserverFunctionAdapter<X>(private val function: (X) -> Unit) :
    Observer<X> {
    override fun onChanged(value: X) {
        function.invoke(value)
    }

    /**
     * Equality by function lets a new adapter around the same function match an observer already
     * registered.
     */
    override fun equals(other: Any?): Boolean =
        other is ObserverFunctionAdapter<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
