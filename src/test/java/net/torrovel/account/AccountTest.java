/*
 * Runs the account authenticator under Robolectric. It binds AuthenticatorService, drives
 * addAccount and getAuthToken through the binder, and plays the MainActivity step. It also checks
 * the AccountUtils helpers for finding accounts, choosing tokens and removing accounts. Replies
 * sent to the response stub land in the result, errorCode and errorMessage fields, which the
 * assertions read right after each call returns. Before each test, the service's static
 * authenticator is cleared and the application is granted the account manager permission.
 */
package net.torrovel.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The account type that every authenticator call and most of the stored accounts use.
     */
    private static final String TYPE = "net.torrovel.coa.account.CustomerOrder";
    private static final String ACTION = "android.accounts.AccountAuthenticator";

    /**
     * The Robolectric application, which backs both the account manager and the helper calls.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private final AccountManager accountManager = AccountManager.get(application);
    /**
     * The companion instance through which the AccountUtils helpers are called.
     */
    private final AccountUtils.Companion utils = AccountUtils.Companion;

    /**
     * These fields are filled only by the response stub below and stay at their defaults until a
     * reply arrives.
     */
    private Bundle result;
    private int errorCode;
    private String errorMessage;

    /**
     * Records the authenticator's success and error replies into the fields above, and ignores
     * onRequestContinued.
     */
    private final IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
        @Override
        public void onResult(Bundle bundle) {
            result = bundle;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            errorCode = code;
            errorMessage = message;
        }
    };

    /** Each test is a new process: an earlier test's shared authenticator holds that test's context. */
    @Before
    public void startProcess() throws Exception {
        // Resetting this private static field by reflection makes the next onBind build a new
        // authenticator instead of reusing one from an earlier test.
        Field shared = AuthenticatorService.class.getDeclaredField("accountAuthenticator");
        shared.setAccessible(true);
        shared.set(null, null);
        shadowOf(application).grantPermissions("android.permission.ACCOUNT_MANAGER");
    }

    private IBinder bind(Intent intent) {
        // Each call sets up a new service instance, so a binder that matches across calls must
        // come from state shared outside the instance.
        return Robolectric.setupService(AuthenticatorService.class).onBind(intent);
    }

    private IAccountAuthenticator authenticator() {
        // Turns the bound binder into the authenticator interface that the tests call directly.
        return IAccountAuthenticator.Stub.asInterface(bind(new Intent(ACTION)));
    }

    @Test
    public void bindsTheSharedAuthenticatorForItsActionOnly() {
        IBinder binder = bind(new Intent(ACTION));
        assertNotNull(binder);
        // Two separate service instances return the same binder, which shows the authenticator is
        // shared.
        assertSame(binder, bind(new Intent(ACTION)));
        // Any other action, an intent with no action, or a null intent gets no binder.
        assertNull(bind(new Intent("android.intent.action.VIEW")));
        assertNull(bind(new Intent()));
        assertNull(bind(null));
    }

    @Test
    public void addsTheFirstAccountThroughMainActivity() throws Exception {
        // No account of the type exists yet, so the reply is an intent that launches MainActivity
        // rather than an added account.
        authenticator().addAccount(response, TYPE, "legalTokenType", null, new Bundle());
        Intent intent = result.getParcelable("intent", Intent.class);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TYPE, intent.getStringExtra("accountType"));
        assertEquals("legalTokenType", intent.getStringExtra("authTokenType"));
        assertTrue(intent.getBooleanExtra("isAddingNewAccount", false));
        // The response travels inside the intent so that the activity can report back to this
        // test's stub.
        assertNotNull(intent.getParcelableExtra("accountAuthenticatorResponse"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A click with the name field still empty must keep the activity open and add no account.
        activity.findViewById(R.id.add_account).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(0, accountManager.getAccountsByType(TYPE).length);

        ((EditText) activity.findViewById(R.id.account_name)).setText("alice");
        activity.findViewById(R.id.add_account).performClick();
        // Finishing delivers the bundle through the stored response, which is how result gets the
        // name and type.
        assertTrue(activity.isFinishing());
        assertArrayEquals(new Account[] {new Account("alice", TYPE)}, accountManager.getAccountsByType(TYPE));
        assertEquals("alice", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(TYPE, result.getString(AccountManager.KEY_ACCOUNT_TYPE));
    }

    @Test
    public void refusesASecondAccountWithAToast() throws Exception {
        // One existing account of the type is enough to make the next add fail.
        accountManager.addAccountExplicitly(new Account("alice", TYPE), null, null);
        authenticator().addAccount(response, TYPE, "legalTokenType", null, new Bundle());
        // The refusal comes back as a result bundle carrying errorCode 400, not through onError,
        // so it is read from result.
        assertEquals(400, result.getInt("errorCode"));
        assertEquals("one_account_allowed", result.getString("errorMessage"));
        // The toast is posted to the main looper, so the looper must be run before the toast can
        // be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one_account_allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void refusesTheUnsupportedOperations() throws Exception {
        Account account = new Account("alice", TYPE);
        // getAuthToken replies through onError, which fills errorCode and errorMessage instead of
        // result.
        authenticator().getAuthToken(response, account, "legalTokenType", new Bundle());
        assertEquals(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, errorCode);
        assertEquals("getAuthToken not supported", errorMessage);
        // hasFeatures on a directly built authenticator throws rather than replying.
        assertThrows(UnsupportedOperationException.class,
                () -> new AccountAuthenticator(application).hasFeatures(null, account, new String[0]));
    }

    @Test
    public void findsTheAccountOfTheType() {
        // With no accounts stored, both lookups come up empty.
        assertNull(utils.getAccount(application));
        assertFalse(utils.hasAccount(application));
        Account alice = new Account("Alice", TYPE);
        accountManager.addAccountExplicitly(alice, null, null);
        accountManager.addAccountExplicitly(new Account("bob", TYPE), null, null);
        accountManager.addAccountExplicitly(new Account("carol", "other.type"), null, null);
        // Alice, added first, is returned as the account of the type; carol's other type is never
        // considered.
        assertEquals(alice, utils.getAccount(application));
        assertTrue(utils.hasAccount(application));
        // The name lookup ignores case, so BOB finds bob, while carol is not found because her
        // account has a different type.
        assertEquals(new Account("bob", TYPE), utils.findAccount(application, "BOB"));
        assertNull(utils.findAccount(application, "carol"));
        assertFalse(utils.isValidAccount(null));
        assertTrue(utils.isValidAccount(alice));
    }

    @Test
    public void readsThePersonTokenBeforeTheLegalOne() {
        Account account = new Account("alice", TYPE);
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setAuthToken(account, "legalTokenType", "legal");
        // With only the legal token set, the legal type and token are chosen.
        assertEquals("legalTokenType", utils.getAuthTokenType(accountManager, account));
        assertEquals("legal", utils.getAuthToken(accountManager, account));
        accountManager.setAuthToken(account, "personTokenType", "person");
        // Once a person token exists, it is chosen over the legal one.
        assertEquals("personTokenType", utils.getAuthTokenType(accountManager, account));
        assertEquals("person", utils.getAuthToken(accountManager, account));
    }

    @Test
    public void removesTheAccountAndItsToken() {
        Account account = new Account("alice", TYPE);
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setAuthToken(account, "legalTokenType", "legal");
        boolean[] ran = {false};
        // The callback marks that it ran with a null future. Afterwards the account and its legal
        // token must both be gone.
        utils.removeAccount(accountManager, account, future -> ran[0] = future == null);
        assertNull(utils.getAccount(application));
        assertNull(accountManager.peekAuthToken(account, "legalTokenType"));
        assertTrue(ran[0]);
    }
}
