/*
 * Fills storeMb mebibytes with random bytes, stores them as a blob and logs the hash. For example,
 * storeMb = 2 allocates 2,097,152 bytes.
 */
package com.velvavo.bailiwick.testing

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import java.security.SecureRandom

internal suspend fun storeProbeBlob(storeMb: Int, bw: Bailiwick) {
    val bytes = ByteArray(storeMb * 1024 * 1024)
    SecureRandom().nextBytes(bytes)
    val hash = bw.iroh.storeBlob(bytes)
    Log.i("DialProbe", "stored ${storeMb}MB hash=$hash")
}
