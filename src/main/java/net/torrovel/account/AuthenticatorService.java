/*
 * Android service that gives the system its account authenticator. onBind returns the
 * authenticator's binder only for the authenticator action and null for any other intent. The
 * AccountAuthenticator is created on first use and kept in a static field.
 */
package net.torrovel.account;

import android.accounts.AbstractAccountAuthenticator;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class AuthenticatorService extends Service {

    public static final Companion Companion = new Companion(null);
    /**
     * Static, so one authenticator is shared across service instances. It keeps the service that
     * first created it as its context.
     */
    private static AccountAuthenticator accountAuthenticator;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The comparison is case-sensitive. A null intent or null action compares unequal and
        // falls through to null.
        if (StringsKt.equals(intent == null ? null : intent.getAction(), "android.accounts.AccountAuthenticator", false)) {
            AbstractAccountAuthenticator authenticator = getAuthenticator();
            return authenticator.getIBinder();
        }
        return null;
    }

    private final AccountAuthenticator getAuthenticator() {
        // Created lazily on the first matching bind and reused afterwards.
        if (accountAuthenticator == null) {
            accountAuthenticator = new AccountAuthenticator(this);
        }
        return accountAuthenticator;
    }

}
