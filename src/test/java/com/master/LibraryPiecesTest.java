/*
 * Robolectric checks of library helpers on their own, without the game activity: copying an asset
 * to app storage once and reading resources from an uninstalled APK, the customer-service device
 * name, test against production server URLs, and the debug events and tag-file logging reached
 * through u. SdkServer is started once for the whole class. resetStatics puts back every static
 * the tests change (test mode, the tag file, the flags on u and the DCEvent list), so the tests
 * can run in any order.
 */
package com.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;

import com.dataeye.DCEvent;
import com.dataeye.c.u;
import com.lib.master.utils.ResApkUtil;
import com.master.common.DeviceUtils;
import com.master.config.ServerUrls;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import example.sdkhost.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * The file the logging test creates in external storage; resetStatics deletes it after every
     * test.
     */
    private static final String TAG_FILE = "AbcDEfghijklmnopqrsTuvwxYz.tag";

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        SdkServer.start();
    }

    @After
    public void resetStatics() {
        ServerUrls.setTestMode(true);
        new File(Environment.getExternalStorageDirectory(), TAG_FILE).delete();
        u.a();
        u.a = false;
        u.b = false;
        u.c = true;
        DCEvent.events.clear();
    }

    @Test
    public void resApkCopiesAssetOnceOnlyWhenItCanAndReadsItsResources() throws Exception {
        // The copy lands in the app's files directory under the asset's name, and the asset's
        // bytes are read first so the copy can be compared byte for byte.
        File target = new File(context.getFilesDir(), "sdk.properties");
        byte[] asset;
        try (InputStream in = context.getAssets().open("sdk.properties")) {
            asset = in.readAllBytes();
        }
        ResApkUtil util = new ResApkUtil(context, "sdk.properties");
        util.copyAssetsFile2Store();
        assertArrayEquals(asset, Files.readAllBytes(target.toPath()));
        // Overwriting the copy and copying again must leave the new text, so a file already
        // present is kept rather than replaced.
        Files.write(target.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        util.copyAssetsFile2Store();
        assertEquals("kept", Files.readString(target.toPath()));
        // A missing asset must throw IOException and leave no file of that name behind.
        assertThrows(IOException.class, () -> new ResApkUtil(context, "missing.apk").copyAssetsFile2Store());
        assertFalse(new File(context.getFilesDir(), "missing.apk").exists());

        File apk = new File(context.getFilesDir(), "plugin.apk");
        // The app's own installed APK, copied under another name, serves as the uninstalled APK,
        // so the app_name read from it must equal the app's own string.
        Files.copy(new File(context.getApplicationInfo().sourceDir).toPath(), apk.toPath());
        Resources res = new ResApkUtil(context, "plugin.apk").getUnInstalledResource();
        assertEquals(context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName())),
                res.getString(res.getIdentifier("app_name", "string", context.getPackageName())));
        // A missing image asset gives null rather than an exception.
        assertNull(ResApkUtil.getBitmapFromAssets(context, "missing.png"));
    }

    @Test
    public void customerServiceDeviceFallsBackToUpperCasedManufacturer() {
        // Upper-casing with Locale.ROOT keeps the expected value independent of the JVM's default
        // locale.
        assertEquals(Build.MANUFACTURER.toUpperCase(Locale.ROOT), DeviceUtils.getCustomerServiceDevice());
    }

    @Test
    public void serverUrlsFollowTestMode() {
        // The two lists are compared by index, so urls() must return its getters in the same order
        // every time; every test URL is plain http on a .test. host and every production URL https
        // without one.
        String[] test = urls();
        ServerUrls.setTestMode(false);
        String[] production = urls();
        for (int i = 0; i < test.length; i++) {
            assertTrue(test[i], test[i].startsWith("http://") && test[i].contains(".test."));
            assertTrue(production[i], production[i].startsWith("https://") && !production[i].contains(".test."));
        }
        ServerUrls.setTestMode(true);
        // Switching back must give exactly the test URLs read at the start.
        assertArrayEquals(test, urls());
    }

    /**
     * Adding a getter here puts its URL under both the test and the production checks.
     */
    private static String[] urls() {
        return new String[] { ServerUrls.getSocialLoginUrl(), ServerUrls.getPayRequestUrl(),
                ServerUrls.getAccessTokenUrl(), ServerUrls.getAppActivationUrl(), ServerUrls.getOrderCancelUrl() };
    }

    @Test
    public void failureReportBecomesDebugEventUnlessSwitchedOff() {
        // Cleared here as well because resetStatics only runs after tests of this class, so events
        // left by earlier test classes could still be in the list.
        DCEvent.events.clear();
        u.a("Clz", "run", "broken", null, "x", null, 2);
        assertEquals(1, DCEvent.events.size());
        DCEvent.Event event = DCEvent.events.get(0);
        // The test expects one event under the id _DESelf_Debug whose attributes hold the class,
        // method, reason and arguments that were passed.
        assertEquals("_DESelf_Debug", event.id());
        Map<String, String> attrs = event.attributes();
        assertEquals("Clz", attrs.get("clz"));
        assertEquals("run", attrs.get("method"));
        assertEquals("broken", attrs.get("failReason"));
        assertEquals("null,x,2", attrs.get("args"));

        // With u.c false the test expects the same kind of call to add nothing, so the list stays
        // at one event.
        u.c = false;
        u.a("Clz", "run", "broken");
        assertEquals(1, DCEvent.events.size());
    }

    @Test
    public void tagFileSwitchesFileLoggingOn() throws Exception {
        // Marks Robolectric's external storage as mounted; the tag file lives under its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File tag = new File(Environment.getExternalStorageDirectory(), TAG_FILE);
        u.a();
        // Before the tag file exists, the test expects logging to create no file.
        u.a("T", "before");
        assertFalse(tag.exists());

        // The test expects creating the tag file and then calling u.a() again to set u.a to true.
        tag.getParentFile().mkdirs();
        assertTrue(tag.createNewFile());
        u.a();
        assertTrue(u.a);
        u.a("T", "first");
        u.a("T", "second");
        String log = Files.readString(tag.toPath());
        // Each line is expected as the tag, four spaces, the message and a newline, with first
        // written before second.
        int first = log.indexOf("T    first\n");
        assertTrue(log, first >= 0 && first < log.indexOf("T    second\n"));
    }
}
