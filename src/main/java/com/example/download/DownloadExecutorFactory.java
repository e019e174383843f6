/*
 * Static-only class with a private constructor; create returns null for any arguments.
 */
package com.example.download;

public class DownloadExecutorFactory 
{
	private DownloadExecutorFactory(){}; 
	public static IDownloadExecutor create(String httpPath, String localPath,IDownloadProgressChangeListener listener )
	{
		return null;
	}
}
