/*
 * Hides the DownloadExecutor class; each call returns a new executor as an IDownloadExecutor.
 */
package com.alviro.mediaplayersdk.download;

public class DownloadExecutorFactory {

    private DownloadExecutorFactory() {
    }

    public static IDownloadExecutor create(String httpPath, String localPath) {
        return new DownloadExecutor(httpPath, localPath);
    }

}
