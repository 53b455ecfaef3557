/*
 * View contract for screens loading a video, by default or from a path.
 */
package com.cybenia.bakkon.base.ui.view;

public interface BaseVideoView<V extends BaseMvpView> extends BaseMvpView {
    void loadVideo();

    void loadVideo(String filePath);
}
