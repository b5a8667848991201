/*
 * Shows a screen where the user types an account name. The button adds an account of the type
 * given in the launching intent's accountType extra, returns that name and type as the
 * authenticator result, and closes the screen. An empty name leaves the screen open and adds
 * nothing.
 */
package net.torrovel.account;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.widget.EditText;

public final class MainActivity extends AccountAuthenticatorActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        EditText accountName = findViewById(R.id.account_name);
        findViewById(R.id.add_account).setOnClickListener(view -> {
            String name = accountName.getText().toString();
            if (name.isEmpty()) {
                return;
            }
            Account account = new Account(name, getIntent().getStringExtra("accountType"));
            AccountManager.get(this).addAccountExplicitly(account, null, null);
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            // This must come before finish, because the base activity delivers the stored bundle
            // to the caller when it finishes.
            setAccountAuthenticatorResult(result);
            finish();
        });
    }
}
