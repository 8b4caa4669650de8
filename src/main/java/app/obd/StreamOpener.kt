/*
 * Opens a data source when invoked: kind 0 connects a Bluetooth serial socket to the address after
 * "bt:", and any other kind opens a local file. The Bluetooth path records the device name,
 * cancels discovery, and then tries a secure RFCOMM socket, an insecure one and finally channel 1,
 * closing each failed socket before the next attempt. It blocks while connecting and throws if
 * there is no adapter or the last attempt fails.
 */
package app.obd

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import java.io.FileInputStream

/**
 * Used as a function value that returns a StreamConnection, a FileInputStream or null.
 */
class StreamOpener(val kind: Int, val arg: String) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> { // Bluetooth: "bt:<address>"
            val address = arg.removePrefix("bt:")
            val adapter = BluetoothAdapter.getDefaultAdapter()
                ?: throw IllegalStateException("No Bluetooth on this unit")
            lateinit var socket: BluetoothSocket
            val device = adapter.getRemoteDevice(address)
            // The address stands in for the name when the device reports none.
            ObdConnector.deviceName = device.name ?: address
            try {
                // Any exception from cancelling is ignored, so connecting still goes ahead.
                adapter.cancelDiscovery()
            } catch (_: Exception) { }
            try {
                // Secure RFCOMM socket first.
                socket = device.createRfcommSocketToServiceRecord(ObdConnector.SPP_UUID)
                socket.connect()
            } catch (_: Exception) {
                runCatching { socket.close() }
                try {
                    // Then the insecure variant.
                    socket = device.createInsecureRfcommSocketToServiceRecord(ObdConnector.SPP_UUID)
                    socket.connect()
                } catch (_: Exception) {
                    runCatching { socket.close() }
                    // Last resort: raw channel 1.
                    val m = device.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
                    socket = m.invoke(device, 1) as BluetoothSocket
                    // If this last connect fails, the socket is closed and the exception is
                    // rethrown to the caller.
                    runCatching { socket.connect() }.onFailure { socket.close() }.getOrThrow()
                }
            }
            StreamConnection(socket)
        }
        else -> { // Local file, if it exists
            // Null when fileFor returns null or the file does not exist.
            WallpaperStore.fileFor(arg)
                ?.takeIf { it.exists() }?.let { FileInputStream(it) }
        }
    }
}
