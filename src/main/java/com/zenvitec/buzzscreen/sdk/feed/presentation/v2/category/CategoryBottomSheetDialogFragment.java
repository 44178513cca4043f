/*
 * Shows the category list inside a bottom sheet dialog. It wires a CategoryAdapter to the same
 * feed presenter, so a tap on a row goes straight to that presenter. newInstance stores the
 * presenter before the fragment is shown, and onCreateView builds the list from it. The presenter
 * is held only in a field, not in the fragment arguments.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.category;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContract;

public class CategoryBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "CategoryBottomSheetDialogFragment";

    private FeedContract.Presenter presenter;

    /**
     * Uses the default constructor and then setPresenter. The presenter must be set before
     * onCreateView runs, because the adapter is created from it there.
     */
    public static CategoryBottomSheetDialogFragment newInstance(FeedContract.Presenter presenter) {
        CategoryBottomSheetDialogFragment bottomSheetDialogFragment = new CategoryBottomSheetDialogFragment();
        bottomSheetDialogFragment.setPresenter(presenter);
        return bottomSheetDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bs_feed_v2_category_bottom_sheet, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.categories);
        final CategoryAdapter adapter = new CategoryAdapter(presenter);
        // A LinearLayoutManager with its default orientation lays the categories out in one
        // vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void setPresenter(FeedContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
