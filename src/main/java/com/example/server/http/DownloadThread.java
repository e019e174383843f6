/*
 * Downloads one HTTP resource into a local file on its own thread and reports failure, percentage
 * progress and the saved path as Handler messages whose what is one of the three constants below.
 * run() works in a fixed order: create the save directory, parse the URL, connect, read the length
 * and stream, remove any old file, then copy in 1024-byte chunks. The volatile cancel flag is the
 * only state shared with other threads; cancel() sets it, and run() checks it after connecting and
 * before each chunk. With a null Handler the download still runs but nothing is reported.
 */
package com.example.server.http;

import android.os.Handler;
import android.os.Message;

import com.example.utils.Loger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 简单的下载线程，在 Thread 中开启下载，向 Handler 中发送下载状态信息。 如果 Handler 为空值，则不发送
 */
public class DownloadThread extends Thread {
	/** 下载文件失败 类型为 String */
	public static final int HANDLE_DOWNLOAD_FAILE = 0xf1;
	/** 下载更新时调用，object 参数是一个 int 类型，表示下载百分比 */
	public static final int HANDLE_DOWNLOAD_UPDATE = 0xf2;
	/** 下载完成调用,object 参数是一个 String 类型,表示下载到本地的路径 */
	public static final int HANDLE_DOWNLOAD_FINISH = 0xf3;

	private String download_path;
	private String file_save_dir;
	private String file_name;
	private Handler thread_handler;
	/**
	 * Volatile so a cancel() from another thread is seen by the copy loop without locking.
	 */
	private volatile boolean cancel_download;

	public DownloadThread(String file_save_dir, String file_name,
			String download_path, Handler listener) {
		cancel_download = false;
		this.file_save_dir = file_save_dir;
		this.file_name = file_name;
		this.download_path = download_path;
		this.thread_handler = listener;
	}

	public void cancel() {
		cancel_download = true;
	}

	@Override
	public void run() {
		// Cleared on entry, so a cancel() made before the thread starts has no effect.
		cancel_download = false;
		File save_dir = new File(file_save_dir);
		// mkdir() creates only the last directory level, so a missing parent makes this fail and
		// report an error.
		if (!save_dir.exists() && !save_dir.mkdir()) {
			sendMessage(HANDLE_DOWNLOAD_FAILE, "创建下载文件目录失败");
			return ;
		}

		URL url = null;
		try {
			url = new URL(download_path);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Loger.e("下载地址不正确");
			sendMessage(HANDLE_DOWNLOAD_FAILE, "下载地址不正确");
			return ;
		}

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
		} catch (IOException e) {
			e.printStackTrace();
			Loger.e("网络请求错误");
			sendMessage(HANDLE_DOWNLOAD_FAILE, "网络请求错误");
			return ;
		}

		if (cancel_download) {
			sendMessage(HANDLE_DOWNLOAD_FAILE, "取消下载");
			return ;
		}

		int file_length = 0;
		InputStream is = null;
		try {
			file_length = conn.getContentLength();
			is = conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			sendMessage(HANDLE_DOWNLOAD_FAILE, "读取服务器文件信息失败");
			return ;
		}

		File file = new File(file_save_dir, file_name);
		if (file.exists()) {
			file.delete();
		}

		FileOutputStream fos = null;
		int read_count = 0;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			sendMessage(HANDLE_DOWNLOAD_FAILE, "创建本地缓存文件失败");
			conn.disconnect();
			return ;
		}

		try {
			byte[] buf = new byte[1024];
			while (true) {
				if (cancel_download) {
					sendMessage(HANDLE_DOWNLOAD_FAILE, "用户取消下载");
					break;
				}
				int read_length = is.read(buf);
				// read() returns -1 at end of stream; any non-positive count is treated as a
				// finished download.
				if (read_length <= 0) {
					sendMessage(HANDLE_DOWNLOAD_FINISH, file.getAbsolutePath());
					break;
				}
				read_count += read_length;
				// Dividing as a double keeps the percentage from truncating to 0. For example,
				// 51200 of 102400 bytes gives 50.
				// With no length given (-1) there is no percentage to tell.
				int rate = (int) (((double) read_count / file_length) * 100);
				if (file_length > 0) {
					sendMessage(HANDLE_DOWNLOAD_UPDATE, rate);
				}
				fos.write(buf, 0, read_length);
			}
			fos.close();
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			sendMessage(HANDLE_DOWNLOAD_FAILE, "读取服务器文件失败");
			return ;
		} catch (IOException e) {
			e.printStackTrace();
			sendMessage(HANDLE_DOWNLOAD_FAILE, "文件读写失败");
			return ;
		} finally {
			// Runs on every exit from the copy loop, including after cancel or a read/write
			// failure, so the connection is always released there.
			conn.disconnect();
			try {
				fos.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Posts the message to the Handler's own thread; obtainMessage() takes a pooled Message
	 * instead of allocating one. Does nothing when no Handler was given.
	 */
	protected void sendMessage(int what, Object obj) {
		if (thread_handler != null) {
			Message message = thread_handler.obtainMessage();
			message.what = what;
			message.obj = obj;
			thread_handler.sendMessage(message);
		}
	}

}
