/*
 * Renders a native ad that a third-party ad SDK supplies. The ad's views live in a separate ad
 * layout that is moved into the row at bind time. onBind first clears any SDK adchoice view left
 * from an earlier bind and then passes the item to the presenter. The presenter fills the fields
 * and calls registerView, which places the ad layout into the row, either inside a wrapper the SDK
 * gives or directly, and registers it with the SDK. It also sets the more and adchoice listeners.
 * The setters follow the same URL scheme rules as the plain native ad row.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedSdkAdItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract.FeedItemContract;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

public class FeedSdkAdViewHolder extends FeedViewHolder implements FeedItemContract.SdkAdView {
    private final FeedItemContract.SdkAdPresenter presenter;
    /**
     * The ad layout that holds every field view. It is kept apart from the row container because
     * registerView moves it between parents.
     */
    private final View adView;

    private final TextView titleView;
    private final TextView descriptionView;
    private final ImageView mainImageView;
    private final ImageView iconImageView;
    private final TextView callToActionView;
    private final ViewGroup callToActionContainer;
    private final TextView sponsoredView;
    private final View moreButton;
    private final ViewGroup adchoiceContainer;
    private final ImageView adchoiceIconView;

    /**
     * Unlike the other row holders, this one sets no listeners here; registerView and initMoreView
     * attach them once an SDK ad is bound.
     */
    public FeedSdkAdViewHolder(final View feedContainer, final View nativeAdView, final FeedItemContract.SdkAdPresenter presenter) {
        super(feedContainer);
        this.adView = nativeAdView;
        this.presenter =  presenter;
        titleView = nativeAdView.findViewById(R.id.textTitle);
        descriptionView = nativeAdView.findViewById(R.id.textDescription);
        mainImageView = nativeAdView.findViewById(R.id.imageMain);
        iconImageView = nativeAdView.findViewById(R.id.imageIcon);
        callToActionView = nativeAdView.findViewById(R.id.textCallToAction);
        callToActionContainer = nativeAdView.findViewById(R.id.buttonCallToAction);
        sponsoredView = nativeAdView.findViewById(R.id.textSponsored);
        moreButton = nativeAdView.findViewById(R.id.moreButton);
        adchoiceContainer = nativeAdView.findViewById(R.id.adchoiceView);
        adchoiceIconView = nativeAdView.findViewById(R.id.adchoiceIcon);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setDescription(String description) {
        if (description == null || description.trim().isEmpty()) {
            descriptionView.setVisibility(View.GONE);
            return;
        }
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(Html.fromHtml(description));
    }

    @Override
    public void setImageUrl(String imageUrl, int width, int height) {
        // A null URL clears the image before any parsing, so Uri.parse is never given null.
        if (imageUrl == null) {
            mainImageView.setImageDrawable(null);
            return;
        }
        if (width > 0 && height > 0) {
            FeedUtils.loadImageWithAspectRatio(itemView.getContext(), width, height, imageUrl, mainImageView);
        } else {
            Uri imageUri = Uri.parse(imageUrl);
            if (imageUri.getScheme() != null && "drawable://".startsWith(imageUri.getScheme())) {
                int drawableResId = Integer.parseInt(imageUri.getHost());
                Drawable drawable = ResourcesCompat.getDrawable(itemView.getContext().getResources(), drawableResId, null);

                mainImageView.setImageDrawable(drawable);
            } else {
                BuzzScreenImageLoader.getInstance().displayImage(imageUrl, mainImageView);
            }
        }
    }

    @Override
    public void setIconImageUrl(String iconImageUrl) {
        if (iconImageUrl == null) {
            iconImageView.setImageDrawable(null);
            return;
        }
        BuzzScreenImageLoader.getInstance().displayImage(iconImageUrl, iconImageView);
        Uri imageUri = Uri.parse(iconImageUrl);
        String scheme = imageUri.getScheme();
        // A "ticon" host is drawn as white text 24dp in size on black, replacing what the loader
        // set just above.
        if (scheme != null && "ticon://".startsWith(scheme)) {
            String textIconIndicator = imageUri.getHost();
            iconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconImageView.setBackgroundColor(Color.BLACK);
            iconImageView.setImageBitmap(DrawingUtils.getTextBitmapOrDummy(textIconIndicator, DrawingUtils.dipToPixel(itemView.getContext(), 24.0F), Color.WHITE));
        } else {
            BuzzScreenImageLoader.getInstance().displayImage(iconImageUrl, iconImageView);
        }
    }

    @Override
    public void setSponsored(int resId) {
        // Zero or a negative id clears the mark; a positive id shows the drawable at 12 by 12 dp
        // to the right of the text.
        if (resId > 0) {
            Drawable sponsored = ResourcesCompat.getDrawable(itemView.getContext().getResources(), resId, null);
            sponsored.setBounds(0, 0, DrawingUtils.dipToPixel(itemView.getContext(), 12.0F), DrawingUtils.dipToPixel(itemView.getContext(), 12.0F));
            sponsoredView.setCompoundDrawables(null, null, sponsored, null);
        } else {
            sponsoredView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void showAdchoiceView(boolean shouldShow) {
        // This toggles the whole container, unlike showAdchoice in the plain native row, which
        // toggles only the icon.
        adchoiceContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAdchoiceView(View v) {
        for (int i = 1; i < adchoiceContainer.getChildCount(); i++) {
            adchoiceContainer.removeViewAt(i);
        }
        v.setPadding(0, 0, 0, 0);
        // The SDK's view is given the stock icon's layout params and no padding, so it takes the
        // icon's place. The stock icon is then hidden.
        adchoiceContainer.addView(v, adchoiceContainer.getChildCount(), adchoiceIconView.getLayoutParams());
        adchoiceIconView.setVisibility(View.GONE);
    }

    @Override
    public void setCallToAction(String callToAction) {
        if (callToAction == null || callToAction.trim().isEmpty()) {
            callToActionContainer.setVisibility(View.GONE);
        } else {
            callToActionContainer.setVisibility(View.VISIBLE);
            callToActionView.setText(callToAction);
        }
    }

    @Override
    public void setCallToAction(int defaultCtaStringResId) {
        // Resolves the string resource and reuses the text overload, so a blank resource string
        // also hides the button.
        setCallToAction(itemView.getContext().getString(defaultCtaStringResId));
    }

    @Override
    public void onBind(FeedItem item) {
        // Child 0 is the stock icon. Any later children are SDK adchoice views from an earlier
        // bind and are removed, and the icon is shown again. This runs before the presenter, which
        // may add a new one.
        if (adchoiceContainer.getChildCount() > 1) {
            adchoiceContainer.removeViews(1, adchoiceContainer.getChildCount() - 1);
        }
        adchoiceIconView.setVisibility(View.VISIBLE);
        presenter.onBind((FeedSdkAdItem) item);
    }

    @Override
    public void registerView(BaseNativeSdk baseNativeSdk) {
        // Unregistering first detaches the SDK from the views it was registered with on a previous
        // bind.
        baseNativeSdk.unregisterView();

        // remove native adview for other SDKs.
        ViewParent parent = adView.getParent();
        // If an earlier bind already attached the ad layout, its parent is taken out of the row
        // and the layout out of its parent, so it can be added again below without already having
        // a parent.
        if (parent != null) {
            ((ViewGroup) itemView).removeView((ViewGroup) parent);
            ((ViewGroup) parent).removeView(adView);
        }

        // When the SDK supplies a wrapper, the ad layout goes inside it and the wrapper is what
        // the SDK registers. Otherwise the layout is added straight to the row and the row itself
        // is registered.
        ViewGroup clickableAdView = baseNativeSdk.getWrapperView();
        if (clickableAdView != null) {
            clickableAdView.addView(adView);
            ((ViewGroup) itemView).addView(clickableAdView);
            baseNativeSdk.registerView(clickableAdView);
        } else {
            ((ViewGroup) itemView).addView(adView);
            baseNativeSdk.registerView((ViewGroup) itemView);
        }
        // Listeners are attached only after the views are in place and registered with the SDK.
        initMoreView();
        adchoiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClickAdchoice();
            }
        });
    }

    @Override
    public void initMoreView() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClickOption();
            }
        });
    }

    @Override
    public void setSponsoredIcon(int resId) {
        // Replaces the stock adchoice icon's image; it does not change the icon's visibility.
        adchoiceIconView.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), resId, null));
    }
}
