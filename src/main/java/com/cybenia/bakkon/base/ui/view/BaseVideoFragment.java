/*
 * Plays a server video from the app's cache directory. loadVideo turns the URL from the arguments
 * into a path below the server base URL and downloads it through DownloadHelper while a progress
 * message shows. On success it passes the local file to loadVideo(String), which plays it in the
 * VideoView with a MediaController; on failure it shows an error toast.
 */
package com.cybenia.bakkon.base.ui.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cybenia.bakkon.base.ErrorUtils;
import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.database.rest.DownloadHelper;
import com.cybenia.bakkon.base.managers.Urls;

import java.io.File;

import bolts.Task;

/**
 * Fetches the video of an asset into the cache and plays it.
 */
public class BaseVideoFragment extends BaseMvpFragment<BaseVideoView, BaseVideoPresenter> implements BaseVideoView {
    private static final String ARG_VIDEO_URL = "videoUrl";

    private VideoView videoView;

    public static BaseVideoFragment newInstance(String videoUrl) {
        BaseVideoFragment fragment = new BaseVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_URL, videoUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public BaseVideoPresenter createPresenter() {
        return new BaseVideoPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_view, container, false);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(getActivity()));
        return view;
    }

    @Override
    public void loadVideo() {
        String videoUrl = getArguments().getString(ARG_VIDEO_URL);
        // DownloadHelper takes the path below the server base URL.
        String path = videoUrl.substring(Urls.getServerBaseUrl().length());
        File dir = getActivity().getCacheDir();
        // The file is found under the name DownloadHelper.getFileName gives for the path, inside
        // the same cache directory that is passed to downloadFile.
        File file = new File(dir, DownloadHelper.getFileName(path));
        showProgress(getString(R.string.loading));
        // The continuation runs on the UI thread, which hiding the progress, the toast and the
        // VideoView all need; it returns null as the task's Void result.
        DownloadHelper.downloadFile(path, dir).continueWith(task -> {
            hideProgress();
            if (task.isFaulted()) {
                showToast(ErrorUtils.getErrorMessage(getResources(), task.getError()));
            } else {
                loadVideo(file.getPath());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void loadVideo(String filePath) {
        videoView.setVideoPath(filePath);
        videoView.start();
    }
}
