package com.zenvitec.buzzscreen.sdk.arcade.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ItemPresenter;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

/**
 * Shows one arcade ad from its item presenter's asset: image, icon, title, description and call to
 * action. The impression is reported when the view is attached, the click goes to the presenter,
 * and the presenter lets go of the view when it is detached. With no presenter (a creative the
 * arcade cannot show) the view stays empty and hidden.
 */
abstract class AdItemView extends FrameLayout {

    private final ImageView imageView;
    private final ImageView iconView;
    private final ImageView sponsoredIconView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView callToActionView;
    private final FrameLayout adchoiceFrame;

    private ItemPresenter presenter;
    private boolean impressed;

    AdItemView(Context context, int layoutResId) {
        super(context);
        inflate(context, layoutResId, this);

        imageView = (ImageView) findViewById(R.id.arcade_ad_image);
        iconView = (ImageView) findViewById(R.id.arcade_ad_icon);
        sponsoredIconView = (ImageView) findViewById(R.id.arcade_ad_sponsored_icon);
        titleView = (TextView) findViewById(R.id.arcade_ad_title);
        descriptionView = (TextView) findViewById(R.id.arcade_ad_description);
        callToActionView = (TextView) findViewById(R.id.arcade_ad_call_to_action);
        adchoiceFrame = (FrameLayout) findViewById(R.id.arcade_ad_adchoice_frame);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onClick(getContext());
                }
            }
        });
    }

    public void setPresenter(ItemPresenter presenter) {
        this.presenter = presenter;
        if (presenter != null) {
            presenter.setView(this);
        }
    }

    public void updateUi() {
        if (presenter == null) {
            setVisibility(GONE);
            return;
        }

        ItemPresenter.Asset asset = presenter.parseCreativeToAsset();
        setText(titleView, asset.getTitle());
        setText(descriptionView, asset.getDescription());
        setText(callToActionView, asset.getCallToAction());
        setImage(imageView, asset.getImageUrl());
        setImage(iconView, asset.getIconUrl());

        if (sponsoredIconView != null) {
            if (asset.getSponsoredIconResourceId() > 0) {
                sponsoredIconView.setImageResource(asset.getSponsoredIconResourceId());
                sponsoredIconView.setVisibility(VISIBLE);
            } else {
                sponsoredIconView.setVisibility(GONE);
            }
        }

        adchoiceFrame.removeAllViews();
        View adchoiceView = asset.getAdchoiceView();
        if (adchoiceView != null) {
            if (adchoiceView.getParent() != null) {
                ((ViewGroup) adchoiceView.getParent()).removeView(adchoiceView);
            }
            adchoiceFrame.addView(adchoiceView);
        }
        setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null && !impressed) {
            impressed = true;
            presenter.onImpression();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (presenter != null) {
            presenter.onDetached();
        }
        super.onDetachedFromWindow();
    }

    private static void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }

    private static void setImage(ImageView view, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            BuzzScreenImageLoader.getInstance().displayImage(url, view);
        }
    }
}
