/*
 * Holds a JSONObject and reads values by dot-separated paths, walking nested objects one key per
 * segment. The string constructor leaves json null for null, empty or unparsable text, and
 * getValue then returns null. In that case optInt and getInt give their fallback and getString
 * gives null. optInt accepts an Integer or a numeric string, and any other type, such as Long or
 * Double, gives the fallback.
 */
package com.velrivex.utils;

import org.json.JSONObject;

public class JsonWrapper {
    public JSONObject json;

    public JsonWrapper(String json_str){
        try{
            if(json_str != null && json_str.length() > 0){
                json = new JSONObject(json_str);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public JsonWrapper(JSONObject model){
        this.json = model;
    }

    public int optInt(String path, int fallback){
        int ret = fallback;
        Object o = getValue(path);
        if(o != null && o instanceof Integer) {
            ret = (Integer)o;
        }else if(o != null && o instanceof String) {
            try {
                ret = Integer.parseInt((String)o);
            }catch (NumberFormatException e){ }
        }
        return ret;
    }

    public Object getValue(String path) {
        if (json == null) {
            return null;
        }

        Object value = null;
        try {
            JSONObject parent = json;

            // node path
            int length = path.length();
            int last = 0;
            int index = path.indexOf('.');
            // A missing segment ends the walk with null, and so does a non-object value before the
            // last segment. For {"a":{"b":5}}, "a.b" gives 5, "a" gives the inner object, and both
            // "a.c" and "a.b.c" give null.
            while (true) {
                if (index == -1) {
                    index = length;
                }
                String path_node = path.substring(last, index);
                if (parent.has(path_node)) {
                    value = parent.get(path_node);
                } else {
                    break;
                }
                if (value instanceof JSONObject) {
                    parent = (JSONObject)value;
                } else if (index < length) {
                    return null;
                }

                if (index < length) {
                    last = index + 1;
                    index = path.indexOf('.', last);
                    if (index > length) {
                        return value;
                    }
                }else {
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getInt(String path){
        return optInt(path, 0);
    }

    public String getString(String path){
        Object o = getValue(path);
        return o != null ? o.toString() : null;
    }
}
