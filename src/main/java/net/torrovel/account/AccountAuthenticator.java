/*
 * Android account authenticator that lets the app hold at most one account. When asked to add an
 * account, it looks up any existing one through AccountUtils. If one exists, it returns an error
 * bundle and shows a toast. Otherwise it returns a bundle holding an intent for MainActivity,
 * carrying the request parameters and the authenticator response. Every other authenticator
 * operation throws UnsupportedOperationException. AuthenticatorService creates the instance and
 * hands its binder to the system.
 */
package net.torrovel.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AccountAuthenticator extends AbstractAccountAuthenticator {

    public static final Companion Companion = new Companion(null);
    private Context context;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the authenticator, and
     * the toast is posted there.
     */
    private final Handler handler;

    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        this.handler = new Handler();
    }

    @Override
    public Bundle addAccount(
            AccountAuthenticatorResponse accountAuthenticatorResponse,
            String accountType,
            String authTokenType,
            String[] requiredFeatures,
            Bundle bundle) {
        // Only a single account is allowed; report an error and notify the user
        if (AccountUtils.Companion.getAccount(this.context) != null) {
            Bundle error = new Bundle();
            // These keys match AccountManager's KEY_ERROR_CODE and KEY_ERROR_MESSAGE, so the
            // caller receives the failure as an error.
            error.putInt("errorCode", 400);
            error.putString("errorMessage", "one_account_allowed");
            // The toast goes through the handler, so it runs on the handler's looper thread rather
            // than the thread calling addAccount.
            this.handler.post(() -> showOneAccountToast(AccountAuthenticator.this));
            return error;
        }
        Intent intent = new Intent(this.context, MainActivity.class);
        intent.putExtra("accountType", accountType);
        intent.putExtra("authTokenType", authTokenType);
        intent.putExtra("isAddingNewAccount", true);
        // MainActivity needs the response object to report the outcome of the add-account flow
        // back to AccountManager.
        intent.putExtra("accountAuthenticatorResponse", accountAuthenticatorResponse);
        Bundle result = new Bundle();
        // Under the key "intent" (AccountManager.KEY_INTENT), the returned bundle tells
        // AccountManager to launch this activity rather than treating the account as already
        // added.
        result.putParcelable("intent", intent);
        return result;
    }

    /**
     * Static, so it takes the authenticator as an argument only to reach its context.
     */
    private static final void showOneAccountToast(AccountAuthenticator accountAuthenticator) {
        Toast.makeText(accountAuthenticator.context, "one_account_allowed", Toast.LENGTH_LONG).show();
    }


    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String str) {
        // Unsupported, like every remaining override; callers get an exception rather than a
        // bundle.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String str, Bundle bundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String str) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String str, Bundle bundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strArr) {
        throw new UnsupportedOperationException();
    }
}
