/*
 * Builds the two intents that fetch a picture, a gallery pick or a camera capture, and turns the
 * activity result back into a file path. For a capture, retrievePath reads the path from the
 * EXTRA_OUTPUT of the intent that was launched, not from the result data. That is why the caller
 * must keep and pass that same intent.
 */
package com.fenbetra.yxwd;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Intents and paths for MainActivity.doGetPicture. The camera writes its full-size picture to
 * Utils.getTempSavePicture(), the same file that request code 1 hands to CutPictureActivity.
 */
public class ImageUtil {

    /** 从相册选取图片 */
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /** 拍照，原图写入文件 */
    public static Intent takeBigPicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera to write the full picture to this file instead of returning
        // a small bitmap. retrievePath later reads this same extra back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Utils.getTempSavePicture())));
        return intent;
    }

    /** 压缩后的图片所在目录 */
    public static String getDirPath() {
        return Utils.getSaveDirPath();
    }

    /**
     * The camera's output file for a capture, else the picked Uri as a file path: a file Uri's own
     * path, or a content Uri's MediaStore DATA column. Null when there is none.
     */
    public static String retrievePath(Context context, Intent sourceIntent, Intent data) {
        // The branch is chosen by the action of the launched intent, so for a capture the data
        // argument is never read.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(sourceIntent.getAction())) {
            Uri output = sourceIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            return output == null ? null : output.getPath();
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if (TextUtils.isEmpty(uri.getAuthority()) || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves path null, the same result as a failed query.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(projection[0]));
            }
            cursor.close();
        }
        return path;
    }
}
