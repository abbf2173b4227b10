/*
 * Records an introduction we issued by inserting an IssuedIntroduction row built only from the
 * introduction's msgId.
 */
package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.Introduction
import com.velvavo.bailiwick.models.db.IssuedIntroduction

internal class IssueIntroduction(
    private val manager: IntroductionManager,
    private val intro: Introduction,
) {
    suspend operator fun invoke() { manager.db.issuedIntroductionDao().insert(IssuedIntroduction(intro.msgId)) }
}
