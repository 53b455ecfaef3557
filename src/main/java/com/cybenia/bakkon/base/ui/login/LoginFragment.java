/*
 * Shows the login screen, fills in email and password from the fragment arguments or stored
 * preferences, checks that both are filled, and passes them to LoginPresenter. The users manager
 * passed along is server-backed or local, depending on connectivity. The presenter reports back
 * through the LoginView methods implemented here, such as showLoginError and setFormEnabled.
 * initCreated looks up every widget through getView(), so it has to run after the view exists,
 * which is why onViewCreated calls it. Local data is dropped when the last recorded login is more
 * than seven days old.
 */
package com.cybenia.bakkon.base.ui.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.Utility;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.gcm.GcmUtils;
import com.cybenia.bakkon.base.managers.AppPreferences;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.managers.Urls;
import com.cybenia.bakkon.base.managers.users.UsersManager;
import com.cybenia.bakkon.base.managers.users.UsersManagerLocal;
import com.cybenia.bakkon.base.managers.users.UsersManagerServer;
import com.cybenia.bakkon.base.ui.view.BaseMvpFragment;
import com.cybenia.bakkon.base.ui.view.ProgressDialogCompat;

import java.util.concurrent.TimeUnit;

/**
 * Retains its instance across activity recreation and locks the screen to portrait, so the fill
 * values read in onCreate are kept.
 */
public class LoginFragment extends BaseMvpFragment<LoginView, LoginPresenter> implements LoginView {
    public static final String TAG_LOGINFRAGMENT = "TAG_LOGINFRAGMENT";
    private static final String ARG_APP_ID = "ARG_APP_ID";
    private static final String ARG_CONTAINER_ID = "ARG_CONTAINERID";

    /**
     * Argument keys read in onCreate; a non-null value takes priority over the stored email or
     * password.
     */
    public static final String ARG_FILL_LOGIN = "fillLogin";
    public static final String ARG_FILL_PASSWORD = "fillPassword";

    EditText edEmail;
    EditText edPassword;
    Button butLogin;
    Button butCallManager;
    TextView tvError;
    TextView tvVersion;
    TextView tvUrl;
    private ViewGroup loginForm;
    private String fillLogin;
    private String fillPassword;

    //********************* Life cycle ********************************

    public static LoginFragment newInstance(String fillLogin, String fillPassword) {
        // Either value may be null, in which case initCreated falls back to the stored
        // preferences.
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILL_LOGIN, fillLogin);
        args.putString(ARG_FILL_PASSWORD, fillPassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

        // Forcing orientation
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Arguments are null when the fragment is created without newInstance; both fill fields
        // then stay null.
        Bundle args = getArguments();
        if (args!=null){
            fillLogin = args.getString(ARG_FILL_LOGIN);
            fillPassword = args.getString(ARG_FILL_PASSWORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Widgets are bound and listeners are set before the superclass callback runs, so the view
        // references are already in place.
        initCreated();
        super.onViewCreated(view, savedInstanceState);

    }

    protected void initCreated() {
        // getView() returns the inflated layout only after onCreateView has returned, which is why
        // this runs from onViewCreated.
        final View view = getView();
        final AppPreferences appPrefs = BaseApplication.getInstance().getAppPreferences();

        butCallManager = (Button) view.findViewById(R.id.butCallManager);
        butLogin = (Button) view.findViewById(R.id.butLogin);

        edEmail = (EditText) view.findViewById(R.id.edEmail);
        edPassword = (EditText) view.findViewById(R.id.edID);
        tvError = (TextView) view.findViewById(R.id.tvError);
        loginForm = (ViewGroup) view.findViewById(R.id.loginForm);
        tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        tvUrl  = (TextView) view.findViewById(R.id.tvUrl);
        tvUrl.setText(Urls.getServerBaseUrl());

        view.findViewById(R.id.llWhatApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenWhatsApp();
            }
        });

        edEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Both fields request a Next action; the password listener below treats Next as a login
        // request.
        edPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // A stored value of 0 or less means no recorded login and skips the check. Example: a last
        // login 8 days ago gives a difference above 604,800,000 ms, so all local data is dropped.
        long lastLogin = appPrefs.getUserLastLogin();
        if(lastLogin > 0) {
            long difference = System.currentTimeMillis() - lastLogin;
            long maximumTimeToStoreOfflineDataInMs = TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);
            if (difference > maximumTimeToStoreOfflineDataInMs) {
                DatabaseManager.getInstance().dropAllData();
            }
        }

        String email;
        if (fillLogin != null) {
            email = fillLogin;
        } else {
            // The stored email is trimmed; the stored password below is not.
            email = appPrefs.getUserEmail().trim();
        }
        edEmail.setText(email);

        // When an email is already filled in, focus moves straight to the password field.
        if (!email.isEmpty()) {
            edPassword.requestFocus();
        }

        String password;
        if (fillPassword != null){
            password = fillPassword;
        } else {
            password = appPrefs.getUserPassword();
        }
        // The stored password can be null, for example after the presenter clears it when the user
        // declines to be remembered.
        if (password != null) {
            edPassword.setText(password);
        }

        butCallManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.callManager();
            }
        });

        edPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Routing the keyboard's Done or Next action through the button runs the same
                // validation as a tap.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    butLogin.performClick();
                    return true;
                }
                return false;
            }
        });

        butLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLoginError();
                // Only the first empty field gets an error marker. Input is not trimmed, so a
                // field holding only spaces passes.
                if (edEmail.getText().toString().isEmpty()) {
                    edEmail.setError(getString(R.string.empty_field));
                } else if (edPassword.getText().toString().isEmpty()) {
                    edPassword.setError(getString(R.string.empty_field));
                } else {
                    Utility.hideKeyboard(getActivity());
                    UsersManager usersManager;
                    // When offline, credentials are checked against local data and a toast warns
                    // the user. The presenter later words an invalid-credentials failure
                    // differently for this case.
                    if (Utility.isOnline()) {
                        usersManager = new UsersManagerServer();
                    } else {
                        usersManager = new UsersManagerLocal();
                        showToast(getString(R.string.internet_not_available));
                    }

                    // The token is sent with the credentials; the form is enabled only if GcmUtils
                    // reported a token during setup.
                    String token = appPrefs.getGcmToken();
                    presenter.login(usersManager, edEmail.getText().toString(), edPassword.getText().toString(), token);
                }
            }
        });

        // Any edit to either field hides the error text shown by showLoginError.
        TextWatcher clearLoginErrorTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearLoginError();
            }
        };
        edEmail.addTextChangedListener(clearLoginErrorTextWatcher);
        edPassword.addTextChangedListener(clearLoginErrorTextWatcher);

        showVersion();

        // Without a token, the form is hidden and disabled with a permanent message, so no login
        // can start. Otherwise the inherited progressDialog field is set up.
        if (GcmUtils.haveGcmToken()) {
            showLoginForm();
            // Setting dialog properties
            progressDialog = new ProgressDialogCompat(getActivity());
            progressDialog.setMessage(getString(R.string.login_server));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
        } else {
            showUnrecoverableError(getString(R.string.token_error_message));
        }
    }

    /**
     * Reverses showUnrecoverableError: it hides the error text, shows the form and re-enables
     * input.
     */
    public void showLoginForm() {
        tvError.setVisibility(View.GONE);
        loginForm.setVisibility(View.VISIBLE);
        setFormEnabled(true);
    }

    private void showUnrecoverableError(String errMsg) {
        tvError.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the form's space in the layout.
        loginForm.setVisibility(View.INVISIBLE);
        setFormEnabled(false);
        tvError.setText(errMsg);
    }

    @Override
    public void showLoginError(String text) {
        tvError.setText(text);
        tvError.setVisibility(View.VISIBLE);
    }

    public void clearLoginError() {
        tvError.setText(null);
        tvError.setVisibility(View.GONE);
    }


    @NonNull
    @Override
    public LoginPresenter createPresenter() {
        // The presenter keeps the activity as its Context for resources, intents and dialogs.
        return new LoginPresenter(getActivity());
    }

    @Override
    public void setFormEnabled(boolean enabled) {
        edEmail.setEnabled(enabled);
        edPassword.setEnabled(enabled);
        butLogin.setEnabled(enabled);
    }

    public void showVersion() {
        // If the package lookup fails, the version stays empty and the label shows only its
        // prefix.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText(getString(R.string.version) + version);
    }

    private void OpenWhatsApp(){
        String text = "";
        String toNumber = "+70000000001";

        // Builds a smsto: intent limited to one messaging package and opens it through a chooser
        // with an empty title.
        Uri uri = Uri.parse("smsto:" + toNumber);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(i, text));
    }

}
