/*
 * Holds the display strings and related data for one request's detail view, and provides a helper
 * that colours a rating badge. Only requestId and deviceId get initial values, 0.
 */
package com.cybenia.bakkon.base.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.cybenia.bakkon.base.dao.Asset;

import java.util.List;

public class RequestModel {

    public long requestId;
    public long deviceId;
    public List<RequestDefectNameCommentModel> defects;
    public Asset asset;
    public String contactFio;
    public String fromFio;

    public String nn;
    public String created;
    public String status;

    public String allocatedName;
    public String allocatedDate;

    public String planArrival;
    public String arrived;
    public String lossOf;

    public String works; // работы
    public String other; // другое
    public String review; // отзыв

    public Integer customerRate;

    /**
     * Customer rating values, read by setRateColor.
     */
    public static final int REVIEW_CLAIM = 1;
    public static final int REVIEW_BETTER = 2;
    public static final int REVIEW_GOOD = 3;

    public RequestModel(){
         requestId = 0;
        deviceId = 0;
    }

    /**
     * Maps a rating to a background colour: 1 gives red, 2 yellow and 3 green. A null rating, or
     * any other value, gives transparent.
     */
    public static void setRateColor(View view, Integer rate){
        int color = Color.TRANSPARENT;
        if (rate != null)
        {
            switch (rate)
            {
                case REVIEW_CLAIM: color = Color.RED; break;
                case REVIEW_BETTER: color = Color.YELLOW; break;
                case REVIEW_GOOD: color = Color.GREEN; break;
            }
        }
        // The view's background must be a GradientDrawable, or the cast throws ClassCastException.
        // The colour is set on that drawable directly.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setColor(color);
    }
}
