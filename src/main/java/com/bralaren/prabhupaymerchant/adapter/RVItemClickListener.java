/*
 * Callback reporting a tapped item's position; both adapters here pass null as the button.
 */
package com.bralaren.prabhupaymerchant.adapter;

import com.bralaren.prabhupaymerchant.customerView.AnimButton;

public interface RVItemClickListener {
    void onClick(int position, AnimButton view);
}
