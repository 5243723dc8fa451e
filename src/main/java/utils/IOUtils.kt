package utils

import java.io.Closeable
import java.io.IOException

object IOUtils {

    /**
     * Closes each in turn; one that fails or is already closed does not keep the rest open.
     */
    fun close(vararg closeables: Closeable?) {
        for (closeable in closeables) {
            try {
                closeable?.close()
            } catch (e: IOException) {
                // Nothing more to do for this one.
            }
        }
    }
}
