/*
 * Starts a single ProxyThread given 6666, then main returns without waiting.
 */
import proxy.ProxyThread

fun main(args: Array<String>) {
    ProxyThread(6666).start()
}
