/*
 * Callbacks the game implements: login results, payment results and account switches arrive
 * through these three methods.
 */
package com.sh.androidptsdk.utils;

import com.sh.androidptsdk.common.entity.AccountInfo;
import com.sh.androidptsdk.common.entity.PayBackInfo;

/**
 * The game's callbacks, set through DGG_SDK.PTSetObserver.
 */
public interface DGGObserver {
    void OnLoginNotify(AccountInfo accountInfo);

    void OnPayNotify(PayBackInfo payBackInfo);

    void OnSwitchAccount();
}
