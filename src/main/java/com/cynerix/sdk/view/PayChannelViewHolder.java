/*
 * Caches a pay row's title and icon views; it is stored as the row's tag.
 */
package com.cynerix.sdk.view;

import android.widget.ImageView;
import android.widget.TextView;

class PayChannelViewHolder{

    TextView title;
    
    ImageView icon;
    
}
