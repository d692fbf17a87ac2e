/*
 * Holds one TCP socket to a LanDevice and offers byte-level reads and writes that reconnect once
 * after an I/O error. connect opens a fresh socket after closing any old one. The read and write
 * helpers try at most twice and call connect between the two attempts. connected records the last
 * outcome and is shared with subclasses that drive the protocol.
 */
package galrivio.com.gameppapplication.lan;

import android.util.Log;

import galrivio.com.gameppapplication.bean.LanDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class DeviceConnection {

    protected Socket socket;
    protected OutputStream output;
    protected InputStream input;
    protected boolean connected;

    private String tag;

    protected LanDevice device;


    public DeviceConnection(LanDevice device, String tag) {
        this.device = device;
        this.tag = tag;
    }


    /**
     * Blocks until the device answers or the attempt fails, because no connect timeout is given.
     * On failure, output and input keep their previous values.
     */
    protected void connect() {
        // A retry closes the previous socket and its streams first.
        disconnect();
        socket = new Socket();
        InetSocketAddress socketAddress = new InetSocketAddress(device.mIp, device.mPort);

        try {
            socket.connect(socketAddress);
            output = socket.getOutputStream();
            input = socket.getInputStream();
            connected = true;
            Log.i(tag, "connect: " + "connected to " + device.mIp);

        } catch (Exception e) {
            Log.e(tag,"connect: " + e.toString());
            Log.i(tag, "connect: " + "connect to " + device.mIp + " failed!");
            connected = false;
            try {
                socket.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }
    }


    /**
     * After two failed attempts the byte is dropped and the caller gets no error.
     */
    protected void writeByte(int value) {
        for (int i = 0; i < 2; i++) {
            try {
                output.write(value);
                break;
            } catch (IOException e) {
                Log.e(tag, "write: " + e.toString());
                connected = false;
                connect();
            }
        }
    }


    /**
     * Unlike writeByte, this flushes after each write.
     */
    protected void writeBytes(byte[] bytes) {
        for (int i = 0; i < 2; i++) {
            try {
                output.write(bytes);
                output.flush();
                break;
            } catch (IOException e) {
                Log.e(tag, "write: " + e.toString());
                e.printStackTrace();
                connected = false;
                connect();
            }
        }
    }

    /**
     * Returns the count from InputStream.read, which is -1 at end of stream, or 0 when both
     * attempts fail.
     */
    protected int readBytes(byte[] bytes) {
        int arrLength = 0;
        for (int i = 0; i < 2; i++) {
            try {
                arrLength = input.read(bytes);
                break;
            } catch (IOException e) {
                e.printStackTrace();
                connected = false;
                connect();
            }
        }
        return arrLength;
    }

    protected void disconnect() {
        // Returns early when no socket has connected, so calling it before the first connect does
        // nothing.
        if (socket == null || !socket.isConnected()) {
            return;
        }
        try {
            if(output != null) {
                output.close();
            }
            if(input != null) {
                input.close();
            }
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
