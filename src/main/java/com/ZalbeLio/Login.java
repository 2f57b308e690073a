/*
 * Takes whatever is typed as the user name, with no check, and opens MainBullet with it as the
 * USERNAME extra, finishing this screen so that back does not return here.
 */
package com.ZalbeLio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class Login extends AppCompatActivity {

    EditText username;
    Button btnlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);

        username = (EditText)findViewById(R.id.username);
        btnlogin = (Button)findViewById(R.id.btnlogin);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),MainBullet.class);
                // String.valueOf turns the Editable into a plain string, and an empty field sends
                // an empty name.
                intent.putExtra("USERNAME",String.valueOf(username.getText()));
                startActivity(intent);
                // Finishing keeps the login screen out of the back stack.
                finish();
            }
        });
    }
}
