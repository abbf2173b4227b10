package computer.iroh

/**
 * Used to instantiate objects such as [Message] without an actual pointer. Any attempt
 * to actually use an object constructed this way will fail as there is no connected
 * Rust object.
 */
object NoPointer
