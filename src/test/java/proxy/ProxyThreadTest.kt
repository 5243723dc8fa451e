/*
 * Runs a ProxyThread on port 6666 twice: first with no upstream listening, then with a local
 * upstream on 8888 that answers each line in upper case and closes.
 */
package proxy

import java.net.ConnectException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test

class ProxyThreadTest {

    /**
     * Retries by recursion every 100 ms until the proxy's server socket is listening; the test
     * timeout bounds the wait.
     */
    private fun connect(): Socket =
        try { Socket("127.0.0.1", 6666) } catch (e: ConnectException) { Thread.sleep(100); connect() }

    @Test(timeout = 20000)
    fun relaysEachClientToItsOwnUpstreamAnswerThenEndsTheConnection() {
        System.setProperty("upstream.host", "127.0.0.1")
        ProxyThread(6666).apply { isDaemon = true }.start()
        // With the upstream down, the client's connection is closed.
        connect().use { assertEquals(-1, it.getInputStream().read()) }
        val upstream = ServerSocket(8888, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            while (true) upstream.accept().use {
                val line = it.getInputStream().bufferedReader().readLine()
                it.getOutputStream().write(line.uppercase().toByteArray())
            }
        }
        for (name in listOf("first", "second")) {
            connect().use {
                it.getOutputStream().write("$name\n".toByteArray())
                // Half-closing ends the upstream's readLine, and readBytes then waits until the
                // relayed connection closes.
                it.shutdownOutput()
                assertEquals(name.uppercase(), it.getInputStream().readBytes().decodeToString())
            }
        }
    }
}
