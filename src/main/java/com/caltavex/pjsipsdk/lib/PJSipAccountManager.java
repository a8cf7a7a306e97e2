/*
 * Process-wide holder of created PJSipAccount objects and of one default account. createAccount
 * only constructs and tracks an account; registration starts when a non-null account is passed to
 * setDefaultAccount. clear deletes every tracked account, hanging up its calls and releasing the
 * native account, then drops the default. onDestory also discards the singleton, so the next
 * getInstance builds a new, empty manager.
 */
package com.caltavex.pjsipsdk.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName PJSipAccountManager
 * @Description 账号操作相关
 **/

public class PJSipAccountManager {

    private static PJSipAccountManager mPJSipAccountManager;
    private PJSipAccount defaultPJSipAccount;
    private List<PJSipAccount> pjSipAccountList;

    private PJSipAccountManager() {
        pjSipAccountList = new ArrayList<>();
    }

    /**
     * Only the lazy creation is synchronized; the list and default account are not guarded.
     */
    public static synchronized PJSipAccountManager getInstance() {
        if (null == mPJSipAccountManager) {
            mPJSipAccountManager = new PJSipAccountManager();
        }
        return mPJSipAccountManager;
    }

    public void clear() {
        clearAccount();
        // With null, setDefaultAccount only clears the default and registers nothing.
        setDefaultAccount(null);
    }

    public void clearAccount() {
        // 遍历副本，deleteAccount会从列表中移除账号
        for (PJSipAccount pjSipAccount : new ArrayList<>(pjSipAccountList)) {
            deleteAccount(pjSipAccount);
        }
    }

    /**
     * 根据sipName、sipPassword、sipServeDomain为账号注册准备PJSipAccount对象
     *
     * @param sipName        账号
     * @param sipPassword    密码
     * @param sipServeDomain 暂定IP和端口
     * @return
     */
    public PJSipAccount createAccount(String sipName, String sipPassword, String sipServeDomain) {
        // The account is tracked but has no native counterpart until registAccount runs.
        PJSipAccount pjSipAccount = new PJSipAccount(sipName, sipPassword, sipServeDomain);
        pjSipAccountList.add(pjSipAccount);
        return pjSipAccount;
    }

    /**
     * A null account is ignored; the native delete happens before the account leaves the list.
     */
    public void deleteAccount(PJSipAccount pjSipAccount) {
        if (pjSipAccount != null) {
            pjSipAccount.deleteAccount();
            pjSipAccountList.remove(pjSipAccount);
        }
    }

    public PJSipAccount getDefaultPJSipAccount() {
        return defaultPJSipAccount;
    }

    public void onDestory() {
        clear();
        mPJSipAccountManager = null;
    }

    /**
     * 设置默认账户，并注册该账户
     *
     * @param pjSipAccount
     * @return 是否成功发起注册
     */
    public boolean setDefaultAccount(PJSipAccount pjSipAccount) {
        // Assigned before registering, so the account stays default even when registAccount fails
        // and this returns false.
        this.defaultPJSipAccount = pjSipAccount;
        if (pjSipAccount != null) {
            return pjSipAccount.registAccount();
        }
        return false;
    }

    /**
     * 设置默认账号但不注册
     *
     * @param pjSipAccount
     */
    public void setDefaultAccountOnly(PJSipAccount pjSipAccount) {
        this.defaultPJSipAccount = pjSipAccount;
    }
}
