/*
 * Decompresses a whole gzip byte array in memory and decodes the result as UTF-8 text; corrupt
 * input throws IOException.
 */
package com.talmetec.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {
	
	public static String gunzip(byte[] byteData) throws IOException {
		
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byteData);
		GZIPInputStream gzipInputStream = new GZIPInputStream(byteInputStream, 32);
		
		ByteArrayOutputStream builder = new ByteArrayOutputStream();
		
		byte[] buff = new byte[32];
		int read = -1;
		// Reads in 32-byte chunks until read returns -1, writing only the count read each time.
		while((read = gzipInputStream.read(buff)) != -1) {
			builder.write(buff, 0, read);
		}
		
		gzipInputStream.close();
		byteInputStream.close();
		
		return builder.toString("UTF-8");
		
	}

}
