package com.velvavo.bailiwick.fragments

internal class PublicFilterChanged(private val fragment: ContentFragment) :
    (Boolean) -> Unit {
    /**
     * Forwards the toggle's boolean state straight to filterByPublic, without any checks.
     */
    override fun invoke(p1: Boolean) {
        fragment.filterByPublic(p1)
    }
}
