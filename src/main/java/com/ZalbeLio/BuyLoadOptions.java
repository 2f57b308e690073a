/*
 * Lists load packages built from two parallel string-array resources and, on a tap, starts
 * BuyLoadFinalPayment with every extra this screen received plus the picked code and amount, then
 * finishes itself. The row position is the only link between a row and its code and amount.
 */
package com.ZalbeLio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class BuyLoadOptions extends AppCompatActivity {

    ListView lvpackages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_buy_load_options);

        lvpackages = (ListView)findViewById(R.id.lvpackages);

        final String codes[] = getResources().getStringArray(R.array.package_codes);
        final String amounts[] = getResources().getStringArray(R.array.package_amounts);

        // Row i pairs codes[i] with amounts[i], so REG20 and 20 give "REG20 - 20 PHP"; amounts
        // needs at least as many entries as codes.
        String packages[] = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            packages[i] = codes[i] + " - " + amounts[i] + " PHP";
        }
        lvpackages.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, packages));
        lvpackages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                Intent intent = new Intent(getApplicationContext(),BuyLoadFinalPayment.class);
                // Forwarded extras are copied first so that the package keys set next win over any
                // keys with the same name.
                intent.putExtras(getIntent());
                intent.putExtra("PACKAGE_CODE",codes[pos]);
                intent.putExtra("PACKAGE_AMOUNT",amounts[pos]);
                startActivity(intent);
                finish();
            }
        });
    }
}
