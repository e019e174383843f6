/*
 * Read-only view of a download's paths, sizes, counts and finish state.
 */
package com.alviro.mediaplayersdk.download;

public interface IDownloadInformation {
    String getLocalPath();

    String getHttpPath();

    long getFileLength();

    long getDownloadCount();

    int getErrorCount();

    boolean isFinish();
}
