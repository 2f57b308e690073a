/*
 * Lets the user pick a telco and enter a phone number, then passes the confirmed choice to
 * BuyLoadOptions. onCreate fills the name and wallet labels from the intent extras. If a network
 * is active it loads an ad header; if not, it opens Login. It then starts a background fetch whose
 * JSON array becomes a ListView through myadapter. Tapping a row's name or logo swaps the list for
 * the buyfor panel, btnnext copies the choice into the confirminfo panel, and proceed forwards
 * those confirmed labels with username and wallet before finishing.
 */
package com.ZalbeLio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyLoad extends AppCompatActivity {

    TextView PersonName,wallet;
    LinearLayout buyfor;
    /**
     * Confirmation overlay, hidden until btnnext is pressed; backno hides it again without
     * clearing its labels.
     */
    RelativeLayout confirminfo;
    TextView telconame,telcocom;
    TextView telco_brand_chosen,telco_name_chosen,phone_number;
    Button btnnext,btnback,backno,proceed;
    WebView adsontop;
    EditText phonenumber;
    TextView select_telco_title;
    ImageButton btnhome1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect if it is called before setContentView, so this
        // order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_buy_load);

        PersonName = (TextView)findViewById(R.id.PersonName);
        wallet = (TextView)findViewById(R.id.wallet);
        btnhome1 = (ImageButton)findViewById(R.id.btnhome1);
        select_telco_title =(TextView)findViewById(R.id.select_telco_title);
        buyfor = (LinearLayout) findViewById(R.id.buyfor);
        telconame =(TextView)findViewById(R.id.telconame);
        telcocom =(TextView)findViewById(R.id.telcocom);
        btnnext = (Button)findViewById(R.id.btnnext);
        btnback = (Button)findViewById(R.id.btnback);
        telco_brand_chosen = (TextView)findViewById(R.id.telco_brand_chosen);
        telco_name_chosen = (TextView)findViewById(R.id.telco_name_chosen);
        phone_number = (TextView)findViewById(R.id.phone_number);
        backno = (Button)findViewById(R.id.backno);
        phonenumber = (EditText)findViewById(R.id.phonenumber);
        proceed = (Button)findViewById(R.id.proceed);
        confirminfo = (RelativeLayout)findViewById(R.id.confirminfo);

        // Both panels start hidden, so on entry only the telco list and its title can be seen.
        confirminfo.setVisibility(View.GONE);
        buyfor.setVisibility(View.GONE);
        Intent intent = getIntent();
        // These locals are captured by the click listeners below, so the values from the launching
        // intent are the ones passed on later.
        String username = intent.getStringExtra("USERNAME");
        String walletAmount = intent.getStringExtra("Wallet");
        PersonName.setText(username);
        wallet.setText(walletAmount);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyfor.setVisibility(View.GONE);
                // Only the list is shown again here; select_telco_title stays in whatever state
                // the row click left it.
                lvtelco.setVisibility(View.VISIBLE);
            }
        });

        backno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirminfo.setVisibility(View.GONE);
            }
        });

        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the username is forwarded when going home; the wallet amount is not passed.
                Intent intent = new Intent (getApplicationContext(),MainBullet.class);
                intent.putExtra("USERNAME",username);
                startActivity(intent);
                finish();
            }
        });

        adsontop = (WebView)findViewById(R.id.adsontop);
        adsontop.setWebViewClient(new WebViewClient());
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is why the
        // null check comes first.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {      // connected to the internet
            adsontop.loadUrl("http://ads-portal.example//apps/ads_header.php");
            adsontop.setVisibility(View.VISIBLE);
        } else {
            Intent loginactivity = new Intent(getApplicationContext(),Login.class);
            startActivity(loginactivity);
            // finish() does not return, so the rest of onCreate still runs and the telco fetch
            // below is started even in this branch.
            finish();
        }

        lvtelco = (ListView) findViewById(R.id.lvtelco);
        fetch_data_into_array(lvtelco);
        lvtelco.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                // The adapter's items are the tel_name array, so this toast shows the telco_name
                // of the tapped row.
                String selectedtelco = lvtelco.getItemAtPosition(pos).toString();
                Toast.makeText(getApplicationContext(), selectedtelco, Toast.LENGTH_LONG).show();
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // telconame holds the row's "telco" value and telcocom holds its "telco_name", as
                // set by the row listeners in myadapter.
                String telcos = String.valueOf(telconame.getText());
                String telcobrand = String.valueOf(telcocom.getText());
                // The number is not checked, so an empty field passes through as an empty string.
                String phonenumbers = String.valueOf(phonenumber.getText());
                confirminfo.setVisibility(View.VISIBLE);
                phone_number.setText(phonenumbers);
                telco_name_chosen.setText(telcos);
                telco_brand_chosen.setText(telcobrand);
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read from the confirmation labels rather than the inputs, so what is
                // forwarded is what btnnext last displayed.
                String telcos_final = String.valueOf(telco_name_chosen.getText());
                String telcos_brand_final = String.valueOf(telco_brand_chosen.getText());
                String phonenumbers_final = String.valueOf(phone_number.getText());

                Intent intent = new Intent(getApplicationContext(),BuyLoadOptions.class);
                intent.putExtra("USERNAME",username);
                intent.putExtra("WALLET",walletAmount);
                // TELCO receives the JSON "telco" value and TELCO_NAME receives "telco_name",
                // because they pass through telconame and telcocom in that order.
                intent.putExtra("TELCO",telcos_final);
                intent.putExtra("TELCO_NAME",telcos_brand_final);
                intent.putExtra("PHONE_NUMBER",phonenumbers_final);
                startActivity(intent);
                finish();
            }
        });

    }

    ListView lvtelco;

    /**
     * The base can be overridden with the telco.api system property. It is package-visible because
     * BuyLoadFinalPayment and the logo URLs also build on it.
     */
    final static String apibase=System.getProperty("telco.api","https://telco-api.example/apps/");
    private final static String apiurl=apibase+"apps_fetch_telco.php";

    /**
     * Three parallel static arrays indexed by list position. Each successful parse replaces them,
     * and they are shared by every instance of this activity.
     */
    private static String telco[];
    private static String telco_name[];
    private static String img[];

    /**
     * Returns at once; the list is filled later on the UI thread when onPostExecute runs.
     */
    public void fetch_data_into_array(View v) {

        class dbManager extends AsyncTask<String, Void, String>
        {
            /**
             * Set on the background thread and read in onPostExecute, which AsyncTask runs only
             * after doInBackground has finished.
             */
            Exception failure;
            @Override
            protected void onPostExecute(String s) {
                try {
                    // Rethrowing sends network failures and JSON errors to the same toast below.
                    if (failure != null) throw failure;
                    JSONArray ja = new JSONArray(s);
                    // An empty JSON array gives zero-length arrays and therefore an empty list.
                    telco = new String[ja.length()];
                    telco_name = new String[ja.length()];
                    img = new String [ja.length()];

                    for (int i = 0; i < ja.length(); i++) {
                        // A missing key makes getString throw, so no adapter is set, although the
                        // static arrays have already been replaced.
                        JSONObject jo = ja.getJSONObject(i);
                        telco[i] = jo.getString("telco");
                        telco_name[i] = jo.getString("telco_name");
                        // For example, a logo file name of a.png becomes apibase followed by
                        // telcos/a.png.
                        img [i] = apibase+"telcos/"+jo.getString("telco_logo_filename");
                    }

                    myadapter adptr = new myadapter(getApplicationContext(), telco, telco_name , img);
                    lvtelco.setAdapter(adptr);

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(String... strings)
            {
                HttpURLConnection con = null;
                try {
                    // strings[0] is the apiurl passed to execute below.
                    URL url = new URL(strings[0]);
                    con = (HttpURLConnection) url.openConnection();
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuffer data = new StringBuffer();
                    String line;
                    while ((line=br.readLine())!=null) {
                        // A newline is appended after every line, including the last; the JSON
                        // parser ignores that whitespace.
                        data.append(line + "\n");
                    }
                    br.close();
                    return data.toString();
                } catch (Exception ex) {
                    failure = ex;
                    return null;
                } finally {
                    // Runs on both the success and the failure path, so the connection is released
                    // either way.
                    if (con != null) con.disconnect();
                }
            }
        }
        dbManager obj = new dbManager();
        obj.execute(apiurl);
    }

    /**
     * The item count comes from tel_name, which is passed to super; tel_co and rimg are indexed by
     * the same position and must be at least as long.
     */
    class myadapter extends ArrayAdapter<String>
    {
        Context context;
        String rimg[];
        String tel_co[];
        String tel_name[];

        myadapter (Context c, String  tel_co[], String tel_name[],String rimg[] )
        {
            super(c, R.layout.rowlist_telcos, R.id.tv_telco_name, tel_name);
            this.context = c;
            this.tel_co = tel_co;
            this.tel_name =tel_name;
            this.rimg = rimg;
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call and convertView is ignored, so every call also
            // starts a new logo download.
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.rowlist_telcos, parent, false);
            final ImageButton telco_logo = (ImageButton)row.findViewById(R.id.telco_logo);
            final Button tv_telco_name = (Button)row.findViewById(R.id.tv_telco_name);
            final TextView tv_telco = (TextView)row.findViewById(R.id.tv_telco);

            tv_telco_name.setText(tel_name[position]);
            tv_telco.setText(tel_co[position]);

            String url = rimg[position];
            // Final copies are captured by the two listeners below. In the buyfor panel,
            // telcoBrand is the "telco" value and telcoName is the "telco_name" value.
            final String telcoName = tv_telco_name.getText().toString();
            final String telcoBrand = tv_telco.getText().toString();

            // The name button and the logo do the same thing: hide the list and its title, show
            // buyfor, and store this row's values.
            tv_telco_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lvtelco.setVisibility(View.GONE);
                    select_telco_title.setVisibility(View.GONE);
                    buyfor.setVisibility(View.VISIBLE);
                    lvtelco.setVisibility(View.GONE);
                    telconame.setText(telcoBrand);
                    telcocom.setText(telcoName);
                }
            });

            telco_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lvtelco.setVisibility(View.GONE);
                    select_telco_title.setVisibility(View.GONE);
                    buyfor.setVisibility(View.VISIBLE);
                    lvtelco.setVisibility(View.GONE);
                    telconame.setText(telcoBrand);
                    telcocom.setText(telcoName);
                }
            });


            // Downloads one logo off the UI thread, scales it to 400 by 400 pixels without keeping
            // the aspect ratio, and sets it on the row's button.
            class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

                private String url;
                private ImageView imageView;

                public ImageLoadTask(String url, ImageView imageView) {
                    this.url = url;
                    this.imageView = imageView;
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    try {
                        URL urlConnection = new URL(url);
                        InputStream in = urlConnection.openStream();
                        Bitmap myBitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        return Bitmap.createScaledBitmap(myBitmap, 400, 400, true);
                    } catch (Exception ex) {
                        // toasts must be shown from the UI thread
                        final String message = ex.getMessage();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    // Any failure ends here with null, and onPostExecute then clears the image.
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    imageView.setImageBitmap(result);
                }
            }

            ImageLoadTask obj = new ImageLoadTask(url ,telco_logo);
            obj.execute();


            return row;
        }
    }

}
