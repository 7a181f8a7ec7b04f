package com.bralaren.prabhupaymerchant.utils.ui;

/**
 * Helper class to help with formatting text.
 */
public class TextHelpers {
}
