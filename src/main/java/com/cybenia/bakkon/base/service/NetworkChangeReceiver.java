/*
 * Broadcast receiver that keeps connectivity in a static flag: the flag is set while
 * Utility.isOnline() reports offline and cleared once it reports online again.
 */
package com.cybenia.bakkon.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybenia.bakkon.base.Utility;

public class NetworkChangeReceiver extends BroadcastReceiver{

    private static boolean isShowMessage = false;


    @Override
    public void onReceive(Context context, Intent intent) {

        if (!Utility.isOnline()){
            if (!isShowMessage) {
            }
            isShowMessage = true;
        }else{
            isShowMessage  = false;
        }
    }
}
