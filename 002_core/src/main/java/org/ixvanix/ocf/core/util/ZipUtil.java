/*
 * Extracts the entries of a zip archive into a target directory, creating folders as needed and
 * overwriting existing files. Entries are streamed one at a time, and each file's bytes are copied
 * from the current entry until that entry ends.
 */
package org.ixvanix.ocf.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.ixvanix.ocf.core.ui.dialog.util.IOUtil;

public class ZipUtil {

	private static final int BUFFER_SIZE = 4096;

	public static void doUnzipModel(File zipFile, File toDir) throws FileNotFoundException, IOException {
		ZipInputStream zipInStream = null;
		ZipEntry zipEntry = null;
		final HashSet<String> filterSet = new HashSet<String>();
		// The trailing separator keeps a sibling such as "/out2" from passing the prefix check for
		// "/out".
		String toDirPath = toDir.getCanonicalPath() + File.separator;
		try {
			zipInStream = new ZipInputStream(new FileInputStream(zipFile));
			while (( zipEntry = zipInStream.getNextEntry()) != null) {
				final String fileName = zipEntry.getName();
				File targetFile = new File(toDir, fileName);
				// skip entries that would end up outside the target directory
				if (!targetFile.getCanonicalPath().startsWith(toDirPath)) {
					continue;
				}
				if (zipEntry.isDirectory()) {
					targetFile.mkdirs();
				} else if (filterSet.contains(fileName)){
					continue;
				} else {
					// Creates the parent first, since a file entry can arrive before its folder's
					// entry or with no folder entry at all.
					new File(targetFile.getParent()).mkdirs();
					unzipEntry(zipInStream, targetFile);
				}
			}
		} finally {
			IOUtil.tryClose(zipInStream);
		}
	}

	private static File unzipEntry(ZipInputStream zipInStream, File targetFile) throws FileNotFoundException, IOException {
		FileOutputStream fileOutStream = null;
		try {
			fileOutStream = new FileOutputStream(targetFile);
			byte[] byteBuffer = new byte[BUFFER_SIZE];
			int readLength = 0;
			// read returns -1 at the end of the current entry, not of the whole archive, so this
			// copies exactly one entry before getNextEntry moves on.
			while ((readLength = zipInStream.read(byteBuffer)) != -1) {
				fileOutStream.write(byteBuffer, 0, readLength);
			}
			return targetFile;
		} finally {
			if(fileOutStream != null) {
				fileOutStream.close();
			}
		}
	}
}
