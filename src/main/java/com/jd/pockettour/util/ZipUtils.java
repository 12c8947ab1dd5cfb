/*
 * Extracts a zip archive into a directory, then recursively extracts any .zip files found among
 * the extracted entries into folders named after them and deletes those inner archives. Each
 * entry's target path is checked by isWithin against the output directory, and entries whose names
 * resolve outside it are skipped. Errors are printed or swallowed rather than thrown, so callers
 * get no signal of a failed or partial extraction.
 */
package com.jd.pockettour.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

	public static void unzip(final String outputDirectory, final String zipName) {

		final List<String> zipFiles = new ArrayList<String>();
		ZipInputStream in = null;
		InputStream is = null;
		try {
			final File zipFile = new File(zipName);
			final File baseDir = new File(outputDirectory + File.separator);
			is = new FileInputStream(zipFile);
			in = new ZipInputStream(is);
			ZipEntry z = null;
			String name = "";
			while ((z = in.getNextEntry()) != null) {
				name = z.getName();
				File file = null;
				try {
					if (z.isDirectory()) {
						file = new File(outputDirectory + File.separator + name);
						if (!isWithin(baseDir, file)) {
							continue;
						}
						if (!file.exists()) {
							file.mkdirs();
							continue;
						}
						continue;
					}
					file = new File(outputDirectory + File.separator + name);
					if (!isWithin(baseDir, file)) {
						continue;
					}
					if (!file.exists()) {
						file.getParentFile().mkdirs();
						file.createNewFile();
					}
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(file);
						final byte[] buffer = new byte[2048];
						int length = 0;
						// read stops at the end of the current entry, not of the archive, so each
						// loop copies exactly one entry; an existing file is overwritten.
						while ((length = in.read(buffer)) != -1) {
							out.write(buffer, 0, length);
						}
					} catch (final Exception e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							out.close();
						}
					}
					if (file.getName().toUpperCase().endsWith(".ZIP")) {
						zipFiles.add(file.getAbsolutePath());
					}
				} catch (final Exception e) {
					// an entry that cannot be written is skipped
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		// nested zip archives are extracted next to themselves and then deleted
		if (zipFiles.size() > 0) {
			for (final String str : zipFiles) {
				final File file = new File(str);
				// Strips the extension, so '/out/maps/a.zip' is extracted into '/out/maps/a', and
				// the archive is then deleted even if that inner extraction failed.
				final String outputDirectory2 = str.substring(0, str.lastIndexOf("."));
				unzip(outputDirectory2, str);
				file.delete();
			}
		}
	}

	private static boolean isWithin(final File baseDir, final File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		// Appending a separator to both sides stops '/data/out2/f' from passing as inside
		// '/data/out', while the base directory itself still matches.
		return (file.getCanonicalPath() + File.separator).startsWith(basePath);
	}


}
