/*
 * Lets a client report defects for one device. The user ticks defects in the inherited list, can
 * attach an image or video, and submits a request through the presenter. onActivityResult checks
 * the picked file's type and size and keeps a request body in uploadContentBody. setRequest
 * bundles the device id, the comment text and the adapter's defect map with that body. clearInput
 * resets the comment and drops the body, and openDeviceInfo returns to the device's info screen.
 */
package com.cybenia.bakkon.client.defect;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cybenia.bakkon.base.database.rest.BitmapResizingRequestBody;
import com.cybenia.bakkon.base.database.rest.ContentUriRequestBody;
import com.cybenia.bakkon.base.database.rest.model.RequestAddJson;
import com.cybenia.bakkon.base.ui.request.defect.DefectListBaseFragment;
import com.cybenia.bakkon.client.R;
import com.cybenia.bakkon.client.devices.DeviceInfoFragment;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;

public class DefectsFragment extends DefectListBaseFragment {
    public static final String TAG_DEFECTS_FRAGMENT = "TAG_DEFECTS_FRAGMENT";

    private static final int PICK_IMAGE = 1;

    private Button butAddFoto;
    private Button butRequest;
    private EditText edComment;
    private ImageView ivPhoto;

    /**
     * Upload body for the chosen media. It is null when nothing is chosen or the last pick failed,
     * and it is passed as is to newRequest.
     */
    private RequestBody uploadContentBody;

    public static DefectsFragment newInstance(long deviceId) {
        DefectsFragment fragment = new DefectsFragment();
        initialize(fragment, deviceId);
        return fragment;
    }

    public DefectsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.defect_type_list, container, false);
        butAddFoto = (Button) view.findViewById(R.id.butAddFoto);
        butRequest = (Button) view.findViewById(R.id.butRequest);
        edComment = (EditText) view.findViewById(R.id.edComment);
        // The comment field starts hidden, but setRequest still reads its text.
        edComment.setVisibility(View.GONE);
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);

        butAddFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoto();
            }
        });

        butRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequest();
            }
        });

        super.onCreateInitAdapter(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This check avoids attaching the same view twice when the view is recreated while the
        // presenter is still attached.
        if (!presenter.isViewAttached()) {
            presenter.attachView(this);
        }
    }

    @NonNull
    @Override
    public DefectsPresenter getPresenter() {
        return new DefectsPresenter();
    }

    private void addPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // The wildcard type plus EXTRA_MIME_TYPES limits the chooser to images and videos.
        // CATEGORY_OPENABLE asks for content that can be opened as a stream, which getDataLength
        // relies on.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), PICK_IMAGE);
    }

    private void setRequest() {
        String description = edComment.getText().toString();
        RequestAddJson requestAddJson = new RequestAddJson(getDeviceId(), description, adapter.getDefectMap());
        presenter.newRequest(requestAddJson, uploadContentBody);
    }

    @Override
    public void setFormEnabled(boolean enabled) {
        super.setFormEnabled(enabled);

        edComment.setEnabled(enabled);
        butAddFoto.setEnabled(enabled);
        butRequest.setEnabled(enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without a data URI, such as a cancelled chooser, are ignored and leave the
        // earlier selection in place.
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            Uri uri = data.getData();
            ContentResolver cr = getActivity().getContentResolver();
            String type = cr.getType(uri);
            long length = getDataLength(uri, cr);
            int errorResId = -1;
            // getDataLength returns -1 when the descriptor cannot be opened or reports an unknown
            // length.
            if (length == -1 || type == null) {
                errorResId = R.string.selected_file_cant_be_opened;
            } else {
                if (type.startsWith("image")) {
                    Picasso.with(getActivity()).load(uri).fit().centerInside().into(ivPhoto);
                    // Images get no size check here. They are previewed with Picasso and wrapped
                    // in a resizing body that receives the limit 1000000L.
                    uploadContentBody = new BitmapResizingRequestBody(
                            MediaType.parse("multipart/form-data"), cr, uri, 1000000L);
                } else if (type.startsWith("video")) {
                    // Videos are capped at 5000000 bytes. A 6000000-byte clip gets the error,
                    // while a 4800000-byte clip is streamed from the content URI with its known
                    // length.
                    if (length > 5000000L) {
                        errorResId = R.string.selected_file_bigger_than_5mb;
                    } else {
                        ivPhoto.setImageResource(R.drawable.ic_video);
                        uploadContentBody = new ContentUriRequestBody(
                                MediaType.parse("multipart/form-data"), length, cr, uri);
                    }
                }
            }
            // On any error the preview and body are cleared, so a failed pick also discards a file
            // accepted earlier.
            if (errorResId != -1) {
                Toast.makeText(getActivity(), errorResId, Toast.LENGTH_LONG).show();
                ivPhoto.setImageDrawable(null);
                uploadContentBody = null;
            }
        }
    }

    /**
     * Returns the content length in bytes, or -1 when opening fails, no descriptor is returned or
     * the length is unknown. Exceptions are swallowed, and a descriptor that was opened is closed
     * in finally.
     */
    private long getDataLength(Uri uri, ContentResolver cr) {
        AssetFileDescriptor input = null;
        long length = -1;
        try {
            input = cr.openAssetFileDescriptor(uri, "r");
            if (input != null) {
                length = input.getLength();
            }
        } catch (Exception ignore) {
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (Exception ignore) {
            }
        }
        return length;
    }

    @Override
    public void openDeviceInfo() {
        FragmentManager fm = getFragmentManager();
        // An info fragment already registered under this tag is reused; otherwise a new one is
        // built for the same device id.
        Fragment fragment = fm.findFragmentByTag("TAG_DEVICE_CLIENT_INFO_FRAGMENT");
        if (fragment == null) {
            fragment = DeviceInfoFragment.newInstance(getDeviceId());
        }
        // With flag 0, entries above the one named TAG_DEVICES_LIST_FRAGMENT are popped and that
        // entry itself stays.
        fm.popBackStackImmediate("TAG_DEVICES_LIST_FRAGMENT", 0);
        fm.beginTransaction()
                .replace(R.id.fragmentContainer, fragment, "TAG_DEVICE_CLIENT_INFO_FRAGMENT")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void clearInput() {
        super.clearInput();
        // Dropping the body keeps the next request from resending the previous media.
        edComment.setText("");
        uploadContentBody = null;
    }
}
