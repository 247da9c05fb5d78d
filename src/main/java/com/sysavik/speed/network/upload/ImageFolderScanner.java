/*
 * Builds the list of image folders on the calling thread and loads small thumbnails in the
 * background. getFolders first reads every image path from the media store, newest first, and
 * groups them by parent directory through add. Only if that yields nothing does it walk the
 * external DCIM and Pictures directories with scan. loadThumbnail tags the view with the path so
 * that a late result for a recycled view is dropped.
 */
package com.sysavik.speed.network.upload;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 找出设备上的图片文件夹(媒体库, 其次扫描外部存储的 DCIM/Pictures), 并加载缩略图
 */
public class ImageFolderScanner {
    private Context context;

    public ImageFolderScanner(Context context) {
        this.context = context;
    }

    public List<FileTraversal> getFolders() {
        // Keyed by the parent's absolute path; insertion order means folders appear in the order
        // of their newest image.
        Map<String, FileTraversal> folders = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
            // A failing query leaves cursor null, which falls through to the directory scan.
            e.printStackTrace();
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                add(folders, new File(cursor.getString(0)));
            }
            cursor.close();
        }
        // Also reached when the media store holds no images or the query failed.
        if (folders.isEmpty()) {
            File root = Environment.getExternalStorageDirectory();
            scan(folders, new File(root, Environment.DIRECTORY_DCIM), 0);
            scan(folders, new File(root, Environment.DIRECTORY_PICTURES), 0);
        }
        return new ArrayList<>(folders.values());
    }

    private void scan(Map<String, FileTraversal> folders, File dir, int depth) {
        File[] files = dir.listFiles();
        // Depth starts at 0 for DCIM and Pictures, so directories down to depth 3 are walked and a
        // depth-4 one returns at once; a null listing also covers unreadable paths and plain
        // files.
        if (files == null || depth > 3) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scan(folders, f, depth + 1);
            } else {
                // Lower-casing lets ".JPG" and ".Png" match too.
                String name = f.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
                    add(folders, f);
                }
            }
        }
    }

    private void add(Map<String, FileTraversal> folders, File file) {
        File parent = file.getParentFile();
        // Media store rows can point to files that no longer exist; these are skipped.
        if (parent == null || !file.exists()) {
            return;
        }
        FileTraversal folder = folders.get(parent.getAbsolutePath());
        if (folder == null) {
            folder = new FileTraversal();
            // Only the last path segment is shown, but two folders with the same name stay
            // separate because the key is the full path.
            folder.filename = parent.getName();
            folders.put(parent.getAbsolutePath(), folder);
        }
        folder.filecontent.add(file.getAbsolutePath());
    }

    /** 在后台解码缩小的图片, 再设置给 imageView */
    public void loadThumbnail(final ImageView imageView, final String path) {
        // The tag records which path this view currently expects.
        imageView.setTag(path);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                // Doubles the sample until both sides fit in 200 px, e.g. 1000x800: 2 gives
                // 500x400, 4 gives 250x200, 8 gives 125x100, so the sample is 8. If the bounds
                // could not be read, the sizes are -1 and the sample stays 1.
                while (options.outWidth / sample > 200 || options.outHeight / sample > 200) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                return BitmapFactory.decodeFile(path, options);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A view reused for another path has a new tag by now, so the stale bitmap is
                // discarded.
                if (bitmap != null && path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
