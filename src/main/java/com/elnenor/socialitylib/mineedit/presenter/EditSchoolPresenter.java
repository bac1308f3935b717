/*
 * Loads school data for a given version and fills in the school list locally when the server
 * response has none. The request carries the version under "school_version", runs on the IO
 * scheduler and is observed on the main thread. If the returned school_list is null or empty, the
 * presenter makes sure a school.json file exists under Constant.PATH_APPDATA, copying it from the
 * app assets if it is missing, and then parses it with Gson into a list of strings. The view then
 * receives the SchoolData; failures only show a toast.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.SchoolData;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSchoolPresenter extends EditSchoolContract.Presenter {
    /**
     * Location of the local school.json copy; "school.json" is also the asset name that is copied
     * into this path.
     */
    private String mPathname = Constant.PATH_APPDATA + "/school.json";
    private final Context mContext;

    public EditSchoolPresenter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void getSchoolList(String schoolVersion) {
        JSONObject json = new JSONObject();
        try {
            // put runs before the request is built, so if it throws, no request is sent and the
            // exception is only printed.
            json.put("school_version", schoolVersion);
            getApiService().getSchoolList(
                    ApiHelper.getGetParams(Utils.getParamsWithToken(json, mContext)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SchoolData>() {
                        @Override
                        protected void onSuccess(BaseModel<SchoolData> tBaseModel) throws Exception {
                            SchoolData data = tBaseModel.getData();
                            // 服务端未返回学校列表时，使用本地的 school.json
                            if (data.school_list == null || data.school_list.size() <= 0) {
                                File file = new File(mPathname);
                                // The asset is copied only when the file is absent, so later calls
                                // read the copy already written.
                                if (!file.exists()) {
                                    Utils.copyAssets2SD(mContext, mPathname, "school.json");
                                }
                                // If the file is still missing or reading it fails, getListFromSD
                                // returns null and school_list becomes null.
                                tBaseModel.getData().school_list = getListFromSD(file);
                            }
                            getMvpView().getSchoolSuccess(tBaseModel.getData());
                        }

                        @Override
                        protected void onFailure(SchoolData tBaseModel, int status, String msg) {
                            ToastUtils.showToast(mContext, msg, 0);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole file as UTF-8 and parses it as a JSON array of strings; for example,
     * ["A","B"] gives a two-item list. Returns null when the file does not exist, or when an
     * IOException occurs, in which case a toast is also shown.
     */
    private ArrayList<String> getListFromSD(File file) {
        if (!file.exists()) return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer;
            buffer = new byte[fis.available()];
            fis.read(buffer);
            String str;
            str = new String(buffer, "utf8");
            Gson gson = new Gson();
            ArrayList<String> result = gson.fromJson(str, new TypeToken<List<String>>() {
            }.getType());
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "读取学校数据失败", 0, 0);
        } finally {
            // Runs on both the return path and the error path, so the stream is closed either way;
            // an error while closing is only printed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }
}
