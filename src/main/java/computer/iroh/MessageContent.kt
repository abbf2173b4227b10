/*
 * Pairs received byte content with the string it was delivered from.
 */
package computer.iroh

data class MessageContent (
    var `content`: ByteArray, 
    var `deliveredFrom`: kotlin.String
) {
    companion object
}
