package com.velvavo.bailiwick.storage.keys

data class AddressesPayload(
    val addresses: List<String>,
) {
    fun isValid(): Boolean {
        // An empty list or more than 4 entries fails; each entry needs an http(s) prefix and at
        // most 512 characters.
        if (addresses.isEmpty() || addresses.size > MAX_ADDRESSES) return false
        return addresses.all {
            (it.startsWith("https://") || it.startsWith("http://")) && it.length <= MAX_URL_LENGTH
        }
    }

    companion object {
        const val MAX_ADDRESSES = 4
        const val MAX_URL_LENGTH = 512
    }
}
