/*
 * Collects a refund or after-sale request for one order package and sends it to the order service.
 * The launch bundle supplies the order, package and price. The user picks a reason in a bottom
 * popup, edits the amount, contact name, phone and description, and may attach up to three photos,
 * each rewritten as a JPEG file and tracked by position in parallel lists. One text watcher keeps
 * the filled flags that decide whether the submit button shows. Submitting re-checks the fields,
 * uploads everything, deletes the local JPEGs on success and opens the after-sale page with the
 * return details from the reply.
 */
package com.elnenor.beautymall.ui.activities.order;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.StyleRes;
import com.elnenor.beautymall.bean.RefundBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.BmpUtils;
import com.elnenor.beautymall.utils.PhoneUtil;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;
import com.elnenor.hzbeautycommonlib.permission.DialogPermissionRequester;
import com.elnenor.hzbeautycommonlib.permission.PermissionCallback;
import com.elnenor.hzbeautycommonlib.permission.PermissionUtils;
import com.elnenor.hzbeautycommonlib.permission.SilentPermissionRequester;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * des:申请退款和申请售后
 */
public class ApplyForRefundActivity extends BeautyMallBaseActivity implements View.OnClickListener {

    static {
        MediaType.parse("application/json; charset=utf-8");
    }

    private EditText refundEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText problemEdit;
    private TextView wordCountView;
    private AlphaImageView submitView;
    private ImageView addButton;
    private ImageView dismissView;
    private ImageView firstDeleteButton;
    private ImageView backView;
    private LinearLayout reasonLayout;
    private TextView reasonView;
    private TextView confirmView;
    private LinearLayout imageContainer;
    private LinearLayout rootLayout;
    private View popupView;
    private ArrayList<String> reasons;
    private ArrayList<View> deleteViews;
    private ArrayList<Bitmap> bitmaps;
    /**
     * Starts true because initData prefills the amount with the order total before the user types
     * anything.
     */
    private boolean amountFilled = true;
    private ArrayList<CheckBox> reasonBoxes;
    private CheckBox inconsistentBox;
    private CheckBox dislikeBox;
    private CheckBox wrongGoodsBox;
    private CheckBox freightBox;
    private PopupWindow popupWindow;
    private WaitAnimMallDialog loadingDialog;
    private DecimalFormat priceFormat;
    private RelativeLayout errorLayout;

    /**
     * These four start false and are set only by InputWatcher; updateSubmitButton requires all of
     * them together with amountFilled.
     */
    private boolean reasonSelected;
    private boolean nameFilled;
    private boolean phoneFilled;
    private boolean descFilled;
    private TextView tipsView;
    private TextView titleView;

    /**
     * Index in reasonBoxes of the box ticked inside the popup; it becomes the shown reason and
     * refundCause only when the confirm view is clicked.
     */
    private int selectedReason;
    private String orderId;
    private String packageItemList;
    private String packageId;
    private String totalPrice;
    private String saleDesc;
    /**
     * Recomputed after every add or remove as maxCount minus the thumbnails already shown, then
     * passed to the picker as its selection limit; with two thumbnails it becomes 1.
     */
    private int maxSize = 3;//图片的最大张数最大3张
    private boolean maxReached = false;
    /**
     * Fixed cap on thumbnails; updateAddButton hides the add button once deleteViews reaches it.
     */
    private int maxCount = 3;
    /**
     * Index 0 to 3 of the confirmed reason, sent to the server as a decimal string.
     */
    private int refundCause;
    private Editable phoneEditable;
    private Editable nameEditable;
    private Editable amountEditable;
    /**
     * 99 lies outside the four reason indexes, so before any confirmation selectReason(99) unticks
     * every box and hides the confirm view.
     */
    private int reasonIndex = 99;
    /**
     * Written by the fade threads and read by their loop tests; each step is handed to the
     * handler, which applies it to the window.
     */
    private float popupAlpha;
    private LayoutInflater inflater;
    /**
     * Paths of the JPEG copies written by addImages; this list, bitmaps and deleteViews stay in
     * the same order as the thumbnails in imageContainer, so one index addresses all four.
     */
    private ArrayList<String> imagePaths;

    /**
     * 图片数量达到上限时隐藏添加按钮
     */
    private void updateAddButton() {

        // Counts delete buttons, one per attached image; the add slot's own delete icon is never
        // added to this list.
        if (deleteViews.size() >= maxCount) {
            maxReached = true;
        } else {
            maxReached = false;
        }

        if (maxReached) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
        imageContainer.invalidate();
    }

    /**
     * 更新提示框
     */
    private void updateTips() {
        // The hint is shown only while no image is attached.
        if (bitmaps.size() == 0) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 退货原因选着界面
     */
    private void initReasonPopup() {
        // Built once from onCreate and reused for every showing; the four boxes go into
        // reasonBoxes in the same order as the strings in reasons, so one index picks both the box
        // and its text.
        popupView = getLayoutInflater().inflate(LayoutRes2.pop_choose_return_reason_bm, null);
        LinearLayout inconsistentLayout = (LinearLayout) popupView.findViewById(IdRes2.ll_inconsistent_with_description);
        LinearLayout dislikeLayout = (LinearLayout) popupView.findViewById(IdRes2.ll_dislike);
        LinearLayout wrongGoodsLayout = (LinearLayout) popupView.findViewById(IdRes2.ll_wrong_goods);
        LinearLayout freightLayout = (LinearLayout) popupView.findViewById(IdRes2.ll_return_freight);
        inconsistentBox = (CheckBox) popupView.findViewById(IdRes2.cb_inconsistent_with_description);
        dislikeBox = (CheckBox) popupView.findViewById(IdRes2.cb_dislike);
        wrongGoodsBox = (CheckBox) popupView.findViewById(IdRes2.cb_wrong_goods);
        freightBox = (CheckBox) popupView.findViewById(IdRes2.cb_return_freight);
        inconsistentBox.setOnClickListener(this);
        dislikeBox.setOnClickListener(this);
        wrongGoodsBox.setOnClickListener(this);
        freightBox.setOnClickListener(this);
        confirmView = (TextView) popupView.findViewById(IdRes2.tv_confirm_retrun_reason);
        confirmView.setOnClickListener(this);
        dismissView = (ImageView) popupView.findViewById(IdRes2.iv_dismiss_pop);
        dismissView.setOnClickListener(this);
        inconsistentLayout.setOnClickListener(this);
        dislikeLayout.setOnClickListener(this);
        wrongGoodsLayout.setOnClickListener(this);
        freightLayout.setOnClickListener(this);
        reasonBoxes.add(inconsistentBox);
        reasonBoxes.add(dislikeBox);
        reasonBoxes.add(wrongGoodsBox);
        reasonBoxes.add(freightBox);
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(StyleRes.anim_menu_bottombar);
        // Runs on every dismissal, whether from confirm, the close view or an outside touch, and
        // fades the window back from 0.7 to opaque.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupAlpha = 0.7f;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Adds 0.01 every 4 ms, roughly thirty steps; the last step sends exactly
                        // 1.0 rather than the summed float, so setWindowAlpha sees bgAlpha == 1
                        // and clears FLAG_DIM_BEHIND.
                        while (popupAlpha < 0.99f) {
                            try {
                                Thread.sleep(4);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Window attributes are changed on the handler's thread, so each step
                            // is posted as a message instead of applied from this background
                            // thread.
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            popupAlpha = popupAlpha + 0.01f;
                            msg.obj = popupAlpha < 0.99f ? popupAlpha : 1.0f;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            }
        });
    }


    /**
     * Requests storage and camera access every time the add slot is pressed; only a grant opens
     * the picker, limited to maxSize so the total stays within the remaining slots.
     */
    private void openPhotoPicker() {
        // 动态申请权限
        requestPermission(true, permissions, null, new PermissionRequestAdapter() {
            @Override
            public void onPermissionResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] results) {
                if (PermissionUtils.isGranted(permissions, results, ApplyForRefundActivity.this.permissions)) {
                    /**
                     * 调用图片选择工具
                     */
                    com.mellarix.pickphotoview.PickPhotoView.Builder chooseImg = new com.mellarix.pickphotoview.PickPhotoView.Builder(ApplyForRefundActivity.this);
                    chooseImg.setPickPhotoSize(maxSize);
                    chooseImg.setShowCamera(true);
                    chooseImg.setSpanCount(4);
                    chooseImg.start();
                } else {
                    // A denial closes the whole page; finish is posted so it runs after the
                    // permission callback has returned.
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


    /**
     * Sends the form as it stands; the submit click runs the phone, contact and description checks
     * first, and both callbacks close the loading dialog.
     */
    private void submitRefund() {

        loadingDialog.show();
        String packageId1 = packageId;
        String packageItemList1 = packageItemList;
        String refundApply = "1";
        String refundRemark = problemEdit.getText().toString();
        String userId = BeautyUser.userId;
        String contactName = nameEdit.getText().toString();
        String contactPhone = phoneEdit.getText().toString();
        // The confirmed reason index as text, for example "2" for the third reason.
        String refundCause1 = refundCause + "";
        String refundMoney = refundEdit.getText().toString();
        String mOrderId = this.orderId;
        BLog.e("ApplyForRefundActivity", "orderId=" + mOrderId);
        BLog.e("ApplyForRefundActivity", "packageId=" + packageId);
        BLog.e("ApplyForRefundActivity", "packageItemList=" + packageItemList);
        BLog.e("ApplyForRefundActivity", "refundApply=" + refundApply);
        BLog.e("ApplyForRefundActivity", "refundRemark=" + refundRemark);
        BLog.e("ApplyForRefundActivity", "userId=" + userId);
        BLog.e("ApplyForRefundActivity", "contactName=" + contactName);
        BLog.e("ApplyForRefundActivity", "contactPhone=" + contactPhone);
        BLog.e("ApplyForRefundActivity", "refundCause=" + refundCause1);
        BLog.e("ApplyForRefundActivity", "refundMoney=" + refundMoney);
        // Milliseconds since the epoch at submit time, sent as the request time string.
        long requestTime = new Date().getTime();
        for (int i = 0; i < imagePaths.size(); i++) {
            BLog.e("kk", "mImgPath: " + imagePaths.get(i));
        }


        // Every field goes as a string, the amount exactly as shown in the field, and the JPEG
        // paths go as a list alongside them.
        RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER).submitRefund(mOrderId,
                packageId1, packageItemList1, refundApply, refundRemark, userId, contactName,
                contactPhone, refundCause1, refundMoney, String.valueOf(requestTime),
                imagePaths, new RetrofitManager.ResultCallback<RefundBean>() {
                    @Override
                    public void onSuccess(Call<RefundBean> call, Response<RefundBean> response) {
                        // Success needs all four: HTTP 200, a non-null body, isSuccess true and a
                        // body code of 200. Every other combination shows the same server
                        // exception toast and leaves the form and image files in place for another
                        // try.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                if (response.body().isSuccess()) {
                                    if (response.body().getCode() == 200) {
                                        // 如果code是200 这里可以直接作为判断依据
                                        BLog.e("ApplyForRefundActivity", "response.code:" + response.body().getCode());
                                        errorLayout.setVisibility(View.INVISIBLE);
                                        BLog.e("ApplyForRefundActivity", "isSuccess:" + response.body().isSuccess());
                                        // 提交成功后删除本地图片文件
                                        for (int i = 0; i < imagePaths.size(); i++) {
                                            File pictureFile = new File(imagePaths.get(i));
                                            if (pictureFile.exists()) {
                                                pictureFile.delete();
                                            }
                                        }
                                        // The reply data carries the return details for the next
                                        // page, which opens even when that data is empty.
                                        goToNextActivity(response.body().getData());
                                    } else {
                                        ToastUtil.singleToastMove((Application) getApplicationContext(), getResources().getString(StringRes2.bm_server_exception), Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));

                                    }
                                } else {
                                    ToastUtil.singleToastMove((Application) getApplicationContext(), getResources().getString(StringRes2.bm_server_exception), Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                                }
                            } else {
                                //response body 是空的
                                ToastUtil.singleToastMove((Application) getApplicationContext(), getResources().getString(StringRes2.bm_server_exception), Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));

                            }
                        } else {
                            //response code 不是200
                            ToastUtil.singleToastMove((Application) getApplicationContext(), getResources().getString(StringRes2.bm_server_exception), Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));

                        }
                        // Reached after every branch above, so the dialog closes whether or not
                        // the server accepted the request.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Call<RefundBean> call, Throwable t) {
                        // A network failure also keeps the form and the JPEG files, so the user
                        // can submit again.
                        ToastUtil.singleToastMove((Application) getApplicationContext(), getResources().getString(StringRes2.bm_loading_err_no_internet_), Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                        loadingDialog.dismiss();
                        BLog.e("ApplyForRefundActivity", "error上传失败：" + t.toString());
                    }
                });

    }

    /**
     * Sets the alpha of the whole window; exactly 1 clears the dim flag and any other value adds
     * it, so 0.85 keeps FLAG_DIM_BEHIND while 1.0 removes it.
     */
    public static void setWindowAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }


    /**
     * The tag on a delete button is its current position, so the same index removes the matching
     * bitmap, path and button, the matching child of imageContainer, and the JPEG copy on storage.
     */
    private void removeImage(View deleteBtn) {
        int index = (int) deleteBtn.getTag();
        bitmaps.remove(index);
        String imagePath = imagePaths.get(index);
        File pictureFile = new File(imagePath);
        if(pictureFile.exists()){
            pictureFile.delete();
        }
        imagePaths.remove(index);
        BLog.e("ApplyForRefundActivity", "地址大小：" + imagePaths.size());
        deleteViews.remove(index);
        imageContainer.removeViewAt(index);
        imageContainer.invalidate();
        // Buttons after the removed one move left by one, so their tags drop by one to stay equal
        // to their positions; removing index 0 of three retags 1 and 2 as 0 and 1.
        for (int i = index; i < deleteViews.size(); i++) {
            View view = deleteViews.get(i);
            int tagIndex = (int) view.getTag();
            view.setTag(tagIndex - 1);
        }
        // The add slot reappears once fewer than three images remain; the next line subtracts 1
        // from the child count because the add slot is itself a child, so one remaining image
        // gives 3 - (2 - 1) = 2.
        updateAddButton();
        // 计算当前拥有几个孩子, 重新计算出还可以加的图片数
        maxSize = maxCount - (imageContainer.getChildCount() - 1);
        BLog.e("ApplyForRefundActivity", "mMaxSize:" + maxSize);
        // Registers the same picker action on the add slot again.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openPhotoPicker();
            }
        });
        updateTips();
    }


    /**
     * True for any character that is not 0, tab, line feed or carriage return and lies outside
     * both 32 to 55295 and 57344 to 65533; for example char 1 is flagged and 'a' (97) is not.
     */
    private boolean isInvalidXmlChar(char ch) {
        return ch != 0 && ch != 9 && ch != 10 && ch != 13 &&
                (ch < 32 || ch > 55295) && (ch < 57344 || ch > 65533) &&
                (ch < 65536 || ch > 1114111);
    }

    /**
     * Ticks only box i and clears the rest; any i of 4 or more clears all of them and hides the
     * confirm view, so a reason can't be confirmed until a box is chosen.
     */
    private void selectReason(int i) {
        if (i < 4) {
            confirmView.setVisibility(View.VISIBLE);
        } else {
            confirmView.setVisibility(View.INVISIBLE);
        }
        for (int j = 0; j < reasonBoxes.size(); j++) {
            if (i == j) {
                reasonBoxes.get(i).setChecked(true);
            } else {
                reasonBoxes.get(j).setChecked(false);
            }
        }
        selectedReason = i;
    }

    /**
     * Returns true, after a toast, when the text holds a flagged character, so callers treat true
     * as a rejection.
     */
    private boolean checkDescription(String text) {
        if (containsInvalidChar(text)) {
            ToastUtil.singleToastMove((Application) getApplicationContext(), "退款说明中不得包含特殊字符", Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
            return true;
        }
        return false;
    }

    /**
     * True when any Unicode punctuation or symbol character occurs, such as the hyphen in "Li-Lei"
     * or the plus in "A+B"; letters, digits and spaces pass.
     */
    private boolean hasSpecialChar(String text) {
        String regEx = "([\\p{P}|\\p{S}])";


        // 编译正则表达式
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(text);

        // 查找字符串中是否有匹配正则表达式的字符/字符串
        return matcher.find();
    }

    /**
     * Validity is decided by PhoneUtil.isPhoneNum; true means the number is accepted, and a false
     * result also shows a toast.
     */
    private boolean checkPhone(String text) {
        if (PhoneUtil.isPhoneNum(text.toString(), this)) {
            return true;
        }

        ToastUtil.singleToastMove((Application) getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
        return false;
    }

    /**
     * 跳转售后
     */
    private void goToNextActivity(String s) {
        // The incoming service-phone text and a fixed delivered-goods marker travel in a nested
        // bundle under "data".
        Bundle bundle1 = new Bundle();
        bundle1.putString("RETURN_SERVICE_PHONE", saleDesc);
        bundle1.putString("IS_DELIVER_GOODS", "YES_DELIVER_GOODS");
        Log.i("ApplyForRefundActivity", "go2NextActivity: " + BeautyUser.saleDesc2);
        Intent intent = new Intent(this, AfterSaleTreatmentActivity.class);
        intent.putExtra("data", bundle1);
        // the answer (s) names where the goods go back; the after-sale page reads its address, name and phone
        try {
            // An empty reply parses as an empty object, so all three extras become empty strings;
            // text that is not JSON is only logged and the page opens without them.
            JSONObject back = new JSONObject(TextUtils.isEmpty(s) ? "{}" : s);
            intent.putExtra("RETURN_ADRESS", back.optString("returnAddress"));
            intent.putExtra("RETURN_NAME", back.optString("returnName"));
            intent.putExtra("RETURN_PHONE", back.optString("returnPhone"));
        } catch (JSONException e) {
            BLog.e("ApplyForRefundActivity", "no return address: " + s);
        }
        goToActivity(intent);
    }


    /**
     * Scans each char and stops at the first flagged one; an empty string returns false.
     */
    private boolean containsInvalidChar(String text) {
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (isInvalidXmlChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The submit button shows only when a reason was confirmed, the amount is neither empty nor
     * ".", and name, phone and description are all non-empty.
     */
    private void updateSubmitButton() {
        if (reasonSelected && nameFilled && phoneFilled && descFilled && amountFilled) {
            submitView.setVisibility(View.VISIBLE);
        } else {
            submitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns false while the name field has never changed, because nameEditable is set only by
     * the watcher; otherwise it rejects names over 15 chars or with punctuation or symbols, each
     * case with its own toast.
     */
    private boolean checkContact() {
        //检查
        boolean showSpecialChar = false;
        if (null != nameEditable) {
            if (nameEditable.length() > 15) {
                ToastUtil.singleToastMove((Application) getApplicationContext(), "联系人至多15个字符", Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                return false;
            }
            showSpecialChar = hasSpecialChar(nameEditable.toString());
            if (showSpecialChar) {
                ToastUtil.singleToastMove((Application) getApplicationContext(), "联系人不得包含特殊字符", Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Requested together by openPhotoPicker, and PermissionUtils.isGranted checks the results
     * against this same array.
     */
    final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"};

    /**
     * Needs the bundle under "data" and the views from initView, and the total price string must
     * parse as a number. For example "12.5" becomes "12.50", which is both the prefilled amount
     * and the upper bound the amount watcher enforces.
     */
    @Override
    protected void initData() {

        Bundle bundle = getIntent().getBundleExtra("data");
        orderId = bundle.getString("REFUND_ORDER_ID");
        saleDesc = bundle.getString("saleDesc");
        Log.i("ApplyForRefundActivity", "initData: " + saleDesc);
        packageItemList = bundle.getString("PACKAGE_ITEM_LIST");
        Log.i("低调1", "mPackageItemList: " + packageItemList);
        packageId = bundle.getString("PACKAGEID");
        totalPrice = bundle.getString("refund_order_item_total_price");
        BLog.e("mTotalPrice:11" + totalPrice);
        titleView.setText("申请售后");
        // Same order as reasonBoxes, so selectedReason indexes both lists.
        reasons = new ArrayList<>();
        reasons.add("与描述不符");
        reasons.add("拍错/不喜欢");
        reasons.add("发错货");
        reasons.add("退运费");

        nameEdit.setHint("请输入姓名");
        phoneEdit.setHint("请输入手机号码");

        priceFormat = new DecimalFormat("######0.00");
        // totalPrice is replaced by its two-decimal text, which the watcher later compares typed
        // amounts against; the cursor is placed at the end of the prefilled value.
        totalPrice = priceFormat.format(Double.parseDouble(totalPrice));
        refundEdit.setText(totalPrice);
        refundEdit.setSelection(refundEdit.length());
    }

    /**
     * Wires the clicks and one InputWatcher per field; the watcher on reasonView reacts to setText
     * from the confirm action, since that view isn't typed into.
     */
    @Override
    protected void initListener() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openPhotoPicker();
            }
        });
        reasonLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
        backView.setOnClickListener(this);

        reasonView.addTextChangedListener(new InputWatcher(reasonView));
        refundEdit.addTextChangedListener(new InputWatcher(refundEdit));
        nameEdit.addTextChangedListener(new InputWatcher(nameEdit));
        phoneEdit.addTextChangedListener(new InputWatcher(phoneEdit));
        problemEdit.addTextChangedListener(new InputWatcher(problemEdit));

        // Losing focus runs the same checks as submit, only so their toasts appear early; the
        // results are ignored here.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkContact();
                }
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPhone(String.valueOf(phoneEdit.getText()));
                }
            }
        });

        refundEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // 保留两位小数
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Truncates rather than rounds, so 12.349 shows as 12.34 and the amount never
                    // grows; the setText runs the amount watcher again.
                    df.setRoundingMode(RoundingMode.DOWN);
                    if (refundEdit.getText() != null && refundEdit.getText().toString().length() != 0) {
                        String showAmount = df.format(Double.parseDouble(refundEdit.getText().toString()));
                        refundEdit.setText(showAmount);
                    }
                }
            }
        });

        problemEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkDescription(String.valueOf(problemEdit.getText()));

                }
            }
        });
    }

    /**
     * The slot from choose_pic_bm is inserted at position 0 and stays the last child, because each
     * thumbnail is inserted at its own index before it; its delete icon is hidden since this slot
     * is the add button.
     */
    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_apply_for_refund_bm);
        errorLayout = (RelativeLayout) findViewById(IdRes2.rl_loading_err);
        rootLayout = (LinearLayout) findViewById(IdRes2.activity_apply_for_refund);
        titleView = (TextView) findViewById(IdRes2.txt_mall_toolbar_title);
        reasonLayout = (LinearLayout) findViewById(IdRes2.ll_show_choose_return_pop);
        reasonView = (TextView) findViewById(IdRes2.tv_return_reason);
        refundEdit = (EditText) findViewById(IdRes2.et_refund);
        nameEdit = (EditText) findViewById(IdRes2.et_name);
        phoneEdit = (EditText) findViewById(IdRes2.et_phone);
        problemEdit = (EditText) findViewById(IdRes2.et_problem_pescription);
        wordCountView = (TextView) findViewById(IdRes2.tv_word_count);
        submitView = (AlphaImageView) findViewById(IdRes2.iv_submit);
        tipsView = (TextView) findViewById(IdRes2.tv_tips);
        backView = (ImageView) findViewById(IdRes2.img_mall_toolbar_back);

        imageContainer = (LinearLayout) findViewById(IdRes2.ll_images);
        inflater = getLayoutInflater();
        View view = inflater.inflate(LayoutRes2.choose_pic_bm, null);
        addButton = (ImageView) view.findViewById(IdRes2.iv_pic);
        firstDeleteButton = (ImageView) view.findViewById(IdRes2.iv_delete);
        firstDeleteButton.setVisibility(View.INVISIBLE);
        loadingDialog = new WaitAnimMallDialog(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addButton.setImageResource(DrawableRes2.bm_btn_pic_add);
        imageContainer.addView(view, 0);
    }

    /**
     * Cancelled results, results without data and results with any other request code are ignored,
     * and an empty selection adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (null == data) {
            return;
        }
        // 图片选择器返回的请求码
        if (requestCode == 21793) {
            List<String> imageResult = (List<String>) data.getSerializableExtra("intent_img_list_select");
            if (imageResult != null) {
                if (imageResult.size() > 0) {
                    addImages(imageResult);
                }
            }
        }
    }


    /**
     * Each chosen file is scaled through BmpUtils and written as a quality-100 JPEG in the
     * external storage root, named by the current millisecond time; it is recorded in imagePaths
     * and bitmaps only when the file could be opened.
     */
    public void addImages(List<String> imagePathList) {
        for (int i = 0; i < imagePathList.size(); i++) {
            String imagePath = imagePathList.get(i);
            BLog.e("ApplyForRefundActivity", "图片地址：" + imagePath);

            Bitmap scaled = BmpUtils.createBitmapDefaultsize(imagePath, 512);

            File pictureFile = Environment.getExternalStorageDirectory();
            FileOutputStream fos = null;
            try {
                long time = new Date().getTime();

                fos = new FileOutputStream(pictureFile + "/" + time + ".jpg");
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                BLog.e("ApplyForRefundActivity", "写入成功");
                imagePaths.add(pictureFile + "/" + time + ".jpg");
                bitmaps.add(scaled);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                BLog.e("ApplyForRefundActivity", "写入失败");
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Starts at the number of thumbnails already shown, the child count minus the add slot, so
        // only new bitmaps get views; one shown and two picked gives i = 1 and 2, both inserted
        // before the add slot.
        for (int i = imageContainer.getChildCount() - 1; i < bitmaps.size(); i++) {
            View view = inflater.inflate(LayoutRes2.choose_pic_bm, null);
            ImageView imageView = (ImageView) view.findViewById(IdRes2.iv_pic);
            ImageView deleteButton = (ImageView) view.findViewById(IdRes2.iv_delete);
            // This tag is the position removeImage reads and later shifts.
            deleteButton.setTag(i);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    removeImage(v);
                }
            });
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setImageBitmap(bitmaps.get(i));
            imageContainer.addView(view, i);
            deleteViews.add(deleteButton);
        }
        // Refreshes the add slot, the remaining slot count and the hint the same way removeImage
        // does.
        updateAddButton();
        // 计算当前拥有几个孩子, 重新计算出还可以加的图片数
        maxSize = maxCount - (imageContainer.getChildCount() - 1);
        BLog.e("ApplyForRefundActivity", "mMaxSize:" + maxSize);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openPhotoPicker();
            }
        });
        updateTips();
    }

    /**
     * One handler serves the reason row, the popup's boxes and rows, confirm and close, submit and
     * back, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (IdRes2.ll_show_choose_return_pop == v.getId()) {

            // Hides the keyboard before the popup covers the bottom of the screen, then re-ticks
            // the last confirmed reason.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            selectReason(reasonIndex);
            popupAlpha = 1.0f;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Mirrors the dismiss fade: from 1.0 down by 0.01 every 4 ms until the value
                    // is no longer above 0.7.
                    while (popupAlpha > 0.7f) {
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        popupAlpha = popupAlpha - 0.01f;
                        msg.obj = popupAlpha;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        } else if (IdRes2.cb_inconsistent_with_description == v.getId()) {
            selectReason(0);
        } else if (IdRes2.cb_dislike == v.getId()) {
            selectReason(1);
        } else if (IdRes2.cb_wrong_goods == v.getId()) {
            selectReason(2);
        } else if (IdRes2.cb_return_freight == v.getId()) {
            selectReason(3);
        } else if (IdRes2.ll_inconsistent_with_description == v.getId()) {
            selectReason(0);
        } else if (IdRes2.ll_dislike == v.getId()) {
            selectReason(1);
        } else if (IdRes2.ll_wrong_goods == v.getId()) {
            selectReason(2);
        } else if (IdRes2.ll_return_freight == v.getId()) {
            selectReason(3);
        } else if (IdRes2.tv_confirm_retrun_reason == v.getId()) {
            // Setting the reason text fires the reasonView watcher, which marks a reason as
            // selected because the text now differs from the placeholder.
            reasonView.setText(reasons.get(selectedReason));
            reasonIndex = selectedReason;
            popupWindow.dismiss();
            refundCause = selectedReason;
        } else if (IdRes2.iv_dismiss_pop == v.getId()) {
            popupWindow.dismiss();

        } else if (IdRes2.iv_submit == v.getId()) {
            // All three checks run before the decision so that each failure shows its toast;
            // checkDescription returns true on a flagged character, hence the negation below.
            boolean phoneFilled = checkPhone(String.valueOf(phoneEdit.getText()));
            boolean containContact = checkContact();
            boolean containDescription = checkDescription(problemEdit.getText().toString());
            if (containContact && phoneFilled && !containDescription) {
                submitRefund();
            }

        } else if (IdRes2.img_mall_toolbar_back == v.getId()) {
            exitFinish();
        }
    }

    /**
     * The lists are created before initReasonPopup, which fills reasonBoxes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deleteViews = new ArrayList<>();
        bitmaps = new ArrayList<>();
        reasonBoxes = new ArrayList<>();
        imagePaths = new ArrayList<String>();
        new HashMap<>();
        initReasonPopup();
    }

    /**
     * Delegates to mPermissionUtils; onRequestPermissionsResult passes the system result back to
     * the same object so the callback can run.
     */
    public synchronized void requestPermission(boolean showRequestDialog, String[] permissions,
                                               String[] optionalPermissions, @NonNull PermissionCallback callback) {
        mPermissionUtils.request(this, showRequestDialog, permissions, optionalPermissions, callback);
    }

    private PermissionUtils mPermissionUtils = new PermissionUtils();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        mPermissionUtils.onRequestResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Created on the thread that builds the activity, so messages from the fade threads are
     * handled there; message 2 carries the Float alpha for setWindowAlpha.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    setWindowAlpha(ApplyForRefundActivity.this, (Float) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Start and end events use the same page name, so each visible period is reported as a pair.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "申请售后", this, BaseEvent.PagerProperty.ACTIVITY);

    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "申请售后", this, BaseEvent.PagerProperty.ACTIVITY);
    }

    /**
     * One watcher class serves five views, choosing its branch by the id of the view it was built
     * with, and every change ends by refreshing the submit button.
     */
    private class InputWatcher implements TextWatcher {
        private View view;
        private CharSequence charSequence;

        public InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Kept for the description branch, which reads its length after the edit.
            charSequence = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The placeholder text means no reason yet; any other text counts as chosen.
            if (IdRes2.tv_return_reason == view.getId()) {
                if (TextUtils.equals(s.toString(), "请选择退款原因")) {
                    reasonSelected = false;
                } else {
                    reasonSelected = true;
                }
            } else if (IdRes2.et_refund == view.getId()) {
                amountEditable = s;
                String showPrice = s.toString();
                BLog.e("mTotalPrice：", totalPrice);
                BLog.e("showPrice：", showPrice);
                // Empty text and a lone "." are skipped so Double.valueOf isn't called on them;
                // both also clear amountFilled below.
                if (s.length() == 0 || ".".equals(showPrice)) {
                    BLog.e("ca", "空" + showPrice);
                } else {
                    Double showNum = Double.valueOf(showPrice);
                    Double MaxNum = Double.valueOf(totalPrice);
                    refundEdit.setSelection(refundEdit.length());
                    String formatted = priceFormat.format(Double.parseDouble(totalPrice));
                    // An amount above the order total is reset to the total, so total 99.90 with
                    // 100 typed gives "99.90"; the setText enters this watcher again, finds the
                    // value equal and stops.
                    if (showNum > MaxNum) {
                        refundEdit.setText(formatted);
                        ToastUtil.singleToastMove((Application) getApplicationContext(), "退款金额不得大于购买金额", Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                    }
                }
                if (s.length() == 0 || ".".equals(showPrice)) {
                    amountFilled = false;
                } else {
                    amountFilled = true;
                }
            } else if (IdRes2.et_name == view.getId()) {
                nameEditable = s;
                if (s.length() == 0) {
                    nameFilled = false;
                } else {
                    nameFilled = true;
                }
            } else if (IdRes2.et_phone == view.getId()) {
                phoneEditable = s;
                if (s.length() == 0) {
                    phoneFilled = false;
                } else {
                    phoneFilled = true;
                }
            } else if (IdRes2.et_problem_pescription == view.getId()) {
                int selectionStart = problemEdit.getSelectionStart();
                int selectionEnd = problemEdit.getSelectionEnd();
                if (s.length() == 0) {
                    descFilled = false;
                } else {
                    // Over 60 chars removes the char before the cursor along with any selection,
                    // rewrites the field and moves the cursor to the end; setText enters this
                    // watcher again with the shorter text.
                    if (charSequence.length() > 60) {
                        ToastUtil.singleToastMove((Application) getApplicationContext(), "最多可输入60个字符", Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                        s.delete(selectionStart - 1, selectionEnd);
                        problemEdit.setText(s);
                        problemEdit.setSelection(s.length());
                    }
                    descFilled = true;
                }
                // Shows the current length against the limit, for example "45/60".
                wordCountView.setText(s.length() + "/60");
            }
            updateSubmitButton();
        }
    }


    /**
     * Leaves onPermissionResult to each caller and supplies both request styles: a dialog whose
     * confirm and cancel map to confirm and deny, and a silent requester with only a confirm path.
     */
    public abstract static class PermissionRequestAdapter implements PermissionCallback {

        @Override
        public void onDialogRequest(@NonNull Activity activity, @NonNull String[] permissions,
                                    @NonNull final DialogAction dialogAction) {
            new DialogPermissionRequester(activity, permissions, 2, new DialogPermissionRequester.DialogCallback() {
                @Override
                public void onConfirm() {
                    dialogAction.confirm();
                }

                @Override
                public void cancel() {
                    dialogAction.deny();
                }
            });
        }


        @Override
        public void onSilentRequest(@NonNull Activity activity, @NonNull String[] permissions,
                                    @NonNull final SilentAction silentAction) {
            new SilentPermissionRequester(activity, permissions, 1, new SilentPermissionRequester.SilentCallback() {
                @Override
                public void onConfirm() {
                    silentAction.confirm();
                }
            });
        }
    }
}
