package com.elnenor.datingwalletlib.wallet.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds who takes the wallet's back press, who hears the exit state and who hears the result of
 * binding a phone.
 */
public class WalletBackManager {

    private static WalletBackManager instance;

    /** Hears the swipe-back gesture of the wallet's activities. */
    public static WalletStateListener walletStateListener;

    /** Takes the wallet activity's back press; set by the fragment in front. */
    public BackPressedListener backHandler;

    private final List<WalletStateListener> stateListeners = new ArrayList<>();

    private final List<ExitListener> exitListeners = new ArrayList<>();

    private BindPhoneCallback bindPhoneCallback;

    public static synchronized WalletBackManager getInstance() {
        if (instance == null) {
            instance = new WalletBackManager();
        }
        return instance;
    }

    public void setListener(WalletStateListener listener) {
        walletStateListener = listener;
    }

    public void addListener(WalletStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void addStateListener(WalletStateListener listener) {
        addListener(listener);
    }

    public void addExitListener(ExitListener listener) {
        if (listener != null && !exitListeners.contains(listener)) {
            exitListeners.add(listener);
        }
    }

    public void setBackPressedListener(BackPressedListener listener) {
        backHandler = listener;
    }

    public BindPhoneCallback getBindPhoneCallback() {
        return bindPhoneCallback;
    }

    public void setBindPhoneCallback(BindPhoneCallback callback) {
        bindPhoneCallback = callback;
    }

    public interface WalletStateListener {
        void onExit(boolean isExit);
    }

    public interface ExitListener {
        void onExit(boolean inVisibility);
    }

    public interface BackPressedListener {
        void onWalletActivityBackPressed();
    }

    public interface BindPhoneCallback {
        void onBindPhone(boolean isBind);
    }
}
