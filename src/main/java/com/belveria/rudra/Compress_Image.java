/*
 * Shrinks a photo file to fit within 612 by 816 pixels, turns it upright from its EXIF orientation
 * tag and saves it as a JPEG at quality 80 in a timestamped file, returning that file's path.
 * compressImage first reads only the image bounds and works out the target size. It then gets a
 * decode step from calculateInSampleSize, decodes the subsampled bitmap and scales it onto a new
 * canvas. Finally it rotates the result and writes it to the path built by getFilename.
 */
package com.belveria.rudra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Compress_Image {

    /**
     * The first decode sets inJustDecodeBounds, so it fills only outWidth and outHeight and the
     * full image is never loaded just to measure it.
     */
    public String compressImage(String filePath) {
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float)actualWidth / (float)actualHeight;
        float maxHeight = 816.0F;
        float maxWidth = 612.0F;

        // Fits the target inside the limits while keeping the aspect ratio. A 4000 by 3000 photo
        // has ratio 1.33, above 0.75, so its width becomes 612 and its height 612/4000*3000 = 459.
        // A 3000 by 4000 photo has ratio exactly 0.75 and takes the last branch, giving 612 by
        // 816. Images already within both limits keep their size.
        if(actualHeight > maxHeight || actualWidth > maxWidth) {
            if(imgRatio < 0.75F) {
                actualWidth = (int)((maxHeight / (float)actualHeight) * (float)actualWidth);
                actualHeight = (int)maxHeight;
            } else if(imgRatio > 0.75F) {
                actualHeight = (int)((maxWidth / (float)actualWidth) * (float)actualHeight);
                actualWidth = (int)maxWidth;
            }else {
                actualHeight = (int)maxHeight;
                actualWidth = (int)maxWidth;
            }
        }

        // For the 4000 by 3000 example with a 612 by 459 target, calculateInSampleSize returns 7.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16*1024];

        try {
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch(OutOfMemoryError e){
            e.printStackTrace();
        }

        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch(OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the real decode, outWidth and outHeight hold the decoded bitmap's size. These
        // ratios therefore stretch the subsampled bitmap to exactly the target size. The scaling
        // pivots on the canvas centre, which is where the bitmap is drawn.
        float ratioX = (float)actualWidth / (float)options.outWidth;
        float ratioY = (float)actualHeight / (float)options.outHeight;
        float middleX = (float)actualWidth / 2.0F;
        float middleY = (float)actualHeight / 2.0F;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG smooths the bitmap while the matrix scales it.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try {
            // EXIF orientations 6, 3 and 8 need turns of 90, 180 and 270 degrees. A missing tag
            // reads as 0, and any other value leaves the matrix as identity, so the copy below is
            // not rotated. A 90 or 270 degree turn swaps the width and height.
            int orientation = new ExifInterface(filePath).getAttributeInt("Orientation",0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out;
        String filename = getFilename();

        try {
            out = new FileOutputStream(filename);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return filename;
    }


    /**
     * Builds the path MyFolder/Images/<current milliseconds>.jpg under the external storage root,
     * creating the folders first when they are missing.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");

        if (!file.exists()) {
            file.mkdirs();
        }

        String uriSting = file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        return uriSting;
    }


    /**
     * Chooses the decode step from the image size in options and the target size. It rounds both
     * size ratios and takes the smaller, then raises the step until the decoded pixel count is at
     * most twice the target area. For 4000 by 3000 to 612 by 459, both ratios round to 7, and
     * 12,000,000/49 is about 244,900, under the cap of 561,816, so it returns 7. An image already
     * within the target returns 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if(height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float)height/(float)reqHeight);
            final int widthRatio = Math.round((float)width/(float)reqWidth);

            inSampleSize = (heightRatio <= widthRatio) ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while(totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }
}
