/*
 * An activity with no layout that does all its work in onCreate and finishes at once. It decodes
 * the file named by the path extra, crops the largest centred square and writes it as a JPEG into
 * Utils.getSaveDirPath() under CUT_PICTURE. It then answers the caller through setResult. Every
 * run writes to the same file name, so a caller should use the returned file before cropping
 * again.
 */
package com.fenbetra.yxwd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * 截取图片
 *
 * Cuts the centred square out of the picture at the extra "path", saves it as a JPEG
 * and returns its path in the extra "path" with RESULT_OK. A picture it can't read or save ends it
 * with RESULT_CANCELED.
 */
public class CutPictureActivity extends Activity {
	public static final String CUT_PICTURE = "xy_cutPicture.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			Log.w("CutPictureActivity", "can't read picture: " + path);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The side is the shorter edge, and the longer edge loses half its surplus at each end.
		// For example, 1200×800 gives side 800, x offset 200 and y offset 0.
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
				(source.getHeight() - side) / 2, side, side);
		String cutPath = Utils.getSaveDirPath() + "/" + CUT_PICTURE;
		try {
			FileOutputStream fos = new FileOutputStream(cutPath);
			cut.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			Log.e("CutPictureActivity", "can't save picture: " + cutPath, e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent();
		result.putExtra("path", cutPath);
		setResult(RESULT_OK, result);
		finish();
	}
}
