package com.branedor.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picture helpers: compress a local picture for upload, crop a picture through the system cropper.
 */
public class ImageUtils {

	/** Longest side, in px, of a compressed picture. */
	private static final int MAX_SIDE = 1280;

	private static final int JPEG_QUALITY = 80;

	/**
	 * Decodes the picture at path scaled down to at most MAX_SIDE px and writes it to outFile as
	 * JPEG.
	 *
	 * @return the decoded bitmap, or null when the picture cannot be read or written
	 */
	public static Bitmap compressImageFormLocalFile(Context context, String path, File outFile) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		try (FileOutputStream out = new FileOutputStream(outFile)) {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
				return null;
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Starts the system cropper on uri; type 1 crops a square. The result comes back to
	 * onActivityResult with requestCode.
	 *
	 * @return the Uri (as text) of the file the cropped picture is written to
	 */
	public static String cropImageWithUriByType(Activity activity, int type, Uri uri, int requestCode) {
		Uri output = cropOutput(activity);
		activity.startActivityForResult(cropIntent(type, uri, output), requestCode);
		return output.toString();
	}

	public static String cropImageWithUriByType(Fragment fragment, int type, Uri uri, int requestCode) {
		Uri output = cropOutput(fragment.getActivity());
		fragment.startActivityForResult(cropIntent(type, uri, output), requestCode);
		return output.toString();
	}

	private static Uri cropOutput(Context context) {
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
	}

	private static Intent cropIntent(int type, Uri uri, Uri output) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		if (type == 1) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
		}
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
