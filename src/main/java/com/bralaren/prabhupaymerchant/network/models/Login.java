package com.bralaren.prabhupaymerchant.network.models;

import com.bralaren.prabhupaymerchant.APIcall.apis.UserAPI;

/**
 * Body of EPrabhuApi.createLogin. The live login goes through UserAPI, whose request body this is.
 */
public class Login extends UserAPI.LoginRequestBody {
}
