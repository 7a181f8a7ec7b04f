/*
 * Registers a Glide library module through the @GlideModule annotation; its registerComponents
 * adds nothing, so Glide's default Registry is left as it is.
 */
package com.bralaren.prabhupaymerchant.APIcall.apis;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;

@GlideModule
public class GlideModuleAnchor extends LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }

}
