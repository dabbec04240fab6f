/*
 * File helpers rooted at external storage: building paths, creating files and single directories,
 * copying a stream into a file, saving bitmaps as PNG and capturing a view into a bitmap. Every
 * relative path is appended directly to the root, which ends with a slash. The copy helpers report
 * failure by returning null or printing the exception rather than throwing, and uploadLiveshowFile
 * relies on that null to decide whether to delete its source.
 */
package com.yixia.liveshow.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.yixia.libs.android.utils.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LiveShowFileUtils {

    /**
     * Computed once when the class loads; the trailing slash lets relative paths be joined by
     * plain concatenation.
     */
    private static String storageRoot = Environment.getExternalStorageDirectory()+"/";

    public static String getStorageRoot() {
        return storageRoot;
    }

    /**
     * Creates no parent directories, so createNewFile throws IOException when the parent is
     * missing; an existing file is returned as is.
     */
    public static File createFile(String relativePath) throws IOException {
        File ret = new File(storageRoot + relativePath);
        if (!ret.exists()) {
            ret.createNewFile();
        }
        return ret;
    }

    /**
     * mkdir creates only the last path segment and its result is ignored, so a missing
     * intermediate directory leaves the returned File nonexistent.
     */
    public static File createDir(String relativePath) {
        File ret = new File(storageRoot + relativePath);
        if (!ret.exists()) {
            ret.mkdir();
        }
        return ret;
    }

    /**
     * Any exception, such as a null path making the File constructor throw, gives false.
     */
    public static boolean fileExists(String path) {
        boolean ret = false;
        try {
            File f = new File(path);
            if (f.exists()) {
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static String resolvePath(String relativePath) {
        return storageRoot + relativePath;
    }


    /**
     * writeStreamToFile swallows its own errors and returns null on failure; the source file is
     * deleted only when the copy worked.
     */
    public static void uploadLiveshowFile(File file, String fileOriginalName) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            // The copy lands at storageRoot + "liveshow/" + fileOriginalName.
            if (writeStreamToFile("liveshow/", fileOriginalName, input) != null) {
                file.delete();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } finally {
            // Closed here because writeStreamToFile leaves the stream open.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


	/**
	 * Creates path as one directory, then copies input into path + fileName in 1 KB chunks.
	 * Returns null if creating or copying the file throws. The input stream is left open for the caller.
	 */
	public static File writeStreamToFile(String path, String fileName, InputStream input){
        try {
            // available() is only an estimate of readable bytes and is logged for debugging; it
            // does not limit the copy.
            DebugLog.log("test", "inputLength=="+input.available());
        } catch (IOException e) {
            e.printStackTrace();
        }
        File file = null;  
        FileOutputStream output = null;
        try{  
        	// Creates the directory before the file so createFile has a parent.
        	createDir(path);  
            file = createFile(path + fileName);  
            output = new FileOutputStream(file);  
            byte buffer [] = new byte[1024];  
            int size = 0; //每次读取的字节长度  
            // Running byte total; it is not returned or used after the loop.
            int len = 0;  //总的字节长度
            while((size = input.read(buffer)) != -1){  
                output.write(buffer,0,size);  
                len+=size;
            }  
            // Closing here and again in finally is harmless, since closing an already closed
            // stream has no effect.
            output.flush();  
            output.close();  

        }catch(Exception e){  
            e.printStackTrace();  
            // Any failure returns null, but a partially written file can stay on disk.
            file = null;
        }finally{
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }  
        return file;  
    }  
	
	 /**
     * 保存文件为png文件
     * @param bitmap
     * @param path  保存路径
     */
    public static void saveBitmapAsPng(Bitmap bitmap, String path){
        // An existing file at path is removed first so the PNG replaces it.
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }

        try
        {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The bitmap is recycled only after a successful write; callers must not draw it
            // afterwards, while on failure it is left intact.
            bitmap.recycle();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Only MEDIA_MOUNTED counts; read-only or missing storage gives false.
	 */
	public static boolean isExternalStorageMounted() {  
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
	}  
	
	public static Bitmap captureViewBitmap(View view, Bitmap.Config config) {
		if (view == null) {
			return null;
		}
		final int width = view.getWidth();
		final int height = view.getHeight();
		// A view not yet laid out has zero size; returning null avoids createBitmap throwing on a
		// zero dimension.
		if (width == 0 || height == 0) {
			return null;
		}
		if (config == null) {
            // RGB_565 uses 2 bytes per pixel and drops alpha, so a 1080x1920 view takes 4,147,200
            // bytes.
            config = Bitmap.Config.RGB_565;
        }
		final Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}
}
