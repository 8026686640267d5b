/*
 * Logging helpers. d forwards to Log.d behind a constant level check. The two writer methods
 * append raw text to files in a fpad folder under the external storage root. The writers add no
 * line separator, so callers must put their own in the text. I/O errors are printed and never
 * thrown to the caller.
 */
package com.galsavan.superrecord.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtils {
	
	
	
	private static final int LEV_D = 1;
	private static final int LEV_W = 2;

	
	
	public static void d(String s1, String s2) {
		// LEV_D is fixed at 1, so this test always passes; setting the constant to any other value
		// makes d do nothing.
		if(LEV_D == 1){
			Log.d(s1, s2);
		}
	}
	
	/**
	 * 写出文件
	 * 追加写出到手机内存卡根目录下的 fpad 目录，文件名为 exception.txt
	 * @param log   要写出的内容
	 */
	public static void writerlog(String log) {
	            FileWriter fw = null;
	            BufferedWriter bf = null;
	            
	            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	            
	            
	            try {
	                File foder = new File(path, "fpad");
	                if (!foder.exists()) {
	                    // mkdir creates only the last folder level and its result is ignored; if
	                    // it fails, createNewFile throws, and the catch below handles it.
	                    foder.mkdir();
	                }
	                File f = new File(foder, "exception.txt");
	                if (!f.exists()) {
	                    f.createNewFile();
	                }

	                // The true flag opens the file in append mode, so each call adds to the end of
	                // earlier content.
	                fw = new FileWriter(f, true);
	                bf = new BufferedWriter(fw);
	                bf.write(log);
	                bf.close();

	            } catch (Exception e) {
	                e.printStackTrace();
	            } finally {
	                // The finally block closes the writer even when write throws. After a normal
	                // close, this second close has no effect.
	                if (bf != null)
	                    try {
	                        bf.close();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	            }
		
	}
	
	
	/**
	 * 写出文件
	 * 追加写出到手机内存卡根目录下的 fpad 目录，文件名为 codeclog.txt
	 * @param log   要写出的内容
	 */
	public static void writerCodeclog(String log) {
	            FileWriter fw = null;
	            BufferedWriter bf = null;
	            
	            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	            
	            
	            try {
	                File foder = new File(path, "fpad");
	                if (!foder.exists()) {
	                    foder.mkdir();
	                }
	                // Same steps as writerlog; only the file name differs, so both files share the
	                // fpad folder.
	                File f = new File(foder, "codeclog.txt");
	                if (!f.exists()) {
	                    f.createNewFile();
	                }

	                fw = new FileWriter(f, true);
	                bf = new BufferedWriter(fw);
	                bf.write(log);
	                bf.close();

	            } catch (Exception e) {
	                e.printStackTrace();
	            } finally {
	                if (bf != null)
	                    try {
	                        bf.close();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	            }
		
	}
	
	
	

}
