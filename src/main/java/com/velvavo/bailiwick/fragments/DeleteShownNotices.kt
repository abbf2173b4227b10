/*
 * Removes the given notice ids through the DAO on the IO dispatcher, keeping database work off the
 * caller's thread.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.LostPostNoticeDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ContentFragment.deleteShownNotices(dao: LostPostNoticeDao, shown: List<Long>): Unit =
    withContext(Dispatchers.IO) { dao.delete(shown) }
