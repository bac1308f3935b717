/*
 * Holds the wallet module's callback hooks in public static fields. A host registers each listener
 * through a setter on the lazily created single instance, and wallet code reads the static field
 * directly to call back. Because the fields are static, every setter writes class-wide state: the
 * last registration wins, passing null clears a hook, and each field stays null until it is set.
 */
package com.elnenor.datingwalletlib.wallet.callbacks;

public class WalletHallCallBack {
    public static OnLoginListener onLoginListener;
    public static OnBindMobileListener onBindMobileListener;
    public static OnWalletActivityBackPressedListener onWalletActivityBackPressedListener;
    public static OnWalletBudsCountChangeClickListener onWalletBudsCountChangeClickListener;
    public static OnPageExitTouchListener onPageExitTouchListener;
    /**
     * Created on the first getInstance call; the instance carries no state of its own, since every
     * listener field is static.
     */
    private static WalletHallCallBack hallCallBack;

    private WalletHallCallBack() {
    }

    public static WalletHallCallBack getInstance() {

        // Checked twice: the outer test skips the lock once the instance exists, and the inner
        // test stops two threads that both passed the outer test from each creating an instance.
        if (hallCallBack == null) {
            synchronized (WalletHallCallBack.class) {
                if (hallCallBack == null) {
                    hallCallBack = new WalletHallCallBack();

                }
            }
        }
        return hallCallBack;
    }

    public void setOnLoginListener(OnLoginListener loginListener) {
        onLoginListener = loginListener;
    }

    public void setOnBindMolileListener(OnBindMobileListener bindMolileListener) {
        onBindMobileListener = bindMolileListener;
    }

    public void setOnWalletActivityBackPressedListener(OnWalletActivityBackPressedListener walletActivityBackPressedListener) {
        // Assigns through this, but the field is static, so it replaces the hook for all callers.
        this.onWalletActivityBackPressedListener = walletActivityBackPressedListener;
    }

    public void setOnWalletBudsCountChangeClickListener(OnWalletBudsCountChangeClickListener walletBudsCountChangeClickListener) {
        this.onWalletBudsCountChangeClickListener = walletBudsCountChangeClickListener;
    }

    public void setOnPageExitTouchListener(OnPageExitTouchListener pageExitTouchListener) {
        this.onPageExitTouchListener = pageExitTouchListener;
    }

    public interface OnPageExitTouchListener {
        void onPageExitTouch(boolean IsTouch);
    }


    public interface OnBindMobileListener {
        void onBindMobile(String bindMobileText);
    }

    public interface OnLoginListener {
        void onLogin(String loginText);
    }

    public interface OnWalletActivityBackPressedListener {
        void onWalletActivityBackPressed();
    }

    public interface OnWalletBudsCountChangeClickListener {
        void OnWalletBudsCountChangeClick();
    }
}
