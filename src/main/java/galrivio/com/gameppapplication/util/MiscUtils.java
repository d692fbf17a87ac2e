/*
 * Collects standalone helpers: Gson parsing, running an external command, package lookups, int
 * array filtering, file checks, size and speed formatting, and little-endian int conversion. The
 * Gson, command and package helpers print exceptions and return a fallback such as null, false or
 * a list instead of throwing. fileMd5Matches relies on Md5Utils.md5OfFile, and the other helpers
 * keep no shared state.
 */
package galrivio.com.gameppapplication.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MiscUtils {

    public static <T> T fromJson(String json, Class<T> cls) {
        T result = null;
        try {
            Gson g = new Gson();
            // Malformed JSON is printed and gives null.
            result = g.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static <T> List<T> fromJsonList(String json, Class<T> cls) {

        List<T> resList = new ArrayList<>();
        try {
            // Only JsonSyntaxException is handled; if it is thrown while converting elements, the
            // items converted so far are returned.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            Gson g = new Gson();
            for (JsonElement element : array) {
                resList.add(g.fromJson(element, cls));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return resList;
    }

    public static void runCommand(String... command) {
        Process process = null;
        try {
            ProcessBuilder builder = new ProcessBuilder(command);
            // stderr is merged into stdout so a single stream holds all output.
            builder.redirectErrorStream(true);
            process = builder.start();
            // The output is read to its end, so a full pipe never blocks the command.
            InputStream output = process.getInputStream();
            while (output.read() != -1) ;
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // destroy runs in every case once the process has started.
            if (process != null) process.destroy();
        }
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A package that is not found gives false.
        return info != null;
    }

    public static int[] removeValue(int[] org, int d) {

        if (org == null) {
            return null;
        }
        int length = org.length;
        // A one-element array equal to d returns null, while longer arrays holding only d return
        // an empty array: {3} gives null, {3,3} gives int[0].
        if (length == 1 && org[0] == d) {
            return null;
        }

        // The first pass counts survivors to size the result, the second copies them in order:
        // {3,5,3} with d 3 gives {5}.
        int size = 0;
        for (int value : org) {
            if (value != d) size++;
        }
        int[] result = new int[size];

        int insertIndex = 0;
        for (int i = 0; i < length; i++) {
            if (org[i] != d) {
                result[insertIndex] = org[i];
                insertIndex++;
            }
        }

        return result;
    }

    public static boolean fileExists(String path){
        File f=new File(path);
        return f.exists();
    }

    public static boolean fileMd5Matches(String path,String expectedMd5){
        File f=new File(path);
        if (!f.exists())
            return false;
        String md5 = Md5Utils.md5OfFile(f);
        // equals is case-sensitive, so expectedMd5 must match the hex case returned by md5OfFile.
        return  md5.equals(expectedMd5);
    }

    public static boolean isEmpty(String input) {
        return input.matches("");
    }

    public static String withTrailingSeparator(String s){
        // "/cache" becomes "/cache/", while a path already ending with the separator is unchanged.
        if (s.endsWith(File.separator))
            return s;
        else return s + File.separator;
    }

    public static String formatSpeed(int len) {
        DecimalFormat df = new DecimalFormat("#.0");

        // Below 1024 the raw count gets a Byte/s suffix; larger values are scaled to one decimal
        // place with no unit, e.g. 1536 gives 1.5.
        if (len < 1024) {
            return len + "Byte/s";
        } else if (len >= 1024 && len < 1024 * 1024) {
            return df.format(((float)len) / 1024.0f) + "";
        } else {
            // len / 1024 is integer division, so the KB remainder is dropped before the final
            // division.
            return df.format(len / 1024 / 1024.0f) + "";
        }
    }

    public static String formatFileSize(long len) {
        DecimalFormat df = new DecimalFormat("#.00");

        // Tiers are bytes, KB, MB and GB with two decimals and no unit: 1536 gives 1.50 and
        // 5368709120 gives 5.00.
        if (len < 1024) {
            return len + "";
        } else if (len >= 1024 && len < 1024 * 1024) {
            return df.format(((float)len) / 1024.0f) + "";
        } else if (len >= 1024 * 1024 && len < 1024 * 1024 * 1024) {
            return df.format(len / 1024 / 1024.0f) + "";
        } else {
            return df.format(len / 1024 / 1024 / 1024.0f) + "";
        }
    }

    public static int readIntLittleEndian(byte[] b,int offset) {
        // b[offset] is the least significant byte and the masks drop sign extension; bytes 1, 0,
        // 0, 0 give 1, and offset+3 must be inside the array.
        return ((b[3+offset] << 24 ) & 0xff000000) | ((b[2+offset] << 16 ) & 0x00ff0000 ) |
                ((b[1+offset] << 8 ) & 0x0000ff00 ) | (b[offset] & 0x000000ff);
    }
    public static byte[] toBytesLittleEndian(int value){
        // Inverse of readIntLittleEndian: 258 gives bytes 2, 1, 0, 0.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
    /**
     * Get the index within the array of the first occurrence of the value.
     *
     * @param array the array to search
     * @param value the value to be searched for
     * @return index within the array of the first occurrence or
     * {@code -1} if the array does not contain the value
     */
    public static int indexOfByte(byte[] array,byte value) {
        for (int index = 0; index < array.length; index += 1) {
            if (array[index] == value) {
                return index;
            }
        }
        return -1;
    }

    public static void createDirectory(String dir) {
        File file = new File(dir);
        if(!file.exists()){
            // mkdirs also creates missing parents; its result is not checked.
            file.mkdirs();
        }
    }

    public static PackageInfo getAppPackageInfo(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            // Returns null when the package lookup fails.
            info = pm.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }
}
