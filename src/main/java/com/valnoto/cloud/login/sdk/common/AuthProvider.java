package com.valnoto.cloud.login.sdk.common;

/**
 * One carrier's one-key sign-in: preLogin takes the SIM's number, login signs in with it.
 */
public interface AuthProvider {
    void preLogin(ResultListener listener);

    void login(ResultListener listener);
}
