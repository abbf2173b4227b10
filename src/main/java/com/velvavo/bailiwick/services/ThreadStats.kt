package com.velvavo.bailiwick.services

/**
 * Parses one `/proc/<pid>/task/<tid>/stat` line into a [ThreadStat].
 *
 * A thread name may itself contain `)`, so the name ends at the last `)` and every field
 * read after it is counted from there.
 */
object ThreadStats {

    fun parse(line: String): ThreadStat? {
        val open = line.indexOf('(')
        val close = line.lastIndexOf(')') // rindex on purpose — a thread name may contain `)`
        // This also rejects a line with no `)`, since lastIndexOf then returns -1.
        if (open < 0 || close < open) return null
        val tid = line.substring(0, open).trim().toIntOrNull() ?: return null
        val name = line.substring(open + 1, close)

        // After the close: state ppid pgrp session tty tpgid flags minflt cminflt majflt cmajflt
        // utime stime cutime cstime priority nice num_threads itrealvalue starttime vsize rss …
        // i.e. utime is 11 tokens in, and starttime 19. An unusable line yields null.
        val tail = line.substring(close + 1).trim().split(' ')
        // Index 19 is the highest field read, so a line with fewer than 20 tokens is rejected.
        if (tail.size < 20) return null
        val ticks = tail[11].toLongOrNull() ?: return null
        val system = tail[12].toLongOrNull() ?: return null
        val start = tail[19].toLongOrNull() ?: return null
        // For example, utime 120 and stime 30 give 150 ticks. cutime and cstime are not counted.
        return ThreadStat(tid, name, ticks + system, start)
    }
}
