/*
 * Shows the beauty notes for one order package, lets the user attach up to three photos to each
 * note and submits notes through BeautyNoteManager. initView builds the list, reads the order and
 * package ids and adds a keyboard-aware toolbar; initData and initListener use the views and
 * adapter made there, so initView must run first. initData creates the noteImages map (note
 * position to photo paths), passes that same map to BeautyNoteManager.init and fetches the notes.
 * Picking photos goes from onItemAction through a permission request to the picker, with the
 * target note saved in pendingPosition; onActivityResult appends the returned paths and rebinds
 * every list. After a submit, the manager's onComplete callback reloads the notes.
 */
package com.elnenor.beautymall.ui.activities.beautyNote;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.myorder.MyOrderAdapter;
import com.elnenor.beautymall.bean.myorder.OrderBeautyNote;
import com.elnenor.beautymall.manager.beautynote.BeautyNoteManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.httphelper.ProjectHttpHelper;
import com.elnenor.hzbeautycommonlib.permission.DialogPermissionRequester;
import com.elnenor.hzbeautycommonlib.permission.PermissionCallback;
import com.elnenor.hzbeautycommonlib.permission.PermissionUtils;
import com.elnenor.hzbeautycommonlib.permission.SilentPermissionRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 订单美妆笔记
 */

public class OrderNoteActivity extends BeautyMallBaseActivity implements View.OnClickListener, BaseRecyclerAdapter2.ItemActionListener {

    /**
     * Tag
     */
    private static final String TAG = OrderNoteActivity.class.getSimpleName();

    /**
     * 标题栏
     */
    private TextView titleView;
    private ImageView backButton;

    /**
     * 笔记列表
     */
    private RecyclerView recyclerView;

    /**
     * 订单id
     */
    private long orderId;

    /**
     * 适配器
     */
    private MyOrderAdapter adapter;

    /**
     * 每一组笔记的image列表
     */
    private Map<Integer, List<String>> noteImages;

    /**
     * 当前点击的组
     */
    private int pendingPosition;

    /**
     * 笔记数据
     */
    private List<OrderBeautyNote.DataBean> orderBeautyNotes;

    /**
     * 包裹id
     */
    private long packageId;
    /**
     * Placeholder toolbar, looked up on the first layout pass; it is shown only while the keyboard
     * is up and the window has been pushed upward.
     */
    private RelativeLayout toolbar;

    /**
     * 权限帮手
     */
    private PermissionUtils permissionHelper = new PermissionUtils();
    /**
     * All three must be granted before the photo picker opens; the same array is passed to
     * isGranted to check the result.
     */
    final String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * 读取传入的订单id和包裹id
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        // Without the order id extra the screen closes at once; the package id is read only
        // together with it and defaults to 0.
        if (intent.hasExtra("orderIdToNote")) {
            orderId = intent.getLongExtra("orderIdToNote", 0);
            packageId = intent.getLongExtra("packageid_to_note", 0);
        } else {
            exitFinish();
        }
    }

    /**
     * 监听布局状态,使得弹出键盘时，返回顶部菜单栏不被遮挡
     */
    private void setupToolbarLayoutListener() {
        // Runs on every layout pass of the window; the keyboard height is the root view's height
        // minus the bottom of the visible frame, e.g. 2000 - 1200 = 800 pixels with the keyboard
        // up and 0 without.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int[] location;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                OrderNoteActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int keyboardHeight = OrderNoteActivity.this.getWindow().getDecorView().getRootView().getHeight() - rect.bottom;
                // The toolbar's title and back button are set up once, on the first pass that
                // finds toolbar still null.
                if (toolbar == null) {
                    toolbar = OrderNoteActivity.this.findViewById(IdRes2.faker_toobar);
                    TextView titleTextView = toolbar.findViewById(IdRes2.txt_mall_toolbar_title);
                    titleTextView.setText(StringRes2.bm_string_order_beauty_note);
                    ImageView backImageView = toolbar.findViewById(IdRes2.img_mall_toolbar_back);
                    backImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitFinish();
                        }
                    });
                }
                // A new array is made on each pass, and posting defers reading the decor view's
                // position until after this layout pass.
                location = new int[2];
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().getDecorView().getLocationInWindow(location);
                        if (keyboardHeight > 100) { //键盘弹起时
                            // With the keyboard over 100 pixels and the decor view shifted, e.g.
                            // location[1] = -300, the toolbar gets a top margin of 300 so it sits
                            // back at the visible top.
                            if (location[1] != 0) { //布局发生了偏移
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
                                layoutParams.setMargins(0, Math.abs(location[1]), 0, 0);
                                toolbar.setLayoutParams(layoutParams);
                                if (toolbar.getVisibility() == View.GONE) {
                                    toolbar.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
                // A height of exactly 100 falls in neither this branch nor the posted one, so the
                // toolbar keeps its current state.
                if (keyboardHeight < 100) { //当没有弹起键盘时,隐藏占位的toolbar
                    if (toolbar.getVisibility() == View.VISIBLE) {
                        toolbar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 获取美妆笔记的数据列表
     */
    private void loadOrderNote() {
        // Used for the first load and for each reload after a submit; the adapter's item count
        // tells them apart, choosing a full-page state when nothing is shown yet and a toast
        // otherwise.
        ProjectHttpHelper.getInstance().getOrderNote(packageId, new ProjectHttpHelper.ProjectCallBack<OrderBeautyNote>() {

            @Override
            public void onError(Call<OrderBeautyNote> call, Throwable t) {
                removeDialog();
                //第一次获取数据就不成功
                if (adapter.getItemCount() == 0) {
                    showHttpResult(HttpResult.NOINTERNET);
                }
                //不是第一次获取数据就不成功
                else {
                    showHttpResult(HttpResult.NONINTERNETMOVETOAST);
                }
            }

            @Override
            public void success(Call<OrderBeautyNote> call, Response<OrderBeautyNote> response) {
                removeDialog();
                // Both the HTTP status and the body's own code must be 200; any other pair counts
                // as a failed load.
                if (response.code() == 200 && response.body().getCode() == 200) {
                    showHttpResult(HttpResult.SUCCESSED);
                    //把数据设置给适配器
                    OrderBeautyNote beautyNote = response.body();
                    // The fetched list replaces orderBeautyNotes and goes to the adapter and the
                    // manager; then empty image lists are added and every stored list is rebound,
                    // so photos picked before a reload stay shown.
                    orderBeautyNotes = beautyNote.getData();
                    adapter.setData(orderBeautyNotes);

                    //同步到笔记管理类中去
                    BeautyNoteManager.getInstance().setNotes(orderBeautyNotes);

                    //初始化给笔记加载一次空图片
                    initEmptyNoteLists(orderBeautyNotes);
                    //将图片展示到列表中去
                    refreshAllPictures();
                } else {
                    if (adapter.getItemCount() == 0) {
                        showHttpResult(HttpResult.LOADINGFAILED);
                    } else {
                        showHttpResult(HttpResult.LOADINGFAILEDTOAST);
                    }
                }
            }
        });
    }

    /**
     * 初始化给笔记加载一次空图片
     *
     * @param orderBeautyNotes 传递进来的数据集合
     */
    private void initEmptyNoteLists(List<OrderBeautyNote.DataBean> orderBeautyNotes) {
        // Each successful load puts an empty list for every note without an id that has no list
        // yet, keeping any images picked before. Positions of notes that have an id get no entry,
        // and old entries are never removed.
        for (int i = 0; i < orderBeautyNotes.size(); i++) {
            OrderBeautyNote.DataBean dataBean = orderBeautyNotes.get(i);
            if (dataBean.getId() == null && !noteImages.containsKey(i)) {
                noteImages.put(i, new ArrayList<String>());
            }
        }
    }

    /**
     * 将图片展示到列表中去
     *
     * @param list     图片列表
     * @param position 笔记所在的位置
     */
    private void bindNotePictures(List<String> list, int position) {
        adapter.setPictures(list, position);
    }

    /**
     * 设置所有的笔记图片数据给对应的笔记视图
     */
    private void refreshAllPictures() {
        // Every stored list is rebound, not just the changed one; only positions that have a map
        // entry are touched.
        Set<Map.Entry<Integer, List<String>>> entries = noteImages.entrySet();
        for (Map.Entry<Integer, List<String>> entry : entries) {
            Integer key = entry.getKey();
            List<String> value = entry.getValue();
            bindNotePictures(value, key);
        }
    }

    @Override
    public void onItemAction(final int position, int type) {
        // Only type 0, pick from the album, is handled; other types do nothing.
        if (type == 0) {//从相册选择
            // Passes true for silent and no discretionary permissions; the dialog and silent
            // prompts come from PermissionHandler below.
            requestPermissions(true, requiredPermissions, null, new PermissionHandler() {
                @Override
                public void onPermissionResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    //上面定义的权限是否都已授权
                    boolean allGranted = PermissionUtils.isGranted(permissions, grantResults, requiredPermissions);
                    if (allGranted) {
                        // Relies on a list existing for this position, which initEmptyNoteLists
                        // adds only for notes whose id is null. With one photo already attached,
                        // the picker allows 3 - 1 = 2 more; with three it does not open.
                        int size = noteImages.get(position).size();
                        if (size < 3) {//最多选择三张
                            com.mellarix.pickphotoview.PickPhotoView.Builder pickerBuilder = new com.mellarix.pickphotoview.PickPhotoView.Builder(OrderNoteActivity.this);
                            pickerBuilder.setPickPhotoSize(3 - size);
                            pickerBuilder.setShowCamera(true);
                            pickerBuilder.setSpanCount(4);
                            pickerBuilder.setLightStatusBar(false);
                            pickerBuilder.start();
                            //在接收的时候取出
                            pendingPosition = position;
                        }
                    } else {
                        // If any permission is refused, the activity is finished in a posted
                        // runnable, so the finish runs after this callback returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * 通过权限帮手请求权限
     */
    public synchronized void requestPermissions(boolean silent, String[] explicitPermissions, @Nullable String[] discretionPermission, @NonNull PermissionCallback callback) {
        // Forwards to the shared helper; the system's answer comes back through
        // onRequestPermissionsResult, which hands it to the same helper.
        permissionHelper.request(this, silent, explicitPermissions, discretionPermission, callback);
    }

    @Override
    public void exitFinish() {
        // The manager's state is cleared on every exit path that goes through here: the back key
        // and both toolbar back buttons.
        super.exitFinish();
        BeautyNoteManager.getInstance().clear();
    }

    @Override
    protected void initData() {
        //初始化每一组对应的图片数组
        noteImages = new HashMap<>();
        titleView.setText(StringRes2.bm_string_order_beauty_note);
        orderBeautyNotes = new ArrayList<>();

        //初始化笔记管理类
        BeautyNoteManager.getInstance().init(this, mWaitAnimMallDialog, noteImages, orderId);
        //弹出一个加载框
        showWaitingDialog();
        //开始获取笔记列表（联网)
        loadOrderNote();
    }

    @Override
    protected void initListener() {
        //返回键监听
        backButton.setOnClickListener(this);
        //添加图片的监听
        adapter.setItemActionListener(this);
        adapter.setOnItemClickListener(new MyOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String orderGoodsId, long goodsId, long mallSkuid) {
                if (ClickUtils.isFastClick()) {
                    //本组已有图片
                    if (noteImages.get(position).size() > 0) {
                        // Both branches hand the note to BeautyNoteManager. Only the no-photo path
                        // shows the waiting dialog here, and it passes null where photos would go.
                        BeautyNoteManager.getInstance().uploadWithPictures(position, orderGoodsId, goodsId, mallSkuid);
                    }
                    //本组没有图片
                    else {
                        showWaitingDialog();
                        BeautyNoteManager.getInstance().submitNote(null, position, null, orderGoodsId, goodsId, mallSkuid);
                    }
                }
            }
        });

        //删除图片的监听
        adapter.setOnItemDeleteListener(new MyOrderAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int groupPosition, int childPosition) {
                // The size check skips out-of-range deletes, e.g. childPosition 2 in a list of
                // two. A valid remove shifts the later paths down before the rebind.
                final List<String> strings = noteImages.get(groupPosition);
                if (strings.size() > childPosition) {
                    strings.remove(childPosition);
                    //刷新列表中的图片
                    refreshAllPictures();
                }
            }
        });

        //笔记管理类的回调
        BeautyNoteManager.getInstance().setCallback(new BeautyNoteManager.BeautyNoteCallback() {
                                    @Override
                                    public void onBegin() {

                                    }

                                    @Override
                                    public void onComplete(String msg) {
                                        // The list is reloaded whether or not there is a message,
                                        // so it reflects the server after each submit; the toast
                                        // is raised by the x24 dimension.
                                        if (!TextUtils.isEmpty(msg)) {//信息不为空时提示
                                            ToastUtil.singleToastMove(getApplication(), msg, 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                                        }
                                        //刷新笔记列表
                                        loadOrderNote();
                                    }
                                });

        //监听键盘变化
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取当前窗口的 通过window拿到decorView 可见区域
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                //除去可见 剩余就是键盘区域
                int hideHeight = getWindow().getDecorView().getRootView().getHeight();
                int keyboardHeight = hideHeight - rect.bottom;
                Log.i(TAG, "onGlobalLayout: " + keyboardHeight);
            }
        });
    }

    @Override
    protected void initView() {
        setActivityContentView(LayoutRes2.activity_order_note);

        //获取ui控件
        titleView = findViewById(IdRes2.txt_mall_toolbar_title);
        backButton = findViewById(IdRes2.img_mall_toolbar_back);
        recyclerView = findViewById(IdRes2.recycle_order_beauty_note);

        //设置RecyclerView样式
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //给RecyclerView设置适配器
        adapter = new MyOrderAdapter(this, null);
        recyclerView.setAdapter(adapter);

        //获取意图传递过来的数据和toolbarlayout监听
        parseIntentExtras();
        setupToolbarLayoutListener();

    }

    /**
     * 选择图片后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this request code and non-null data are handled. The chosen paths
        // arrive as a serializable list under intent_img_list_select and are appended to the note
        // saved in pendingPosition.
        if (requestCode == 21793 && data != null) {
            List<String> img_select = (List<String>) data.getSerializableExtra("intent_img_list_select");
            //添加选中的图片
            if (img_select != null)
                noteImages.get(pendingPosition).addAll(img_select);
            // Rebinds even when no paths came back.
            refreshAllPictures();
            Log.i("今晚打老虎", "onActivityResult: " + img_select);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through exitFinish so the manager is cleared as well.
        exitFinish();
    }

    @Override
    public void onClick(View view) {
        //点击的是返回键
        if (view.getId() == IdRes2.img_mall_toolbar_back) {
            // Same exit path as the back key.
            exitFinish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper sees the result first so it can call the pending PermissionCallback, then the
        // base class handles it.
        permissionHelper.onRequestResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //权限请求的默认处理
    public static abstract class PermissionHandler implements PermissionCallback {
        /**
         * 默认请求权限时的处理。会弹对话框
         */
        @Override
        public void onDialogRequest(@NonNull Activity activity, @NonNull String[] permissions, @NonNull PermissionCallback.DialogAction action) {
            // Shows a confirm/cancel dialog; confirm maps to action.confirm and cancel to
            // action.deny.
            new DialogPermissionRequester(activity, permissions, 2, new DialogPermissionRequester.DialogCallback() {
                @Override
                public void onConfirm() {
                    action.confirm();
                }

                @Override
                public void cancel() {
                    action.deny();
                }
            });
        }

        /**
         * 通过SilentPermissionRequester请求权限
         */
        @Override
        public void onSilentRequest(@NonNull Activity activity, @NonNull String[] permissions, @NonNull PermissionCallback.SilentAction action) {
            // The silent request reports only a confirm; no deny path is wired here.
            new SilentPermissionRequester(activity, permissions, 1, new SilentPermissionRequester.SilentCallback() {
                @Override
                public void onConfirm() {
                    action.confirm();
                }
            });
        }
    }

}
