/*
 * Home screen: shows the USERNAME extra, asks the server for that user's wallet balance in a
 * background task, and puts the reply into the wallet view or toasts the error. The buy-load
 * button hands BuyLoad the name and whatever the wallet view shows at that moment, so a tap before
 * the fetch ends passes the layout's own text.
 */
package com.ZalbeLio;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainBullet extends AppCompatActivity {

    TextView PersonName,wallet;
    Button btnbuyload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main_bullet);

        PersonName = (TextView)findViewById(R.id.PersonName);
        wallet = (TextView)findViewById(R.id.wallet);
        btnbuyload = (Button)findViewById(R.id.btnbuyload);

        Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        PersonName.setText(username);
        fetch_wallet(username);

        btnbuyload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),BuyLoad.class);
                intent.putExtra("USERNAME",username);
                intent.putExtra("Wallet",String.valueOf(wallet.getText()));
                startActivity(intent);
                finish();
            }
        });
    }

    public void fetch_wallet(String username) {

        // AsyncTask runs doInBackground off the main thread and onPostExecute back on it, so a
        // failure stored by the first is seen by the second.
        class walletManager extends AsyncTask<String, Void, String>
        {
            Exception failure;

            @Override
            protected void onPostExecute(String s) {
                // An empty reply also gives null from readLine, and that null still goes to
                // setText; only a caught exception shows a toast.
                if (failure != null) {
                    Toast.makeText(getApplicationContext(), failure.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    wallet.setText(s);
                }
            }
            @Override
            protected String doInBackground(String... strings)
            {
                HttpURLConnection con = null;
                try {
                    URL url = new URL(strings[0]);
                    con = (HttpURLConnection) url.openConnection();
                    // getInputStream throws for an HTTP error status, so an unknown user answered
                    // with 404 lands in the catch and ends in a toast.
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    // Only the first line of the body is taken as the balance, such as "1500.00".
                    String balance = br.readLine();
                    br.close();
                    return balance;
                } catch (Exception ex) {
                    failure = ex;
                    return null;
                } finally {
                    if (con != null) con.disconnect();
                }
            }
        }
        walletManager obj = new walletManager();
        // The user name is URL-encoded and appended to the base address held in BuyLoad.apibase.
        obj.execute(BuyLoad.apibase+"apps_fetch_wallet.php?username="+Uri.encode(username));
    }
}
