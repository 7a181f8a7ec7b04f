/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.bralaren.prabhupaymerchant.helper;

public class ListHelper {
}
