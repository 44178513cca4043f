/*
 * Listens for the three campaign actions through LocalBroadcastManager, so only broadcasts sent
 * inside this app process reach it, and turns each one into a call on the registered listener.
 * register must come first, and it refuses a null listener without registering anything.
 * unregister detaches the receiver and clears the listener.
 */
package com.zenvitec.buzzscreen.sdk.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class CampaignReceiverImpl extends BroadcastReceiver implements CampaignReceiver {
    private final Context context;

    /**
     * Set on unregister so that a broadcast already being delivered is dropped instead of reaching
     * the cleared listener.
     */
    private boolean unregistered;

    /**
     * listener should be released at unregister()
     */
    private CampaignReceiver.OnCampaignEventListener listener;

    public CampaignReceiverImpl(Context context) {
        this.context = context;
    }

    @Override
    public void register(CampaignReceiver.OnCampaignEventListener listener) {
        if (listener == null) {
            LogHelper.w("CampaignReceiverImpl", "listener is null");
            return;
        }

        this.listener = listener;
        unregistered = false;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CAMPAIGN_POOL_CHANGED);
        filter.addAction(ACTION_CAMPAIGN_POOL_FILLED);
        filter.addAction(ACTION_UPDATE_CAMPAIGN_POINTS);

        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    @Override
    public void unregister() {
        if (listener != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            listener = null;
            unregistered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(unregistered) {
            return;
        }

        if (ACTION_UPDATE_CAMPAIGN_POINTS.equals(intent.getAction())) {
            // A missing campaign_id extra arrives as -1.
            listener.onUpdateCampaignPoint(intent.getLongExtra("campaign_id", -1L));
        } else if (ACTION_CAMPAIGN_POOL_CHANGED.equals(intent.getAction())){
            Serializable extra = intent.getSerializableExtra(CampaignReceiver.EXTRA_KEY_UPDATED_CAMPAIGN_IDS);
            // A pool change without the id list is ignored rather than reported.
            if (extra != null) {
                ArrayList<Long> updatedCampaignIds = (ArrayList<Long>) extra;
                listener.onCampaignPoolChanged(updatedCampaignIds);
            }
        } else if (ACTION_CAMPAIGN_POOL_FILLED.equals(intent.getAction())){
            // A filled pool is reported as a pool change with null instead of a list of ids.
            listener.onCampaignPoolChanged(null);
        }
    }
}
