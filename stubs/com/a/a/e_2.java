// Stand-in for fastjson's JSONObject under its short name: hands on to com.alibaba.fastjson.
package com.a.a;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class e_2 {
    private final JSONObject object;

    private e_2(JSONObject object) {
        this.object = object;
    }

    /** parseObject */
    public static e_2 b(String text) {
        return new e_2(JSON.parseObject(text));
    }

    /** getJSONObject */
    public e_2 c(String key) {
        JSONObject child = object.getJSONObject(key);
        return child == null ? null : new e_2(child);
    }

    /** getIntValue */
    public int e(String key) {
        return object.getIntValue(key);
    }

    /** getString */
    public String f(String key) {
        return object.getString(key);
    }

    public boolean containsKey(String key) {
        return object.containsKey(key);
    }
}
