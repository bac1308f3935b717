/*
 * Builds the page where the user asks for an export of their personal information. A tap on the
 * apply button asks for permission first. It then posts a request through ApiClient, and on an
 * HTTP success it hands the response body to a ProfileExportTask along with userInfoPath. The
 * progress bar's visibility doubles as the "request in flight" flag: it is shown and the button
 * text is cleared when a request starts, and every outcome callback restores both. The navigation
 * bar's back arrow and the back key both go through PersonalDownloadSite.goBack.
 */
package cn.garmevio.setting.page;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DebouncedClickListener;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.view.NavigationBar;
import cn.garmevio.setting.ProfileExportTask;
import cn.garmevio.setting.site.PersonalDownloadSite;
import cn.garmevio.system.PermissionRequester;
import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalDownloadPage extends KeyHandlingPage
{
    /**
     * Replaced with a new task on each successful response, so it only ever refers to the most
     * recent export.
     */
    private ProfileExportTask downloadTask = null;
    private TextView downloadButton;
    private ProgressBar progressBar;
    /**
     * Evaluated once per page instance: a fixed file name in the public Downloads directory, so
     * each export targets the same path.
     */
    private String userInfoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/用户信息.txt";

    private PersonalDownloadSite downloadSite;

    public PersonalDownloadPage(Context context, BaseSite site)
    {
        super(context, site);
        // The cast throws ClassCastException if the page is built with any site other than
        // PersonalDownloadSite.
        downloadSite = (PersonalDownloadSite) site;
        // Field initializers such as applyClickListener run right after super(...) returns, so the
        // listener already exists when buildLayout attaches it.
        buildLayout(context);
    }

    private void buildLayout(final Context context)
    {
        // Casts the page's context to Activity, so the page must be created with an Activity
        // context.
        CommunityManager.getInstance().showStatusBar((Activity)getContext());
        setBackgroundColor(0xFFFFFFFF);

        NavigationBar bar = new NavigationBar();
        // buildBar returns the bar's height, which becomes the content's top margin so the content
        // starts below the bar.
        int nv_height = bar.buildBar(getContext(), this, R.string.personal_info_download, v -> downloadSite.goBack(context));


        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        params.topMargin = nv_height;
        addView(content, params);


        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView infoTop = new TextView(context);
        infoTop.setBackgroundColor(0xfffafafa);
        infoTop.setTextColor(0xff999999);
        infoTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        infoTop.setPadding(ScreenUtils2.dpToPx(20), ScreenUtils2.dpToPx(20), ScreenUtils2.dpToPx(20), ScreenUtils2.dpToPx(20));
        infoTop.setText(R.string.personal_download_top_des);
        content.addView(infoTop, params2);


        // One scaled height is shared by both info rows and by the button container, so all three
        // line up in size.
        int height = ScreenUtils2.scalePx(110);
        // The first row is a small grey heading and the second a larger, darker item; only colour
        // and size differ between them.
        addInfoRow(content, R.string.personal_download_contain_title, 0xFF999999, 12, height);
        addInfoRow(content, R.string.personal_download_personal_info, 0xff333333, 14, height);


        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params3.gravity = Gravity.START | Gravity.TOP;
        // The scaled top margin separates the button area from the rows above it.
        params3.topMargin = ScreenUtils2.scalePx(80);

        RelativeLayout models = new RelativeLayout(context);
        models.setPadding(ScreenUtils2.scalePx(30), 0, ScreenUtils2.scalePx(30), 0);
        content.addView(models, params3);


        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        downloadButton = new TextView(getContext());

        downloadButton.setBackgroundResource(R.drawable.personal_download_btn_bg);
        downloadButton.setTextColor(0xffffffff);
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setText(R.string.personal_download_apply);
        // The button fills the RelativeLayout. The progress bar is added after it, so it draws on
        // top, centred over the button.
        models.addView(downloadButton, params4);
        downloadButton.setOnClickListener(applyClickListener);

        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ScreenUtils2.scalePx(45), ScreenUtils2.scalePx(45));
        params5.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar = new ProgressBar(context);
        models.addView(progressBar, params5);
        // Starts hidden; onGranted reads this visibility to decide whether a request is already
        // running.
        progressBar.setVisibility(GONE);



    }

    /**
     * Adds one fixed-height row with vertically centred text and only left padding; textSize is
     * read as dip.
     */
    private void addInfoRow(ViewGroup owner, int infoId, int color, int textSize, int height) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        params.gravity = Gravity.START | Gravity.TOP;
        TextView infoTop01 = new TextView(getContext());
        infoTop01.setPadding(ScreenUtils2.scalePx(40),0,0,0);
        infoTop01.setTextColor(color);
        infoTop01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        infoTop01.setGravity(Gravity.CENTER_VERTICAL);
        infoTop01.setText(infoId);
        owner.addView(infoTop01, params);

    }
    /**
     * Sends an empty JSON object, wrapped by RequestBuilder2, to downloadProfile. enqueue returns
     * at once and the outcome arrives later in one of the Callback methods.
     */
    private void startDownload() {
        JSONObject jsonObject = new JSONObject();

        ApiClient.getInstance().getApiService().downloadProfile(RequestBuilder2.buildRequestParams(getContext(),jsonObject)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful is true only for 2xx statuses; any other status takes the else
                // branch, which shows the same failure toast as a network error.
                if (response.isSuccessful()) {
                    // The button stays in its busy state until the export task reports through
                    // this listener, not when the HTTP response arrives.
                    downloadTask = new ProfileExportTask(getContext(), userInfoPath, new ProfileExportTask.ExportListener() {
                        @Override
                        public void onSuccess() {
                            // Each of the four exit paths restores the button label and hides the
                            // progress bar, which clears the busy flag so a later tap can start a
                            // new request.
                            downloadButton.setText(R.string.personal_download_apply);
                            progressBar.setVisibility(GONE);
                            Toast.makeText(getContext(), "下载成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure() {
                            downloadButton.setText(R.string.personal_download_apply);
                            progressBar.setVisibility(GONE);
                            Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The response body goes to the task, so the export reads it there rather than
                    // in this callback.
                    downloadTask.execute(response.body());
                } else {
                    downloadButton.setText(R.string.personal_download_apply);
                    progressBar.setVisibility(GONE);
                    Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on transport errors such as no connectivity, where no HTTP response
                // exists at all.
                downloadButton.setText(R.string.personal_download_apply);
                progressBar.setVisibility(GONE);
                Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private final View.OnClickListener applyClickListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
            // The download starts only from onGranted; the permission request always comes before
            // it.
            PermissionRequester.requestPermission(getContext(), false, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted() {
                    // a download is already running
                    if(progressBar.getVisibility() == VISIBLE) return;

                    // The label is cleared so the centred progress bar is not drawn over the text.
                    downloadButton.setText(null);
                    // The bar is shown before startDownload is called, so a second grant during
                    // the request hits the early return above.
                    progressBar.setVisibility(VISIBLE);
                    startDownload();
                }

                // A denial leaves the page untouched: no message, and the button stays ready.
                @Override
                public void onDenied() {

                }
            });
        }
    };


    /**
     * The page takes no input, so any parameters passed in are ignored.
     */
    @Override
    public void SetData(HashMap<String, Object> params)
    {

    }

    /**
     * Does the same as the navigation bar's back arrow.
     */
    @Override
    public void onBack()
    {
        downloadSite.goBack(getContext());
    }

}
