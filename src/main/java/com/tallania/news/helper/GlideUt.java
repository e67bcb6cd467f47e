/*
 * Holds Glide RequestOptions presets for content images and user avatars. Two set only an error
 * image; the other two also show a placeholder while loading and skip the fade animation.
 */
package com.tallania.news.helper;

import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.qianxinan.R;

public class GlideUt {

    RequestOptions options_ierror = new RequestOptions()

            .error(R.drawable.img_placeholder);

    RequestOptions options_uerror = new RequestOptions()

            .error(R.drawable.icon_user);

    RequestOptions mImgOptions = new RequestOptions()
            .dontAnimate()
            .placeholder(R.drawable.img_placeholder)
            .error(R.drawable.img_placeholder);
    RequestOptions mUserOptions = new RequestOptions()
            .placeholder(R.drawable.icon_user)
            .dontAnimate()
            .error(R.drawable.icon_user);
}
