package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.storage.NodeId

/**
 * The node ids picked for introduction, in the order picked, capped at [max].
 */
class IntroductionSelection(
    private val max: Int = 10,
    initial: List<NodeId> = emptyList(),
) {
    /**
     * Trimmed to max before duplicates collapse. With max 2, initial [a, a, b] keeps only {a}.
     */
    private val picked = LinkedHashSet<NodeId>(initial.take(max))

    val selected: List<NodeId> get() = picked.toList()
    val isEmpty get() = picked.isEmpty()
    val isFull get() = picked.size >= max

    fun contains(nodeId: NodeId) = nodeId in picked

    /** True if the selection changed — leaving is always allowed, going past the cap is not. */
    fun toggle(nodeId: NodeId): Boolean {
        // Removal is tried first, so a full selection can still drop an id.
        if (picked.remove(nodeId)) return true
        if (isFull) return false
        picked.add(nodeId)
        return true
    }
}
