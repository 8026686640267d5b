/*
 * Loads device images from MediaStore through the activity's LoaderManager and groups them into
 * LocalMediaFolder entries by parent directory. loadFolders starts a CursorLoader keyed by type
 * and reads every row into a LocalMedia, filing it into a folder through findOrCreateFolder. It
 * then sorts the folders by image count and puts a synthetic folder holding all images in front.
 * Results reach FolderCallback on the main thread, where LoaderManager invokes onLoadFinished.
 */
package com.galsavan.superrecord.junk.scan;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.galsavan.superrecord.storage.model.LocalMedia;
import com.galsavan.superrecord.storage.model.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaFolderLoader {
    private FragmentActivity activity;

    /**
     * Field initializers run before the constructor body, so the type passed here replaces the
     * default of 1 declared below.
     */
    public MediaFolderLoader(FragmentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * onLoadFinished reads each column by its index in this array, so reordering the entries
     * changes which value lands in which LocalMedia argument.
     */
    private static final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.Media.DATE_ADDED};
    /**
     * order by time
     */
    private static final String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

    private int type = 1;

    /**
     * Folders are matched by directory name only, not full path, so /a/Camera and /b/Camera share
     * one entry, which keeps the path and first image of whichever was seen first. The search is
     * linear in the number of folders.
     */
    private LocalMediaFolder findOrCreateFolder(String path, List<LocalMediaFolder> miList) {
        File imageFile = new File(path);
        File folderFile = imageFile.getParentFile();
        for (LocalMediaFolder mi : miList) {
            if (mi.getName().equals(folderFile.getName())) {
                return mi;
            }
        }
        LocalMediaFolder imageFolder = new LocalMediaFolder();
        imageFolder.setName(folderFile.getName());
        imageFolder.setPath(folderFile.getAbsolutePath());
        imageFolder.setFirstImagePath(path);
        miList.add(imageFolder);
        return imageFolder;
    }

    /**
     * Orders folders by descending image count. For example, counts 3 and 7 compare to 1, which
     * puts the 7-image folder first; if either folder has a null image list, the pair compares as
     * equal.
     */
    private void sortFoldersByCount(List<LocalMediaFolder> miList) {
        Collections.sort(miList, new Comparator<LocalMediaFolder>() {
            @Override
            public int compare(LocalMediaFolder lhs, LocalMediaFolder rhs) {
                List<LocalMedia> lImages = lhs.getImages();
                List<LocalMedia> rImages = rhs.getImages();
                if (lImages == null || rImages == null) {
                    return 0;
                }
                int lCount = lhs.getImageNum();
                int rCount = rhs.getImageNum();
                return lCount == rCount ? 0 : (lCount < rCount ? 1 : -1);
            }
        });
    }

    public void loadFolders(final FolderCallback callback) {
        // initLoader reuses an existing loader with the same id and redelivers its last cursor
        // instead of querying again.
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        loaderManager.initLoader(type, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                        // Any exception while reading rows is printed and swallowed, and the
                        // callback then receives an empty folder list.
                        try {
                            List<LocalMediaFolder> imageFolders = new ArrayList<>();
                            LocalMediaFolder allImagesFolder = new LocalMediaFolder();
                            List<LocalMedia> allImages = new ArrayList<>();
                            // A null cursor produces no callback at all, while an empty cursor
                            // reports an empty list.
                            if (data != null) {
                                int count = data.getCount();
                                if (count > 0) {
                                    data.moveToFirst();
                                    do {
                                        // getColumnIndexOrThrow throws if a column is absent, and
                                        // the catch below handles that.
                                        long imageId = data.getLong(data.getColumnIndexOrThrow(projection[0]));
                                        String imageName = data.getString(data.getColumnIndexOrThrow(projection[1]));
                                        String path = data.getString(data.getColumnIndexOrThrow(projection[2]));
                                        String mimeType = data.getString(data.getColumnIndexOrThrow(projection[3]));
                                        int width = data.getInt(data.getColumnIndexOrThrow(projection[4]));
                                        int height = data.getInt(data.getColumnIndexOrThrow(projection[5]));
                                        long size = data.getLong(data.getColumnIndexOrThrow(projection[6]));
                                        long dataAdded = data.getLong(data.getColumnIndexOrThrow(projection[7]));
                                        LocalMedia image = new LocalMedia(imageId, imageName, path, 0, type,
                                                mimeType, width, height, size, dataAdded);
                                        LocalMediaFolder imageFolder = findOrCreateFolder(path, imageFolders);
                                        imageFolder.getImages().add(image);
                                        imageFolder.setImageNum(imageFolder.getImageNum() + 1);
                                        allImages.add(image);
                                        // The all-images folder is only counted here; its image
                                        // list is set once, after the loop.
                                        allImagesFolder.setImageNum(allImagesFolder.getImageNum() + 1);
                                    } while (data.moveToNext());

                                    if (allImages.size() > 0) {
                                        sortFoldersByCount(imageFolders);
                                        // Inserted after sorting so the all-images entry stays
                                        // first regardless of its count; its cover is
                                        // allImages.get(0), the newest image.
                                        imageFolders.add(0, allImagesFolder);
                                        allImagesFolder.setFirstImagePath(allImages.get(0).getPath());
                                        allImagesFolder.setName("全部");
                                        allImagesFolder.setImages(allImages);
                                    }
                                    callback.onFoldersLoaded(imageFolders);
                                } else {
                                    // 如果没有相册
                                    callback.onFoldersLoaded(imageFolders);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFoldersLoaded(new ArrayList<LocalMediaFolder>());
                        }
                    }

                    @Override
                    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                        CursorLoader cursorLoader = null;
                        // Any other id yields a null loader, so a type other than 1 loads nothing.
                        if (id == 1) {
                            cursorLoader = new CursorLoader(
                                    activity,
                                    imageUri, projection,
                                    null, null, sortOrder);
                        }
                        return cursorLoader;
                    }

                    @Override
                    public void onLoaderReset(Loader<Cursor> loader) {
                    }
                }
        );
    }

    /**
     * Receives the sorted folders, with the all-images folder first whenever at least one image
     * was read.
     */
    public interface FolderCallback {
        void onFoldersLoaded(List<LocalMediaFolder> imageFolders);
    }
}
