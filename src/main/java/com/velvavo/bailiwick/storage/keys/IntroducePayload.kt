package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId
import java.util.UUID

/**
 * Builds the bundled payload(s) an introducing peer sends as part of the
 * `introduce` action. The introducer emits:
 *
 *  1. To the SUBJECT (the introduced peer C): "Hi, meet B."
 *     `others = [IntroducedPeer(B, …)]`
 *  2. To each OTHER (B): "Hi, meet C."
 *     `others = [IntroducedPeer(C, …)]`
 *
 * `withinLimit` reports whether `others` stays within the 10-peer cap.
 */
data class IntroducePayload(
    val message: String?,
    val others: List<IntroducedPeer>,
) {
    /**
     * Only reported; fanOut builds payloads regardless of how many others there are.
     */
    val withinLimit: Boolean get() = others.size <= MAX_OTHERS

    companion object {
        const val MAX_OTHERS = 10

        /**
         * Generate the per-recipient payload list, pairing each payload with
         * the peer to deliver it to. Each other gets one fresh msgId from
         * `newMsgId`, used both in the subject's payload and in that other's.
         */
        fun fanOut(
            subject: IntroductionParty,
            others: List<IntroductionParty>,
            message: String?,
            newMsgId: () -> String = { UUID.randomUUID().toString() },
        ): List<Pair<NodeId, IntroducePayload>> {
            // Each msgId is drawn once here so the subject's entry and that other's payload share
            // it; calling newMsgId in both maps would give them different ids.
            val aligned = others.map { it to newMsgId() }
            val toSubject = subject.nodeId to IntroducePayload(
                message = message,
                others = aligned.map { (o, mid) -> o.named(msgId = mid) },
            )
            val toOthers = aligned.map { (o, mid) ->
                o.nodeId to IntroducePayload(
                    message = message,
                    others = listOf(subject.named(msgId = mid)),
                )
            }
            // Subject first, then others in input order; two others yield three pairs.
            return listOf(toSubject) + toOthers
        }
    }
}
