// Stand-in for the request-parameter map of the app's HTTP library: string pairs written as a JSON object (fastjson).
package com.request.params;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamMap {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String toJson() {
        return JSON.toJSONString(params);
    }
}
