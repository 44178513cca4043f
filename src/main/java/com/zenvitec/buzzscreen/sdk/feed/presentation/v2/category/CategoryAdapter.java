/*
 * Renders the feed's category list in a RecyclerView without holding a list of its own. The item
 * count and each bound category are read from the presenter on demand. Each row shows the category
 * icon through the shared image loader and the category name. A tap on a row is sent back to the
 * same presenter through onSelectCategory.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.category;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCategory;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private final FeedContract.Presenter presenter;

    public CategoryAdapter(FeedContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the row to the
        // parent. The parent is still passed so the layout's own layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feed_v2_category_list_item, parent, false);
        return new ViewHolder(view, presenter);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind asks the presenter for the category at the adapter position, so a recycled
        // holder is overwritten with whatever the presenter holds at that index.
        holder.bind(presenter.getCategoryAt(position));
    }

    @Override
    public int getItemCount() {
        // The count comes from the presenter and must agree with getCategoryAt for every index
        // from 0 to count minus 1, because onBindViewHolder passes the position straight through.
        return presenter.getCategoriesCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView titleView;

        /**
         * Set only by bind and null until the first bind, which is why onClick checks it before
         * calling the presenter.
         */
        private FeedCategory category;
        private final FeedContract.Presenter presenter;

        public ViewHolder(View itemView, FeedContract.Presenter presenter) {
            super(itemView);
            // The whole row is the click target, and the holder is its own listener so the tap can
            // read the category bound last.
            itemView.setOnClickListener(this);
            iconView = (ImageView) itemView.findViewById(R.id.imageIcon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            this.presenter = presenter;
        }

        public void bind(FeedCategory category) {
            this.category = category;

            // The icon URL goes to the singleton image loader, which fills iconView; the title
            // text is set directly.
            BuzzScreenImageLoader.getInstance().displayImage(category.getIconUrl(), iconView);
            titleView.setText(category.getName());
        }

        @Override
        public void onClick(View view) {
            if (category != null) {
                presenter.onSelectCategory(category);
            }
        }
    }
}
