/*
 * Callback taking the executor whose progress changed.
 */
package com.alviro.mediaplayersdk.download;

public interface IProgressChangeListener {
    void onProgressChange(IDownloadExecutor file);
}
