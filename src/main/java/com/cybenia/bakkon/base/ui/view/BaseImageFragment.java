/*
 * Shows one image at full size, loaded by Picasso from the URL in the arguments, with an optional
 * small bitmap shown until it arrives. newInstance stores both values in the arguments and
 * onCreateView finds the image view. loadImage, the BaseImageView callback, reads the arguments
 * back and starts the load.
 */
package com.cybenia.bakkon.base.ui.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybenia.bakkon.base.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Full-screen image of an asset; its thumbnail is shown until the image arrives.
 */
public class BaseImageFragment extends BaseMvpFragment<BaseImageView, BaseImagePresenter> implements BaseImageView {
    private static final String ARG_IMAGE_URL = "imageUrl";
    private static final String ARG_SMALL_BITMAP = "smallBitmap";

    private ImageView ivPhoto;

    public static BaseImageFragment newInstance(String imageUrl, Bitmap smallBitmap) {
        BaseImageFragment fragment = new BaseImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        // The bitmap travels as a Parcelable and may be null; in that case no thumbnail is shown.
        args.putParcelable(ARG_SMALL_BITMAP, smallBitmap);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public BaseImagePresenter createPresenter() {
        return new BaseImagePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_view, container, false);
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        return view;
    }

    @Override
    public void loadImage() {
        Bitmap smallBitmap = getArguments().getParcelable(ARG_SMALL_BITMAP);
        RequestCreator request = Picasso.with(getActivity()).load(getArguments().getString(ARG_IMAGE_URL));
        // The thumbnail is set at once and again as Picasso's placeholder, so the view shows it
        // instead of going blank while the full image loads.
        if (smallBitmap != null) {
            ivPhoto.setImageBitmap(smallBitmap);
            request.placeholder(new BitmapDrawable(getResources(), smallBitmap));
        }
        request.into(ivPhoto);
    }
}
