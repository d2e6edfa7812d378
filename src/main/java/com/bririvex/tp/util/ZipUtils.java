package com.bririvex.tp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/**
	 * Extracts every entry of the archive below dir.
	 */
	public static void unzip(File zip, String dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Entry names are joined to dir as given, so "a/b.txt" lands in dir/a/b.txt.
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent directories are made first, since a file entry may come before its
				// directory entry.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				int read;
				// read returns -1 at the end of the current entry, not at the end of the archive.
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
