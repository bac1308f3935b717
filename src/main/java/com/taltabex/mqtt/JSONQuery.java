/*
 * Wraps an org.json object and reads values by dot-separated paths, converting them loosely to the
 * requested type. Every typed getter goes through get, which walks nested objects one path segment
 * at a time and yields null on a missing key, a non-object in the middle of the path or bad input.
 * The getters then turn null or unconvertible values into a default instead of throwing. Nested
 * objects, and arrays of objects, come back wrapped in new JSONQuery instances so lookups can
 * continue on them.
 */
package com.taltabex.mqtt;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONQuery {

    /**
     * Stays null when the string constructor gets null, empty or unparsable text; get then returns
     * null, so every getter falls back to its default.
     */
    public JSONObject mJson;

    public JSONQuery(JSONObject json) {
        mJson = json;
    }

    public JSONQuery(String data) {
        // A parse failure is printed and swallowed, leaving an instance that answers every lookup
        // with its default.
        if (data != null && data.length() > 0) {
            try {
                mJson = new JSONObject(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getInt(String key, int defValue) {
        int val = defValue;

        Object obj = get(key);
        // Only an Integer or a numeric String is accepted: "42" gives 42, while a Double such as
        // 4.2 or the text "4.2" leaves defValue.
        if (obj != null && obj instanceof Integer) {
            val = (Integer) obj;
        } else if (obj != null && obj instanceof String) {
            try {
                val = Integer.parseInt((String) obj);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return val;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key, long defValue) {
        long val = defValue;

        Object obj = get(key);
        if (obj != null) {
            // An Integer is widened to long; Double values and non-numeric text fall back to
            // defValue.
            if (obj instanceof Integer) {
                val = (Integer) obj;
            } else if (obj instanceof Long) {
                val = (Long) obj;
            } else if (obj != null && obj instanceof String) {
                try {
                    val = Long.parseLong((String) obj);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }
        return val;
    }

    public long getLong(String key) {
        return getLong(key, 0l);
    }

    public double getDouble(String key, double defValue) {
        double val = defValue;

        Object obj = get(key);
        if (obj != null) {
            // Any Number is converted, so an Integer 3 gives 3.0; numeric text is parsed as well.
            if (obj instanceof Number) {
                val = ((Number) obj).doubleValue();
            } else if (obj != null && obj instanceof String) {
                try {
                    val = Double.parseDouble((String) obj);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }
        return val;
    }

    public double getDouble(String key) {
        return getDouble(key, 0.0);
    }

    public boolean getBoolean(String key) {
        boolean val = false;

        Object obj = get(key);
        if (obj != null) {
            // True only for Boolean true, Integer 1 or the exact text "1"; the quoted text "true"
            // gives false, as does a missing key.
            if (obj instanceof Boolean) {
                val = (Boolean) obj;
            } else if (obj != null && obj instanceof Integer) {
                val = ((Integer) obj).intValue() == 1;
            } else if (obj != null && obj instanceof String) {
                String strValue = (String) obj;
                if (strValue.length() > 0) {
                    val = strValue.equals("1");
                }
            }
        }
        return val;
    }

    public float getFloat(String key, float defValue) {
        float val = defValue;

        Object obj = get(key);
        if (obj != null) {
            if (obj instanceof Number) {
                // Any Number is narrowed with floatValue, so a large double may lose precision;
                // unparsable text keeps defValue.
                val = ((Number) obj).floatValue();
            } else if (obj != null && obj instanceof String) {
                try {
                    val = Float.parseFloat((String) obj);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }
        return val;
    }

    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    public String getString(String key) {
        String val = null;

        Object obj = get(key);
        if (obj != null) {
            // Uses toString on whatever is stored, so the number 5 gives "5", a nested object
            // gives its JSON text and JSONObject.NULL gives "null"; only a missing path gives
            // null.
            val = obj.toString();
        }
        return val;
    }

    public JSONArray getJSONArray(String key) {
        // Never returns null: a missing key or a value of another type yields an empty array.
        JSONArray jsonArray = new JSONArray();
        Object obj = get(key);
        if (obj != null && obj instanceof JSONArray) {
            jsonArray = (JSONArray) obj;
        }
        return jsonArray;
    }

    public JSONQuery[] getJSONQueryArray(String key) {
        JSONArray jsArray = getJSONArray(key);
        if (jsArray != null) {
            int len = jsArray.length();
            // Since getJSONArray supplies an empty array for a missing key, that case gives a
            // zero-length result; if any element is not an object, getJSONObject throws and the
            // whole result is null rather than a partial array.
            try {
                JSONQuery[] qyArray = new JSONQuery[len];
                for (int i = 0; i < len; i++) {
                    JSONObject js = jsArray.getJSONObject(i);
                    qyArray[i] = new JSONQuery(js);
                }
                return qyArray;
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    public JSONQuery getJSONQuery(String key) {
        Object obj = get(key);
        // Null unless the path ends on a JSON object.
        if (obj != null && obj instanceof JSONObject) {
            JSONObject js = (JSONObject) obj;
            return new JSONQuery(js);
        }
        return null;
    }

    /**
     * Resolves a dot-separated key path through nested JSON objects.
     */
    public Object get(String key) {
        // Example: key "a.b" on {"a":{"b":5}}: the first segment "a" (st 0, dot 1) finds an object
        // and descends; then st becomes 2, dot -1 is replaced by 3, segment "b" yields 5, dot
        // equals len and the loop ends returning 5. A null key makes key.length() throw, which
        // returns null.
        if (mJson == null) {
            return null;
        }

        JSONObject jsObj = mJson;
        int len;
        int st = 0;
        Object val = null;
        int dot;
        try {
            len = key.length();
            dot = key.indexOf('.');
        } catch (Exception ex) {
            return null;
        }
        while (true) {
            if (dot == -1) {
                dot = len;
            }
            String cur;
            try {
                cur = key.substring(st, dot);
            } catch (Exception ex) {
                return val;
            }
            try {
                if (jsObj.has(cur)) {
                    val = jsObj.get(cur);
                    // Only objects can be descended into; a non-object before the last segment
                    // returns null, while at the last segment it is the result.
                    if (val instanceof JSONObject) {
                        jsObj = (JSONObject) val;
                    } else if (dot < len) {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception ex) {
                return null;
            }
            // More segments remain after this dot, so the next one starts just past it; a trailing
            // dot, as in "a.", produces an empty segment that is looked up as key "".
            if (dot < len) {
                st = dot + 1;
                try {
                    dot = key.indexOf('.', st);
                    if (dot > len) {
                        return val;
                    }
                } catch (Exception ex) {
                    return val;
                }
            } else {
                break;
            }
        }
        return val;
    }

}
