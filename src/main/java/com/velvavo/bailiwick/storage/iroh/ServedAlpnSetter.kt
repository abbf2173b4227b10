package com.velvavo.bailiwick.storage.iroh

/** Applies the list of ALPNs a node serves; returns whether it succeeded. */
interface ServedAlpnSetter {
    fun set(alpns: List<String>): Boolean
}
