/*
 * Supplies the iroh Endpoint from the app's keys, returning null rather than reading
 * Bailiwick.instance before it is initialized.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.Bailiwick

import computer.iroh.Endpoint

object EndpointProvider : () -> Endpoint? {
    override fun invoke(): Endpoint? =
        if (Bailiwick.isInitialized()) Bailiwick.instance.keys.endpoint else null
}
