package com.bralaren.prabhupaymerchant.utils.interfaces;

/**
 * {@link IndexCallback} interface supplies {@link #call(int)} method to make upcall
 */
public interface IndexCallback {

  /**
   * The meaning of index is left to each caller and implementer.
   */
  void call(final int index);
}
