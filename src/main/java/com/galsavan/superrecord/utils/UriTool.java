/*
 * Converts between file paths, URIs and raw bytes. getFilePathByUri branches on URI scheme,
 * Android version and provider authority: file URIs yield their path directly, content URIs before
 * KitKat are queried for the DATA column, and later content URIs are matched against the authority
 * checks below, rebuilt from the document ID or resolved through getDataColumn. No state is
 * shared; PathToUri depends on SuperRecordApplication.getInstance() being available.
 */
package com.galsavan.superrecord.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galsavan.superrecord.SuperRecordApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UriTool {

    /**
     * 将InputStream转换成byte数组
     */
    public static byte[] InputStreamToByte(InputStream is) throws IOException {
        // The stream is read one byte at a time until read returns -1, and the whole content is
        // held in memory; the method never closes is, so the caller still owns it.
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * 将路径准换为Uri
     */
    public static Uri PathToUri(String mPath) {

        // On API 23 and below, a plain file URI is returned. Above that, FileProvider builds a
        // content URI, which only works if the authority string matches a provider declared in the
        // manifest and the file lies under one of its configured paths.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return Uri.fromFile(new File(mPath));
        }
        else {
            return FileProvider.getUriForFile(SuperRecordApplication.getInstance(), "com.xinmang.videoeffect.fileprovider", new File(mPath));
        }

    }

    /**
     * 功能：通过URI路径获取到文件的绝对地址
     */
    public static String getFilePathByUri(Context context, Uri uri) {

        // video_path holds the scheme, which is used again further down.
        String video_path = uri.getScheme();

        if(ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ){
            return  uri.getPath();
        }

        // Before KitKat, the content provider is asked directly for the DATA column of the first
        // row; null is returned if there is no cursor or no row.
        if(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if(cursor != null ){
                if (cursor.moveToFirst()){
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1){
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
            return path ;
        }

        if(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){

            if(DocumentsContract.isDocumentUri(context, uri)){
                if(isExternalStorageDocument(uri)){
                    // A document ID such as primary:DCIM/a.mp4 becomes the external storage
                    // directory plus /DCIM/a.mp4; IDs for other volumes fall through to the final
                    // null.
                    String[] documentSplit = DocumentsContract.getDocumentId(uri).split(":");
                    if("primary".equalsIgnoreCase(documentSplit[0])){
                        return Environment.getExternalStorageDirectory() + "/" + documentSplit[1] ;
                    }
                }else if(isDownloadsDocument(uri)){
                    String id = DocumentsContract.getDocumentId(uri);
                    // The document ID must be numeric, because Long.valueOf throws
                    // NumberFormatException on any other text.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return getDataColumn(context, contentUri, null, null);
                }else if(isMediaDocument(uri)){
                    // An ID such as video:42 selects the video collection and queries _id=42; a
                    // type other than image, video or audio returns null.
                    String[] documentSplit = DocumentsContract.getDocumentId(uri).split(":");
                    String type = documentSplit[0];
                    Uri mediaUri = null;
                    if("image".equals(type)){
                        mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }else if("video".equals(type)){
                        mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    }else if("audio".equals(type)){
                        mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (mediaUri == null) {
                        return null;
                    }
                    return getDataColumn(context, mediaUri, "_id=?", new String[]{documentSplit[1]});
                }
            }else{
                if(ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme()) ){

                    // Return the remote address
                    if (isGooglePhotosUri(uri)) {
                        return uri.getLastPathSegment();
                    }else if(isQQMediaDocument(uri)){
                        String uriPath = uri.getPath();
                        File externalPath=Environment.getExternalStorageDirectory(); //  /storage/emulated/0
                        // The first ten characters of the URI path are dropped, and the rest is
                        // resolved under external storage; null is returned if no such file
                        // exists.
                        String filePath=uriPath.substring(10, uriPath.length());
                        File file=new File(externalPath,filePath);
                        return file.exists() ? file.toString() : null;
                    }
                    // Any other content provider is asked for its DATA column through
                    // getDataColumn.
                    return getDataColumn(context, uri, null, null);

                }else if("file".equalsIgnoreCase(uri.getScheme() )){
                    return  uri.getPath() ;
                }

                if(ContentResolver.SCHEME_CONTENT.equals(video_path)){
                    String filePath = uri.getPath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && filePath != null && filePath
                            .startsWith("/external")) {
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + filePath.replace("/external", ""));
                        return file.getPath();
                    }

                    String[] split = uri.getPath().split("/0/");
                    if(split.length == 2){
                        return  Environment.getExternalStorageDirectory() + "/" + split[1] ;
                    }
                }else{
                    String[] split = uri.getPath().split("/0/");
                    if(split.length == 2){
                        return  Environment.getExternalStorageDirectory() + "/" + split[1] ;
                    }
                }
            }
        }

        return null ;

    }

    /**
     * 功能：解析URI获取到文件绝对路径
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {

        Cursor cursor = null;
        // Only the DATA column of the first row is read; the finally block closes the cursor on
        // both return and exception, and null means there was no cursor or no row.
        String column = MediaStore.Images.Media.DATA;
        String[] projection={column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index= cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Each authority check compares a fixed literal with equals, so a URI with a null authority
     * yields false rather than throwing.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".
                equals(uri.getAuthority());
    }
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".
                equals(uri.getAuthority());
    }
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".
                equals(uri.getAuthority());
    }


    /**
     * 判断是否为谷歌相册的Uri
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * 判断是否为QQ文件的Uri
     */
    public static boolean isQQMediaDocument(Uri uri) {
        return "com.tencent.mtt.fileprovider".equals(uri.getAuthority());
    }

}
