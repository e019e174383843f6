/*
 * Logs for the whole project. d and e build one line of space-separated arguments tagged [D] or
 * [E], send it to logcat under TAG, and return it while Debug is on. df and ef also prefix a
 * timestamp and append that line to a file at the root of external storage. p prints a timestamped
 * line to standard output. The file-writing methods are synchronized on the class, so appends from
 * different threads do not interleave.
 */
package com.example.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Loger {
    public static final String TAG="MyWork";
    /**
     * When Debug is false, d and e log nothing and return null, so df and ef write nothing to the
     * file either.
     */
    public static final boolean Debug = true;
    public static final String LOG_NAME = "作业100分小学版作业100";// 日志名称
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm:sss");
    /**
     * A single file placed directly under the external storage directory and named LOG_NAME.
     */
    private static String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + LOG_NAME;

    /**
     * The isEmpty check filters out the null that d returns when obj is null or Debug is off.
     */
    public synchronized static void df(Object... obj) {
        String data = d(obj);
        if (!StringUtils.isEmpty(data)) {
            write(DATE_FORMAT.format(new Date()) + data);
        }
    }
    
    public synchronized static void ef(Object... obj) {
        String data = e(obj);
        if (!StringUtils.isEmpty(data)) {
            write(DATE_FORMAT.format(new Date()) + data);
        }
    }
    
    /**
     * Example: d("id", 7) logs and returns " [D]:id 7 \n". Every argument is followed by a space,
     * and a null argument appears as "null".
     */
    public static String d(Object... obj) {
        if (obj != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" [D]:");
            for (Object ob : obj) {
                buffer.append(ob);
                buffer.append(" ");
            }
            buffer.append("\n");
            if (Debug){
                Log.d(TAG, buffer.toString());
                return buffer.toString();
            }
        }
        return null;
    }

    /**
     * Uses the same format as d with the [E] marker and logs at error level.
     */
    public static String e(Object... obj) {
        if (obj != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" [E]:");
            for (Object ob : obj) {
                buffer.append(ob);
                buffer.append(" ");
            }
            buffer.append("\n");
            if (Debug){
                Log.e(TAG, buffer.toString());
                return buffer.toString();
            }
        }
        return null;
    }
    
    /**
     * Prints whatever the value of Debug. No space separates the timestamp from the first
     * argument.
     */
    public synchronized static void p(Object... obj){
        if (obj!=null) {
            StringBuffer buffer=new StringBuffer(DATE_FORMAT.format(new Date()));
            for (Object ob : obj) {
                buffer.append(ob);
                buffer.append(" ");
            }
            System.out.println(buffer.toString());
        }
    }
    

    /**
     * Creates the file on first use, and drops the line if creation fails. Opening in "rw" keeps
     * the existing content, and seeking to the current length makes each call an append. The text
     * is encoded as UTF-8.
     */
    private synchronized static void write(String content) {
        File logFile = new File(LOG_PATH);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "create file error");
                return;
            }
        }

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(logFile, "rw");
            long fileLength = raf.length();
            raf.seek(fileLength);
            byte[] bytes = content.getBytes("UTF-8");
            raf.write(bytes);
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "write error");
            // After a failed write the handle is still closed, and any error from that close is
            // ignored.
            try {
                if (raf != null) raf.close();
            } catch (IOException ignored) {
            }
        }
    }

}
