package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.IssuedIntroduction

/** The outstanding issuance this grant redeems, if any. */
suspend fun IntroductionManager.issuedFor(grant: KeyGrantPayload): IssuedIntroduction? =
    db.issuedIntroductionDao().find(grant.msgId)
