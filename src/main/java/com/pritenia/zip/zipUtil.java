/*
 * Packs every file under a directory tree into one zip archive, driven by three arguments: source
 * path, zip name and a flag. main must set the shared static prefix before zipFolder opens the
 * stream and zip walks the tree recursively. Entry names are paths relative to the source folder
 * with forward slashes, placed under that folder's own name when the flag is 1.
 */
package com.pritenia.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class zipUtil {

	private static int includeFolder = 1;
	private static int pref;
	/**
	 * Prefix put before every entry name that zip writes.
	 */
	private static String folder="";

	public static void main(String[] args) {
		if (args.length==3) {
			String path = args[0];
			String zipFile = args[1];
			pref = Integer.parseInt(args[2]);
			try {
				if (pref==includeFolder) {
					// For example, path "/data/logs" gives the prefix "logs/", so the entry
					// "a.txt" becomes "logs/a.txt".
					folder = new File(path).getName()+"/";
					zipFolder(path, zipFile);
				} else {
					folder = "";
					zipFolder(path, zipFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}   
		} else {
			System.err.println("Pass valid arguments - path & zip file name");
			System.exit(1);
		}

	}   

	private static final void  zipFolder(String path, String zipFile) throws IOException {

		File directory = new File(path);
		File zip = new File(zipFile);
		// The stream is closed here, which writes the zip's directory even if zip throws.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			zip(directory, directory, zos);
		}
	}

	private static final void zip(File directory, File base, 
			ZipOutputStream zos) throws IOException {
		File[] files = directory.listFiles();
		// listFiles gives null when the path is not a directory or cannot be read.
		if (files == null) {
			throw new IOException("Not a readable folder: " + directory);
		}
		byte[] buffer = new byte[8192];
		int read = 0;
		//allow for zipping blank folders; the base folder itself has no name of its own
		if (files.length==0 && directory != base) {
			// The +1 drops the separator: base /d and directory /d/x give "x".
			String folderNeeded = directory.getAbsolutePath().substring(base.getAbsolutePath().length() + 1);
			folderNeeded= folderNeeded.replace("\\", "/");
			ZipEntry entry = new ZipEntry(folder+folderNeeded+"/");
			entry.setTime(directory.lastModified());
			zos.putNextEntry(entry);
		}
		for (int i = 0, n = files.length; i < n; i++) {
			if (!files[i].isDirectory()) {
				FileInputStream in = new FileInputStream(files[i]);
				String filePath = files[i].getPath().substring(base.getPath().length() + 1);
				filePath = filePath.replace("\\", "/");
				ZipEntry entry = new ZipEntry(folder+filePath);
				entry.setTime(files[i].lastModified());
				zos.putNextEntry(entry);
				while (-1 != (read = in.read(buffer))) {
					zos.write(buffer, 0, read);
				}
				in.close();
			} else {
				// The same base is passed down, so names stay relative to the top folder.
				zip(files[i], base, zos);
			}
		}
	}

}
