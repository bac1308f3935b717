/*
 * Publishes a buyer's note for one order item to the order-center service. The page first calls
 * init with the wait dialog, the pictures chosen for each note position and the order id, then
 * setNotes and setCallback. uploadWithPictures turns that position's pictures into Base64 JPEG
 * strings and hands them to submitNote. submitNote fills in the text, stops early when there is
 * neither text nor a picture, then sends a signed body. Every outcome goes through finish, which
 * closes the dialog and hands a message to the callback. clear drops the page references, so a
 * late response reaches no one.
 */
package com.elnenor.beautymall.manager.beautynote;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.elnenor.beautymall.bean.myorder.OrderBeautyNote;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.utils.BmpUtils;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 订单美妆笔记的发布：第 position 条笔记的文字（页面写回笔记的内容）和选中的图片（缩到 1024 像素以内、
 * JPEG 后以 Base64 放进请求）发给笔记服务；开始和结束（带要提示的文字）交给 BeautyNoteCallback。
 * 页面 init 时交来等待框、各条笔记选中的图片和订单号，离开时 clear。
 */
public class BeautyNoteManager {

    /**
     * onBegin fires only once a note passes the empty check, but onComplete fires for every
     * outcome, including the empty-note prompt, so onComplete can arrive without onBegin.
     */
    public interface BeautyNoteCallback {
        void onBegin();

        void onComplete(String msg);
    }

    /**
     * The size bound passed to BmpUtils.createBitmapDefaultsize for every chosen picture.
     */
    private static final int MAX_PICTURE_SIZE = 1024;

    private static BeautyNoteManager instance;

    private Activity activity;
    private WaitAnimMallDialog waitDialog;
    /**
     * Keyed by note position; each value is the list of picture file paths chosen for that note.
     */
    private Map<Integer, List<String>> noteImages;
    private long orderId;
    /**
     * Never null: setNotes swaps null for an empty list and clear resets it, so submitNote can
     * call size() without a check.
     */
    private List<OrderBeautyNote.DataBean> notes = new ArrayList<>();
    private BeautyNoteCallback callback;

    public static synchronized BeautyNoteManager getInstance() {
        if (instance == null) {
            instance = new BeautyNoteManager();
        }
        return instance;
    }

    public void init(Activity activity, WaitAnimMallDialog waitDialog, Map<Integer, List<String>> noteImages, long orderId) {
        this.activity = activity;
        this.waitDialog = waitDialog;
        this.noteImages = noteImages;
        this.orderId = orderId;
    }

    public void setNotes(List<OrderBeautyNote.DataBean> notes) {
        this.notes = notes == null ? new ArrayList<OrderBeautyNote.DataBean>() : notes;
    }

    public void setCallback(BeautyNoteCallback callback) {
        this.callback = callback;
    }

    /** 放开页面和数据 */
    public void clear() {
        activity = null;
        waitDialog = null;
        noteImages = null;
        notes = new ArrayList<>();
        callback = null;
    }

    /** 带上第 position 条笔记选中的图片发布 */
    public void uploadWithPictures(int position, String orderGoodsId, long goodsId, long mallSkuid) {
        // Shows the dialog only when it is not already up, so a second tap does not show it twice.
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
        // With no map or no entry for this position, paths is null and an empty list goes on,
        // which submitNote treats as no pictures.
        List<String> paths = noteImages == null ? null : noteImages.get(position);
        List<String> encoded = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                Bitmap bitmap = BmpUtils.createBitmapDefaultsize(path, MAX_PICTURE_SIZE);
                // A path that fails to decode is skipped; if every path fails, the note goes with
                // text only or stops at the empty check.
                if (bitmap == null) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The bitmap is recycled right after compressing, since its JPEG bytes are already
                // in out; NO_WRAP keeps each Base64 string free of line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                bitmap.recycle();
                encoded.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            }
        }
        // Passing null content makes submitNote take the text the page wrote back into notes at
        // this position.
        submitNote(encoded, position, null, orderGoodsId, goodsId, mallSkuid);
    }

    /**
     * 发布第 position 条笔记。content 为 null 时用页面写回笔记的文字；pictures 为 null 表示没有图片
     */
    public void submitNote(List<String> pictures, int position, String content, String orderGoodsId, long goodsId, long mallSkuid) {
        // Only a null content falls back to the stored note; an explicit "" is kept, and a
        // position outside notes leaves content null.
        if (content == null && position >= 0 && position < notes.size()) {
            content = notes.get(position).getContent();
        }
        // Example: content "" with an empty picture list calls finish with the prompt, so the
        // dialog closes, no request is sent and onBegin is never called.
        if (TextUtils.isEmpty(content) && (pictures == null || pictures.isEmpty())) {
            finish("请写点使用感受或添加图片");
            return;
        }
        if (callback != null) {
            callback.onBegin();
        }
        // One timestamp string goes into both the signed map and the body, so the sign is computed
        // over the same value that is sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The sign input holds only the user, order and goods ids and the timestamp, all as
        // strings; content and pictures are not part of it.
        HashMap<String, String> signed = new HashMap<>();
        signed.put("userId", BeautyUser.userId);
        signed.put("orderId", String.valueOf(orderId));
        signed.put("orderGoodsId", orderGoodsId);
        signed.put("goodsId", String.valueOf(goodsId));
        signed.put("mallSkuId", String.valueOf(mallSkuid));
        signed.put("timestamp", timestamp);
        // Unlike the sign input, the body carries the numeric ids as numbers, content as "" when
        // null and pictures as an empty list when null.
        Map<String, Object> body = new HashMap<>();
        body.put("userId", BeautyUser.userId);
        body.put("orderId", orderId);
        body.put("orderGoodsId", orderGoodsId);
        body.put("goodsId", goodsId);
        body.put("mallSkuId", mallSkuid);
        body.put("content", content == null ? "" : content);
        body.put("pictures", pictures == null ? new ArrayList<String>() : pictures);
        body.put("timestamp", timestamp);
        body.put("sign", UrlEncryption.getUrl(signed));
        RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER).createBeautyNote(body, new RetrofitManager.ResultCallback<OrderBeautyNote>() {
            @Override
            public void onSuccess(Call<OrderBeautyNote> call, Response<OrderBeautyNote> response) {
                OrderBeautyNote result = response.body();
                // Counts as published only when both the HTTP status and the body's code are 200;
                // for example, HTTP 200 with a body code of 500 gives the failure text.
                finish(response.code() == 200 && result != null && result.getCode() == 200 ? "发布成功" : "发布失败，请稍后再试");
            }

            @Override
            public void onError(Call<OrderBeautyNote> call, Throwable t) {
                finish("网络不给力，请稍后再试");
            }
        });
    }

    /**
     * The single exit for every path; after clear both the dialog and the callback are null, so a
     * response that arrives late changes nothing.
     */
    private void finish(String msg) {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        if (callback != null) {
            callback.onComplete(msg);
        }
    }
}
