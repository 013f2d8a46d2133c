/*
 * Prepares and reads an APK bundled in the app's assets without installing it.
 * copyAssetsFile2Store copies the asset named apkName into the app's private files directory.
 * getIdsFromType and getUnInstalledResource both read that copy at getApkPath, so the copy must
 * happen first. getIdsFromType maps the field names of one generated R inner class to their ids,
 * and getUnInstalledResource builds a Resources object over the same APK in which those ids can be
 * resolved. getBitmapFromAssets is a separate static helper.
 */
package com.lib.master.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.master.utils.LogUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ResApkUtil {
    private Context context;
    private String apkName;

    public ResApkUtil(Context context, String apkName) {
        this.context = context;
        this.apkName = apkName;
    }

    /**
     * The same apkName serves both as the asset name and as the file name, for example
     * filesDir/plugin.apk for "plugin.apk".
     */
    private String getApkPath() {
        return context.getFilesDir().getAbsolutePath() + "/" + apkName;
    }

    /**
     * Returns null when the asset cannot be opened, because the IOException is swallowed;
     * decodeStream can also give null for data that is not an image.
     */
    public static Bitmap getBitmapFromAssets(Context context, String path) {
        Bitmap bitmap = null;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream in = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    public void copyAssetsFile2Store() throws IOException {
        File file = new File(getApkPath());
        // Only the file's existence is checked. An existing file, whatever its contents, is never
        // rewritten, so the copy goes to a side file that takes the name only once it is complete.
        if (!file.exists()) {
            File part = new File(getApkPath() + ".part");
            LogUtil.d("开始复制:" + getApkPath());
            AssetManager assetManager = context.getAssets();
            InputStream in = assetManager.open(apkName);
            OutputStream fileOutputStream = new FileOutputStream(part);
            // Copies in 1024-byte chunks until read reports no more bytes.
            byte[] bytes = new byte[1024];
            int len;
            while ((len = in.read(bytes)) > 0) {
                fileOutputStream.write(bytes, 0, len);
            }
            in.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            part.renameTo(file);
        }
    }

    public Map<String, Integer> getIdsFromType(String name) {
        Map<String, Integer> map = new HashMap<>();
        String cache = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        DexClassLoader dexClassLoader = new DexClassLoader(getApkPath(), cache, null, context.getClassLoader());
        try {
            // For example, name "drawable" loads com.master.test.res.plugin.R$drawable.
            Class<?> aClass = dexClassLoader.loadClass(String.format("%s.R$%s", "com.master.test.res.plugin", name));
            // Each declared field is read as an int. If a read throws, the map is still returned
            // with the entries added before the failure.
            for (Field field : aClass.getDeclaredFields()) {
                int value = field.getInt(new Object());
                map.put(field.getName(), value);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns null if any of the caught reflection steps fails.
     */
    public Resources getUnInstalledResource() {
        try {
            Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
            Object assetManager = assetManagerClass.newInstance();
            Method addAssetPath = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, this.getApkPath());
            Resources res = context.getResources();
            Class<Resources> resourcesClass = Resources.class;
            // The constructor is looked up by the runtime classes of the host's metrics and
            // configuration, and those same objects are passed in, so the new Resources matches
            // the host's screen and locale.
            Constructor<Resources> resourcesConstructor = resourcesClass.getConstructor(assetManagerClass, res.getDisplayMetrics().getClass(), res.getConfiguration().getClass());
            return resourcesConstructor.newInstance(assetManager, res.getDisplayMetrics(), res.getConfiguration());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
