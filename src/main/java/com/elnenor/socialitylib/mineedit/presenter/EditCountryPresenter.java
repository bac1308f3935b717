/*
 * Loads the location list from the bundled MRSCityInfo.json asset and parses it with Gson into
 * LocationInfo objects. If the asset cannot be read, it shows a toast and returns null. The stream
 * is closed on every path.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;
import android.widget.Toast;

import com.elnenor.socialitylib.bean.mine.LocationInfo;
import com.elnenor.socialitylib.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EditCountryPresenter {

    private Context mContext;

    public EditCountryPresenter(Context context) {
        mContext = context;
    }

    public ArrayList<LocationInfo> getCountryList() {
        InputStream is = null;
        try {
            is = mContext.getAssets().open("MRSCityInfo.json");
            // The whole asset is read into one buffer sized by available() and decoded as UTF-8.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            String result = new String(buffer, "utf8");
            Gson gson = new Gson();
            // For a List type Gson builds an ArrayList, which is why the result can be returned as
            // ArrayList.
            return gson.fromJson(result, new TypeToken<List<LocationInfo>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "读取地理数据失败", Toast.LENGTH_SHORT, 0);
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
