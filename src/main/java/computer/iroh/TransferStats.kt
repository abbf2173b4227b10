/*
 * Stats shared by TransferCompleted and TransferAborted; it holds only a ULong duration.
 */
package computer.iroh

data class TransferStats constructor(
    var duration: kotlin.ULong
) {
    
    companion object
}
