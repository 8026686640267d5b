/*
 * Reports task progress to the server. A numeric task id is turned into a short ident code, and
 * the ident, the count and the current time are signed. The signed request is sent on an IO thread
 * and observed on the main thread. The call is fire-and-forget: callers get no result, and errors
 * are only printed.
 */
package com.galsavan.superrecord.api;

import android.util.Log;

import com.galsavan.superrecord.utils.NetUtil;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskReporter {

    public static  void  report(String taskId,int number){
        String s ="";
        // Ids 5 to 12 map to fixed ident codes, and any other id leaves s at its initial value. A
        // null taskId throws NullPointerException from the string switch.
        switch (taskId){
            case "5":
                s="fx";
                break;
            case "6":
                s="pl";
                break;
            case "7":
                s="dz";
                break;
            case "8":
                s="gz";
                break;
            case "9":
                s="fb";
                break;
            case "10":
                s="lp";
                break;
            case "11":
                s="jianji";
                break;
            case "12":
                s="kgg";
                break;
        }
        Log.e("-main-",""+s);
        HashMap<String, String> signMap = new HashMap<>();
        signMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        signMap.put("ident", s);
        signMap.put("number", number+"");
        // The sign covers exactly these three map entries, and the same requestTime string read
        // back from the map is sent with it, so the sent timestamp matches the signed one.
        String sign = NetUtil.getRequestSign(signMap);
        ApiClient.getInstance().verifyTask(sign,signMap.get("requestTime"),s,
                        number+""
                        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        ResultCheckFunc.INSTANCE)
                .subscribe(s1->{



                },throwable -> {
                    // Success emissions are ignored; failures, including a ClassCastException from
                    // ResultCheckFunc, are only printed.
                    throwable.printStackTrace();
                });
    }
}
