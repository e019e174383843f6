/*
 * Runs one resumable HTTP download on whatever thread calls run: it parses the URL, makes sure the
 * cache file exists and takes its size as the resume offset, opens the connection and an appending
 * file stream, then asks the server for the bytes from that offset. Each step returns false and
 * increments mErrorCount on failure, which makes the shared DownloadInformation report itself
 * finished. run checks mStop between steps and loadCache checks it after each buffer, so a stop()
 * call ends the work early. Other code reads progress from mFile through getDownloadInformation.
 */
package com.alviro.mediaplayersdk.download;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one URL into localPath plus "_temp", resuming from any bytes already cached, and
 * renames the file to localPath after a whole copy.
 */
class DownloadExecutor implements IDownloadExecutor {
    /**
     * Progress record handed out to callers; its mLocalPath keeps the temp suffix for the whole
     * run.
     */
    protected DownloadInformation mFile = new DownloadInformation();
    protected FileOutputStream mOutStream = null;
    protected InputStream mInputStream = null;
    protected URL mUrl = null;
    protected HttpURLConnection mConnection = null;
    protected File mCacheFile;
    /**
     * Volatile so a stop() call from another thread is seen by the copy loop in run.
     */
    protected volatile boolean mStop = false;

    protected String TEMP_FILE_SUFFIX = "_temp";
    protected String tag = "DownloadExecutor";

    public DownloadExecutor(String httpPath, String localPath) {
        mFile.mHttpPath = httpPath;
        // The suffix added here is stripped again in run after a complete copy, so the finished
        // file ends up at localPath exactly.
        mFile.mLocalPath = localPath + TEMP_FILE_SUFFIX;
        mFile.mIsFinish = false;
    }

    @Override
    public IDownloadInformation getDownloadInformation() {
        return mFile;
    }

    @Override
    public void setDownloadProgressChangeListener(IProgressChangeListener progressChangeListener) {

    }

    @Override
    public void setErrorListener(IDownloadErrorListener errorListener) {

    }

    @Override
    public void stop() {
        // mStop ends run at its next check, and mIsFinish lets the manager drop this executor and
        // accept a new one for the same URL.
        mStop = true;
        mFile.mIsFinish = true;
    }

    protected boolean checkHttpPath() {
        try {
            mUrl = new URL(mFile.mHttpPath);
        } catch (MalformedURLException e) {
            Log.e(tag, "checkHttpPath failed");
            mFile.mErrorCount++;
            return false;
        }
        Log.d(tag, "checkHttpPath ok");
        return true;
    }

    protected boolean openConnection() {
        try {
            mConnection = (HttpURLConnection) mUrl.openConnection();
        } catch (IOException e) {
            Log.d(tag, "openConnection failed");
            mFile.mErrorCount++;
            return false;
        }

        Log.d(tag, "openConnection ok");
        return true;
    }

    /**
     * Creates the cache file and its parent directories when absent; the file's current length
     * becomes the resume offset, so a new empty file starts at 0.
     */
    protected boolean checkLocalCacheFile() {
        mCacheFile = new File(mFile.mLocalPath);
        if (!mCacheFile.exists()) {
            mCacheFile.getParentFile().mkdirs();
            try {
                mCacheFile.createNewFile();
            } catch (IOException e) {
                Log.e(tag, "checkLocalCacheFile create failed");
                mFile.mErrorCount++;
                return false;
            }
        }
        mFile.mDownloadCount = mCacheFile.length();
        Log.d(tag, "checkLocalCacheFile ok");
        return true;
    }

    protected boolean openOutStream() {
        try {
            // Append mode, so new bytes follow those already cached.
            mOutStream = new FileOutputStream(mCacheFile, true);
        } catch (FileNotFoundException e) {
            Log.e(tag, "openOutStream failed " + mCacheFile.getAbsolutePath() + " 不存在");
            mFile.mErrorCount++;
            return false;
        }
        Log.d(tag, "openOutStream ok");
        return true;
    }

    protected boolean openInputStream() {
        mConnection.setRequestProperty("User-Agent", "NetFox");
        // resume from the bytes already in the cache file
        mConnection.setRequestProperty("RANGE", "bytes=" + mFile.mDownloadCount + "-");
        try {
            // getInputStream sends the request; the response code is checked only after it.
            mInputStream = mConnection.getInputStream();
            // A server that ignores the range sends the whole file: the cache starts again.
            if (mConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                mFile.mDownloadCount = 0;
                // Truncating the channel empties the file, and the append-mode stream then writes
                // from byte 0 again.
                mOutStream.getChannel().truncate(0);
            }
        } catch (IOException e) {
            Log.e(tag, "openInputStream falied");
            mFile.mErrorCount++;
            return false;
        }

        mFile.mFileLength = mConnection.getContentLength();
        // A reply of unknown length counts as an error, because completion is judged by comparing
        // the copied count with this length.
        if (mFile.mFileLength == -1) {
            Log.e(tag, "file_length:" + mFile.mFileLength);
            mFile.mErrorCount++;
            return false;
        }
        // The reply length covers only the bytes sent, so the offset is added. Example: 1000 bytes
        // cached and a 206 reply of 4000 bytes gives 5000; after a non-206 reply the offset is 0
        // and the length is the reply's own.
        mFile.mFileLength += mFile.mDownloadCount;

        Log.d(tag, "openInputStream ok");

        return true;
    }

    protected void closeOutStream() {
        if (mOutStream != null) {
            try {
                mOutStream.close();
            } catch (IOException e) {
            }
        }
    }

    protected void closeInputStream() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies the reply in 4 KB buffers into the cache and adds each size to mDownloadCount; the
     * finally block closes both streams and marks the download finished whether it ends normally,
     * by stop or by an exception.
     */
    protected boolean loadCache() {
        byte[] buf = new byte[4 * 1024];
        try {
            int size;

            while ((size = mInputStream.read(buf)) != -1) {
                mOutStream.write(buf, 0, size);
                mFile.mDownloadCount += size;

                // Checked after the write, so a stop still keeps the buffer just read.
                if (mStop)
                    break;
            }
        } catch (IOException e) {
            Log.e(tag, "loadCache failed,exception -> " + e.getMessage());
            mFile.mErrorCount++;
            return false;
        } finally {
            closeInputStream();
            closeOutStream();
            mFile.mIsFinish = true;
        }

        Log.d(tag, "loadCache ok,downloadCount->" + mFile.mDownloadCount + " fileLength->" + mFile.mFileLength);
        return true;
    }

    @Override
    public void run() {

        // Each step runs only if the one before succeeded and no stop has been asked for.
        if (checkHttpPath() && !mStop) {
            if (checkLocalCacheFile() && !mStop) {
                if (openConnection() && !mStop) {
                    // 打开文件流
                    if (!openOutStream() || mStop) {
                        closeOutStream();
                    } else // 打开管道
                    if (!openInputStream() || mStop) {
                        closeInputStream();
                        closeOutStream();
                    } else if (mFile.mDownloadCount < mFile.mFileLength) {
                        // A failed, cut or stopped copy keeps its "_temp" name, so the next run resumes it.
                        if (loadCache() && mFile.mDownloadCount == mFile.mFileLength) {
                            // Strips the last "_temp" from the path: "a.mp4_temp" becomes "a.mp4".
                            String pathWithoutSuffix = mFile.mLocalPath.substring(0, mFile.mLocalPath.lastIndexOf(TEMP_FILE_SUFFIX));
                            mCacheFile.renameTo(new File(pathWithoutSuffix));
                        }
                    } else {
                        // The cached bytes already reach the reported length, so nothing is copied
                        // and the file keeps its temp name.
                        closeInputStream(); // 关闭所有
                        closeOutStream(); // 关闭所有
                    }
                }
            }
        }
    }
}
