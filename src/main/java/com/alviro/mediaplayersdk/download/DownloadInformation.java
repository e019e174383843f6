/*
 * Progress record that DownloadExecutor fills in through its public fields and that other code
 * reads through IDownloadInformation.
 */
package com.alviro.mediaplayersdk.download;

public class DownloadInformation implements IDownloadInformation, Cloneable {
    public String mHttpPath;
    public String mLocalPath;
    public long mFileLength;
    public long mDownloadCount;
    public int mErrorCount;
    public boolean mIsFinish;

    @Override
    public String getLocalPath() {
        return mLocalPath;
    }

    @Override
    public String getHttpPath() {
        return mHttpPath;
    }

    @Override
    public long getFileLength() {
        return mFileLength;
    }

    @Override
    public long getDownloadCount() {
        return mDownloadCount;
    }

    @Override
    public int getErrorCount() {
        return mErrorCount;
    }

    @Override
    public boolean isFinish() {
        // Any counted error also counts as finished, so a failed download frees its URL for a new
        // run in the manager.
        return mIsFinish || mErrorCount > 0;
    }

    @Override
    protected DownloadInformation clone() {
        DownloadInformation information = null;
        try {
            // Copies every field as is; the two path strings are shared with the original.
            information = (DownloadInformation) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return information;
    }
}
