/*
 * An empty interface whose companion object can carry extension members.
 */
package computer.iroh

interface WrapOptionInterface {

    companion object

}
