/*
 * Helper functions around AccountManager for the app's single account type. findAccount lists
 * accounts of that type, and getAccount and hasAccount build on it. The auth token is read under
 * whichever token type is cached for the account. removeAccount invalidates that token first, then
 * removes the account with the API the platform version allows.
 */
package net.torrovel.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.content.Context;
import android.os.Build;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class AccountUtils {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public final String getAuthTokenType(AccountManager accountManager, Account account) {
            // peekAuthToken returns only a cached token. If none is cached under personTokenType,
            // this returns legalTokenType even when no token exists for that type either.
            return accountManager.peekAuthToken(account, "personTokenType") == null ? "legalTokenType" : "personTokenType";
        }

        public final String getAuthToken(AccountManager accountManager, Account account) {
            // Can be null when no token is cached under the chosen type.
            return accountManager.peekAuthToken(account, getAuthTokenType(accountManager, account));
        }

        public final Account getAccount(Context context) {
            return findAccount(context, null);
        }


        public final Account findAccount(Context context, String name) {
            Account[] accountsByType = AccountManager.get(context).getAccountsByType("net.torrovel.coa.account.CustomerOrder");
            Account account = null;
            int i = 0;
            if (name != null) {
                int length = accountsByType.length;
                while (i < length) {
                    Account candidate = accountsByType[i];
                    i++;
                    // The match ignores case, so "Alice" finds "alice". The first match in
                    // AccountManager's order is returned, or null if none matches.
                    if (StringsKt.equals(candidate.name, name, true)) {
                        return candidate;
                    }
                }
                return null;
            }
            // Without a name, the first account of the type is returned
            if (accountsByType.length != 0) {
                account = accountsByType[0];
            }
            return account;
        }

        public final void removeAccount(AccountManager accountManager, Account account, AccountManagerCallback<Boolean> accountManagerCallback) {
            String authToken = getAuthToken(accountManager, account);
            // The token passed here may be null when none was cached.
            accountManager.invalidateAuthToken("net.torrovel.coa.account.CustomerOrder", authToken);
            // From API 22, removeAccountExplicitly removes the account at once, so the callback is
            // run directly with a null future. Earlier versions use the asynchronous
            // removeAccount, which calls the callback itself, so callbacks must cope with a null
            // future.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccountExplicitly(account);
                accountManagerCallback.run(null);
            } else {
                accountManager.removeAccount(account, accountManagerCallback, null);
            }
        }

        public final boolean hasAccount(Context context) {
            return findAccount(context, null) != null;
        }
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean isValidAccount(Account account) {
            // True only when the account and both its name and type are non-null.
            return !(account == null || account.name == null || account.type == null);
        }

    }
}
