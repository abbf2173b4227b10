/*
 * Declares the account queries: insert fails on a duplicate nodeId, and logout clears the loggedIn
 * flag on every row.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface AccountDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(account: Account)

    @Query("UPDATE account SET loggedIn = 0")
    fun logout()

    @Query("DELETE FROM account WHERE nodeId = :nodeId")
    fun delete(nodeId: NodeId)

    /**
     * If several rows are flagged, LIMIT 1 has no ORDER BY, so which row comes back is
     * unspecified.
     */
    @Query("SELECT * FROM account WHERE loggedIn LIMIT 1")
    fun activeAccount(): Account?
}
