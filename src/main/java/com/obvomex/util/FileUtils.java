/*
 * Small file helpers: reading an asset or a file into a string, writing bytes to a path, and
 * creating, checking and deleting paths. The read methods return null instead of throwing when the
 * input is missing or reading fails.
 */
package com.obvomex.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Copies the asset through a 1 KB buffer into memory and decodes it with the platform default
	 * charset; any exception, such as a missing asset, gives null.
	 */
	public static String readAssetAsString(Context context, String path) {
		String rString = null;
		try {
			InputStream inputStream = context.getAssets().open(path);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
				byteArrayOutputStream.flush();
			}
			byteArrayOutputStream.close();
			inputStream.close();
			rString = byteArrayOutputStream.toString();
			return rString;
		} catch (Exception e) {
			return rString;
		}
	}

	/**
	 * Replaces any existing file at filePath with data. Errors are printed, not passed on, so the
	 * caller cannot tell whether the write succeeded.
	 */
	public static void writeBytesToFile(String filePath, byte[] data) {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(new File(filePath));
			fileOutputStream.write(data);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException ex) {

				ex.printStackTrace();
			}
		}
	}

	/**
	 * True when the path already exists, as a file or a directory, or when mkdirs creates it
	 * together with any missing parents.
	 */
	public static boolean createDirectory(String directoryToCreate) {

		File file = new File(directoryToCreate);
		if (file.exists())
			return true;
		if (!directoryToCreate.endsWith(File.separator)) {
			directoryToCreate = directoryToCreate + File.separator;
		}
		// mkdirs创建多级目录
		if (file.mkdirs()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean fileExists(String path) {

		// Null or empty paths give false without touching the file system.
		if (TextUtils.isEmpty(path))
			return false;

		return new File(path).exists();
	}

	/**
	 * Returns false both when the file is absent and when the delete fails.
	 */
	public static boolean deleteFile(String path) {
		boolean result = false;

		File file = new File(path);

		if (file.exists()) {
			result = file.delete();
		}

		return result;
	}

	/**
	 * Returns null for an empty path, a missing file or a read error; otherwise returns the whole
	 * file, read in 10 KB chunks and decoded with the platform default charset.
	 */
	public static String readFileAsString(String filePath) {

		String rString = null;
		if (TextUtils.isEmpty(filePath))
			return rString;

		File file = new File(filePath);
		if (file.exists() == false)
			return rString;

		ByteArrayOutputStream byteArrayOutputStream = null;

		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(file);
			byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[10240];
			int len = 0;
			while ((len = fileInputStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
				byteArrayOutputStream.flush();
			}

			byteArrayOutputStream.close();
			fileInputStream.close();
			rString = byteArrayOutputStream.toString();
			return rString;
		} catch (Exception e) {
			e.printStackTrace();
			return rString;
		} finally {

			try {

				if (byteArrayOutputStream != null && fileInputStream != null) {
					byteArrayOutputStream.close();
					fileInputStream.close();
				}

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
