/*
 * Boolean supplier fixed at false, for places expecting a () -> Boolean flag.
 */
package com.velvavo.bailiwick.workers

private object AlwaysFalse : () -> Boolean {
    override fun invoke(): Boolean = false
}
