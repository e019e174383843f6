/*
 * Downloads an HTTP resource into a local file and resumes from what is already cached. run chains
 * steps that share these fields: parse the URL, make sure the cache file exists and take its
 * length as the resume offset, open the connection, open an appending stream, request bytes from
 * that offset, then copy. Any step that returns false stops the chain.
 */
package com.example.download;

import com.example.utils.Loger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadExecutor implements IDownloadExecutor 
{
	protected String mHttpPath = null;
	protected String mLocalPath = null;
	protected File mCacheFile = null;
	/**
	 * Bytes present in the cache file. It starts at the file's existing length and grows in
	 * loadCache.
	 */
	protected long mReadSize = 0;
	/**
	 * Total expected size: the resume offset plus the content length of the response.
	 */
	protected long mFileLength = 0;
	protected FileOutputStream mOutStream = null;
	protected InputStream mInputStream = null;
	protected URL mUrl = null;
	protected HttpURLConnection mConnection = null;

	public DownloadExecutor(String httpPath, String localPath) 
	{
		mHttpPath = httpPath;
		mLocalPath = localPath;
	}

	public void setProgressChangeListener(IDownloadProgressChangeListener listener) 
	{
	}

	@Override
	public long getFileLength() 
	{
		return mFileLength;
	}

	@Override
	public long getDownloadLength() 
	{
		return mReadSize;
	}

	@Override
	public String getHttpPath() 
	{
		return mHttpPath;
	}

	@Override
	public String getLocalPath() 
	{
		return mLocalPath;
	}

	/**
	 * Sets mUrl, which openConnection needs.
	 */
	protected boolean checkHttpPath() 
	{
		try 
		{
			mUrl = new URL(mHttpPath);
		} 
		catch (MalformedURLException e) 
		{
			Loger.e(mHttpPath, "checkHttpPath failed");
			return false;
		}
		Loger.d(mHttpPath, "checkHttpPath ok");
		return true;
	}

	protected boolean openConnection() 
	{
		try 
		{
			mConnection = (HttpURLConnection) mUrl.openConnection();
		} 
		catch (IOException e) 
		{
			Loger.d(mHttpPath, "openConnection failed");
			return false;
		}

		Loger.d(mHttpPath, "openConnection ok");
		return true;
	}

	/**
	 * Creates missing parent directories and an empty file, then records its length as the resume
	 * offset.
	 */
	protected boolean checkLocalCacheFile() 
	{
		mCacheFile = new File(mLocalPath);
		if (!mCacheFile.exists()) 
		{
			mCacheFile.getParentFile().mkdirs();
			try 
			{
				mCacheFile.createNewFile();
			} 
			catch (IOException e) 
			{
				Loger.e("checkLocalCacheFile", "create failed");
				return false;
			}
		}
		// resume from what is already cached locally
		mReadSize = mCacheFile.length();
		Loger.d("checkLocalCacheFile ok");
		return true;
	}

	protected boolean openOutStream() 
	{
		try 
		{
			// Append mode: new bytes follow the cached ones, so 1000 cached bytes stay in place.
			mOutStream = new FileOutputStream(mCacheFile, true);
		} 
		catch (FileNotFoundException e) 
		{
			Loger.e("openOutStream failed", mCacheFile.getAbsolutePath(), "");
			return false;
		}
		Loger.d("openOutStream ok");
		return true;
	}

	protected boolean openInputStream() 
	{
		// Headers must be set before getInputStream, which sends the request.
		mConnection.setRequestProperty("User-Agent", "");
		// With 1000 bytes cached, this sends "bytes=1000-".
		mConnection.setRequestProperty("RANGE", "bytes=" + mReadSize + "-");
		try 
		{
			mInputStream = mConnection.getInputStream();
			// a server that ignores the range sends the whole file: the cache starts again
			if (mConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) 
			{
				mReadSize = 0;
				mOutStream.getChannel().truncate(0);
			}
		} 
		catch (IOException e1) 
		{
			Loger.e("openInputStream falied,path:",mHttpPath);
			return false;
		}
		// getContentLength gives -1 when the length is unknown (or beyond int range), and the
		// download then stops.
		mFileLength = mConnection.getContentLength();
		if (mFileLength == -1) 
		{
			Loger.e(mHttpPath, "file_length:",mFileLength);
			return false;
		}
		// A 206 reply with 4000 bytes after 1000 cached gives 5000. A 200 reply reset mReadSize to
		// 0 above, so the total is the full length.
		mFileLength = mReadSize + mFileLength;
		
		Loger.d("openInputStream ok");
		return true;
	}

	protected void closeOutStream() 
	{
		// The null check is needed because a step can fail before the stream is opened.
		if (mOutStream != null) 
		{
			try 
			{
				mOutStream.close();
			} 
			catch (IOException e) 
			{
			}
		}
	}

	protected void closeInputStream() 
	{
		if (mInputStream != null) 
		{
			try 
			{
				mInputStream.close();
			} 
			catch (IOException e) 
			{
			}
		}
	}

	/**
	 * Copies in 4 KB chunks and adds each chunk to mReadSize. On an IOException, the bytes already
	 * written stay in the file, so the next run resumes after them.
	 */
	protected boolean loadCache() 
	{
		byte[] buf = new byte[1024 * 4];
		try 
		{
			int size = 0;
			while ((size = mInputStream.read(buf)) != -1) 
			{
				mOutStream.write(buf, 0, size);
				mReadSize += size;
			}
		} catch (IOException e) 
		{
			Loger.e("loadCache failed,exception -> ",e.getMessage());
			return false;
		}

		Loger.d("loadCache ok,readSize->",mReadSize,"fileLength->",mFileLength);

		return true;
	}

	/**
	 * Order matters: checkLocalCacheFile sets the offset used in the range header, and
	 * openOutStream must come before openInputStream because a non-206 reply truncates through
	 * mOutStream.
	 */
	@Override
	public void run() 
	{
		if (checkHttpPath()) 
		{
			if (checkLocalCacheFile()) 
			{
				if (openConnection()) 
				{
					if (openOutStream()) 
					{
						if (openInputStream()) 
						{
							loadCache();
							closeInputStream();
							closeOutStream();
						} 
						else 
						{
							closeInputStream();
							closeOutStream();
						}
					} 
					else 
					{
						closeOutStream();
					}
				}
			}
		}
	}
}
