package app.obd;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.ui.MapOverlayView;

import functions.Callback0;
import kotlin.Unit;

/**
 * A task chosen by kind. Kind 0 opens the TCP connection to a Wi-Fi OBD adapter at host:port
 * and returns it as a StreamConnection; a failure is thrown as it came. Kind 1 is the tap on recent
 * place number index in the map overlay.
 */
public final class ConnectTask implements Callback0 {
    public final int kind;
    // kind 0: the adapter's address
    public String host;
    public int port;

    public ConnectTask(String host, int port, int kind) {
        this.kind = kind;
        this.host = host;
        this.port = port;
    }

    // kind 1: the map overlay and the index of the recent place tapped on it
    public MapOverlayView view;
    public int index;

    public ConnectTask(MapOverlayView view, int index, int kind) {
        this.kind = kind;
        this.view = view;
        this.index = index;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, port), 5000);
                } catch (IOException e) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                    throw rethrow(e);
                }
                return new StreamConnection(socket);
            }
            // kind 1: a recent place tapped on the map: navigate there
            default:
                view.activity.navRecent(index);
                return Unit.INSTANCE;
        }
    }

    // Throws a checked exception from call() without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
