/*
 * Renders one native ad row: title, description, main image, icon, sponsored mark, adchoice icon
 * and call-to-action button. The constructor looks up the child views and sends adchoice, more and
 * whole-row taps to the presenter. The presenter fills the view through the setters after onBind
 * hands it the item. Image URLs can use a "drawable" scheme, which names a local resource, or a
 * "ticon" scheme, which names text drawn as the icon; other URLs go to the shared image loader.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedNativeAdItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract.FeedItemContract;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

public class FeedNativeAdViewHolder extends FeedViewHolder implements FeedItemContract.NativeAdView {
    private final FeedItemContract.NativeAdPresenter presenter;
    private final TextView titleView;
    private final TextView descriptionView;
    private final ImageView mainImageView;
    private final ImageView iconImageView;
    private final TextView callToActionView;
    private final View callToActionContainer;
    private final TextView sponsoredView;
    private final View moreButton;
    private final ViewGroup adchoiceContainer;
    private final View adchoiceIconView;

    /**
     * All three listeners are set once here. A tap on the adchoice or more view goes to that
     * view's own listener rather than to the row's.
     */
    public FeedNativeAdViewHolder(final View itemView, final FeedItemContract.NativeAdPresenter presenter) {
        super(itemView);
        this.presenter =  presenter;
        titleView = itemView.findViewById(R.id.textTitle);
        descriptionView = itemView.findViewById(R.id.textDescription);
        mainImageView = itemView.findViewById(R.id.imageMain);
        iconImageView = itemView.findViewById(R.id.imageIcon);
        callToActionView = itemView.findViewById(R.id.textCallToAction);
        callToActionContainer = itemView.findViewById(R.id.buttonCallToAction);
        sponsoredView = itemView.findViewById(R.id.textSponsored);
        moreButton = itemView.findViewById(R.id.moreButton);
        adchoiceContainer = itemView.findViewById(R.id.adchoiceView);
        adchoiceIconView = itemView.findViewById(R.id.adchoiceIcon);

        adchoiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClickAdchoice();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClickOption();
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClickItem();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setDescription(String description) {
        // A blank description hides the view; any other value makes it visible again, so a recycled
        // holder shows it for later items.
        if (description == null || description.trim().isEmpty()) {
            descriptionView.setVisibility(View.GONE);
            return;
        }
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(Html.fromHtml(description));
    }

    @Override
    public void setImageUrl(String imageUrl, int width, int height) {
        // With known positive sizes the image is loaded at the item's aspect ratio; otherwise the
        // URL scheme picks between a local resource and the loader.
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
        // A null URL clears the icon, so a recycled row does not keep the previous ad's icon.
        if (iconImageUrl == null) {
            iconImageView.setImageDrawable(null);
            return;
        }
        BuzzScreenImageLoader.getInstance().displayImage(iconImageUrl, iconImageView);
        Uri imageUri = Uri.parse(iconImageUrl);
        String scheme = imageUri.getScheme();
        // For a "ticon" URL the host text is drawn as a white bitmap 24dp in size, centered on a
        // black background. The bitmap replaces whatever the loader call above put into the view.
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
        // A positive id puts that drawable, scaled to 12 by 12 dp, to the right of the sponsored
        // text. Zero or a negative id removes all compound drawables.
        if (resId > 0) {
            Drawable sponsored = ResourcesCompat.getDrawable(itemView.getContext().getResources(), resId, null);
            sponsored.setBounds(0, 0, DrawingUtils.dipToPixel(itemView.getContext(), 12.0F), DrawingUtils.dipToPixel(itemView.getContext(), 12.0F));
            sponsoredView.setCompoundDrawables(null, null, sponsored, null);
        } else {
            sponsoredView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void showAdchoice(boolean shouldShow) {
        // Only the icon is hidden; the adchoice container and its click listener stay in place.
        adchoiceIconView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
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

    /**
     * The cast assumes only native ad items are bound here.
     */
    @Override
    public void onBind(FeedItem item) {
        presenter.onBind((FeedNativeAdItem) item);
    }
}
