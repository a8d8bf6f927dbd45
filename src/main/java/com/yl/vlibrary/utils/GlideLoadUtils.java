/*
 * Loads images into ImageViews through Glide, showing a loading placeholder and an error image,
 * and prints any exception instead of throwing it. Three overloads do nothing when the context is
 * null. One overload takes a single frame from video-like paths with FFmpegMediaMetadataRetriever,
 * and the last overload shows the image in a dialog instead.
 */
package com.yl.vlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yl.vlibrary.R;
import com.yl.vlibrary.app.LApp;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * 图片加载工具类
 */

public class GlideLoadUtils {

    public static void loadResource(Context context, Object imagePath, Object errorIcon, ImageView imageView){
        if(context != null){
            try {

                // The caller picks the error image, while the loading placeholder stays fixed.
                Glide.with(context).load(imagePath).placeholder(R.mipmap.image_loading).error(errorIcon).into(imageView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void loadResource(Context context, Object imagePath, ImageView imageView){
        if(context != null){
            try {
                // The suffix test matches any text ending in these letters, so "clip.avi" or any
                // name ending in "tv" takes this branch and skips Glide.
                if(imagePath.toString().endsWith("avi") || imagePath.toString().endsWith("flv") || imagePath.toString().endsWith("tv")){
                    FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
                    Bitmap bitmap;
                    try {
                        mmr.setDataSource(imagePath.toString());
                        // The frame is read on the calling thread, before anything is shown.
                        bitmap = mmr.getFrameAtTime();
                    } finally {
                        // The bitmap is already held, so the retriever can be released before it
                        // is shown; a file that can't be read or decoded releases it too.
                        mmr.release();
                    }
                    imageView.setImageBitmap(bitmap);
                }else {
                    Glide.with(context).load(imagePath).placeholder(R.mipmap.image_loading).error(R.mipmap.image_load_error).into(imageView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void loadResource(Context context, Object imagePath, ImageView imageView,boolean isPlaceholder){
        if(context != null){
            try {
                // With false, nothing shows while loading, but failures still show the error
                // image.
                if(isPlaceholder){
                    Glide.with(context).load(imagePath).placeholder(R.mipmap.image_loading).error(R.mipmap.image_load_error).into(imageView);

                }else {
                    Glide.with(context).load(imagePath).error(R.mipmap.image_load_error).into(imageView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void loadResource(Object imagePath, ImageView imageView){
        try {
            // Uses the application-wide context from LApp, so no caller context or null check is
            // needed.
            Glide.with(LApp.getContext()).load(imagePath).placeholder(R.mipmap.image_loading).error(R.mipmap.image_load_error).into(imageView);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadResource(Context context, Object imgUrl) {
        // A non-String imgUrl throws ClassCastException here, and this overload does not catch it.
        LookPhotoDialog lookPersonPhoto = new LookPhotoDialog(context,(String) imgUrl);
        lookPersonPhoto.getWindow().setWindowAnimations(R.style.TransparentDialogStyle);
        lookPersonPhoto.show();
    }

}
