/*
 * Feeds a grid of category tiles, one CategoryGridItemView per item. Every tile forwards its
 * clicks to the explore presenter.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ExploreContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCategory;

import java.util.ArrayList;
import java.util.List;

public class ExploreCategoryAdapter extends RecyclerView.Adapter<ExploreCategoryAdapter.CategoryViewHolder> {
    private List<FeedCategory> categories = new ArrayList<>();
    private final ExploreContract.Presenter presenter;

    public ExploreCategoryAdapter(ExploreContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The list reference is stored without a notify call, so the caller must notify the adapter
     * afterwards, as ExploreFragment.showCategories does.
     */
    public void setCategories(List<FeedCategory> categories) {
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CategoryGridItemView view = new CategoryGridItemView(parent.getContext());
        // The listener is attached once, when the holder is created. Binding only changes which
        // category the view shows, and the view passes that category back on click.
        view.setOnItemViewClickListener(new CategoryGridItemView.OnItemViewClickListener() {
            @Override
            public void onClick(FeedCategory category) {
                presenter.onCategoryClicked(category);
            }
        });
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryGridItemView view = (CategoryGridItemView) holder.itemView;
        view.bind(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
