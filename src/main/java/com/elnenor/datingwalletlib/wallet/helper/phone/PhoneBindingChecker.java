package com.elnenor.datingwalletlib.wallet.helper.phone;

/**
 * The phone binding check under the name the account page imports; one copy lives in
 * {@link com.elnenor.datingwalletlib.wallet.api.user.PhoneBindingChecker}.
 */
public class PhoneBindingChecker extends com.elnenor.datingwalletlib.wallet.api.user.PhoneBindingChecker {
}
