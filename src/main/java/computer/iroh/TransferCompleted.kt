/*
 * Data record of a completed transfer. Unlike in TransferAborted, stats is never null here.
 */
package computer.iroh

data class TransferCompleted constructor(
    var connectionId: kotlin.ULong, 
    var requestId: kotlin.ULong, 
    var stats: computer.iroh.TransferStats
) {
    
    companion object
}
