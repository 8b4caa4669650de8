package app.obd;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The open link to an OBD adapter: a Bluetooth RFCOMM socket or a Wi-Fi TCP socket, seen as
 * one input stream, one output stream and close().
 */
public final class StreamConnection {
    public final BluetoothSocket bluetooth;
    public final Socket tcp;

    public StreamConnection(BluetoothSocket socket) {
        this.bluetooth = socket;
        this.tcp = null;
    }

    public StreamConnection(Socket socket) {
        this.bluetooth = null;
        this.tcp = socket;
    }

    public InputStream getInput() throws IOException {
        return bluetooth != null ? bluetooth.getInputStream() : tcp.getInputStream();
    }

    public OutputStream getOutput() throws IOException {
        return bluetooth != null ? bluetooth.getOutputStream() : tcp.getOutputStream();
    }

    public void close() throws IOException {
        if (bluetooth != null) {
            bluetooth.close();
        } else {
            tcp.close();
        }
    }
}
