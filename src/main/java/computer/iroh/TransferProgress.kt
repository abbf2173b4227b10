/*
 * Data record giving endOffset for the blob with the given hash in a transfer. destroy passes each
 * of the four fields to Disposable.destroy, in order.
 */
package computer.iroh

data class TransferProgress constructor(
    var connectionId: kotlin.ULong, 
    var requestId: kotlin.ULong, 
    var hash: computer.iroh.Hash, 
    var endOffset: kotlin.ULong
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`connectionId`)
        Disposable.destroy(this.`requestId`)
        Disposable.destroy(this.`hash`)
        Disposable.destroy(this.`endOffset`)
    }
    
    companion object
}
