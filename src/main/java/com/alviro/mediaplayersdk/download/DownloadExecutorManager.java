/*
 * Keeps one process-wide list of downloads and a pool of five threads. run adds an executor to the
 * list and hands it to the pool, unless an unfinished executor with the same URL is already
 * listed; entries whose information reports finished are removed during that scan. All list access
 * happens under mLocker.
 */
package com.alviro.mediaplayersdk.download;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadExecutorManager {
    private static DownloadExecutorManager singleton = new DownloadExecutorManager();

    private Object mLocker;
    private volatile List<IDownloadExecutor> mExecutorList;
    private ExecutorService mExecutorService;
    private static final int MAX_THREAD_COUNT = 5;
    private final String tag = "DownloadExecutorManager";

    private DownloadExecutorManager() {
        mLocker = new Object();
        mExecutorList = new ArrayList<IDownloadExecutor>();
        mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
    }

    public static DownloadExecutorManager getInstance() {
        return singleton;
    }

    /**
     * Returns false and starts nothing when an unfinished download with the same URL is listed;
     * otherwise it lists and queues the executor and returns true. A queued executor may wait
     * until one of the five threads is free.
     */
    public boolean run(IDownloadExecutor executor) {
        synchronized (mLocker) {
            for (int i = 0; i < mExecutorList.size(); i++) {
                IDownloadExecutor exe = mExecutorList.get(i);
                IDownloadInformation existInformation = exe.getDownloadInformation();
                if (existInformation.isFinish()) {
                    // The i-- keeps the loop on the element that moved into this index after the
                    // removal.
                    mExecutorList.remove(i--);
                    continue;
                }
                IDownloadInformation currentInformation = executor.getDownloadInformation();

                if (existInformation.getHttpPath().equals(currentInformation.getHttpPath())) {
                    if (!existInformation.isFinish()) {
                        Log.d(tag, "same executor is running");
                        return false;
                    } else {
                        mExecutorList.remove(i--);
                    }
                }
            }

            mExecutorList.add(executor);
            mExecutorService.execute(executor);
        }
        return true;
    }
}
