/*
 * Loads scaled video frames as thumbnails into ImageViews, backed by an in-memory LRU cache keyed
 * by path and position. getThumbnailAt serves a cache hit at once. Otherwise it queues a
 * VideoThumbnailTask in a lock-guarded list and, if no loop is running, starts an RxJava loop on a
 * single background thread. That loop takes tasks through getThumbnailTask, decodes each frame and
 * emits it to the main thread. There VideoThumbnailTask.onFrameLoaded caches the drawable through
 * addBitmapToCache and shows it if the view still expects that frame.
 */
package com.galsavan.superrecord.view.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.galsavan.superrecord.view.VideoPreviewImageHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoPreviewCache {

    private Context mContext;
    private VideoPreviewImageHelper mVPHelper;
    /**
     * Condition of the background loop; this class only ever sets it to true.
     */
    private boolean isReady = true;
    /**
     * Non-null while a loop is subscribed; cleared on error or completion so that the next request
     * starts a new loop.
     */
    private Observable<VideoThumbnailTask> mTaskObservable;

    private LruCache<String, BitmapDrawable> mThumbnailsCache;
    /**
     * Synchronized set of soft references to bitmaps of entries that left the cache.
     */
    private Set<SoftReference<Bitmap>> mBitmapSoftRefs;
    private Lock mLock;
    private Condition mCondition;
    /**
     * Pending tasks, guarded by mLock; mCondition wakes the loop when a task is added.
     */
    private List<VideoThumbnailTask> mThumbnailTasks;


    public VideoPreviewCache(Context context, VideoPreviewImageHelper helper) {
        mContext= context;
        mVPHelper = helper;

        // Capacity is counted in KiB: half the max heap in bytes divided by 1024, e.g. a
        // 268435456-byte heap gives 131072 KiB.
        final long memClass = Runtime.getRuntime().maxMemory();
        final int cacheSize = Math.round(0.5f * memClass / 1024);


        mThumbnailsCache = new LruCache<String, BitmapDrawable>(cacheSize) {

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {

                // Called for evictions, removals and replacements; the old bitmap is kept as a
                // soft reference, not recycled.
                if (oldValue != null) {
                    mBitmapSoftRefs.add(new SoftReference<Bitmap>(oldValue.getBitmap()));
                }
            }

            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Size in KiB to match the capacity unit, with at least one unit per entry, e.g. a
                // 500-byte bitmap counts as 1.
                int count = getBitmapDrawableByteCount(value) / 1024;
                return count == 0 ? 1 : count;
            }
        };

        mBitmapSoftRefs = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

        mThumbnailTasks = new LinkedList<VideoThumbnailTask>();
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();

    }

    /**
     * True only for a BitmapDrawable whose bitmap passes isBitmapValid, so any other drawable
     * counts as a cache miss.
     */
    public static boolean canGetBitmap(Drawable d) {
        if (d == null || !(d instanceof BitmapDrawable)) {
            return false;
        }

        return isBitmapValid(((BitmapDrawable) d).getBitmap());
    }

    public static int getBitmapDrawableByteCount(BitmapDrawable d) {

        if (d == null || d.getBitmap() == null) {
            return 0;
        }

        Bitmap bitmap = d.getBitmap();
        // From KITKAT the allocation size is used, which can exceed the pixel size for a reused
        // bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            try {
                Method m = Bitmap.class.getMethod("getByteCount");
                if (m != null) {
                    return (Integer) m.invoke(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Row stride times height, e.g. a 160x90 ARGB_8888 bitmap gives 640 * 90 = 57600 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public void addBitmapToCache(String key, BitmapDrawable value) {
        mThumbnailsCache.put(key, value);
    }


    /**
     * The key is path + "/" + position, the same key onFrameLoaded stores under, e.g. "v.mp4" at
     * 3000 gives "v.mp4/3000".
     */
    public void getThumbnailAt(String path, int width, int height, long position, ImageView imageView) {
        if (TextUtils.isEmpty(path) || imageView == null) {
            return;
        }
        Drawable drawable = mThumbnailsCache.get(path + "/" + position);

        if (canGetBitmap(drawable)) {
            imageView.setImageDrawable(drawable);
            return;
        }

        // Re-arms the loop condition before queueing.
        isReady = true;

        // Add the task to the queue
        VideoThumbnailTask task = new VideoThumbnailTask(path, width, height, position, imageView);
        mLock.lock();
        try {
            mThumbnailTasks.add(task);
            // Wakes the loop if it is waiting in getThumbnailTask.
            mCondition.signal();
            // Keeps at most 10 pending tasks by dropping the oldest, e.g. an 11th request discards
            // the first one queued.
            if (mThumbnailTasks.size() > 10) {
                mThumbnailTasks.remove(0);
            }
            // The lock is released before the observable is built, so the subscription runs
            // outside it.
            mLock.unlock();

            // Only one loop is started at a time.
            if (mTaskObservable == null) {
                (mTaskObservable = Observable.create(new ObservableOnSubscribe<VideoThumbnailTask>() {
                    @Override
                    public void subscribe(ObservableEmitter<VideoThumbnailTask> emitter) throws Exception {
                        // Runs on the single-thread executor; each pass waits up to 500 ms for a
                        // task, so an empty queue is polled about twice a second.
                        while (isReady) {
                            VideoThumbnailTask thumbnailTask = getThumbnailTask();
                            if (thumbnailTask != null) {
                                try {
                                    // Decode errors are swallowed and the task is still emitted
                                    // with whatever thumbnail it holds.
                                    thumbnailTask.getFrameAtTime(VideoPreviewCache.this);
                                } catch (Throwable throwable) {
                                    // ignore
                                }
                                emitter.onNext(thumbnailTask);
                            }
                        }
                    }
                }))
                        .subscribeOn(Schedulers.from(Executors.newSingleThreadExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<VideoThumbnailTask>() {
                            @Override
                            public void accept(VideoThumbnailTask thumbnailTask) throws Exception {
                                if (thumbnailTask != null) {
                                    // Runs on the main thread, where the cache is filled and the
                                    // ImageView is set.
                                    thumbnailTask.onFrameLoaded(VideoPreviewCache.this);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mTaskObservable = null;
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                mTaskObservable = null;
                            }
                        });
            }
        } catch (Throwable throwable) {
            mLock.unlock();
        }
    }

    /**
     * Waits up to 500 ms when the list is empty, then takes the newest task if more than 5 are
     * queued, else the oldest; e.g. with 7 queued it takes the 7th. Returns null on timeout or
     * interruption.
     */
    private VideoThumbnailTask getThumbnailTask() {
        VideoThumbnailTask task = null;
        mLock.lock();
        try {
            if (mThumbnailTasks.size() == 0) {
                mCondition.await(500, TimeUnit.MILLISECONDS);
            }
            if (mThumbnailTasks.size() > 5) {
                task = mThumbnailTasks.remove(mThumbnailTasks.size() - 1);
            } else if (mThumbnailTasks.size() > 0) {
                task = mThumbnailTasks.remove(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }

        return task;
    }

    /**
     * Usable means non-null, not recycled, and with positive width and height.
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }


}
