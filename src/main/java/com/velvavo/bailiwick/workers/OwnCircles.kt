package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.crypto.EncryptorFactory
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

/** The circles this account owns, and the ciphers their posts are sealed with. */
class OwnCircles(private val db: BailiwickDatabase) {
    /** The cipher of our circle [circleId], or null when we hold no key for it. */
    fun cipherFor(circleId: Long): Encryptor? =
        if (db.keyDao().keysFor("circle:$circleId").isEmpty()) null
        else EncryptorFactory.forCircle(db.keyDao(), circleId)
}
