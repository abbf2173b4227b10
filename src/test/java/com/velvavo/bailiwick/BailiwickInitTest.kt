/*
 * Checks that one startup call builds the app's services around the persisted node key. The
 * networking node and the identity share that key, the database has no circles, and a second call
 * returns the same object. A blob stored through the shared instance also reads back unchanged.
 */
package com.velvavo.bailiwick

import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BailiwickInitTest {
    @Test
    fun ensureBuildsOneBailiwickOverTheIdentityKeyNode() = runBlocking(Dispatchers.IO) {
        val context = RuntimeEnvironment.getApplication()
        val bw = BailiwickInit.ensure(context)
        try {
            assertEquals(Ed25519Keyring.create(context).nodeId, bw.iroh.nodeId())
            assertEquals(bw.identity.nodeId, bw.network.getNodeId())
            assertEquals(0, bw.db.circleDao().all().size)
            assertSame(bw, BailiwickInit.ensure(context))

            val bytes = "hello over iroh".toByteArray()
            val hash = Bailiwick.instance.iroh.storeBlob(bytes)
            assertArrayEquals(bytes, Bailiwick.instance.iroh.getBlob(hash))
        } finally {
            // Runs even when an assertion fails, so no open node or database outlives the test.
            bw.iroh.shutdown()
            bw.db.close()
        }
    }
}
