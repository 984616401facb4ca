/*
 * Banner page holder: createView builds one ImageView per page and UpdateUI loads the page's URL
 * into that same view through the shared image loader, so createView has to run before UpdateUI
 * for that page.
 */
package com.zenrilor.supermarket.Holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.SwitchImageLoader;

/**
 * One banner page: a picture loaded from its URL.
 */
public class LocalImageHolderView implements Holder<String> {

    private ImageView imageView;

    public LocalImageHolderView(Context context) {
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the picture to fill the page without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        SwitchImageLoader.getInstance().displayImage(data, imageView, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
    }
}
