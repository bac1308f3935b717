/*
 * Shows the store's terms text as a scrolling list. onCreateView inflates the layout once and, 400
 * ms later, runs initView, initData and initListener in that order. initData calls loadTerms,
 * which posts a signed request; on success it splits the returned text into paragraphs and passes
 * them to TermsAdapter, and TermsItemDecoration spaces the rows. A failed response or a network
 * error shows errorLayout instead. onResume and onPause send matching start and end
 * page-statistics events.
 */
package com.elnenor.beautymall.ui.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.ItemViewHolder;
import com.elnenor.beautymall.bean.beauty_mall.StoreTermBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class StoreTermsFragment extends BeautyMallBaseFragment implements View.OnClickListener{

    private RecyclerView recyclerView;
    private TermsAdapter adapter;
    private AlphaImageView backButton;
    private RelativeLayout errorLayout;
    private WaitAnimMallDialog loadingDialog;
    /**
     * Last split result from loadTerms; it stays null until a successful response arrives. The
     * adapter keeps its own reference, set through setTerms.
     */
    private String[] terms;

    protected void initData() {
        loadTerms();
    }

    protected void initListener() {
    }

    /**
     * loadingDialog must already exist here, so initView has to run before this. The sign
     * covers only channel and timestamp, so the JSON body has to carry those same two values next
     * to it.
     */
    private void loadTerms() {
        loadingDialog.show();
        // One timestamp string goes into both the signed map and the JSON body, so the two carry
        // the same value.
        long p = System.currentTimeMillis();
        String timestamp = String.valueOf(p);
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", BeautyUser.appSourceCode);
        map.put("timestamp", timestamp);
        String sign = UrlEncryption.getUrl(map);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel",BeautyUser.appSourceCode);
            jsonObject.put("timestamp",timestamp);
            jsonObject.put("sign",sign);
            BLog.e("jsonObject====>>>"+jsonObject.toString());

        } catch (JSONException e) {
            // If a put throws, the request is still sent, with whichever keys were added before
            // the failure.
            e.printStackTrace();
        }

        RetrofitManager.getInstance(RetrofitManager.Status.TOPIC).getStoreTerm(String.valueOf(jsonObject),new RetrofitManager.ResultCallback<StoreTermBean>() {
            @Override
            public void onSuccess(Call<StoreTermBean> call, Response<StoreTermBean> response) {
                loadingDialog.dismiss();
                // All three checks must pass: HTTP status 200, the body's own code 200 and
                // non-null data. Anything else falls to the error branch.
                if(response.code() == 200 && response.body().getCode() == 200&&response.body().getData() != null){
                    String data = response.body().getData();
                    // Paragraphs are split at each blank line: "A\n\nB\n\nC" gives three rows, and
                    // text without a blank line gives a single row.
                    terms = data.split("\n\n");
                    adapter.setTerms(terms);
                }else {
                    // The failure message is set only on this path; onError just makes the layout
                    // visible with whatever text it already has.
                    TextView textView = errorLayout.findViewById(IdRes2.tv_loading_err);
                    textView.setText(StringRes2.bm_loading_failed);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call<StoreTermBean> call, Throwable t) {
                errorLayout.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }
        });

    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(IdRes2.rv_stormTerms);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        //设置item的分割线
        recyclerView.addItemDecoration(new TermsItemDecoration((int) getResources().getDimension(DimenRes2.x44)));
        adapter = new TermsAdapter();
        recyclerView.setAdapter(adapter);

    }

    /**
     * Finds the views and creates the dialog and list. This must run before initData, which
     * shows the dialog and starts the request.
     */
    protected void initView() {
        backButton = (AlphaImageView) rootView.findViewById(IdRes2.im_store_terms_back);
        backButton.setOnClickListener(this);
        errorLayout = rootView.findViewById(IdRes2.rl_loading_err);
        loadingDialog = new WaitAnimMallDialog(hostActivity);
        initRecyclerView();
    }

    /**
     * Gives each row its vertical offsets. With three rows, row 0 gets top x50 and bottom spacing,
     * row 1 gets only bottom spacing, and row 2 gets only bottom x50. A single row takes the first
     * branch, so it gets top x50 and bottom spacing.
     */
    private class TermsItemDecoration extends RecyclerView.ItemDecoration{
        private int spacing;
        public TermsItemDecoration(int spacing)
        {
            this.spacing=spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int adapterPosition = parent.getChildAdapterPosition(view);
            int dp50 = (int) getResources().getDimension(DimenRes2.x50);
            if(adapterPosition == 0){
                outRect.set(0,dp50,0,spacing);
            }else if(adapterPosition == adapter.getItemCount() - 1){
                outRect.set(0,0,0,dp50);
            }else {
                outRect.set(0, 0, 0, spacing);
            }
        }
    }

    /**
     * Binds each element of its own terms array to one text row. The count is 0 while that array
     * is null.
     */
    private class TermsAdapter extends BaseRecyclerAdapter2<ItemViewHolder>{
        private String[] terms;

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(LayoutRes2.item_stormsterms_, parent, false);
            return ItemViewHolder.create(v);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            TextView textView = (TextView) viewHolder.getView(IdRes2.textView_storeTerm_item);
            textView.setText(terms[position]);
        }


        public void setTerms(String[] terms){
            // A null array is ignored, so the previous list stays on screen.
            if(terms != null){
                this.terms = terms;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            if(terms == null){
                return 0;
            }
            return terms.length;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button is the only view given this listener, in initView.
        if(id == IdRes2.im_store_terms_back){
            backFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused if onCreateView runs again.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes2.fragment_stroe_terms_bm, container, false);
        }
        // Setup runs only while the base class's resumed flag is false. It is posted 400 ms later
        // on the current thread's looper, and the order matters because initData needs the dialog
        // and adapter that initView creates.
        if (!resumed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initView();

                    initData();

                    initListener();
                }
            }, 400L);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a start event under a fixed page name; onPause sends the matching end event.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START,"福利社服务协议",getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END,"福利社服务协议",getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }
}
