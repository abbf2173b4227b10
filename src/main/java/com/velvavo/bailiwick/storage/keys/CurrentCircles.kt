package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.Introduction
import com.velvavo.bailiwick.storage.NodeId

/** Convenience: the circle ids a given peer is currently populated into. */
suspend fun IntroductionManager.circlesOf(nodeId: NodeId): List<Long> =
    currentCircles(nodeId)

/**
 * Same lookup as circlesOf, keyed by the introduction's nodeId.
 */
suspend fun IntroductionManager.circlesOfIntro(intro: Introduction): List<Long> =
    currentCircles(intro.nodeId)
