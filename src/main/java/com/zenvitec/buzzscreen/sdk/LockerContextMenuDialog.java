/*
 * Builds a white context-menu dialog for the locker in code and, as the view side of
 * LockerContextMenuContract, turns button taps into presenter calls. updateCampaign chooses which
 * buttons the given campaign gets. Buttons are first created into menuButtons and are only placed
 * into buttonContainer by attachMenuButtons, which onCreate also runs, so a campaign set before
 * the dialog is built still shows its buttons. The presenter answers through the View methods,
 * which show loading, a toast or one of three inner dialogs. Each inner dialog is skipped while it
 * is already showing or while an owning Activity is finishing, and setPresenter must be called
 * before any button is tapped.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.LockerContextMenuContract;
import com.zenvitec.locker.BuzzCampaign;

import java.util.ArrayList;
import java.util.List;

public class LockerContextMenuDialog extends Dialog implements LockerContextMenuContract.View {

    private ProgressBar progressBar;
    /**
     * Buttons built for the current campaign; they wait here until attachMenuButtons adds them to
     * buttonContainer, and every updateCampaign empties the list first.
     */
    private ArrayList<Button> menuButtons = new ArrayList<>();
    /**
     * Null until onCreate runs; the attach and clear helpers check for that, so updateCampaign may
     * be called before the dialog is built.
     */
    private LinearLayout buttonContainer;

    /**
     * Handles to the inner dialogs, kept so that a repeated request does nothing while one is
     * still showing and so that closeAllInnerDialog can dismiss them.
     */
    private AlertDialog emptyReasonDialog;
    private AlertDialog channelListDialog;
    private Dialog reportDialog;

    private LockerContextMenuContract.Presenter presenter;

    /**
     * The context given at construction; the inner dialogs are built on it, and it is checked for
     * a finishing Activity before each one is shown.
     */
    private Context context;

    /**
     * Operations for the menu's actions, declared here but not called by the dialog itself:
     * opening a URL with a preferred browser, removing the current campaign, and removing all
     * campaigns of a channel, which returns a boolean.
     */
    public interface Interactor {
        void landing(String url, String preferredBrowser);

        void removeCurrentCampaign();
        boolean removeCampaignsWithChannel(long channelId);
    }

    LockerContextMenuDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because a window rejects feature requests once
        // its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));

        // Add menu buttons.
        buttonContainer = new LinearLayout(getContext());
        buttonContainer.setPadding(
                DrawingUtils.dipToPixel(getContext(), 0),
                DrawingUtils.dipToPixel(getContext(), 12),
                DrawingUtils.dipToPixel(getContext(), 0),
                DrawingUtils.dipToPixel(getContext(), 12)
        );
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        // Attaches any buttons that updateCampaign created before the dialog was built.
        attachMenuButtons();

        layout.addView(buttonContainer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Add progress bar.
        progressBar = new ProgressBar(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Hidden at first; it is added after the buttons, so when showLoading makes it visible it
        // is drawn centred on top of them.
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar, layoutParams);

        setContentView(layout);
    }

    public void setPresenter(LockerContextMenuContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Dismisses the empty-reason and report dialogs when they are showing.
     */
    public void closeAllInnerDialog() {
        dismissEmptyReasonDialog();
        dismissReportDialog();
    }

    private void addEmptyCampaignReasonButton() {
        addMenuButton(R.drawable.bs_locker_icon_info, getContext().getString(R.string.bs_menu_dialog_empty_campaign_reason), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onEmptyCampaignReasonButtonClicked();
            }
        });
    }

    private void addRemoveCampaignButton(final BuzzCampaign buzzCampaign) {
        // Only creatives marked filterable get a remove button, for ads and content alike.
        if (buzzCampaign.getCreative().isFilterable()) {
            addMenuButton(R.drawable.bs_locker_icon_do_not_disturb, getContext().getString(R.string.bs_menu_dialog_remove_content), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onRemoveCampaignButtonClicked(buzzCampaign);
                }
            });
        }
    }

    private void addReportCampaignButton(final BuzzCampaign buzzCampaign) {
        addMenuButton(R.drawable.bs_locker_icon_warning, getContext().getString(R.string.bs_menu_dialog_report_campaign), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onReportCampaignButtonClicked(buzzCampaign);
            }
        });
    }

    private void addAdchoicesButton(final BuzzCampaign buzzCampaign) {
        // Offered only when the creative carries a non-empty AdChoices URL.
        if (StringUtils.isNotEmpty(buzzCampaign.getCreative().getAdchoiceUrl())) {
            addMenuButton(R.drawable.bs_locker_icon_info, getContext().getString(R.string.bs_menu_dialog_adchoices), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onAdchoicesButtonClicked(buzzCampaign);
                }
            });
        }
    }

    private void addRemoveChannelButton(final BuzzCampaign buzzCampaign) {
        // Shown only for a campaign with a channel name, which fills the format placeholder of the
        // label's string resource.
        if (StringUtils.isNotEmpty(buzzCampaign.getChannelName())) {
            addMenuButton(
                    R.drawable.bs_locker_icon_do_not_disturb,
                    String.format(getContext().getString(R.string.bs_menu_dialog_remove_channel), buzzCampaign.getChannelName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.onRemoveChannelButtonClicked(buzzCampaign);
                        }
                    }
            );
        }
    }

    private void addFilteredChannelButton() {
        // Read once, when the menu is built, so a tap passes the list as it was then; an empty or
        // null value means the button is left out.
        final String unfollowingChannels = ChannelConfig.getUnfollowingString();
        if (TextUtils.isEmpty(unfollowingChannels)) return;

        addMenuButton(R.drawable.bs_locker_icon_more_vertical, getContext().getString(R.string.bs_menu_dialog_show_filtered_channels), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onShowFilteredChannelButtonClicked(unfollowingChannels);
            }
        });
    }

    /**
     * Creates and styles a button without showing it: it is only appended to menuButtons, and
     * attachMenuButtons puts it on screen. Paddings are given in dp and converted so they scale
     * with screen density.
     */
    public void addMenuButton(int icon, String name, View.OnClickListener onClickListener) {
        Button button = new Button(getContext());

        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        button.setCompoundDrawablePadding(DrawingUtils.dipToPixel(getContext(), 12));
        button.setText(name);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(getContext().getResources().getColor(android.R.color.black));
        button.setOnClickListener(onClickListener);
        button.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));

        button.setPadding(
                DrawingUtils.dipToPixel(getContext(), 12),
                DrawingUtils.dipToPixel(getContext(), 8),
                DrawingUtils.dipToPixel(getContext(), 12),
                DrawingUtils.dipToPixel(getContext(), 8)
        );
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        menuButtons.add(button);
    }

    /**
     * Adds every buffered button to the container at full width, and does nothing before onCreate
     * while the container is null. Callers clear the container first, as updateCampaign does,
     * because a Button that already has a parent cannot be added again.
     */
    private void attachMenuButtons() {
        if (buttonContainer != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (menuButtons.size() > 0) {
                for (Button menuButton : menuButtons) {
                    buttonContainer.addView(menuButton, layoutParams);
                }
            }
        }
    }

    /**
     * Removes the views as well as the list entries, so the next attach starts from an empty
     * container.
     */
    private void clearMenuButtons() {
        if (buttonContainer != null) {
            buttonContainer.removeAllViews();
        }
        menuButtons.clear();
    }

    @Override
    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the menu. An id of 0 gives the empty-reason and filtered-channel entries; an ad
     * gets remove, report and AdChoices; other content gets remove, report, remove-channel and
     * filtered-channel. An entry whose condition fails is left out, so a non-filterable ad with no
     * AdChoices URL shows only the report button.
     */
    public void updateCampaign(BuzzCampaign buzzCampaign) {
        Log.d("LockerContextMenuDialog", "updateCampaign() called with: campaign = [" + buzzCampaign + "]");

        clearMenuButtons();

        if (buzzCampaign.getId() == 0) {
            addEmptyCampaignReasonButton();
            addFilteredChannelButton();
        } else {
            if (buzzCampaign.isAd()) {
                addRemoveCampaignButton(buzzCampaign);
                addReportCampaignButton(buzzCampaign);
                addAdchoicesButton(buzzCampaign);
            } else {
                addRemoveCampaignButton(buzzCampaign);
                addReportCampaignButton(buzzCampaign);
                addRemoveChannelButton(buzzCampaign);
                addFilteredChannelButton();
            }
        }

        attachMenuButtons();
    }

    @Override
    public void dismissDlg() {
        // Guarded so the call is harmless when the dialog is not on screen.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void showEmptyCampaignReasonDialog() {
        // Repeated presenter calls do not stack dialogs, and nothing is shown on an Activity that
        // is finishing.
        if (emptyReasonDialog != null && emptyReasonDialog.isShowing()) return;
        if (isFinishingActivity(context)) return;

        // No positive-button listener is given, so OK only closes the dialog.
        emptyReasonDialog = new AlertDialog.Builder(context, R.style.LockerContextMenuDialog)
                .setMessage(getContext().getString(R.string.bs_dialog_message_empty_campaign_reason))
                .setPositiveButton(getContext().getString(R.string.bs_ok_button), null)
                .show();
    }

    @Override
    public void showToast(int resId) {
        // Built on the application context, so the toast does not depend on this dialog's own
        // context.
        Toast.makeText(getContext().getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showReportDialog(final BuzzCampaign buzzCampaign) {
        if (reportDialog != null && reportDialog.isShowing()) return;
        if (isFinishingActivity(context)) return;

        // The tapped index is looked up in this same list, so the factory's item order has to
        // match it.
        final List<CampaignReporter.ReportReason> reasons = CampaignReporter.ReportReason.getList();
        reportDialog = new ReportDialogFactory().makeReportDialogForLocker(
                context,
                reasons,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CampaignReporter.ReportReason reportReason = reasons.get(which);
                        presenter.reportCampaign(buzzCampaign, reportReason);
                    }
                }
        );
        reportDialog.show();
    }

    @Override
    public void showChannelListDialog(final List<ChannelDialogItem> channelItemList) {
        if (channelListDialog != null && channelListDialog.isShowing()) return;
        if (isFinishingActivity(context)) return;

        // Parallel arrays indexed like channelItemList; an empty list gives empty arrays and a
        // dialog with no items.
        final boolean[] checkedStates = new boolean[channelItemList.size()];
        final String[] channelNames = new String[channelItemList.size()];
        for (int i = 0; i < channelItemList.size(); i++) {
            checkedStates[i] = channelItemList.get(i).isChecked();
            channelNames[i] = channelItemList.get(i).getChannelName();
        }

        // The dialog writes each toggle into checkedStates in place, so the multi-choice listener
        // can stay empty and OK hands that same array to the presenter. Cancel only closes the
        // dialog, so no change is applied.
        channelListDialog = new AlertDialog.Builder(context, R.style.LockerContextMenuDialog)
                .setTitle(R.string.bs_filtered_channels_dialog_title)
                .setMultiChoiceItems(channelNames, checkedStates, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                    }
                })
                .setPositiveButton(context.getString(R.string.bs_ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.checkUnfollowingChannel(checkedStates, channelItemList);
                    }
                })
                .setNegativeButton(context.getString(R.string.bs_cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    private void dismissEmptyReasonDialog() {
        if (emptyReasonDialog != null && emptyReasonDialog.isShowing()) {
            emptyReasonDialog.dismiss();
        }
    }

    private void dismissReportDialog() {
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
    }

    private boolean isFinishingActivity(Context context) {
        // False for null or for any context that is not an Activity, so dialogs are still
        // attempted from such contexts.
        return context != null && (context instanceof Activity) && ((Activity) context).isFinishing();
    }
}
