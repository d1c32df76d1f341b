/*
 * Shows the order in which a game uses the SDK: initialise in onCreate, register an observer that
 * prints login, payment and switch-account notices, then start login, and pass activity results on
 * to the SDK.
 */
package com.sh.androidptsdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sh.androidptsdk.common.entity.AccountInfo;
import com.sh.androidptsdk.common.entity.PayBackInfo;
import com.sh.androidptsdk.utils.DGGObserver;
import com.sh.androidptsdk.utils.DGG_SDK;

/** What a game does with the SDK: initialise, listen, log in, forward activity results. */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is only printed; the observer is set and login is started either way.
        boolean ok = DGG_SDK.getInstance().Initialization(this, "1", "2", 0);
        System.out.println("Initialization: " + ok);
        // The observer is registered before doLogin so that the login notice has a receiver.
        DGG_SDK.getInstance().PTSetObserver(new DGGObserver() {
            @Override
            public void OnLoginNotify(AccountInfo info) {
                System.out.println("OnLoginNotify: code " + info.getCode() + ", account "
                        + (info.getData() == null ? "-" : info.getData().getAccount()));
            }

            @Override
            public void OnPayNotify(PayBackInfo info) {
                System.out.println("OnPayNotify: " + info);
            }

            @Override
            public void OnSwitchAccount() {
                System.out.println("OnSwitchAccount");
            }
        });
        DGG_SDK.getInstance().doLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens that the SDK starts reach it only through this call.
        DGG_SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
