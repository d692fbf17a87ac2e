/*
 * Computes message digests of files, strings and byte arrays and renders them as hex text. File
 * digests use a fresh MessageDigest per call and format bytes with toHex, while string and byte
 * digests share the static sDigest created once at class load and format through the HEX_DIGITS
 * table.
 */
package galrivio.com.gameppapplication.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * file MD5 checksum and Md5
 */
public class Md5Utils {

    protected static char HEX_DIGITS[] = {};
    /**
     * Created once in the static block and shared by md5OfBytes; it stays null if the algorithm
     * lookup fails.
     */
    protected static MessageDigest sDigest = null;
    static {
        try {
            sDigest= MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    public static String md5Of(String path) {
        // Any failure yields an empty string instead of an exception.
        String md5 = "";
        try {
            md5 = md5OfFile(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * 计算给定路径下文件的md5
     */
    public static String md5OfFile(File file) {
        String s = "";
        byte[] buffer = new byte[2048];
        int len;
        // Reads in 2048-byte chunks and feeds only the bytes actually read; any failure prints a
        // message and returns an empty string.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("");
            while ((len = in.read(buffer)) > 0) {
                // update(byte[],int,int)：添加指定字符数组到更新的摘要中。
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            System.out.println("error");
        }
        return s;
    }

    public static String toHex(byte[] in) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (i = 0; i < in.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, and values below 0x10 get a
            // leading zero so every byte gives two characters: -1 becomes "ff", 10 becomes "0a".
            int value = in[i] & 0xFF;
            if (value < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }


    public static String md5OfString(String input) {
        // getBytes uses the platform default charset.
        return md5OfBytes(input.getBytes());
    }

    /**
     * 计算给定比特数组的MD5
     * @param bytes 数组
     * @return Md5 String
     */
    public static String md5OfBytes(byte[] bytes){
        sDigest.update(bytes);
        // digest() also resets the shared instance, so each call starts from an empty state.
        byte[] digest = sDigest.digest();
        return digestToHex(digest);
    }

    /**
     * bytes数组转十六进制
     * @return String
     */
    private static String digestToHex(byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

    /**
     * 转成16进制字符串
     */
    private static String toHexRange(byte[] bytes, int offset, int count) {
        StringBuffer sb = new StringBuffer(count * 2);
        int max = offset + count;
        for (int i = offset; i < max; i++) {
            appendHexByte(bytes[i],sb);
        }
        return sb.toString();
    }
    /**
     * 追加转换字符
     */
    private static void appendHexByte(byte value, StringBuffer sb) {
        // The high and low four bits of the byte each index HEX_DIGITS.
        char high = HEX_DIGITS[(value & 0xf0) >> 4];
        char low = HEX_DIGITS[value & 0xf];
        sb.append(high);
        sb.append(low);
    }

    /**
     * 验证字符串的摘要是否与给定值一致
     */
    public static boolean verifyMd5(String plainText,String md5){
        String s = md5OfString(plainText);
        // The comparison is exact and case-sensitive.
        return s.equals(md5);
    }
}
