/*
 * A download task that a thread pool can run, exposing its progress record and a stop request.
 */
package com.alviro.mediaplayersdk.download;

public interface IDownloadExecutor extends Runnable {

    IDownloadInformation getDownloadInformation();

    void setDownloadProgressChangeListener(IProgressChangeListener progressChangeListener);

    void setErrorListener(IDownloadErrorListener errorListener);

    void stop();
}
