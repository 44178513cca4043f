/*
 * Shows a menu resource as a bottom sheet inside a NavigationView and reports the id of the tapped
 * item to a listener. newInstance copies the OptionMenu's resource id and title overrides into the
 * fragment arguments, onCreate reads them back, and onCreateView inflates the menu, applies the
 * overrides and wires item selection. The listener is a plain field, not saved in the arguments,
 * so it has to be set again whenever the fragment is recreated.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.NavigationView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.OptionMenu;

import java.util.HashMap;

public class MenuBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private static final String ARG_MENU_RES_ID = "ARG_MENU_RES_ID";
    private static final String ARG_MENU_ITEMS_TITLES = "ARG_MENU_ITEMS_TITLES";

    private int menuResId;
    /**
     * Maps menu item ids to string resource ids. Each value reaches MenuItem.setTitle(int) after
     * unboxing.
     */
    private HashMap<Integer, Integer> menuTitles;
    private MenuSelectListener menuSelectListener;

    public static MenuBottomSheetDialogFragment newInstance(OptionMenu optionMenu) {
        MenuBottomSheetDialogFragment fragment = new MenuBottomSheetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_MENU_RES_ID, optionMenu.getMenuResId());
        // The titles map is stored as a Serializable, and onCreate casts it back to HashMap.
        bundle.putSerializable(ARG_MENU_ITEMS_TITLES, optionMenu.getMenuTitles());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, menuResId stays 0 and menuTitles stays null, so onCreateView would
        // inflate resource id 0.
        if (getArguments() != null) {
            menuResId = getArguments().getInt(ARG_MENU_RES_ID);
            menuTitles = (HashMap<Integer, Integer>) getArguments().getSerializable(ARG_MENU_ITEMS_TITLES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bs_feed_v2_menu_bottom_sheet, container, false);
        NavigationView navigationView = view.findViewById(R.id.navigation);

        navigationView.inflateMenu(menuResId);

        if (menuTitles != null) {
            Menu menu = navigationView.getMenu();

            // Ids with no matching item in the inflated menu are skipped. A null value for a
            // present id would fail when it is unboxed to int.
            for (Integer menuId : menuTitles.keySet()) {
                MenuItem menuItem = menu.findItem(menuId);
                if (menuItem != null) {
                    menuItem.setTitle(menuTitles.get(menuId));
                }
            }
        }

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (menuSelectListener != null) {
                    menuSelectListener.onMenuSelected(item.getItemId());
                }
                // Returning false means the NavigationView does not mark the tapped item as
                // selected.
                return false;
            }
        });


        return view;
    }

    /**
     * Must be called before an item is tapped; otherwise selections are silently dropped.
     */
    public void setMenuSelectListener(MenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    public interface MenuSelectListener {
        void onMenuSelected(int id);
    }
}
