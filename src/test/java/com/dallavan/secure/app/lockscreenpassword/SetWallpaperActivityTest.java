/*
 * Drives SetWallpaperActivity from intents that carry either a file path in KEY_RES or an int
 * KEY_RES with a URL_IMAGE address, and checks its preview and its outcomes. The lock screen
 * button records the choice in the KEY_PREF preferences, which lockWallpaper reads back by opening
 * a new PasswordLockService and sampling its background. The home screen button hands the
 * picture's bytes to WallpaperManager, where RecordingWallpaperManager keeps them in a static
 * field. Online pictures come from the HTTP server that WallpaperActivityTest.startServer runs on
 * the temporary folder, and every asynchronous result is awaited with its waitFor.
 */
package com.dallavan.secure.app.lockscreenpassword;

import static com.example.lockscreen.WallpaperActivityTest.startServer;
import static com.example.lockscreen.WallpaperActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.lockscreen.LockScreenTest;
import com.example.lockscreen.PasswordLockService;
import com.sun.net.httpserver.HttpServer;
import com.smartsecure.keypad.lock.screen.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Setting a wallpaper, and the lock screen showing the one that the settings choose. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SetWallpaperActivityTest.RecordingWallpaperManager.class)
public class SetWallpaperActivityTest {
    /**
     * Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class and can't load at SDK
     * 35; this one keeps what the home screen was given.
     */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static so the test can read it without holding the shadow instance; volatile so the
         * value stored by setStream is visible to the test thread polling it in waitFor.
         */
        static volatile byte[] homeScreen;

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            // The stream is read to its end so the stored bytes can be compared with the source
            // file byte for byte.
            homeScreen = data.readAllBytes();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences wallpaperPrefs = app.getSharedPreferences("KEY_PREF", Context.MODE_PRIVATE);

    /**
     * Writes a 40×60 PNG filled with one colour, so any pixel of the decoded image, (0, 0)
     * included, is that colour. mkdirs lets a name with a folder, such as "0/blue.png", be laid
     * out where the server serves it. PNG is lossless and ignores the quality value of 100.
     */
    private File image(String name, int color) throws Exception {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Glide loads in the background, so the view at first holds no drawable or a different kind;
     * waitFor runs the main looper until the GlideBitmapDrawable arrives, and the top-left pixel
     * then gives the colour of the whole solid image.
     */
    private static int shown(final ImageView view) throws Exception {
        waitFor(() -> view.getDrawable() instanceof GlideBitmapDrawable);
        return ((GlideBitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** The colour of the wallpaper that a newly opened lock screen shows. */
    private static int lockWallpaper() throws Exception {
        // A new lock screen is built on each call, and LockScreenTest.lockView takes the newest
        // attached lock page, so the colour comes from the wallpaper the settings name at that
        // moment.
        PasswordLockService lock = Robolectric.buildActivity(PasswordLockService.class).setup().get();
        int color = shown((ImageView) LockScreenTest.lockView().findViewById(R.id.layout_parent_bg));
        lock.finish();
        return color;
    }

    private SetWallpaperActivity open(Intent intent) {
        return Robolectric.buildActivity(SetWallpaperActivity.class, intent.setClass(app, SetWallpaperActivity.class)).setup().get();
    }

    @Test
    public void lockScreenButtonStoresTheFileAndTheLockShowsIt() throws Exception {
        // Before anything is stored, the lock's first pixel reads 0xFF263238, which makes the
        // final GREEN check prove the change.
        assertEquals(0xFF263238, lockWallpaper());
        File green = image("green.png", Color.GREEN);
        SetWallpaperActivity screen = open(new Intent().putExtra("KEY_RES", green.getPath()));
        assertEquals(Color.GREEN, shown((ImageView) screen.findViewById(R.id.frame)));
        // The first button only swaps the button groups; the lock or home screen choice is made
        // with the buttons in group_2.
        screen.findViewById(R.id.set_btn).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.group_1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_2).getVisibility());
        screen.findViewById(R.id.lockscreen_btn).performClick();

        assertTrue(screen.isFinishing());
        // The stored value is "1 " followed by the file path. The two getBoolean calls default to
        // true, so they pass only if the activity actually wrote false.
        assertEquals("1 " + green.getPath(), wallpaperPrefs.getString("KEY_CURRENT_WALLPAPER", null));
        assertFalse(wallpaperPrefs.getBoolean("USE_CUSTOM_WP", true));
        assertFalse(wallpaperPrefs.getBoolean("KEY_RANDOM_WALLPAPER", true));
        assertEquals(Color.GREEN, lockWallpaper());
    }

    @Test
    public void onlineWallpaperIsDownloadedToWpJpgAndTheLockShowsIt() throws Exception {
        File blue = image("0/blue.png", Color.BLUE);
        HttpServer server = startServer(folder.getRoot());
        try {
            String address = app.getString(R.string.wallpaper_server) + "0/blue.png";
            // An int KEY_RES together with URL_IMAGE opens the screen on a picture from the server
            // instead of a file.
            SetWallpaperActivity screen = open(new Intent().putExtra("KEY_RES", 0).putExtra("URL_IMAGE", address));
            assertEquals(Color.BLUE, shown((ImageView) screen.findViewById(R.id.frame)));
            screen.findViewById(R.id.lockscreen_btn).performClick();
            final File wp = new File(app.getFilesDir(), "wp.jpg");
            // The download finishes in the background; waiting for the length to match keeps the
            // byte comparison from reading a partly written file.
            waitFor(() -> wp.length() == blue.length());
            // wp.jpg holds exactly the served PNG bytes, so the picture is saved as downloaded,
            // not re-encoded.
            assertArrayEquals(Files.readAllBytes(blue.toPath()), Files.readAllBytes(wp.toPath()));
            // The default here is false, so only a stored true passes.
            assertTrue(wallpaperPrefs.getBoolean("USE_CUSTOM_WP", false));
            assertFalse(wallpaperPrefs.getBoolean("KEY_RANDOM_WALLPAPER", true));
            assertEquals(Color.BLUE, lockWallpaper());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails; the delay of 0
            // means no wait for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void homeScreenButtonHandsThePictureToWallpaperManagerAndCancelCloses() throws Exception {
        File red = image("red.png", Color.RED);
        SetWallpaperActivity screen = open(new Intent().putExtra("KEY_RES", red.getPath()));
        screen.findViewById(R.id.homescreen_btn).performClick();
        assertTrue(screen.isFinishing());
        // The bytes may reach setStream after the click returns, so the test waits for them.
        waitFor(() -> RecordingWallpaperManager.homeScreen != null);
        assertArrayEquals(Files.readAllBytes(red.toPath()), RecordingWallpaperManager.homeScreen);
        // Choosing the home screen leaves the lock screen's KEY_CURRENT_WALLPAPER unwritten.
        assertFalse(wallpaperPrefs.contains("KEY_CURRENT_WALLPAPER"));

        SetWallpaperActivity other = open(new Intent().putExtra("KEY_RES", red.getPath()));
        other.findViewById(R.id.cancel_btn).performClick();
        assertTrue(other.isFinishing());
    }
}
