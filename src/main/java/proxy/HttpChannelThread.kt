package proxy

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.util.concurrent.CountDownLatch

/**
 * Copies one direction of a relayed connection until its input ends, then counts the shared latch down.
 */
class HttpChannelThread(
    isClientToServer: Boolean,
    private val inputStream: DataInputStream,
    private val outputStream: DataOutputStream,
    private val latch: CountDownLatch
) : Thread(if (isClientToServer) "client-to-server" else "server-to-client") {

    override fun run() {
        try {
            inputStream.copyTo(outputStream)
        } catch (e: IOException) {
            // The other side closed; HttpConnectThread closes everything.
        } finally {
            latch.countDown()
        }
    }
}
