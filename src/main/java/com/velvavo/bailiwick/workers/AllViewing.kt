/*
 * Supplier that always yields Viewing.All wherever a () -> Viewing function is expected.
 */
package com.velvavo.bailiwick.workers

private object AllViewing : () -> Viewing {
    override fun invoke(): Viewing = Viewing.All
}
