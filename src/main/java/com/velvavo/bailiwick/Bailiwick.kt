/*
 * Holds the running core in one process-wide slot: init builds a Bailiwick from the parts it is
 * given and stores it, and instance reads it back. The slot is @Volatile, so once init returns on
 * one thread, other threads reading instance see the finished object. Code that may run before the
 * core is up should check isInitialized first, since instance throws IllegalStateException until
 * init has run. A later init call replaces the instance for every read that follows.
 */
package com.velvavo.bailiwick

import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.storage.BailiwickNetwork
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode
import com.velvavo.bailiwick.storage.keys.CircleKeyManager
import com.velvavo.bailiwick.storage.keys.IntroductionManager
import com.velvavo.bailiwick.storage.keys.KeysProtocol
import com.velvavo.bailiwick.storage.keys.OutboxWorker
import com.velvavo.bailiwick.storage.publicchannel.PublicAnnouncementStore
import com.velvavo.bailiwick.storage.publicchannel.PublicProtocol
import java.io.File

/**
 * The running app's parts, built once by [BailiwickInit] and reached from everywhere through
 * [instance].
 */
class Bailiwick private constructor(
    val network: BailiwickNetwork,
    val iroh: IrohNode,
    val db: BailiwickDatabase,
    /** The device key pair behind the keystore cipher. */
    val keyring: DeviceKeyring,
    /** The identity key: the node id, and what signs our content. */
    val identity: Ed25519Keyring,
    val keys: KeysProtocol,
    val outbox: OutboxWorker,
    val introductions: IntroductionManager,
    val circleKeys: CircleKeyManager,
    /** Where blob bytes are cached (`filesDir/blobs`). */
    val cacheDir: File,
    val publicProtocol: PublicProtocol,
    val publicAnnouncements: PublicAnnouncementStore,
) {
    companion object {
        /**
         * No lock guards init, so two concurrent calls leave whichever instance was written last.
         */
        @Volatile
        private var current: Bailiwick? = null

        /** The app's instance; throws before [init]. */
        @get:JvmName("instance")
        val instance: Bailiwick
            get() = checkNotNull(current) { "Bailiwick is not initialized" }

        /**
         * On the JVM the instance getter is renamed to instance(), which frees the name
         * getInstance for this function; both throw the same way before init.
         */
        fun getInstance(): Bailiwick = instance

        /**
         * The renamed getter avoids a clash: the default getter isInitialized() would have the
         * same JVM signature as the isInitialized() function below.
         */
        @get:JvmName("initialized")
        val isInitialized: Boolean
            get() = current != null

        fun isInitialized(): Boolean = current != null

        /**
         * Nothing here checks that the parts belong together; they are stored exactly as passed.
         */
        fun init(
            network: BailiwickNetwork,
            iroh: IrohNode,
            db: BailiwickDatabase,
            keyring: DeviceKeyring,
            identity: Ed25519Keyring,
            keys: KeysProtocol,
            outbox: OutboxWorker,
            introductions: IntroductionManager,
            circleKeys: CircleKeyManager,
            cacheDir: File,
            publicProtocol: PublicProtocol,
            publicAnnouncements: PublicAnnouncementStore,
        ) {
            current = Bailiwick(
                network, iroh, db, keyring, identity, keys, outbox, introductions, circleKeys, cacheDir,
                publicProtocol, publicAnnouncements,
            )
        }
    }
}
