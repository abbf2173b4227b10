/*
 * Loads lost-post notices through the DAO's all query on the IO dispatcher, off the calling
 * thread.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.LostPostNotice
import com.velvavo.bailiwick.models.db.LostPostNoticeDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ContentFragment.loadLostPostNotices(dao: LostPostNoticeDao): List<LostPostNotice> =
    withContext(Dispatchers.IO) { dao.all() }
