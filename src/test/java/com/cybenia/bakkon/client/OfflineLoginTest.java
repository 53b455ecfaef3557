/*
 * Checks sign-in without a network after an online sign-in has saved the credentials. A wrong
 * password shows an offline toast and then an error saying the credentials do not match the saved
 * ones. The saved e-mail and password open the menu with the company name.
 */
package com.cybenia.bakkon.client;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OfflineLoginTest extends AppTestBase {

    @Test
    public void offlineSignInChecksTheSavedCredentials() {
        signIn();
        // Clearing the active network info makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The offline toast comes first, and the mismatch error then appears in the error view.
        MainClient activity = pressLogin(CLIENT, "wrong");
        assertEquals("Интернет не доступен, вход без сети", ShadowToast.getTextOfLatestToast());
        waitFor("login error", () -> activity.findViewById(R.id.tvError).isShown());
        assertEquals("Не удалось войти без сети: e-mail или пароль не совпадают с сохранёнными",
                text(activity.findViewById(R.id.tvError)));

        // With the saved credentials, the menu opens without reaching the server.
        MainClient second = pressLogin(CLIENT, PASSWORD);
        waitFor("menu", () -> second.findViewById(R.id.tvCompany) != null);
        assertEquals("ООО Ромашка", text(second.findViewById(R.id.tvCompany)));
    }
}
