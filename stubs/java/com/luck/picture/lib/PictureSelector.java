// Stand-in for PictureSelector 2.x (com.github.LuckSiege.PictureSelector; its JitPack artifact
// can't be fetched here): the selection is made in the system media picker instead of the
// library's own album screen, and the picked items come back as LocalMedia with file paths.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static Context appContext;

    private final WeakReference<Activity> activityRef;

    private PictureSelector(Activity activity) {
        activityRef = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * @param chooseMode PictureMimeType.ofImage() or PictureMimeType.ofVideo()
     */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    Activity getActivity() {
        return activityRef.get();
    }

    /**
     * Reads the items the picker returned in onActivityResult. Each has getPath() (a content URI
     * string from Android 10 on, a file path before) and getRealPath() (a readable file path; a
     * copy in the app cache when the media file itself can't be read).
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || appContext == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            LocalMedia media = toLocalMedia(appContext, uri);
            if (media != null) {
                result.add(media);
            }
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Context context, Uri uri) {
        String filePath = null;
        if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        } else {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        filePath = cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                filePath = null;
            }
        }
        if (TextUtils.isEmpty(filePath) || !new File(filePath).canRead()) {
            filePath = copyToCache(context, uri);
        }
        if (filePath == null) {
            return null;
        }
        String path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && "content".equals(uri.getScheme())
                ? uri.toString() : filePath;
        return new LocalMedia(path, filePath);
    }

    private static String copyToCache(Context context, Uri uri) {
        String extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File dir = new File(context.getCacheDir(), "picture_selector");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, System.currentTimeMillis() + (extension == null ? "" : "." + extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            out.delete();
            return null;
        }
    }
}
