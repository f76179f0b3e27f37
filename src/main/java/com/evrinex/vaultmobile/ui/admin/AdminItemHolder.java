/*
 * Base for the admin list's row holders: bind attaches a list item, and unbind releases it on
 * recycling.
 */
package com.evrinex.vaultmobile.ui.admin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.AvatarBitmapLoader;

abstract class AdminItemHolder extends RecyclerView.ViewHolder {

    AdminItemHolder(View itemView) {
        super(itemView);
    }

    abstract void bind(AvatarBitmapLoader item);

    abstract void unbind();

}
