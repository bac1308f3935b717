package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean;

public class WalletHomeResultBean {
}
