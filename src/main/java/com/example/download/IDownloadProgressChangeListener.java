package com.example.download;

public interface IDownloadProgressChangeListener 
{
	/**
	 * 有线程任务消息更新
	 * @param executor 任务
	 */
	public void onProgressChange(DownloadExecutor executor,int what);
}
