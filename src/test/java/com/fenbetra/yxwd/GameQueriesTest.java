/*
 * Checks the bridge's one-shot jobs against the launched game: copying sound assets and the game
 * library into writable storage, passing level progress to DCLevels, answering device and package
 * queries, and calls that only log. Each test drives InteractiveBridge or MainActivity statics
 * directly, then compares files, recorded lists or returned values. asset and read load the
 * expected bytes from the package assets and from disk.
 */
package com.fenbetra.yxwd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;
import android.os.Build;

import com.dataeye.plugin.DCLevels;
import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;

public class GameQueriesTest extends GameTestBase {

    @Test
    public void soundsAreCopiedOncePerAppVersion() throws Exception {
        File sound = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "res/sound");
        // The first copy for this app version returns 2, one for each sound asset checked below.
        assertEquals(2, InteractiveBridge.copySoundFile());
        assertTrue(InteractiveBridge.isFinishCopySound());
        assertArrayEquals(asset("res/sound/bgm.wav"), read(new File(sound, "bgm.wav")));
        assertArrayEquals(asset("res/sound/click.wav"), read(new File(sound, "click.wav")));
        assertFalse(new File(Cocos2dxHelper.getCocos2dxWritablePath(), "res/ini").exists());

        // Deleting a copied file does not bring a second copy: the copy is tied to the app
        // version, not to whether the files exist.
        new File(sound, "bgm.wav").delete();
        assertEquals(0, InteractiveBridge.copySoundFile());
        assertFalse(new File(sound, "bgm.wav").exists());

        // Raising the version name in Robolectric's package info makes the next call copy both
        // files again.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionName = "1.0.1";
        assertEquals(2, InteractiveBridge.copySoundFile());
        assertTrue(new File(sound, "bgm.wav").exists());
    }

    @Test
    public void audioFilesAreCopiedLeavingExistingOnes() throws Exception {
        File dir = new File(game.getCacheDir(), "audio");
        File click = new File(dir, "sound/click.wav");
        click.getParentFile().mkdirs();
        // A file already at the destination keeps its content, and only missing ones are written.
        Files.write(click.toPath(), "old".getBytes());
        game.audioFilesProcess(dir.getPath());
        assertArrayEquals(asset("res/sound/bgm.wav"), read(new File(dir, "sound/bgm.wav")));
        assertEquals("old", new String(read(click)));
    }

    @Test
    public void levelsGoToDataEye() {
        // DCLevels records into static lists, so they are emptied first to keep earlier tests'
        // calls out.
        DCLevels.begun.clear();
        DCLevels.completed.clear();
        DCLevels.failed.clear();
        InteractiveBridge.startDCLevels("L1");
        // A status of 1 counts as completed, while 0 counts as failed and carries its reason
        // string.
        InteractiveBridge.completeDcLevels("L1", 1, "");
        InteractiveBridge.completeDcLevels("L2", 0, "boss won");
        // Runs whatever the bridge posted to the main looper before the lists are read.
        idle();
        assertEquals(List.of("L1"), DCLevels.begun);
        assertEquals(List.of("L1"), DCLevels.completed);
        assertEquals(1, DCLevels.failed.size());
        assertArrayEquals(new String[] { "L2", "boss won" }, DCLevels.failed.get(0));
    }

    @Test
    public void queriesAnswerFromTheDeviceAndPackage() {
        // Robolectric may report no MAC address, and the bridge is then expected to answer an
        // empty string rather than null.
        String mac = game.getSystemService(WifiManager.class).getConnectionInfo().getMacAddress();
        assertNotNull(InteractiveBridge.getMacAddress());
        assertEquals(mac == null ? "" : mac, InteractiveBridge.getMacAddress());
        assertEquals("com.fenbetra.yxwd", InteractiveBridge.getAppPackageName());
        assertEquals("1.0.0", InteractiveBridge.getBuglyAppVersion());
        assertEquals(Build.VERSION.RELEASE, InteractiveBridge.getOSVersion());
        assertEquals("YOUR_APPGAME_APPID", InteractiveBridge.getAppkey());
        assertEquals("Quick", InteractiveBridge.getChannelId());
        assertEquals(0, InteractiveBridge.isYingYongBao());
        assertFalse(InteractiveBridge.isSwitchAccountInGame());
        assertEquals("0.0.0.0", MainActivity.getLocalIpAddress());
        assertEquals("1.0.0", MainActivity.getAppVersion());
        assertEquals(game.getFilesDir().getAbsolutePath(), MainActivity.getFilesdir());
    }

    @Test
    public void gameLibraryIsCopiedFromThePackageAndPatched() throws Exception {
        File so = new File(game.getFilesDir(), "res/so/libgame.so");
        so.getParentFile().mkdirs();
        // A 500-byte file of zeros sits where the library goes, so the comparison proves it was
        // overwritten from the APK entry.
        Files.write(so.toPath(), new byte[500]);
        MainActivity.copyApkSoProcess();
        try (ZipFile apk = new ZipFile(game.getApplicationInfo().sourceDir)) {
            assertArrayEquals(apk.getInputStream(apk.getEntry("lib/armeabi-v7a/libgame.so")).readAllBytes(), read(so));
        }

        // A waiting libgamenew.so replaces libgame.so and a libgame.patch in the writable path is
        // removed, so both leftovers are gone afterwards.
        File next = new File(so.getParent(), "libgamenew.so");
        Files.write(next.toPath(), "new".getBytes());
        File patch = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "res/so/libgame.patch");
        Files.write(patch.toPath(), "patch".getBytes());
        MainActivity.soFilesProcess("");
        assertEquals("new", new String(read(so)));
        assertFalse(next.exists());
        assertFalse(patch.exists());
    }

    @Test
    public void loggingOnlyCallsReachNeitherLuaNorTheChannel() {
        // Kept to check by identity that none of these calls hands the channel a new role or order
        // object.
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        OrderInfo order = Payment.getInstance().getOrderInfo();
        Cocos2dxLuaJavaBridge.calls.clear();
        InteractiveBridge.createRole();
        InteractiveBridge.chooseGameServer("7");
        InteractiveBridge.startGameScence();
        InteractiveBridge.setLoginInOtherDevice(true);
        InteractiveBridge.submitGiftCode("GIFT");
        idle();
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
        assertSame(role, User.getInstance().getGameRoleInfo());
        assertSame(order, Payment.getInstance().getOrderInfo());
    }

    /**
     * Reads a file from the package assets, the source the copies are compared with.
     */
    private byte[] asset(String name) throws Exception {
        try (InputStream in = game.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }
}
