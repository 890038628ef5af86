/*
 * Fetches the pay channels for the logged-in account in the background, then wires up
 * ChargePageView. It sets the static channel list, puts PayChannelAdapter on the list, and
 * attaches a fragment pager adapter and ChargePageListener to the pager. It reads
 * SDKAppService.currentAccount, which LoginTask sets on a successful login.
 */
package com.cynerix.sdk.view;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.SdCardCache;
import com.cynerix.sdk.pager.FragmentListAdapter;

import java.util.List;

class LoadChannelsTask extends AsyncTask<Void, Void, List> {

    final ChargePageView owner;
    final FragmentActivity activity;

    LoadChannelsTask(ChargePageView chargePageView, FragmentActivity fragmentActivity) {
        super();
        owner = chargePageView;
        activity = fragmentActivity;
    }


    @Override
    protected List doInBackground(Void... voids) {


        // The IMEI cached in SdCardCache under "imei" is sent unless it is the empty string, in
        // which case deviceInfo.imei is used.
        return ApiClient.getInstance(owner.activity).getPayChannels(
                SDKAppService.appId,
                SDKAppService.clientId,
                SDKAppService.agentId,
                SDKAppService.currentAccount.username,
                (SdCardCache.getInstance(owner.context).get("imei").equals("") ? SDKAppService.deviceInfo.imei : SdCardCache.getInstance(owner.context).get("imei")),
                SDKAppService.deviceInfo.androidId);
    }

    @Override
    protected void onPostExecute(List channels) {
        super.onPostExecute(channels);
        owner.channels = channels;
        owner.adapter = new PayChannelAdapter(owner);
        owner.payList.setAdapter(owner.adapter);
        // Fragments are built only after channels is assigned, since getPayChannels reads that
        // static field.
        owner.payChannels = owner.getPayChannels();

        FragmentListAdapter pagerAdapter = new FragmentListAdapter(activity.getSupportFragmentManager(), owner.payChannels);
        owner.pager.setAdapter(pagerAdapter);
        owner.pager.setOnPageChangeListener(new ChargePageListener(owner));

    }
}
