package com.zentanix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritetra.zentanix.image.cache.ImageLoader;

/**
 * The framework recreates this fragment through the no-argument constructor after process
 * death. The URL and loader live only in fields, not in arguments.
 */
@SuppressLint("ValidFragment")
public class PictrueFragment extends Fragment {

    private String imageUrl;
    private ImageLoader imageLoader;

    public PictrueFragment() {
    }

    public PictrueFragment(String url, ImageLoader imageLoader) {
        this.imageUrl = url;
        this.imageLoader = imageLoader;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.scale_pic_item, null);
        loadImage(view);
        return view;
    }

    private void loadImage(View rootView) {
        ImageView imageView = (ImageView) rootView
                .findViewById(R.id.scale_pic_item);
        // The loader and URL are given by whoever created the fragment. The final flag is passed
        // through to displayImage. A recreated fragment has neither, so nothing is loaded.
        if (imageLoader == null) {
            return;
        }
        imageLoader.displayImage(imageUrl, imageView, true);
    }
}
