/*
 * Starts PHP's built-in server for stubs/backend at the host and port of lakeside.baseUrl. It
 * waits until the server accepts connections, then records success in a system property so later
 * calls in the same JVM return at once.
 */
package com.velvifen.lakesidekitchen

import java.io.File
import java.net.Socket
import java.net.URI

/** Starts the stub backend (stubs/backend) once per test JVM, on the address lakeside.baseUrl names, with empty data. */
object StubBackend {
    fun start() {
        if (System.getProperty("lakeside.stub.running") != null) return
        val url = URI(System.getProperty("lakeside.baseUrl"))
        // The temp file is deleted right after it is created, so the stub receives a path to a
        // file that does not exist yet.
        val data = File.createTempFile("lakeside-stub", ".json").apply { delete() }
        val process = ProcessBuilder("php", "-S", "${url.host}:${url.port}", "-t", "stubs/backend")
            .redirectErrorStream(true)
            .redirectOutput(File("target/stub-backend.log"))
            .apply { environment()["LAKESIDE_STUB_DATA"] = data.path }
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Tries a TCP connect up to 100 times, 100 ms apart, which allows about ten seconds before
        // failing.
        repeat(100) {
            if (runCatching { Socket(url.host, url.port).close() }.isSuccess) {
                System.setProperty("lakeside.stub.running", "true")
                return
            }
            Thread.sleep(100)
        }
        error("stub backend did not start on $url")
    }
}
