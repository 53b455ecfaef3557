/*
 * Static helpers that hide the soft keyboard, check connectivity through the application context,
 * turn a millisecond difference into a localized rough duration, and list a class's methods with
 * their HTTP annotation paths. The connectivity and duration helpers read the BaseApplication
 * singleton, so it must exist before they are called.
 */
package com.cybenia.bakkon.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cybenia.bakkon.base.managers.BaseApplication;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import retrofit.http.GET;
import retrofit.http.POST;

public class Utility {

    public static void hideKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Hiding the keyboard needs a window token, which is why a view is found or created first.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns true only when there is an active network and it reports connected; no active
     * network gives false.
     */
    public static boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static String getTimeLine(long diff) {

        Resources res = BaseApplication.getInstance().getResources();

        StringBuilder timeLine = new StringBuilder();
        long days;
        long hours;
        long minutes;
        long sec;
        // The conversion truncates toward zero, so 1999 ms becomes 1 s. The absolute value is
        // taken afterwards, so negative and positive differences split the same way.
        long time = TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);
        time = Math.abs(time);
        // Example: diff = -93,784,000 ms gives 93,784 s, which splits into 1 day, 7,384 s; 2
        // hours, 184 s; and 3 minutes, 4 s.
        days = TimeUnit.SECONDS.toDays(time);
        time = time - days * 24 * 60 * 60;
        hours = TimeUnit.SECONDS.toHours(time);
        time = time - hours * 60 * 60;
        minutes = TimeUnit.SECONDS.toMinutes(time);
        time = time - minutes * 60;
        sec = TimeUnit.SECONDS.toSeconds(time);

        if (diff < 0) {
            timeLine.append("-");
        }

        if (days != 0) {
            timeLine.append(res.getQuantityString(R.plurals.plurals_days, (int)days, (int)days));
            timeLine.append(" ");
        }
        // Hours, when present, hide minutes. The example above yields "-", the days plural, a
        // space and the hours plural. Days with zero hours fall through to minutes, or to the
        // "just" string when minutes are also zero.
        if (hours != 0) {
            timeLine.append(res.getQuantityString(R.plurals.plurals_hours, (int)hours, (int)hours));
        } else if (minutes != 0) {
            timeLine.append(minutes);
            timeLine.append(" ");
            timeLine.append(BaseApplication.getInstance().getResources().getString(R.string.min));
        } else {
            timeLine.append(BaseApplication.getInstance().getResources().getString(R.string.just));
        }
        return timeLine.toString();
    }

    /**
     * Output starts with a space, then each declared method name. A POST path is appended directly
     * after the name, and a GET path after " = ", with no separator between methods. Method order
     * follows getDeclaredMethods, which guarantees no particular order.
     */
    public static String getAnnotationInfo(Class mClass) {
        StringBuilder info = new StringBuilder();
        info.append(" ");
        Method[] methods = mClass.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            info.append(methods[i].getName());
            Annotation[] arrayAnnotations = methods[i].getAnnotations();
            for (Annotation ann:arrayAnnotations) {
                if (ann instanceof POST) {
                    info.append(((POST) ann).value());
                } else if (ann instanceof GET) {
                    info.append(" = ");
                    info.append(((GET) ann).value());
                }
            }
        }
        return info.toString();
    }

}
