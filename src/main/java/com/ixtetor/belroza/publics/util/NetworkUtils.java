/*
 * Answers whether any network is connected right now. The no-argument forms use the App instance
 * as the context, and isConnected and isNetworkConnected are further names for the same check.
 */
package com.ixtetor.belroza.publics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtetor.belroza.publics.base.App;

public class NetworkUtils
{
    public static boolean isNetworkAvailable()
    {
        return isNetworkAvailable(App.getInstance());
    }

    public static boolean isConnected()
    {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected()
    {
        return isNetworkAvailable();
    }

    /**
     * 网络是否可用
     * @return true为可用，false为不可用
     */
    public static boolean isNetworkAvailable(Context context)
    {
        // The service is fetched on every call and nothing is cached, so each call reflects the
        // current state.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        // Returns false when the service is unavailable or reports no networks.
        if (connectivity != null)
        {
            // Each network is tested with isConnected, so one that is still connecting does not
            // count.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
            {
                for (NetworkInfo anInfo : info)
                {
                    // Any one connected network, of whatever type, is enough for true.
                    if (anInfo.isConnected())
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }





}
