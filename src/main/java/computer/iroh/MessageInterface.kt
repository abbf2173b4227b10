/*
 * Declares what Message implements: type() returns a MessageType, and each as-method reads one
 * kind's payload.
 */
package computer.iroh

interface MessageInterface {
    
    fun `asError`(): kotlin.String
    
    fun `asJoined`(): List<kotlin.String>
    
    fun `asNeighborDown`(): kotlin.String
    
    fun `asNeighborUp`(): kotlin.String
    
    fun `asReceived`(): MessageContent
    
    fun `type`(): MessageType
    
    companion object
}
