/*
 * Checks sign-in on the login screen. A successful sign-in opens the menu with the company name,
 * records the client role and the e-mail, and syncs only the company's own devices. Failed
 * attempts show distinct errors for an empty field, a wrong password, a non-client account and an
 * unreachable server. A locked account also clears the stored data and the credentials hash.
 */
package com.cybenia.bakkon.client;

import android.content.DialogInterface;
import android.widget.EditText;

import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.datasource.DeviceDataSource;
import com.cybenia.bakkon.base.managers.users.UserRole;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void onlineSignInOpensMenuRemembersEmailAndSyncs() {
        MainClient activity = signIn();
        assertEquals("ООО Ромашка", text(activity.findViewById(R.id.tvCompany)));
        assertEquals(UserRole.CLIENT, app.getUserInfo().getUserRole());
        assertEquals(CLIENT, app.getAppPreferences().getUserEmail());
        // the sync stored the company's own devices only
        assertEquals(2, new DeviceDataSource().getCursorList(1).getCount());
        assertEquals(0, new DeviceDataSource().getCursorList(3).getCount());
    }

    /**
     * Waits until the error view is shown, since errors arrive after the login attempt completes.
     */
    private String loginError(MainClient activity) {
        waitFor("login error", () -> activity.findViewById(R.id.tvError).isShown());
        return text(activity.findViewById(R.id.tvError));
    }

    @Test
    public void failedSignInsTellWhy() {
        MainClient activity = pressLogin("", PASSWORD);
        // An empty e-mail puts "Заполните поле" on the e-mail field itself rather than in the
        // error view.
        assertEquals("Заполните поле", ((EditText) activity.findViewById(R.id.edEmail)).getError().toString());

        activity = pressLogin(CLIENT, "wrong");
        assertEquals("Неверный e-mail или пароль", loginError(activity));

        // A known account without the client role is refused and left unauthenticated.
        activity = pressLogin("engineer@center.example", PASSWORD);
        assertEquals("Этот пользователь не клиент", loginError(activity));
        assertFalse(app.getUserInfo().isAuthenticated());

        // Stopping the stub server makes the next attempt fail with "Ошибка сети".
        server.stop();
        activity = pressLogin(CLIENT, PASSWORD);
        assertEquals("Ошибка сети", loginError(activity));
    }

    @Test
    public void lockedAccountDropsTheData() {
        // The first sign-in fills the database and credentials, so the locked account's failure
        // can be seen to empty both.
        signIn();
        MainClient activity = pressLogin("locked@romashka.example", PASSWORD);
        assertEquals("Неизвестная ошибка", loginError(activity));
        assertEquals(0, new DeviceDataSource().getCursorList(1).getCount());
        assertEquals("", app.getAppPreferences().getUserCredentialsHash());
    }
}
