/*
 * Follows a picture from Lua's doGetPicture through the camera or album intent and
 * CutPictureActivity, back to Lua's getDIYPicture. Each test fakes the picking by writing a JPEG
 * and delivering a result to GameActivity. started pops the next activity the game asked a result
 * from, and cutAndHandBack runs the cutter by hand and passes its result on. MediaScanner answers
 * as the media store.
 */
package com.fenbetra.yxwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class PictureTest extends GameTestBase {

    @Test
    public void cameraPictureIsCutAndGivenToLua() throws Exception {
        // Registered before the camera is asked for, so the app's request to the media store
        // reaches this provider and its path can be compared.
        MediaScanner media = Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        InteractiveBridge.doGetPicture(2);
        IntentForResult camera = started(MediaStore.ACTION_IMAGE_CAPTURE, 1);
        String shot = Utils.getTempSavePicture();
        assertEquals(shot, media.scanned);
        // The shot is written only now, after the intent was sent, as a camera would do it; the
        // result carries no data, so the app has to use the file it chose.
        picture(new File(shot), 300, 200);
        shadowOf(game).receiveResult(camera.intent, Activity.RESULT_OK, null);

        String cut = cutAndHandBack(shot);
        assertEquals(cut, awaitLua("getDIYPicture"));
        // The 300 by 200 shot comes back 200 by 200, a square the size of its shorter side.
        assertEquals(200, size(cut).outWidth);
        assertEquals(200, size(cut).outHeight);
    }

    @Test
    public void albumPictureIsCutAndGivenToLuaAMissingOneIsNot() throws Exception {
        InteractiveBridge.doGetPicture(1);
        IntentForResult album = started(Intent.ACTION_PICK, 2);
        assertEquals("image/*", album.intent.getType());
        File picked = picture(new File(game.getCacheDir(), "picked.jpg"), 200, 300);
        shadowOf(game).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        String cut = cutAndHandBack(picked.getPath());
        assertEquals(cut, awaitLua("getDIYPicture"));
        assertTrue(new File(cut).exists());

        // Registered only now; it holds no rows, so the content URI below cannot be found.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        InteractiveBridge.doGetPicture(1);
        album = started(Intent.ACTION_PICK, 2);
        shadowOf(game).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        idle();
        assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void pickedPictureIsResizedForLua() throws Exception {
        // Called on the activity instead of the bridge, it picks under request code 0 and skips
        // the cutter, so the picture goes straight to resizing.
        game.doGetPicture(1);
        IntentForResult pick = started(Intent.ACTION_PICK, 0);
        File big = picture(new File(game.getCacheDir(), "big.jpg"), 2048, 1536);
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));

        String resized = awaitLua("getDIYPicture");
        assertEquals(ImageUtil.getDirPath() + "/xy_resizeImage.jpg", resized);
        // 2048 by 1536 comes back as 1024 by 768, half on each side with the aspect kept.
        assertEquals(1024, size(resized).outWidth);
        assertEquals(768, size(resized).outHeight);
    }

    @Test
    public void cancelledOrUnreadablePicturesGiveLuaNothing() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no picture decodes to null
        InteractiveBridge.doGetPicture(1);
        IntentForResult album = started(Intent.ACTION_PICK, 2);
        shadowOf(game).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        InteractiveBridge.doGetPicture(1);
        album = started(Intent.ACTION_PICK, 2);
        File missing = new File(game.getCacheDir(), "missing.jpg");
        shadowOf(game).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        // For a file that does not exist the cutter finishes without RESULT_OK, so nothing is
        // handed to Lua.
        assertNull(cutAndHandBack(missing.getPath()));
        assertNull(Cocos2dxLuaJavaBridge.lastArg("getDIYPicture"));
    }

    private IntentForResult started(String action, int requestCode) {
        // Idle first, because the game starts the activity from work posted on the main looper;
        // getNextStartedActivityForResult then removes it from the shadow's queue.
        idle();
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** Runs the CutPictureActivity MainActivity started for source and hands its result back; the cut's path or null. */
    private String cutAndHandBack(String source) {
        idle();
        IntentForResult cut = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(CutPictureActivity.class.getName(), cut.intent.getComponent().getClassName());
        // Request code 3 and the path extra tie the cutter's result to the source picture.
        assertEquals(3, cut.requestCode);
        assertEquals(source, cut.intent.getStringExtra("path"));
        // Only create runs: the cutter does its work and finishes within onCreate, which the next
        // assertion insists on.
        Activity cutter = Robolectric.buildActivity(CutPictureActivity.class, cut.intent).create().get();
        assertTrue(cutter.isFinishing());
        Intent result = shadowOf(cutter).getResultIntent();
        // The cutter's code and intent are delivered as GameActivity's result for request 3, and
        // the idle lets the game pass them on to Lua.
        shadowOf(game).receiveResult(cut.intent, shadowOf(cutter).getResultCode(), result);
        idle();
        return shadowOf(cutter).getResultCode() == Activity.RESULT_OK ? result.getStringExtra("path") : null;
    }

    private static File picture(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB bitmap of the given size, compressed at quality 90; only its dimensions
            // matter to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The device's media store: Android hands it a camera intent's file EXTRA_OUTPUT (targetSdk < 30); it holds no rows. */
    public static class MediaScanner extends ContentProvider {
        /**
         * The argument of the last call, which the camera test compares with the app's temporary
         * picture path.
         */
        String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with the requested columns, so every lookup finds nothing.
            return new MatrixCursor(projection);
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so width and height are read without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
