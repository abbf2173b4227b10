/*
 * Data record of an aborted transfer: its connection and request ids, plus TransferStats, which
 * may be null here.
 */
package computer.iroh

data class TransferAborted constructor(
    var connectionId: kotlin.ULong, 
    var requestId: kotlin.ULong, 
    var stats: computer.iroh.TransferStats?
) {
    
    companion object
}
