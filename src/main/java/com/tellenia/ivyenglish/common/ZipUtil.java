/*
 * Extracts a ZIP stream into a directory. It skips entries whose canonical path falls outside that
 * directory, and it skips any file that already exists, so existing files are never overwritten.
 * Errors are printed rather than thrown, so the caller cannot tell a partial extraction from a
 * full one.
 */
package com.tellenia.ivyenglish.common;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
	
	public static void unzip(InputStream is, String path) {
		try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is)))  {
			String basePath = new File(path).getCanonicalPath();
			ZipEntry ze;
		    while ((ze = zis.getNextEntry()) != null) {
		    	String fileName = ze.getName();
		    	// Builds the target as path+name with nothing between them, so path needs a
		    	// trailing separator: "/x/data" with "a.mp3" gives "/x/dataa.mp3", which then
		    	// fails the inside check.
		    	File fmd = new File(path + fileName);
				if (!isInside(basePath, fmd)) {
					Log.i("UNZIP", "SKIP ENTRY " + fileName);
					continue;
				}
				if (fmd.exists()) {
					Log.i("UNZIP", "NO ZIP FILE");
					continue;
				}		    	
		    	if (ze.isDirectory()) {
					fmd.mkdirs();
				} else {
		        	byte[] buffer = new byte[4096];

		        	// Parent directories are not created here. If a file's directory entry has not
		        	// come first, the file fails to open and the exception ends the whole
		        	// extraction.
		        	FileOutputStream fout = new FileOutputStream(fmd);
		            try (BufferedOutputStream bufferOut = new BufferedOutputStream(
		            										fout, 
		            										buffer.length)) {
		            	int len = 0;
		            	while ((len = zis.read(buffer, 0, buffer.length)) != -1) {
		                	bufferOut.write(buffer, 0, len);
		            	}
		            	bufferOut.flush();          
		            }
		        }   
		    }
		
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}		
	}
	
	private static boolean isInside(String basePath, File target) throws IOException {
		String targetPath = target.getCanonicalPath();
		// The separator suffix keeps a sibling such as /a/bc from counting as inside /a/b.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	
}
