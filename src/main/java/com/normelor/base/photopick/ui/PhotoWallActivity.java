/*
 * The paths are queried once in onCreate, and the same list backs the grid adapter. The adapter
 * also serves as the grid's scroll listener and keeps track of which positions are checked. On
 * confirm, those positions are mapped back to paths. Every click, whichever button was pressed,
 * finishes the screen. onDestroy releases the adapter.
 */
package com.normelor.base.photopick.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.GridView;

import com.normelor.base.BaseActivity;
import com.normelor.base.R;
import com.normelor.base.photopick.adapter.PhotoWallAdapter;
import com.normelor.base.view.TitleBarView;

import java.util.ArrayList;

/**
 * The photo wall: the device's pictures, newest first, of which up to 9 are picked. "确定" ends
 * with result code 22 and the picked paths in the "paths" extra.
 */
public class PhotoWallActivity extends BaseActivity {

    /**
     * Returned as the result code in place of RESULT_OK.
     */
    private static final int RESULT_PICKED = 22;

    private TitleBarView titleBarView;
    private GridView gridView;
    private ArrayList<String> paths;
    private PhotoWallAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_wall);
        // Loaded before initView runs, because the adapter is built from this list.
        paths = loadPaths();
        initTitleView();
        initView();
    }

    @Override
    protected void initView() {
        gridView = (GridView) findViewById(R.id.photo_wall_grid);
        adapter = new PhotoWallAdapter(this, paths);
        gridView.setAdapter(adapter);
        // Passing the adapter here means PhotoWallAdapter must implement
        // AbsListView.OnScrollListener.
        gridView.setOnScrollListener(adapter);
    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.photo_wall_title);
        titleBarView.setTitleText(R.string.photo_wall_title);
        titleBarView.setBtnLeftText(R.string.photo_wall_back);
        titleBarView.setBtnRightText(R.string.photo_wall_confirm);
        titleBarView.setBtnLeftOnclickListener(this);
        titleBarView.setBtnRightOnclickListener(this);
    }

    @Override
    protected void click(View view) {
        // Only the right button confirms. The left button, or any other view routed here, falls
        // straight through to finish with no result set, so the caller receives RESULT_CANCELED.
        if (view == titleBarView.getRightBtn()) {
            ArrayList<String> picked = new ArrayList<String>();
            SparseBooleanArray selection = adapter.getSelectionMap();
            // Walks positions in order, so the picked paths keep the wall's newest-first order. A
            // position that was never touched reads false. For example, with positions 4 and 1
            // checked, the result is path 1 followed by path 4.
            for (int i = 0; i < paths.size(); i++) {
                if (selection.get(i)) {
                    picked.add(paths.get(i));
                }
            }
            deliver(picked);
        }
        finish();
    }

    /**
     * Hands the picked paths back to the screen that started this one.
     */
    protected void deliver(ArrayList<String> picked) {
        // The result must be set before finish for the caller to receive it; click calls finish
        // right after this.
        setResult(RESULT_PICKED, new Intent().putStringArrayListExtra("paths", picked));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter free what it holds once the screen is gone.
        adapter.release();
    }

    /**
     * The pictures on the wall: the device's, newest first.
     */
    protected ArrayList<String> loadPaths() {
        ArrayList<String> list = new ArrayList<String>();
        // Asks only for the DATA column, which holds each image's file path, sorted by DATE_ADDED
        // descending. A null cursor gives an empty wall.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            cursor.close();
        }
        return list;
    }
}
