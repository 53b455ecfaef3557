/*
 * Shows the details of one request and hosts child screens for it, as the view half of a
 * presenter/view pair. The request id goes in through initialize, which stores it in the arguments
 * bundle, and onCreate reads it back into requestId, so initialize has to run before the fragment
 * is created. onCreateView inflates the shared layout and caches its widgets in fields. The
 * presenter then calls showInfo with a filled RequestModel to populate them. Child fragments are
 * swapped in and out of the requestFrame container, and the other view callbacks are empty here so
 * subclasses can override only the ones they need.
 */
package com.cybenia.bakkon.base.ui.request;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.bakkon.base.Define;
import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.SpanUtils;
import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.managers.ThumbnailsManager;
import com.cybenia.bakkon.base.model.RequestDefectNameCommentModel;
import com.cybenia.bakkon.base.model.RequestModel;
import com.cybenia.bakkon.base.ui.view.BaseMvpFragment;
import com.cybenia.bakkon.base.ui.view.ThumbnailClickListener;

import java.util.Iterator;
import java.util.List;

/**
 * V is the view contract the presenter P drives, and this base class implements the
 * RequestBaseView part of it.
 */
public abstract class RequestBaseFragment<V extends RequestBaseView, P extends RequestBasePresenter<V>> extends BaseMvpFragment<V, P> implements RequestBaseView {


    public final static String TAG_REQUEST_BASE_FRAGMENT = "TAG_REQUEST_BASE_FRAGMENT";

    /**
     * Bundle key for the request id. initialize writes it and onCreate reads it.
     */
    protected final static String ARG_REQUEST_ID = "requestId";
    protected TextView tvReceived;
    protected TextView tvNN;
    protected TextView tvFrom;
    protected TextView tvContact;
    protected TextView tvOther;
    protected TextView tvAllocatedName;
    protected TextView tvAllocatedDate;
    protected TextView tvPlanArrival;
    protected TextView tvArrived;
    protected ImageView ivPhoto;
    protected TextView tvLossOf;
    protected TextView tvStatus;
    protected LinearLayout llBar;
    protected TextView tvWork;
    protected TextView tvReview;
    protected TextView tvReviewColor;
    /**
     * Asset type of the last shown asset. It is set only when the asset has a non-empty URL, so
     * otherwise it keeps its previous value.
     */
    protected int photoType;

    protected FrameLayout requestFrame;

    /**
     * Null until onCreate has read the arguments.
     */
    protected Long requestId;

    /**
     * Keeping the id in the arguments bundle, not in a field, lets it survive re-creation, because
     * the framework restores arguments for a re-created fragment.
     */
    protected void initialize(long requestId) {
        Bundle args = new Bundle();
        args.putLong(ARG_REQUEST_ID, requestId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing key is treated as a programming error and fails at once, rather than showing
        // an empty request.
        if (args.containsKey(ARG_REQUEST_ID)) {
            requestId = args.getLong(ARG_REQUEST_ID);
        } else {
            throw new IllegalArgumentException("Missing argument: " + ARG_REQUEST_ID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.request_base, container, false);
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        tvReceived = (TextView) view.findViewById(R.id.tvReceived);
        tvNN = (TextView) view.findViewById(R.id.tvNN);
        tvFrom = (TextView) view.findViewById(R.id.tvFrom);
        tvContact = (TextView) view.findViewById(R.id.tvContact);
        tvOther = (TextView) view.findViewById(R.id.tvOther);
        tvAllocatedName = (TextView) view.findViewById(R.id.tvAllocatedName);
        tvAllocatedDate = (TextView) view.findViewById(R.id.tvAllocatedDate);
        tvPlanArrival = (TextView) view.findViewById(R.id.tvPlanArrival);
        tvArrived = (TextView) view.findViewById(R.id.tvArrived);
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        tvLossOf = (TextView) view.findViewById(R.id.tvLossOf);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvWork = (TextView) view.findViewById(R.id.tvWork);
        tvReview = (TextView) view.findViewById(R.id.tvReview);
        tvReviewColor = (TextView) view.findViewById(R.id.tvReviewColor);


        llBar = (LinearLayout) view.findViewById(R.id.llBar);
        // requestFrame is the container that replaceChildFragment and removeChildFragment work on.
        requestFrame = (FrameLayout) view.findViewById(R.id.requestFrame);

        return view;
    }


    /**
     * Expects allocatedName, allocatedDate and defects to be non-null, because isEmpty and
     * iteration are called on them. The presenter fills allocatedName and allocatedDate with ""
     * when no worker is assigned.
     */
    @Override
    public void showInfo(RequestModel requestModel) {
        tvReceived.setText(getString(R.string.received) + " " + requestModel.created);
        tvNN.setText(getString(R.string.requestNumber) + " " + requestModel.requestId);

        // Builds the label, a space, then the name wrapped in the YellowText appearance, so only
        // the name is coloured.
        SpannableStringBuilder from = new SpannableStringBuilder(getString(R.string.from));
        from.append(' ');
        SpanUtils.appendExclusiveSpan(from, requestModel.fromFio, new TextAppearanceSpan(getActivity(), R.style.YellowText));
        tvFrom.setText(from);

        SpannableStringBuilder contact = new SpannableStringBuilder(getString(R.string.tv_contact_title));
        contact.append(' ');
        SpanUtils.appendExclusiveSpan(contact, requestModel.contactFio, new TextAppearanceSpan(getActivity(), R.style.YellowText));
        tvContact.setText(contact);

        tvOther.setText(formatDefects(requestModel.defects));


        // Both rows are hidden only when both values are empty. If just one is empty, both rows
        // stay visible and the empty one shows blank text.
        if (requestModel.allocatedName.isEmpty() && requestModel.allocatedDate.isEmpty()) {
            tvAllocatedName.setVisibility(View.GONE);
            tvAllocatedDate.setVisibility(View.GONE);
        } else {
            tvAllocatedName.setVisibility(View.VISIBLE);
            tvAllocatedDate.setVisibility(View.VISIBLE);
            tvAllocatedName.setText(requestModel.allocatedName);
            tvAllocatedDate.setText(requestModel.allocatedDate);
        }
        tvPlanArrival.setText(requestModel.planArrival);
        tvArrived.setText(requestModel.arrived);

        tvLossOf.setText(requestModel.lossOf);
        tvStatus.setText(requestModel.status);
        tvWork.setText(requestModel.works);
        tvReview.setText(requestModel.review);
        RequestModel.setRateColor(tvReviewColor, requestModel.customerRate);

        Asset asset=requestModel.asset;
        // The asset may be null, and a null or empty URL is treated the same as no asset: the
        // placeholder image is shown and the view is disabled.
        String url=asset !=null?asset.getUrl():null;
        if (url!=null && !url.isEmpty()) {
            ivPhoto.setEnabled(true);
            photoType = asset.getType();
            // a photo gets a thumbnail, any other type the video icon
            if (photoType == Define.ASSET_TYPE_PHOTO) {
                ivPhoto.setImageDrawable(ThumbnailsManager.getThumbnail(getResources(), asset));
            } else {
                ivPhoto.setImageResource(R.drawable.ic_video);
            }
        } else {
            ivPhoto.setImageResource(R.drawable.no_photo);
            ivPhoto.setEnabled(false);
        }

        // The listener is attached even when the asset is null. The enabled flag set above decides
        // whether a tap reaches it.
        ivPhoto.setOnClickListener(new ThumbnailClickListener(getMainActivity(), asset));
    }

    /**
     * Builds "title value", with value added through SpanUtils.appendAligned using opposite
     * alignment.
     */
    private Spanned formatSpannedField(int titleId, CharSequence value) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(getString(titleId));
        sb.append(' ');
        SpanUtils.appendAligned(sb, value, Layout.Alignment.ALIGN_OPPOSITE);
        return sb;
    }


    /**
     * No-op. Subclasses that have a start menu override it.
     */
    @Override
    public void showStartMenu() {

    }


    @Override
    public void showButRequest() {

    }

    @Override
    public void showButContactName(String name) {

    }

    @Override
    public void showWorkProgressMenu() {

    }

    @Override
    public void startWorkList() {

    }

    @Override
    public void showStatus() {
    }

    /**
     * Replaces whatever currently sits in requestFrame. commit() schedules the transaction rather
     * than running it at once, and Android throws if it is called after the fragment's state has
     * been saved.
     */
    public void replaceChildFragment(Fragment fragment) {
        FragmentManager childFragmentManager=getChildFragmentManager();
        childFragmentManager.beginTransaction()
                .replace(R.id.requestFrame, fragment)
                .commit();

    }

    /**
     * If the frame is empty, nothing happens, so repeated calls are harmless.
     */
    @Override
    public void removeChildFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment fragmentInFrame = childFragmentManager.findFragmentById(R.id.requestFrame);
        if (fragmentInFrame != null) {
            childFragmentManager.beginTransaction()
                    .remove(fragmentInFrame)
                    .commit();
        }
    }

    /**
     * Produces one line per defect: "name:" in YellowText, then a space and the comment if there
     * is one. Lines are joined with '\n' and there is none after the last. For example, defects
     * ("Crack", "deep") and ("Leak", null) give "Crack: deep\nLeak:". An empty list gives empty
     * text.
     */
    private CharSequence formatDefects(List<RequestDefectNameCommentModel> defects) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        for (Iterator<RequestDefectNameCommentModel> it = defects.iterator(); it.hasNext(); ) {
            RequestDefectNameCommentModel defect = it.next();
            // A fresh span object is needed for each entry, because setting a span object that is
            // already attached moves it instead of adding a second copy.
            TextAppearanceSpan span = new TextAppearanceSpan(getActivity(), R.style.YellowText);

            int start = sb.length();
            sb.append(defect.defectName);
            sb.append(':');
            int end = sb.length();
            // EXCLUSIVE_EXCLUSIVE stops the comment, which is appended right after, from picking
            // up the yellow style.
            sb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (defect.comment != null) {
                sb.append(' ');
                sb.append(defect.comment);
            }
            if (it.hasNext()) {
                sb.append('\n');
            }
        }
        return sb;
    }


}
