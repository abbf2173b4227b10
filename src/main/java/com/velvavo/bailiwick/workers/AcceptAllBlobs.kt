/*
 * Blob validator that accepts every byte array, empty ones included, without inspecting it.
 */
package com.velvavo.bailiwick.workers

private object AcceptAllBlobs : (ByteArray) -> Boolean {
    override fun invoke(bytes: ByteArray): Boolean {
        return true
    }
}
