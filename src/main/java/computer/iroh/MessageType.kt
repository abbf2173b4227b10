/*
 * Lists the message kinds that Message.type() can return.
 */
package computer.iroh

enum class MessageType {
    NEIGHBOR_UP,NEIGHBOR_DOWN,RECEIVED,JOINED,LAGGED,ERROR;
    companion object
}
