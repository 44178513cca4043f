/*
 * Shows one remote image in an ImageView through the shared BuzzLockerImageLoader, with an
 * optional progress bar and a fallback drawable; the setters must be called before displayImage().
 * Views are held only through weak references, and displayImage() returns without work once its
 * view is gone. The load callbacks drive a small status field. Repeated displayImage() calls are
 * ignored while a load runs or after it has finished, but are retried after a failure.
 */
package com.zenvitec.locker;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

public class ScreenImageLoader {
    final static String TAG = ScreenImageLoader.class.getName();

    private WeakReference<ImageView> imageView;
    private WeakReference<ProgressBar> pbLoading;
    private String imageUrl;
    private boolean useFadeIn = false;

    private int defaultImageResId = 0;
    private float maxHeightToWidthRatio = 0.0f;

    private enum LoadStatus {
        INIT, LOADING, FAILED, COMPLETED
    }

    private LoadStatus loadStatus = LoadStatus.INIT;

    public ScreenImageLoader(String imageUrl, ImageView imageView, boolean useFadeIn) {
        this.useFadeIn = useFadeIn;
        this.imageUrl = imageUrl;
        this.imageView = new WeakReference<ImageView>(imageView);
    }

    public void setPbLoading(ProgressBar pbLoading) {
        this.pbLoading = new WeakReference<ProgressBar>(pbLoading);
    }

    public void setDefaultImageResource(int defaultImgResId) {
        this.defaultImageResId = defaultImgResId;
    }

    public void setMaxHeightToWidthRatio(float maxHeightToWidthRatio) {
        this.maxHeightToWidthRatio = maxHeightToWidthRatio;
    }

    public void displayImage() {

        // INIT and FAILED fall through, so a failed or cancelled load can be retried by calling
        // again.
        if (loadStatus == LoadStatus.COMPLETED ||
                loadStatus == LoadStatus.LOADING) {
            LogHelper.d(TAG, "imageLoadStatus"+loadStatus.toString());
            return;
        }

        ImageView img = imageView.get();
        if (img == null) {
            return;
        }

        // An empty URL or the literal "default" skips the loader's network path and counts as
        // completed, so later calls do nothing.
        if (TextUtils.isEmpty(imageUrl) ||
                "default".equals(imageUrl)) {
            LogHelper.d(TAG, "default image url");
            showDefaultImage();
            loadStatus = LoadStatus.COMPLETED;
            return;
        }

        ImageLoadingListener listener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (pbLoading != null && pbLoading.get() != null) {

                    if (!pbLoading.get().isShown()) {
                        pbLoading.get().setVisibility(View.VISIBLE);
                    }

                }
                // LOADING is set only once the loader reports the start, not when displayImage()
                // is called.
                loadStatus = LoadStatus.LOADING;
            }




            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (pbLoading != null && pbLoading.get() != null) {
                    pbLoading.get().setVisibility(View.GONE);
                }
                // On out-of-memory the fallback is only logged, not shown; the status still
                // becomes FAILED.
                if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
                    LogHelper.e(TAG, "OOM " + imageUri);
                } else {
                    showDefaultImage();
                }
                loadStatus = LoadStatus.FAILED;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (pbLoading != null && pbLoading.get() != null) {
                    pbLoading.get().setVisibility(View.GONE);
                }

                loadStatus = LoadStatus.COMPLETED;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (pbLoading != null && pbLoading.get() != null) {
                    pbLoading.get().setVisibility(View.GONE);
                }

                showDefaultImage();
                loadStatus = LoadStatus.FAILED;
            }
        };

        BuzzLockerImageLoader.getInstance().displayImageWithOption(imageUrl, imageView.get(),
                listener, useFadeIn, maxHeightToWidthRatio);

    }

    void showDefaultImage() {
        // A resource id of 0 means no fallback was set, so the view is left as it is.
        if (defaultImageResId != 0 && imageView.get() != null) {
            String drawableUri = "drawable://" + defaultImageResId;
            BuzzLockerImageLoader.getInstance().displayImage(drawableUri, imageView.get());
        }
    }
}
