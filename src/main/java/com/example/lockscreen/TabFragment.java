/*
 * Shows one wallpaper category as a grid. onCreateView inflates the grid, tells the hosting
 * activity that loading has started, and fetches the list of image addresses in an AsyncTask. Back
 * on the main thread it fills the grid and hands the same list to the activity. Tapping a cell
 * opens SetWallpaperActivity with that cell's position and address. The hosting activity must
 * implement WallpaperLoadCallback, or the cast in onCreateView throws.
 */
package com.example.lockscreen;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dallavan.secure.app.lockscreenpassword.SetWallpaperActivity;
import com.example.lockscreen.wallpaper.WallpaperLoadCallback;
import com.lorrono.lovelockscreen.customview.SquareImageView;
import com.smartsecure.keypad.lock.screen.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One wallpaper category ("TAB_TYPE") in a grid. Its list, one image address a line, comes from
 * the wallpaper server at wallpaper_server + TAB_TYPE; a failed fetch gives an empty list.
 */
public class TabFragment extends Fragment {
    private GridView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = (GridView) inflater.inflate(R.layout.tab_fragment, container, false);
        final WallpaperLoadCallback callback = (WallpaperLoadCallback) getActivity();
        // The category number is appended to the server string as is: a server string S and
        // TAB_TYPE 3 give S followed by "3". getInt gives 0 when the key is absent.
        final String listAddress = getString(R.string.wallpaper_server) + getArguments().getInt("TAB_TYPE");
        callback.onLoadStarted();
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                // Runs off the main thread, because fetchList does blocking network reads.
                return fetchList(listAddress);
            }

            @Override
            protected void onPostExecute(List<String> wallpapers) {
                // onPostExecute runs on the main thread, so the grid may be touched here. An empty
                // list from a failed fetch leaves an empty grid.
                grid.setAdapter(new WallpaperAdapter(wallpapers));
                callback.onLoadFinished(wallpapers);
            }
        }.execute();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SetWallpaperActivity.class);
                intent.putExtra(SetWallpaperActivity.EXTRA_KEY_RES, position);
                // The address is read back from the adapter by position, so it always matches the
                // tapped cell.
                intent.putExtra("URL_IMAGE", (String) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
        return grid;
    }

    /**
     * Reads the response line by line, trims each line and skips blank ones. For example, "a", ""
     * and "  b " give [a, b]. On any exception, lines already read are dropped, so the caller gets
     * an empty list rather than a partial one.
     */
    private static List<String> fetchList(String address) {
        List<String> wallpapers = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        wallpapers.add(line.trim());
                    }
                }
            } finally {
                // Closing in finally releases the stream even when a read throws. A failing close
                // also lands in the catch below.
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            wallpapers.clear();
        }
        return wallpapers;
    }

    /**
     * Cells are built in code, so the layout id passed to super is 0 and never inflated.
     */
    private class WallpaperAdapter extends ArrayAdapter<String> {

        WallpaperAdapter(List<String> wallpapers) {
            // The grid's context: the list may arrive after the fragment has left its activity.
            super(grid.getContext(), 0, wallpapers);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = (ImageView) convertView;
            // A recycled cell keeps the size and scale type it was given when first made. Only a
            // new cell needs them set.
            if (cell == null) {
                cell = new SquareImageView(getContext());
                int height = getContext().getResources().getDimensionPixelSize(R.dimen.wallpaper_cell_height);
                cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Glide loads into the cell asynchronously, with black shown until the image arrives.
            // Loading into a reused cell replaces its previous request.
            Glide.with(getContext()).load(getItem(position)).placeholder(R.color.black).into(cell);
            return cell;
        }
    }
}
