/*
 * Shows wallpaper categories as swipeable tabs and lets the user pick a picture of their own.
 * onCreate attaches a TabPagerAdapter to the ViewPager, links the MaterialTabs strip to it with a
 * font from assets, and wires the floating button to a system image picker. The picked image is
 * copied into the app's files directory, and the copy's path is handed to SetWallpaperActivity. As
 * a WallpaperLoadCallback, the activity spins the progress wheel between onLoadStarted and
 * onLoadFinished.
 */
package com.example.lockscreen;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorrono.lovelockscreen.util.FileUtils;
import com.dallavan.secure.app.lockscreenpassword.SetWallpaperActivity;
import com.example.lockscreen.wallpaper.WallpaperLoadCallback;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.smartsecure.keypad.lock.screen.R;

import io.karim.MaterialTabs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class WallpaperActivity extends AppCompatActivity implements WallpaperLoadCallback {
    Toolbar toolbar;
    private ViewPager viewPager = null;
    private MaterialTabs materialTabs = null;
    private TabPagerAdapter pagerAdapter = null;

    ProgressWheel progressWheel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_tab);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.txt_lockscreen_wallpaper));

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        materialTabs = (MaterialTabs) findViewById(R.id.material_tabs);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);

        materialTabs.setViewPager(viewPager);
        // createFromAsset needs this file under assets/fonts; the tab titles use it in normal
        // style.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Display-Thin.otf");
        materialTabs.setTypeface(typeface, Typeface.NORMAL);

        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setBarColor(getResources().getColor(R.color.deep_blue));
        findViewById(R.id.float_action_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // 215 tags this request; onActivityResult only acts on results that carry the same
                // code together with RESULT_OK.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 215);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The button is shown again each time the activity returns to the foreground.
        FloatingActionButton actionBtn = (FloatingActionButton) findViewById(R.id.float_action_btn);
        actionBtn.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 215 && resultCode == RESULT_OK) {
            // A result with no data or no Uri is ignored.
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                // FileUtils turns the content Uri into a file path, which the copy below opens
                // directly.
                String selectedImagePath = FileUtils.getPath(uri, this);
                File selectedFile = new File(selectedImagePath);
                // Every pick is copied to the same bg/bg_tmp file. The bg directory is created if
                // it is missing, and any earlier copy is deleted first.
                File cacheFile = new File(getFilesDir() + "/bg/", "bg_tmp");
                File bgDir = new File(getFilesDir() + "/bg/");
                if (!bgDir.exists()) {
                    bgDir.mkdir();
                }
                if (cacheFile.exists())
                    cacheFile.delete();
                try {
                    // A failed copy, including a source path that cannot be opened, is printed and
                    // the method returns without opening the next screen.
                    FileUtils.copy(new FileInputStream(selectedFile), new FileOutputStream(cacheFile));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Intent wallpaperIntent = new Intent(this, SetWallpaperActivity.class);
                // SetWallpaperActivity receives the copy's file path under "KEY_RES", not the
                // picker's Uri.
                wallpaperIntent.putExtra("KEY_RES", cacheFile.getPath());
                startActivity(wallpaperIntent);
            }
        }
    }

    @Override
    public void onLoadFinished(List<String> cacheWallpapers) {
        // Hides the wheel and stops its spinning once loading is reported finished.
        progressWheel.setVisibility(View.GONE);
        progressWheel.stopSpinning();
    }

    @Override
    public void onLoadStarted() {
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();
    }
}
