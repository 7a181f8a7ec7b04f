/*
 * Shows one message at a time in a single TextView, looked up by key among messages registered
 * earlier with addMsg. Call init first, since both other methods use the view and map it sets, and
 * a null key hides the view.
 */
package com.bralaren.prabhupaymerchant.utils.ui;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link PersistMsgHelper} class provides mechanism to display msgs with key on visible error
 * views.
 */
public class PersistMsgHelper {

  private TextView msg;
  private Map<String, String> msgMap;

  public void init(final TextView msg) {

    this.msgMap = new HashMap<>();
    this.msg = msg;
  }

  public void addMsg(final String key, final String msg) {

    msgMap.put(key, msg);
  }

  public void show(final String key) {

    if (key == null) {
      if (msg.getVisibility() != View.GONE) {
        msg.setVisibility(View.GONE);
      }
      return;
    }
    if (msg.getVisibility() == View.GONE) {
      msg.setVisibility(View.VISIBLE);
    }
    // A key never registered gets null from the map, yet the view stays visible.
    msg.setText(msgMap.get(key));
  }
}
