/*
 * Stand-in for the PC side of the LAN sync (the maker's desktop program, not to be had here). It
 * speaks the app's protocol on 127.0.0.1 and serves the files of one folder:
 *   0x01                  probe: answers 0x10, 115 bytes, then its name in a 100-byte field
 *   0x06 + 215 bytes      the prober says goodbye
 *   0x02 + 215 bytes      file list: a 216-byte header with the JSON length at offset 4 (little
 *                         endian), then the JSON of the files not yet listed on this connection
 *   0x03 + 1239 bytes     one file, named at offset 12: a 216-byte header with its size at offset 4,
 *                         then its bytes
 * Usage: PcServer PORT NAME FOLDER
 */
package standin;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PcServer {
    private static final int HEADER = 216;

    private final ServerSocket server;
    private final String name;
    private final File folder;

    public PcServer(int port, String name, File folder) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.name = name;
        this.folder = folder;
        Thread accepter = new Thread(this::accept, "pc-server");
        accepter.setDaemon(true);
        accepter.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Set<String> listed = new HashSet<>();
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            int command;
            while ((command = in.read()) != -1) {
                if (command == 0x01) {
                    byte[] answer = new byte[HEADER];
                    answer[0] = 0x10;
                    byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
                    System.arraycopy(nameBytes, 0, answer, 116, Math.min(nameBytes.length, 99));
                    out.write(answer);
                } else if (command == 0x02) {
                    in.readFully(new byte[HEADER - 1]);
                    byte[] json = fileList(listed).getBytes(StandardCharsets.UTF_8);
                    out.write(header(json.length));
                    out.write(json);
                } else if (command == 0x03) {
                    byte[] request = new byte[1239];
                    in.readFully(request);
                    int end = 11;
                    while (end < HEADER - 1 && request[end] != 0) {
                        end++;
                    }
                    File file = new File(folder, new File(new String(request, 11, end - 11, StandardCharsets.UTF_8)).getName());
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    out.write(header(bytes.length));
                    out.write(bytes);
                    System.out.println("pc server: sent " + file.getName());
                } else {
                    in.readFully(new byte[HEADER - 1]);
                    return;
                }
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("pc server: " + e);
        }
    }

    private static byte[] header(int length) {
        byte[] header = new byte[HEADER];
        for (int i = 0; i < 4; i++) {
            header[4 + i] = (byte) (length >> (8 * i));
        }
        return header;
    }

    /**
     * The files of the folder not yet listed on this connection; empty text when there are none.
     */
    private String fileList(Set<String> listed) throws IOException {
        List<Map<String, Object>> files = new ArrayList<>();
        File[] children = folder.listFiles();
        for (File file : children == null ? new File[0] : children) {
            if (file.isFile() && listed.add(file.getName())) {
                Map<String, Object> entry = new HashMap<>();
                entry.put("fileName", file.getName());
                entry.put("fileSize", String.valueOf(file.length()));
                entry.put("fileType", file.getName().toLowerCase().endsWith(".mp4") ? 257 : 256);
                entry.put("fileMd5", md5(file));
                files.add(entry);
            }
        }
        if (files.isEmpty()) {
            return "";
        }
        Map<String, Object> list = new HashMap<>();
        list.put("fileList", files);
        return new Gson().toJson(list);
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        new PcServer(Integer.parseInt(args[0]), args[1], new File(args[2]));
        System.out.println("pc server '" + args[1] + "' on 127.0.0.1:" + args[0] + " serving " + args[2]);
        Thread.currentThread().join();
    }
}
