/*
 * Checks that a throwing Closeable and a null entry do not stop IOUtils.close reaching the last
 * one.
 */
package utils

import java.io.Closeable
import java.io.IOException
import org.junit.Assert.assertTrue
import org.junit.Test

class IOUtilsTest {

    @Test
    fun closesTheRestWhenOneThrows() {
        var closed = false
        IOUtils.close(Closeable { throw IOException() }, null, Closeable { closed = true })
        assertTrue(closed)
    }
}
