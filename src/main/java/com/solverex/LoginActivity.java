/*
 * Shows a login form, sends the entered login and password through API.login, and on a true status
 * stores the returned token, login and email in DataContext, then opens MainActivity and closes
 * itself. onCreate must build api and dataContext before any click, because the click listener and
 * the response handler are both field initializers that use them later. The handler shows a
 * progress dialog in onStart and dismisses it in onFinish, so the two share mDialog and depend on
 * the library calling onStart first.
 */
package com.solverex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solverex.api.API;
import com.solverex.utils.DataContext;
import com.solverex.utils.FontManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private final String TAG = LoginActivity.class.getName();
    private API api;

    private EditText edtLogin;
    private EditText edtPassword;
    private Button btnLogin;

    private ProgressDialog mDialog;

    private DataContext dataContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.api = new API(this);
        this.dataContext = new DataContext(this);

        initComponents();
    }

    /**
     * Only checks for empty fields, so a password of a single space counts as filled and is sent
     * as is. When either field is empty, no request is made and only a toast is shown.
     */
    private View.OnClickListener onLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String login = edtLogin.getText().toString();
            String password = edtPassword.getText().toString();

            if (!login.isEmpty() && !password.isEmpty()) {
                api.login(login, password, onResponseLogin);

            } else {
                Toast.makeText(LoginActivity.this, "Informe o login e a senha", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * One handler instance serves every login attempt; the library calls onStart before the
     * request and onFinish after either the success or the failure callback.
     */
    private JsonHttpResponseHandler onResponseLogin = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            mDialog = ProgressDialog.show(LoginActivity.this, "", "Efetuando login. Aguarde...");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {

                // A missing status, user, token, msg or user field throws JSONException and lands
                // in the catch. The token is written before the user fields are read, so a missing
                // usu_usuario or usu_nome still leaves the new token stored.
                if (response.getBoolean("status")) {

                    JSONObject user = response.getJSONObject("user");

                    dataContext.setToken(response.getString("token"));
                    // Joins user name and full name with a newline, so the stored login spans two
                    // lines: usu_usuario "abc" and usu_nome "Abc Def" give "abc\nAbc Def".
                    dataContext.setLogin(user.getString("usu_usuario") + "\n" + user.getString("usu_nome"));
                    dataContext.setEmail(user.getString("usu_email"));

                    Toast.makeText(LoginActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Closing the login screen keeps the back button in MainActivity from
                    // returning to it.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                Toast.makeText(LoginActivity.this, "Ocorreu um erro ao efetuar o login. Entre em contato com o administrador.", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Toast.makeText(LoginActivity.this, "Não foi possível efetuar o login. Estamos trabalhando para resolver o problema.", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Toast.makeText(LoginActivity.this, "Não foi possível efetuar o login. Por favor, verifique a sua conexão de internet.", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mDialog.dismiss();
        }
    };

    private void initComponents() {
        edtLogin = findViewById(R.id.edt_login);
        edtPassword = findViewById(R.id.edt_password);
        btnLogin = findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(onLogin);

        FontManager.Typeface(edtLogin, this);
        FontManager.Typeface(edtPassword, this);
        FontManager.Typeface(btnLogin, this, FontManager.BARIOL_BOLD);
    }

}
