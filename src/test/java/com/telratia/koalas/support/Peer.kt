package com.telratia.koalas.support

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** A second user on the stub server's socket.io, driven by the test: emits with acks, records what it receives. */
class Peer(val userId: Long) : AutoCloseable {
    val received = java.util.Collections.synchronizedList(ArrayList<Pair<String, String>>())
    val socket: Socket = IO.socket(StubServer.start() + "/?token=$userId", IO.Options().apply { transports = arrayOf("websocket") })

    fun connect(vararg events: String): Peer {
        for (event in events) socket.on(event) { args ->
            received += event to args.firstOrNull().toString()
            (args.lastOrNull() as? Ack)?.call(args.firstOrNull())
        }
        val up = CompletableFuture<Unit>()
        socket.once(Socket.EVENT_CONNECT) { up.complete(Unit) }
        socket.connect()
        up.get(10, TimeUnit.SECONDS)
        return this
    }

    /** Emits [json] on [event] and returns the server's ack. */
    fun emit(event: String, json: String): String {
        val ack = CompletableFuture<String>()
        socket.emit(event, arrayOf<Any>(json)) { ack.complete(it.firstOrNull().toString()) }
        return ack.get(10, TimeUnit.SECONDS)
    }

    override fun close() { socket.disconnect(); socket.close() }
}
