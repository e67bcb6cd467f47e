package org.fenvedor.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Image helpers for uploads.
 */
public class IMG {

	/**
	 * Decodes the file scaled down to fit maxW x maxH and turns it by degree, or by its EXIF
	 * orientation when degree is -1. Returns null when the file can't be decoded.
	 */
	public static Bitmap getRotatedBitmap(String path, int degree, int maxW, int maxH) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			Bitmap bm = BitmapFactory.decodeFile(path, opts);
			if (bm == null) {
				return null;
			}
			if (degree == -1) {
				switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90: degree = 90; break;
				case ExifInterface.ORIENTATION_ROTATE_180: degree = 180; break;
				case ExifInterface.ORIENTATION_ROTATE_270: degree = 270; break;
				default: degree = 0;
				}
			}
			float scale = Math.min(1f, Math.min((float) maxW / bm.getWidth(), (float) maxH / bm.getHeight()));
			if (degree == 0 && scale == 1f) {
				return bm;
			}
			Matrix m = new Matrix();
			m.postScale(scale, scale);
			m.postRotate(degree);
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		} catch (Exception e) {
			return null;
		}
	}
}
