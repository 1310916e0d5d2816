/*
 * Covers WallpaperActivity's seven category tabs, the image grid each tab fills from the wallpaper
 * server, and the gallery pick button, and provides two static helpers that other test classes
 * import. startServer lays files out under a folder and serves it on the port named in the
 * wallpaper_server string, so the app's own addresses reach it. waitFor alternates short sleeps
 * with main looper runs until background results have been posted and handled. Tests that start a
 * server keep it in the field so tearDown stops it.
 */
package com.example.lockscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dallavan.secure.app.lockscreenpassword.SetWallpaperActivity;
import com.sun.net.httpserver.HttpServer;
import com.smartsecure.keypad.lock.screen.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /** Starts the wallpaper server's stand-in where the app looks for it, on a folder of its own. */
    public static HttpServer startServer(File folder, String... files) throws Exception {
        // Each file's contents are just its own name; the tab tests only count and address the
        // files, never decode them.
        for (String file : files) {
            File image = new File(folder, file);
            image.getParentFile().mkdirs();
            Files.write(image.toPath(), file.getBytes());
        }
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.wallpaper_server)).getPort();
        return WallpaperServer.start(folder, port);
    }

    /** Runs the main looper until the condition holds; background loads post their results to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds. Sleeping lets background threads
        // progress and idle() runs what they posted to the main thread; the final assert fails the
        // test when time runs out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void tearDown() {
        // The field stays null in tests that start no server.
        if (server != null) server.stop(0);
    }

    private GridView firstTab(WallpaperActivity screen) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        // The first tab's fragment view is the grid itself, reached through the pager's adapter.
        return (GridView) ((TabPagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    @Test
    public void sevenTabsEachTappedOpensItsPage() {
        WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // The tab strip is the first child of material_tabs, and each of its children is one tab's
        // TextView.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.material_tabs)).getChildAt(0);
        String[] titles = new String[strip.getChildCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = ((TextView) strip.getChildAt(i)).getText().toString();
        assertArrayEquals(new String[]{"Featured", "Love", "Animal", "Flower", "Landscape", "Festival", "Other"}, titles);
        // Tapping the fifth tab, "Landscape", moves the pager to index 4 and marks that tab
        // selected.
        strip.getChildAt(4).performClick();
        assertEquals(4, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(strip.getChildAt(4).isSelected());
    }

    @Test
    public void tabListsTheServersImagesAndATapOpensOne() throws Exception {
        // Files sit in folders 0 and 1; the first tab ends up with 2 items, so 1/c.png is not
        // among them.
        server = startServer(folder.getRoot(), "0/a.png", "0/b.png", "1/c.png");
        final WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        waitFor(() -> firstTab(screen).getAdapter() != null && firstTab(screen).getCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.progress_wheel).getVisibility());

        GridView grid = firstTab(screen);
        String address = app.getString(R.string.wallpaper_server) + "0/b.png";
        // Each grid item is the full address: the server base followed by the relative path.
        assertEquals(address, grid.getItemAtPosition(1));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), open.getComponent().getClassName());
        // The click at position 1 sends KEY_RES 1 together with the item's address as URL_IMAGE.
        assertEquals(1, open.getIntExtra("KEY_RES", -1));
        assertEquals(address, open.getStringExtra("URL_IMAGE"));
    }

    @Test
    public void withNoServerTheTabIsEmptyAndTheWheelStops() throws Exception {
        // With no server listening the fetch fails, yet the grid still gets an adapter, with no
        // items, and the progress wheel is hidden.
        final WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        waitFor(() -> firstTab(screen).getAdapter() != null);
        assertEquals(0, firstTab(screen).getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_wheel).getVisibility());
    }

    @Test
    public void leavingBeforeTheListArrivesIsNoCrash() throws Exception {
        server = startServer(folder.getRoot(), "0/a.png");
        // The tabs' fetches queue behind this task until the screen is gone.
        final CountDownLatch left = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one after another, so nothing queued behind this blocked
        // task can start until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        ActivityController<WallpaperActivity> controller = Robolectric.buildActivity(WallpaperActivity.class).setup();
        final GridView grid = firstTab(controller.get());
        // The activity is fully destroyed while the fetch is still held back; only then is the
        // latch released.
        controller.pause().stop().destroy();
        left.countDown();
        // The grid kept from before the destroy still receives the one-item list, and no exception
        // escapes the posted result.
        waitFor(() -> grid.getAdapter() != null && grid.getCount() == 1);
    }

    @Test
    public void pickedGalleryImageIsCopiedAndOpened() throws Exception {
        WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        screen.findViewById(R.id.float_action_btn).performClick();
        // The floating button starts a chooser for a result, not a plain activity.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File picked = folder.newFile("picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});

        // Delivering RESULT_OK with the picked file's URI makes the activity copy its bytes to
        // files/bg/bg_tmp and open SetWallpaperActivity with that path as KEY_RES.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File copy = new File(app.getFilesDir(), "bg/bg_tmp");
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(copy.toPath()));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(copy.getPath(), open.getStringExtra("KEY_RES"));
    }
}
