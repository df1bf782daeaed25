/*
 * Abstract sign-in screen: a subclass supplies the school and area to show and the back action.
 * onCreate fills the two name labels and wires both buttons to onClick. onClick checks the card
 * number and password, calls SignInClient and, on success, stores the card number for that school
 * and closes with RESULT_OK.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.core.R;
import com.gartetor.login.SignInClient;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.util.StringUtil;

/**
 * Sign-in with a library card number and password for the app's school.
 */
public abstract class LoginActivity extends Activity implements View.OnClickListener {

    private EditText cardNoView;
    private EditText passwordView;
    private SchoolInfo school;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Kept in a field because onClick needs the school id; a null school still lets the screen
        // open, but then every sign-in fails.
        school = getSchoolInfo();
        AreaInfo area = getAreaInfo();
        if (school != null) {
            ((TextView) findViewById(R.id.school_name)).setText(school.getName());
        }
        if (area != null) {
            ((TextView) findViewById(R.id.area_name)).setText(area.getName());
        }
        cardNoView = findViewById(R.id.card_no);
        passwordView = findViewById(R.id.password);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    protected abstract SchoolInfo getSchoolInfo();

    protected abstract AreaInfo getAreaInfo();

    public abstract void onBackBtnPressed();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackBtnPressed();
            return;
        }
        // The card number is trimmed and the password is not, so spaces in a password are kept.
        String cardNo = cardNoView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (StringUtil.isEmpty(cardNo) || StringUtil.isEmpty(password)) {
            Toast.makeText(this, R.string.login_empty_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // The null school is tested first, so school.getId() is never called on null; both cases
        // show the same failure toast.
        if (school == null || !new SignInClient().signIn(school.getId(), cardNo, password)) {
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The key carries the school id, so school 12 stores under cardNo_12 and each school keeps
        // its own card number; commit writes synchronously before the screen finishes.
        getSharedPreferences("login", MODE_PRIVATE).edit().putString("cardNo_" + school.getId(), cardNo).commit();
        setResult(RESULT_OK);
        finish();
    }
}
