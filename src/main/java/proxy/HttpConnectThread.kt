/*
 * Pairs each accepted client with a new upstream socket and copies bytes both ways through two
 * HttpChannelThread workers, one per direction. run wraps each socket's streams, and handleProxy
 * hands both workers one shared CountDownLatch. The calling thread then blocks on that latch
 * before closing every stream.
 */
package proxy

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.Socket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import utils.IOUtils

/**
 * Relays a client connection to the fixed upstream server in both directions.
 */
class HttpConnectThread(private val client: Socket) : Thread() {

    override fun run() {
        val clientInputStream = DataInputStream(client.getInputStream())
        val clientOutputStream = DataOutputStream(client.getOutputStream())

        // Each client gets its own new connection to the upstream host (setting upstream.host), port 8888.
        val server = try {
            Socket(System.getProperty("upstream.host", "203.0.113.10"), 8888)
        } catch (e: IOException) {
            // The upstream can't be reached: close the client before giving up.
            IOUtils.close(clientInputStream, clientOutputStream, client)
            // Rethrowing ends this thread after the cleanup, and no worker is ever started.
            throw e
        }
        val serverInputStream = DataInputStream(server.getInputStream())
        val serverOutputStream = DataOutputStream(server.getOutputStream())
        handleProxy(
            httpSocket = client,
            clientInputStream = clientInputStream,
            clientOutputStream = clientOutputStream,
            serverInputStream = serverInputStream,
            serverOutputStream = serverOutputStream
        )
    }

    private fun handleProxy(
        httpSocket: Socket,
        clientInputStream: DataInputStream,
        clientOutputStream: DataOutputStream,
        serverInputStream: DataInputStream,
        serverOutputStream: DataOutputStream
    ) {
        // The count of two matches the two workers, and await returns once it reaches zero or the
        // timeout passes.
        val latch = CountDownLatch(2)
        HttpChannelThread(
            isClientToServer = false,
            inputStream = serverInputStream,
            outputStream = clientOutputStream,
            latch = latch).start()
        HttpChannelThread(
            isClientToServer = true,
            inputStream = clientInputStream,
            outputStream = serverOutputStream,
            latch = latch
        ).start()
        // Waits at most 120 seconds. Whether the latch reached zero or time ran out, execution
        // continues to the close below.
        latch.await(120, TimeUnit.SECONDS)
        // Closing a socket's stream closes that socket, so any read still blocked on it fails.
        IOUtils.close(
            httpSocket, serverInputStream, serverOutputStream,
            clientInputStream, clientOutputStream
        )
    }
}
