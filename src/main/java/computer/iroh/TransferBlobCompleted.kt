/*
 * Data record of one finished blob in a transfer, giving its hash, index and size. destroy passes
 * every field to Disposable.destroy, in declaration order.
 */
package computer.iroh

data class TransferBlobCompleted constructor(
    var connectionId: kotlin.ULong, 
    var requestId: kotlin.ULong, 
    var hash: computer.iroh.Hash, 
    var index: kotlin.ULong, 
    var size: kotlin.ULong
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`connectionId`)
        Disposable.destroy(this.`requestId`)
        Disposable.destroy(this.`hash`)
        Disposable.destroy(this.`index`)
        Disposable.destroy(this.`size`)
    }
    
    companion object
}
