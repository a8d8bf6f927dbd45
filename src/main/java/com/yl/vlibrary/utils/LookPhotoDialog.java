/*
 * A dialog on the platform's black fullscreen theme whose only content is an ImageView. The view
 * is filled with the image at url through GlideLoadUtils.loadResource each time onCreate runs.
 */
package com.yl.vlibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows one photo full screen; a tap closes it.
 */
public class LookPhotoDialog extends Dialog {
    private final String url;

    public LookPhotoDialog(Context context, String url) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(getContext());
        // FIT_CENTER keeps the aspect ratio and shows the whole picture inside the screen, leaving
        // empty bars where the shapes differ.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GlideLoadUtils.loadResource(getContext(), url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
