/*
 * Builds the recharge screen: a list of pay methods beside a vertical pager holding one payment
 * fragment per method. The constructor inflates the layout, finds its views and starts
 * LoadChannelsTask. That task's onPostExecute stores the fetched channels in the static channels
 * field, sets PayChannelAdapter on the list and fills the pager with the fragments from
 * getPayChannels. PayItemClickListener turns a row click into a pager move, and ChargePageListener
 * keeps the slider and soft-input mode in step with the pager.
 */
package com.cynerix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.common.LogUtil;
import com.cynerix.sdk.common.ResourceUtil;
import com.cynerix.sdk.model.PayChannel;
import com.cynerix.sdk.model.PayInfo;
import com.cynerix.sdk.pager.VerticalViewPager;
import com.cynerix.sdk.ui.AlipayFragment;
import com.cynerix.sdk.ui.GameCoinFragment;
import com.cynerix.sdk.ui.PlatformCoinFragment;
import com.cynerix.sdk.ui.WechatFragment;
import com.cynerix.sdk.ui.WechatPayFragment;

import java.util.ArrayList;
import java.util.List;

public class ChargePageView extends BaseView {

    /**
     * Raw PayChannel list from the last load. It is static and so shared by every instance.
     * PayChannelAdapter and getPayChannels both read it, and it is null before any load has
     * finished.
     */
    public static List channels;
    public static boolean paid = false;

    VerticalViewPager pager;
    /**
     * Fixed from the orientation at construction; it picks which page-to-input-mode rule the
     * listeners apply.
     */
    boolean portrait;
    View slider;

    Context context;
    List payChannels;
    PayChannelAdapter adapter;
    Activity activity;
    InputMethodManager inputMethodManager;
    ListView payList;
    private TextView backText;
    private ImageView gameIcon;
    private TextView addText;


    public ChargePageView(FragmentActivity activity, PayInfo info) {
        super();

        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        context = activity.getApplicationContext();
        portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each view is found through ResourceUtil.getResourceId by resource type and name, so
        // renaming a layout or id in XML means changing the matching string here.
        rootView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "ttw_charge"), null);
        payList = (ListView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "lv_pay"));
        // The task is started before pager is looked up. Its onPostExecute, which uses pager, is
        // posted to the UI thread, so it runs after this constructor when the constructor itself
        // runs on that thread.
        loadChannels(activity);
        payList.setOnItemClickListener(new PayItemClickListener(this));
        pager = (VerticalViewPager) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "dv_chargeContent"));
        slider = rootView.findViewById(ResourceUtil.getResourceId(context, "id", "v_slider"));
        backText = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id",
                "tv_back"));
        gameIcon = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(context,
                "id", "iv_ingame"));
        addText=(TextView)rootView.findViewById(ResourceUtil.getResourceId(context,"id","tv_add"));
        // The banner shows a fixed Chinese welcome-and-thanks text; SDKAppService.notice is only
        // logged.
        addText.setText("欢迎您的充值，谢谢您的支持!");
        LogUtil.log("SDKAppService.notice"+ SDKAppService.notice);

    }

    private void loadChannels(FragmentActivity activity) {
        new LoadChannelsTask(this, activity).execute();
    }

    /**
     * Maps each channel, in list order, to a new payment fragment by type. zfbwap and unknown
     * types add none, so [zfb, zfbwap, wx] yields two fragments, AlipayFragment then
     * WechatFragment. A null channels field gives an empty list.
     */
    public List getPayChannels() {
        List payChannels = new ArrayList<>();
        if (null != channels) {
            int len = channels.size();
            LogUtil.log("查询到channels的个数:" + channels.size());
            for (int i = 0; i < len; i++) {
                String type = ((PayChannel) channels.get(i)).type;
                switch (type) {
                    case "zfb":
                        payChannels.add(new AlipayFragment(type));
                        break;
                    case "wx":
                        payChannels.add(new WechatFragment(type));
                        break;
                    case "djq":
                        // djq also records its value as SDKAppService.coinBalance;
                        // Double.parseDouble throws on a non-numeric value.
                        SDKAppService.coinBalance = Double.parseDouble(((PayChannel) channels.get(i)).value);
                        payChannels.add(new GameCoinFragment(type,
                                ((PayChannel) channels.get(i)).value));
                        break;
                    case "ptb":
                        payChannels.add(new PlatformCoinFragment(type,
                                ((PayChannel) channels.get(i)).value));
                        break;
                    case "wxwap":
                        payChannels.add(new WechatPayFragment(type));
                        break;
                    case "zfbwap":
                        break;
                }
            }
        }
        return payChannels;
    }

    public void setBackListener(View.OnClickListener listener) {
        backText.setOnClickListener(listener);
        gameIcon.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        // The view with the tv_moblieCard id gets ADJUST_NOTHING, and any other clicked view gets
        // ADJUST_RESIZE.
        activity.getWindow().setSoftInputMode(
                view.getId() == ResourceUtil.getResourceId(context, "id", "tv_moblieCard") ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                        : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    public View getRootView() {
        return rootView;
    }

}
