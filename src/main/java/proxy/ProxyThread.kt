package proxy

import java.net.ServerSocket

/**
 * Accepts clients on the given port and hands each to its own HttpConnectThread.
 */
class ProxyThread(private val port: Int) : Thread() {

    override fun run() {
        val serverSocket = ServerSocket(port)
        while (true) {
            HttpConnectThread(serverSocket.accept()).start()
        }
    }
}
