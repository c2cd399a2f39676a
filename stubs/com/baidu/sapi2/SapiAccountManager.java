/*
 * Stand-in for the outside sign-in SDK (not available here). It holds no user of its own: a
 * session exists only when its caller (a test) puts one in with setSession.
 */
package com.baidu.sapi2;

public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private SapiConfiguration configuration;

    private SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(SapiConfiguration configuration) {
        this.configuration = configuration;
    }

    public SapiAccount getSession() {
        return session;
    }

    public void setSession(SapiAccount session) {
        this.session = session;
    }

    public void logout() {
        session = null;
    }
}
