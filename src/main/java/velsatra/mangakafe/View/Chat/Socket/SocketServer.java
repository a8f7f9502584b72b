/*
 * Holds a TCP client connection to host and port. connectServer starts an AsyncTask that opens the
 * socket and its streams, then polls the reader while the active flag is set, handing each chunk
 * it reads to the UI thread. Received text reaches this object's onReceive and goes on to the
 * SocketListener given to setSocketListener, so that setter must be called before data arrives.
 * sendMessage writes on a new thread through the writer the task created, and disConnectServer
 * clears active, cancels the task and closes the streams. The socket, reader and writer fields are
 * shared between the task thread, the caller's thread and the send threads.
 */
package velsatra.mangakafe.View.Chat.Socket;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class SocketServer implements OnFinishListenner {

    /**
     * Largest number of chars taken from the reader in one read; whatever one read returns is
     * delivered as its own message.
     */
    public static final int BUFFER_SIZE = 2048;
    private Activity mActivity;
    private Socket socket = null;
    private PrintWriter out = null;
    private BufferedReader in = null;
    /**
     * Set true by connectServer and false by disConnectServer; the background read loop keeps
     * running only while it is true.
     */
    private boolean active = false;
    private ServerListener receiver;

    private String host;
    private int port;

    private SocketListener socketListener;

    public SocketServer(Activity mActivity, String host, int port) {
        this.mActivity = mActivity;
        this.host = host;
        this.port = port;
        this.socketListener = socketListener;
    }

    public boolean isActive() {
        return active;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Sets active before starting the task so the read loop does not exit at once once the socket
     * opens. Each call makes a new ServerListener, replacing receiver and, once that task
     * connects, the socket, in and out fields.
     */
    public void connectServer() {
        active = true;
        receiver = new ServerListener(mActivity, this, host, port);
        receiver.execute();
    }

    /**
     * Does nothing while socket is still null, that is, before the background task has created it.
     * Clearing active ends the read loop on its next check, and cancel(true) also asks AsyncTask
     * to interrupt the task thread.
     */
    public void disConnectServer() {
        if (socket != null) {
            receiver.cancel(true);
            active = false;
            if (socket.isConnected()) {
                try {
                    in.close();
                    out.close();
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The write runs on its own thread, off the main thread. Before the connection is made there is
     * no writer and the message is dropped.
     */
    public void sendMessage(@NonNull final String message){
        if (message == null)
            throw new IllegalArgumentException();

        // The field is copied to a local so the new thread writes through the writer present at
        // call time. Empty messages are skipped without any write.
        final PrintWriter writer = out;
        if (!message.isEmpty() && writer != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    writer.write(message);
                    writer.flush();
                }
            }).start();
        }
    }

    /**
     * Opens the connection and reads on the AsyncTask background thread, filling the outer socket,
     * out and in fields that sendMessage and disConnectServer then use.
     */
    public class ServerListener extends AsyncTask<Void, Void, Void> {

        private Activity mActivity;
        private OnFinishListenner onFinishListenner;
        private String host;
        private int port;

        public ServerListener(Activity mActivity, OnFinishListenner onFinishListenner, String host, int port) {
            super();
            this.mActivity = mActivity;
            this.onFinishListenner = onFinishListenner;
            this.host = host;
            this.port = port;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Set when opening the socket or getting its streams fails; the read loop is then
            // skipped and the task ends with the fields only as far as they were set.
            boolean error = false;
            try {
                socket = new Socket(host, port);
                out = new PrintWriter(socket.getOutputStream());
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            } catch (IOException e) {
                e.printStackTrace();
                error = true;
            }

            if (!error) {
                try {
                    int charsRead = 0;
                    char[] buffer = new char[BUFFER_SIZE];
                    String finishMessage = "";

                    while (active) {
                        // read is called only when ready() reports waiting data, so the loop keeps
                        // returning to the active check between reads.
                        if (in.ready()) {
                            charsRead = in.read(buffer);
                            // Only the first charsRead chars of the buffer are new: with a 5-char
                            // reply, read returns 5 and substring(0, 5) drops chars left over from
                            // an earlier, longer read.
                            finishMessage += (new String(buffer))
                                    .substring(0, charsRead);
                            // A final copy is needed for the anonymous Runnable. Delivery happens
                            // on the UI thread, and finishMessage is reset straight after, so
                            // every read becomes one separate onReceive call.
                            final String finalMessage = finishMessage;
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onFinishListenner.onReceive(finalMessage);
                                }
                            });
                            finishMessage = "";
                        }
                    }
                } catch (SocketTimeoutException e) {
                    Log.e("ServerListener",
                            "connect() timeout occurred");
                } catch (SocketException e) {
                    Log.e("ServerListener",
                            "socket exception during connect (e.g. socket.close() called)");
                } catch (IOException e) {
                    Log.e("ServerListener",
                            "Error receiving response:  " + e.getMessage());
                }
            }
            return null;
        }

        /**
         * AsyncTask runs this on the UI thread only when the task was not cancelled, i.e. when the
         * loop ended through an exception or a connect failure; after cancel, closing is left to
         * disConnectServer.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (socket != null && socket.isConnected()) {
                try {
                    in.close();
                    out.close();
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setSocketListener(SocketListener socketListener) {
        this.socketListener = socketListener;
    }

    /**
     * Called on the UI thread for each chunk and passes it unchanged to the listener set through
     * setSocketListener.
     */
    @Override
    public void onReceive(String response) {
        socketListener.onReceive(response);
    }
}
