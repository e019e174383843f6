/*
 * Callback taking an error code and the executor it came from.
 */
package com.alviro.mediaplayersdk.download;

public interface IDownloadErrorListener {
    void onError(int errorCode, IDownloadExecutor downloadExecutor);
}
