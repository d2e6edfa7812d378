package my.app.engine.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LogUtils {

    private static final String PREFS_NAME = "set";

    /**********************************************
     * 根据key取value
     *
     * @param context
     * @param key
     * @return
     */
    public static String getString(Context context, String key) {
        String res = null;

        // MODE_MULTI_PROCESS makes the file reload, so values written by other processes are seen.
        // The method returns null for a missing key.
        SharedPreferences mp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_MULTI_PROCESS);
        if (mp != null) {
            res = mp.getString(key, null);
        }
        return res;
    }

    /**********************************************
     * 添加键值对存储
     *
     * @param context
     * @param key
     * @param value
     */
    public static void save(Context context, String key, String value) {
        SharedPreferences.Editor editer = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_MULTI_PROCESS).edit();

        editer.putString(key, value);
        // commit writes synchronously, and its success result is ignored.
        editer.commit();
    }

    /**********************************************
     * 根据key移除值
     *
     * @param context
     * @param key
     */
    public static void removeString(Context context, String key) {
        SharedPreferences.Editor editer = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_MULTI_PROCESS).edit();

        if (editer != null) {
            editer.remove(key);
            editer.commit();
        }
    }
}
