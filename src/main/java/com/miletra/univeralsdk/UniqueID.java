/*
 * Derives and caches device identifiers. get returns a persistent id: it reads it from a file in
 * the app's external files directory, or else builds it as the MD5 of the device id plus the
 * colon-free MAC, falling back to a random UUID if both are empty, and saves it there. getDeviceId
 * and getLocalMac each cache their first non-empty result in the package's SharedPreferences, so
 * later calls return that value even if the source changes. getMD5 and bytesToHex turn a string
 * into a hex digest.
 */
package com.miletra.univeralsdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.UUID;

public class UniqueID {
    /**
     * A missing or empty file leads to a fresh id; a successful getMD5 gives 32 hex characters,
     * which are saved so later calls read the same id back.
     */
    public static String get(Context context) {
        String uniqueID = read(context);
        if (uniqueID == null || uniqueID.equals("")) {
            StringBuffer stringBuilder = new StringBuffer();
            stringBuilder.append(getDeviceId(context));
            String mac = getLocalMac(context);
            stringBuilder.append(mac.replace(":", ""));
            // The random UUID is used only when the device id and the MAC are both empty.
            if (stringBuilder.length() <= 0) {
                stringBuilder.append(UUID.randomUUID().toString().replace("-", ""));
            }
            uniqueID = getMD5(stringBuilder.toString(),false);
            if (uniqueID.length() > 0)
                save(uniqueID, context);
        }
        return uniqueID;
    }

    /**
     * Returns the whole file, read one character at a time as UTF-8, or null when the file is
     * absent or reading fails; the content is not trimmed, so any trailing newline would become
     * part of the id.
     */
    private static String read(Context context) {

        File _extFilesDir = context.getExternalFilesDir("");
        // Despite the leading slash, File(parent, child) resolves the name inside _extFilesDir.
        File file = new File(_extFilesDir, "/tsw_device_unique_id.txt");
        if (!file.exists()) {
            return null;
        }
        StringBuffer stringBuilder = new StringBuffer();
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            int content;
            while ((content = bufferedReader.read()) > -1) {
                stringBuilder.append((char) content);
            }
            bufferedReader.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites the file with the id and no newline, matching how read returns the content
     * verbatim. Write failures are only printed, so get still returns the new id and builds it
     * again on its next call.
     */
    private static void save(String uniqueID, Context context) {

        File _extFilesDir = context.getExternalFilesDir("");
        File file = new File(_extFilesDir, "/tsw_device_unique_id.txt");
        try {
            Log.i("UniqueIDUtil", "path: " + file.getAbsolutePath());

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter streamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            streamWriter.write(uniqueID);
            streamWriter.close();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getAndroidID(Context context){

        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(Context context) {

        // A cached value in the private preferences named after the package is returned before any
        // fresh lookup.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String device = sp.getString("H2Engine_DEVICE_IMEI", "");
        if(!device.equals("")){
            return device;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String imei;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            imei = tm.getDeviceId();
            // A device without a telephony id, such as a tablet, gives null: an empty id, not cached.
            if (imei == null) {
                imei = "";
            }
        } else {
            // Without READ_PHONE_STATE the value falls back to the saved unique id, or else a
            // random one; get() is not called here, since it calls back into getDeviceId.
            imei = read(context);
            if (imei == null || imei.equals("")) {
                imei = getMD5(UUID.randomUUID().toString(), false);
            }
        }

        // Only non-empty ids are cached, so a device without a telephony id tries again on the
        // next call.
        if(imei.length()!=0) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("H2Engine_DEVICE_IMEI", imei);
            editor.apply();
        }
        return imei;
    }

    public static String getLocalMac(Context context) {

        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String mac = sp.getString("H2Engine_DEVICE_MAC","");
        if(!mac.equals("")){
            return mac;
        }

        StringBuffer stringBuilder;
        NetworkInterface networkInterface;
        try {
            // eth1 is tried before wlan0; if neither exists, "" is returned and nothing is cached.
            networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "";
            }
            byte[] addr = networkInterface.getHardwareAddress();
            // The platform may not expose the hardware address: then, as without an interface, "".
            if (addr == null) {
                return "";
            }
            stringBuilder = new StringBuffer();
            // Each byte becomes "XX:" and the last colon is trimmed, for example "0A:1B:2C:3D:4E:5F".
            for (byte b : addr) {
                stringBuilder.append(String.format("%02X:", b));
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            // The address is cached even when empty, but an empty cached value is ignored above,
            // so the next call looks it up again.
            mac = stringBuilder.toString();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("H2Engine_DEVICE_MAC",mac);
            editor.apply();
            return mac;
        } catch (SocketException e) {
            e.printStackTrace();
        }


        return "";
    }

    /**
     * Hashes the message's bytes in the platform default charset; on any exception it returns ""
     * instead of throwing.
     */
    public static String getMD5(String message, boolean isUpperCase) {
        String md5Str = "";
        try {
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            //计算后获得字节数组
            byte[] bytes = md.digest(message.getBytes());

            //把数组每一字节转换成16进制字符串
            md5Str = bytesToHex(bytes,isUpperCase);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    //把数组每一字节转换成16进制字符串
    private static String bytesToHex(byte[] bytes, boolean isUpperCase) {
        StringBuffer md5Str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so -1 becomes 255 after adding 256; values below 16 get a
            // leading zero, so 10 prints as "0a" and each byte gives exactly two hex digits.
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5Str.append("0");
            }
            md5Str.append(Integer.toHexString(digital));
        }

        if(isUpperCase){
            return md5Str.toString().toUpperCase();
        }

        // get() passes false, so stored ids are lower-case.
        return md5Str.toString().toLowerCase();
    }

}
