/*
 * Declares suspending network calls: adding a node address, reading this node's relay, address and
 * id, and looking up remote peer info.
 */
package computer.iroh

interface NetInterface {
    
    suspend fun `addNodeAddr`(`addr`: NodeAddr)
    
    suspend fun `homeRelay`(): kotlin.String
    
    suspend fun `nodeAddr`(): NodeAddr
    
    suspend fun `nodeId`(): kotlin.String
    
    suspend fun `remoteInfo`(`nodeId`: PublicKey): RemoteInfo?
    
    suspend fun `remoteInfoList`(): List<RemoteInfo>
    
    companion object
}
