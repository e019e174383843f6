/*
 * Download task contract: run it as a Runnable, then query sizes and paths.
 */
package com.example.download;

public interface IDownloadExecutor extends Runnable
{
	
	/**
	 * 获取文件大小
	 */
	public long getFileLength();
	
	/**
	 * 获取当前已下载大小
	 */
	public long getDownloadLength();
	
	/**
	 * 获取http地址
	 */
	public String getHttpPath();
	
	/**
	 * 获取本地地址
	 */
	public String getLocalPath();
}
