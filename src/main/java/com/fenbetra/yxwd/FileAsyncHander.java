/*
 * Extracts the entries under "assets/" from a zip archive into a target directory, once per app
 * version, and tracks how many files there are to copy and how many are done. CopyAssetFiles
 * checks a stored version and counts the matching entries into m_max_progress. It then runs
 * DoFileCopy synchronously, which writes each file and raises m_cur_progress through OnProgress. A
 * successful copy stores the app version under CopyVersion in the Cocos2dxHelper key-value store,
 * so later calls skip the work, while a failure resets both counters to zero.
 */
package com.fenbetra.yxwd;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FileAsyncHander {

	private int m_cur_progress;
	private int m_max_progress;
	final static public String VERSION_KEY = "CopyVersion";
	final static public String STR_ASSETS_PREFIX = "assets/";
	/**
	 * Each constructor call overwrites this. CopyAssetFiles and DoFileCopy route progress through
	 * it, so when several instances exist, the counters that change are those of the newest one.
	 */
	private static FileAsyncHander m_fileHandle;
	public FileAsyncHander() {
		m_fileHandle = this;
		m_cur_progress = 0;
		m_max_progress = 0;
	}
	
	/**
	 * Returns 0 when the stored version already matches the app version. Otherwise it returns the
	 * number of matching entries. If counting throws, the counters reset but DoFileCopy is still
	 * attempted. DoFileCopy finishes before this returns, so a failed copy has already reset
	 * m_max_progress to 0 on the newest instance.
	 */
	public int CopyAssetFiles(String from, String to, String prefix)
	{
		try
		{
			//计算进度的最大最小值
			OnProgress(0, 0);
			boolean ret = IsNeedCopySound();
			if(!ret)
			{
				return 0;
			}
			
			ZipFile uncom_zip_file = new ZipFile(from);
			Enumeration<? extends ZipEntry> entries = uncom_zip_file.entries();
			while(entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				String strEntryName = entry.getName();
				int index = strEntryName.indexOf(STR_ASSETS_PREFIX);

				// Passing startsWith(STR_ASSETS_PREFIX) makes index 0, so the substring drops the
				// first 7 characters: "assets/sound/a.ogg" becomes "sound/a.ogg". The entry must
				// also start with prefix, so only a prefix such as "assets/sound" or a leading
				// part of "assets/" lets entries through.
				if(strEntryName.startsWith(STR_ASSETS_PREFIX)&&strEntryName.startsWith(prefix))
					strEntryName = strEntryName.substring(index+STR_ASSETS_PREFIX.length());
				else
				{
					continue;
				}

				// The bare "assets/" entry reduces to an empty name and is not counted. The same
				// test in DoFileCopy skips it, so the count and the copy loop agree on which
				// entries matter.
				if(strEntryName!=null && !strEntryName.trim().equalsIgnoreCase(""))
				{
					++m_max_progress;
				}
			}
			
			uncom_zip_file.close();
		}catch (Exception e)
		{
			m_cur_progress = 0;
			m_max_progress = 0;
			e.printStackTrace();
		}
		
		m_fileHandle.DoFileCopy(from, to, prefix);
		return m_max_progress;
	}
	
	public boolean DoFileCopy(String zip_input_from, String to, String prefix)
	{
		ZipFile uncom_zip_file = null;
		FileOutputStream out = null;
		try
		{
			InputStream in = null;

			uncom_zip_file = new ZipFile(zip_input_from);
			Enumeration<? extends ZipEntry> entries = uncom_zip_file.entries();
			// A 32 KiB buffer reused for every entry.
			byte[] buffer = new byte[0x8000];
			int nProgress =0;
			while(entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				String strEntryName = entry.getName();
				int index = strEntryName.indexOf(STR_ASSETS_PREFIX);

				if(strEntryName.startsWith(STR_ASSETS_PREFIX)&&strEntryName.startsWith(prefix))
					strEntryName = strEntryName.substring(index+STR_ASSETS_PREFIX.length());
				else
				{
					continue;
				}

				if(strEntryName!=null && !strEntryName.trim().equalsIgnoreCase(""))
				{
					// Example: a target of "/data/x/files" and the name "sound/a.ogg" give path
					// "/data/x/files/sound/a.ogg" and parent "/data/x/files/sound".
					String path = to + File.separator +strEntryName;
					String strPath = path.substring(0, path.lastIndexOf(File.separator));
					File parentDir = new File(strPath);
					if(!parentDir.exists())
					{
						if(!parentDir.mkdirs())
						{
							throw new IOException("Can NOT create target file directory!");
						}
					}

					File tmp = new File(path);
					if(!tmp.exists())
					{
						boolean bRet = tmp.createNewFile();
						if(!bRet)
							throw new IOException("Can NOT create target file!");
					}

					in = uncom_zip_file.getInputStream(entry);
					// FileOutputStream truncates, so a file left by an older version is fully
					// overwritten.
					out = new FileOutputStream(tmp);
					int byteCount = 0;
					while ((byteCount = in.read(buffer, 0, 0x8000)) != -1)
						out.write(buffer, 0, byteCount);

					out.flush();
					out.close();
					++nProgress;
					// Counts up from 1 to N. Once the last entry is written, m_cur_progress equals
					// m_max_progress and IsFinishHandle returns true.
					m_fileHandle.OnProgress(1, nProgress);
					Log.i("FileAsyncHandle", "=======================================================");
					Log.i("FileAsyncHandle", "========FileAsyncHandle strEntryName is: "+ strEntryName);
					
				}
			}

			uncom_zip_file.close();
			// Recorded only after every entry has been copied. An exception skips this, so the
			// next CopyAssetFiles call copies again.
			m_fileHandle.SetCopySoundVersion();
			
		}catch (Exception e)
		{
			m_fileHandle.OnProgress(0, 0);
			e.printStackTrace();
			return false;
		}
		finally
		{
			// Closing the zip also closes the entry stream; both are already closed after a copy
			// that went through.
			try
			{
				if (out != null)
					out.close();
				if (uncom_zip_file != null)
					uncom_zip_file.close();
			}catch (IOException e)
			{
			}
		}

		return true;
	}
	
	public int GetCurProgress()
	{
		return m_cur_progress;
	}
	
	public int GetMaxProgress()
	{
		return m_max_progress;
	}
	
	/**
	 * Also true when both counters are 0: before counting, after a failure, or when nothing needs
	 * copying.
	 */
	public boolean IsFinishHandle()
	{
		return m_cur_progress == m_max_progress;
	}

	public boolean IsNeedCopySound()
	{
		// A missing key reads as "0", so a first run copies unless getAppVersion itself returns
		// "0".
		String version = Cocos2dxHelper.getStringForKey(VERSION_KEY, "0");
		if(!MainActivity.getAppVersion().equals(version))
		{
			return true;
		}

		return false;
	}

	/**
	 * Mode 0 resets both counters and mode 1 sets the current count; any other mode is ignored.
	 */
	void OnProgress(int nMode, int nProgress)
	{
		if(nMode==0)
		{
			m_cur_progress = 0;
			m_max_progress = 0;
		}
		else if(nMode ==1)
		{
			m_cur_progress = nProgress;
			Log.i("FileAsyncHandle", "==========OnProgress nProgress is: "+ nProgress);
		}
	}

	public void SetCopySoundVersion()
	{
		Cocos2dxHelper.setStringForKey(VERSION_KEY, MainActivity.getAppVersion());
	}
}
