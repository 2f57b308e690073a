/*
 * Shows the final payment summary: the username and PACKAGE_AMOUNT from the intent, with the
 * amount appearing once plain and once with a PHP suffix. It also loads a server-side reference
 * page for this username into a WebView, using the base URL shared with BuyLoad. The done label
 * returns to MainBullet with only the username.
 */
package com.ZalbeLio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BuyLoadFinalPayment extends AppCompatActivity {

    TextView PersonName,done;
    WebView  webload;
    TextView datetrans,referenceno,amountmdp,amountbuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_buy_load_final_payment);

        amountmdp = (TextView)findViewById(R.id.amountmdp);
        amountbuy = (TextView)findViewById(R.id.amountbuy);
        PersonName = (TextView)findViewById(R.id.PersonName);
        done = (TextView)findViewById(R.id.done);

        Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        final String  PACKAGE_AMOUNT = intent.getStringExtra("PACKAGE_AMOUNT");

        PersonName.setText(username);
        amountbuy.setText(PACKAGE_AMOUNT);
        // If the extra is missing, string concatenation makes this label read "null PHP".
        amountmdp.setText(PACKAGE_AMOUNT + " PHP");

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),MainBullet.class);
                intent.putExtra("USERNAME",username);
                startActivity(intent);
                finish();
            }
        });

        webload = (WebView)findViewById(R.id.webload);
        webload.setWebViewClient(new WebViewClient());
        // Uri.encode escapes spaces and ampersands, so a username such as a b&c is sent as
        // a%20b%26c and cannot break the query string.
        webload.loadUrl(BuyLoad.apibase+"buyload_reference_client.php?username="+Uri.encode(username)+"&client=paemart");
    }
}
