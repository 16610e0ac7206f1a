/*
 * Decodes image files at reduced resolution and saves bitmaps as PNG files in an image folder
 * under external storage. decodeSampledBitmap first reads only the dimensions, picks a sample
 * factor that brings each side near 1000 pixels, and then decodes. saveBitmap replaces any file
 * with the same name.
 */
package com.my.maxleaptest.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {
	//缓存的最大值
	private static int maxSize=10000;
	//缓存文件
	private static List<File> cachedFiles = new ArrayList<File>();
	//根路径
	public static final String rootDir = Environment.getExternalStorageDirectory().getPath()+"/DalvoMex";
	//图片路径
	private static String imageDir=rootDir+"/image/";
	

	//缩放
	public static Bitmap decodeSampledBitmap(String filePath) {
        // Get the size of the image
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // <-- avoiding any BMP allocations
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeFile(filePath, options);
        // Figure out a correct sample size
        float scaleW = options.outWidth/1000.0f;
        float scaleH = options.outHeight/1000.0f;
        // Example: a 2500x1200 image gives 2.5 and 1.2, rounded up to 3 and 2, so inSampleSize
        // becomes 3. BitmapFactory may round that down to a power of two.
        int roundedScaleW = (int)Math.ceil(scaleW);
        int roundedScaleH = (int)Math.ceil(scaleH);
        // When both sides are 1000 pixels or less, inSampleSize keeps its default of 1 and the
        // image is decoded at full size.
        if ((roundedScaleW>1)||(roundedScaleH>1)){
        	if (roundedScaleW>roundedScaleH){
        		options.inSampleSize=roundedScaleW;
        	}else{
        		options.inSampleSize=roundedScaleH;
        	}
        }

        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

	//保存位图
	public static File saveBitmap(Bitmap bitmap, String bitName){
		String cacheFileName=imageDir+File.separator+bitName;
		File f = new File(cacheFileName);
        // Deleting first means the new image fully replaces an older file of the same name.
        if (f.exists()) {
            f.delete();
        }
        // mkdirs also creates any missing parent folders.
        File dir=new File(imageDir);
        if (!dir.exists()){
        	dir.mkdirs();
        }
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			try {
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// null tells the caller that nothing usable was written.
			return null;
		}
		System.gc();
		return f;
		
	}
}
