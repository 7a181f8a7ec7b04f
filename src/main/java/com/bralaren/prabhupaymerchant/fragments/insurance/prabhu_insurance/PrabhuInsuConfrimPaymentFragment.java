/*
 * Declares an empty support-library fragment with no layout or behavior.
 */
package com.bralaren.prabhupaymerchant.fragments.insurance.prabhu_insurance;

import android.support.v4.app.Fragment;

public class PrabhuInsuConfrimPaymentFragment extends Fragment{}
