/*
 * Data record that a hash sequence transfer has started, giving its blob count in numBlobs.
 */
package computer.iroh

data class TransferHashSeqStarted constructor(
    var connectionId: kotlin.ULong, 
    var requestId: kotlin.ULong, 
    var numBlobs: kotlin.ULong
) {
    
    companion object
}
