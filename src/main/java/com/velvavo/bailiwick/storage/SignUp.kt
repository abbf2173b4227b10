package com.velvavo.bailiwick.storage

import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.crypto.KeyGenerator
import com.velvavo.bailiwick.models.db.Account
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.CircleMember
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

import java.nio.file.Path

/**
 * Handles user sign-up: stores the account, its identity and its "All" circle in the DB.
 */
object SignUp {

    /**
     * Creates a new account with its "All" circle and that circle's AES key.
     *
     * Pass [allCircleKey] when the circle key has already been derived, to import it instead of
     * generating a random one.
     *
     * Pass [uid] to give the identity a specific uid instead of a freshly generated one.
     *
     * @return the saved Identity (with id populated)
     */
    fun createAccount(
        db: BailiwickDatabase,
        filesDir: Path,
        keystoreCipher: Encryptor,
        nodeId: NodeId,
        name: String,
        avatarHash: BlobHash?,
        allCircleKey: ByteArray? = null,
        uid: String = Identity.newUid()
    ): Identity {
        val accountId = nodeId
        // The id is 0 here. The database assigns it on insert.
        val identity = Identity(null, nodeId, name, avatarHash, uid)

        // All rows and the circle key are created in one transaction, so a failure in any step
        // rolls back the database inserts together.
        return db.runInTransaction<Long> {
            val dao = db.accountDao()
            val idDao = db.identityDao()
            val circleDao = db.circleDao()
            val memberDao = db.circleMemberDao()
            val keyDao = db.keyDao()

            // The account is keyed by the NodeId itself.
            dao.insert(Account(accountId, true))
            val idId = idDao.insert(identity)

            // Create the "All" circle with the user as its sole member
            val allCircleId = circleDao.insert(Circle("All", idId, null))
            memberDao.insert(CircleMember(circleId = allCircleId, userId = idId))

            // Import a supplied circle key; otherwise generate a random one.
            if (allCircleKey != null) {
                // The supplied key is stored as given. No random key is generated in this branch.
                KeyGenerator.importAesKeyForCircle(
                    keyDao, filesDir, allCircleId, keystoreCipher, allCircleKey
                )
            } else {
                // Generate AES key for the "All" circle
                KeyGenerator.generateAesKeyForCircle(keyDao, filesDir, allCircleId, keystoreCipher)
            }

            // Only the row id leaves the transaction. The identity is re-read below because the
            // local object still has id 0.
            idId
        }.let { assignedId ->
            db.identityDao().find(assignedId)
                ?: error("Identity $assignedId was not saved")
        }
    }
}
