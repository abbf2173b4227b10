package com.velvavo.bailiwick.diagnostics

/**
 * Takes the user's data out of crash text before it is stored or sent: the [names] it is given
 * (the user's and their contacts'), node ids (52 base32 letters), hashes and keys (64 hex digits),
 * and IP addresses.
 */
class CrashScrubber(names: Collection<String> = emptyList()) {

    // Longest first, so a name that contains another is replaced whole.
    private val names = names.map { it.trim() }.filter { it.isNotEmpty() }.distinct().sortedByDescending { it.length }

    fun scrub(text: String): String {
        var out = text
        for (name in names) out = out.replace(name, NAME, ignoreCase = true)
        out = HEX_ID.replace(out, ID)
        out = NODE_ID.replace(out, ID)
        out = IPV4.replace(out, ADDRESS)
        out = IPV6.replace(out, ADDRESS)
        return IPV6_SHORT.replace(out, ADDRESS)
    }

    fun scrub(lines: List<String>): List<String> = lines.map(::scrub)

    private companion object {
        const val NAME = "[name]"
        const val ID = "[id]"
        const val ADDRESS = "[address]"
        val HEX_ID = Regex("\\b[0-9a-fA-F]{64}\\b")
        val NODE_ID = Regex("\\b[a-z2-7]{52}\\b")
        val IPV4 = Regex("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")
        val IPV6 = Regex("(?<![0-9a-fA-F:])(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}(?![0-9a-fA-F:])")
        // Shortened with "::" ("fe80::1"), with the brackets of "[2001:db8::1]:4433" when it has them.
        const val GROUPS = "[0-9a-fA-F]{1,4}(?::[0-9a-fA-F]{1,4}){0,6}"
        const val SHORT = "(?:(?:$GROUPS)?::$GROUPS|$GROUPS::)"
        val IPV6_SHORT = Regex("\\[$SHORT]|(?<![\\w:])$SHORT(?![\\w:])")
    }
}
