/*
 * Feeds the pay-method list from ChargePageView.channels. There is one row per channel, each row's
 * id is its position, and each row shows the channel name with an icon picked by type. Rows are
 * inflated from ttw_charge_list once and reused through a PayChannelViewHolder kept in the view's
 * tag.
 */
package com.cynerix.sdk.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.sdk.common.ResourceUtil;
import com.cynerix.sdk.model.PayChannel;

class PayChannelAdapter extends BaseAdapter {

    final ChargePageView owner;

    PayChannelAdapter(ChargePageView chargePageView) {
        super();
        owner = chargePageView;
    }


    @Override
    public int getCount() {

        // A null channel list gives an empty list view rather than an error.
        return null != owner.channels ? owner.channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return owner.channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // PayItemClickListener uses this id as the pager index, so it must stay equal to the
        // position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view already carries its holder, so inflation and findViewById run only for
        // new rows.
        if (null == convertView) {
            convertView = owner.inflater.inflate(ResourceUtil.getResourceId(owner.context, "layout", "ttw_charge_list"), null);
            PayChannelViewHolder viewHolder = new PayChannelViewHolder();

            viewHolder.title = (TextView) convertView.findViewById(ResourceUtil.getResourceId(owner.context, "id", "tv_paymethod"));
            viewHolder.icon = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(owner.context, "id", "iv_payicon"));
            convertView.setTag(viewHolder);
        }

        PayChannelViewHolder viewHolder = (PayChannelViewHolder) convertView.getTag();


        String type = ((PayChannel) owner.channels.get(position)).type;
        // Types share icons in pairs: wx and wxwap get main_wechat_icon_normal, and zfb and zfbwap
        // get main_pay_alipaynormal_btn. Any other type sets nothing, so a new row keeps its
        // layout defaults and a reused row keeps its previous text and icon.
        switch (type) {
            case "wx":
            case "wxwap":
                viewHolder.title.setText(((PayChannel) owner.channels.get(position)).name);
                viewHolder.icon.setImageResource(ResourceUtil.getResourceId(owner.context, "drawable", "main_wechat_icon_normal"));
                break;
            case "djq":
                viewHolder.title.setText(((PayChannel) owner.channels.get(position)).name);
                viewHolder.icon.setImageResource(ResourceUtil.getResourceId(owner.context, "drawable", "main_djqnormol_btn"));
                break;
            case "ptb":
                viewHolder.title.setText(((PayChannel) owner.channels.get(position)).name);
                viewHolder.icon.setImageResource(ResourceUtil.getResourceId(owner.context, "drawable", "main_pay_ptb_normal"));
                break;
            case "zfb":
            case "zfbwap":
                viewHolder.title.setText(((PayChannel) owner.channels.get(position)).name);
                viewHolder.icon.setImageResource(ResourceUtil.getResourceId(owner.context, "drawable", "main_pay_alipaynormal_btn"));
                break;

        }
        return convertView;
    }
}
