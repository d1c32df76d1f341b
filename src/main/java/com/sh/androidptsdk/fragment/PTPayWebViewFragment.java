package com.sh.androidptsdk.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The web payment page of an order, shown over the game.
 */
public class PTPayWebViewFragment extends PTWebViewFragment {
    private static final String[] ORDER_KEYS = {"product_id", "player_id", "money"};

    public static PTPayWebViewFragment newInstance(String url, String productId, String playerId, String money) {
        PTPayWebViewFragment fragment = new PTPayWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("product_id", productId);
        bundle.putString("player_id", playerId);
        bundle.putString("money", money);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The order's product, player and money go on the URL unless it already names them. */
    @Override
    protected String getUrl() {
        Uri uri = Uri.parse(super.getUrl());
        Uri.Builder builder = uri.buildUpon();
        for (String key : ORDER_KEYS) {
            String value = getArguments().getString(key);
            if (!TextUtils.isEmpty(value) && uri.getQueryParameter(key) == null) {
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.build().toString();
    }

    /** No SDK dialog lies underneath, so only dismiss. */
    @Override
    protected void onClose() {
        dismiss();
    }
}
