/*
 * Saves and reads one numbered setting under the key Config in the private Session preferences
 * file. setConfig writes the given string and commits it synchronously; getConfig reads it back as
 * an int, using 1 when the key is absent or not a number and replacing anything above 10 with 1.
 * Both calls also store the context and preferences in static fields.
 */
package com.fenbeza;

import android.content.Context;
import android.content.SharedPreferences;

public class MySession {
    public static final String Share_Config="Config";
    public static final String PREFERENCES_Session = "Session";
    public static SharedPreferences sharedpreferences_Session;
    public static Context mContext=null;

    public static void setConfig(Context context, String position) {
        mContext=context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_Config, position);
        editor.commit();
    }
    public static int getConfig(Context context) {
        mContext=context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);
        String position="1";
        if (sharedpreferences_Session.contains(Share_Config)) {
            position = sharedpreferences_Session.getString(Share_Config, "1");
        }
        int intPosition=1;
        try
        {
            intPosition = Integer.parseInt(position);
        }
        catch( NumberFormatException e )
        {
            intPosition=1;
            e.printStackTrace();
        }
        // Only the upper bound is checked: "11" returns 1, while "0" returns 0 and "-3" returns
        // -3.
        if(intPosition>10){
            intPosition=1;
        }
        return intPosition;
    }
}
