/*
 * Robolectric tests that walk the screens in order (login, home, buy load, package options,
 * receipt) by opening each with string extras, driving its views, and checking what it shows or
 * which activity it starts next. Every open first ensures the TelcoApi HTTP server is running;
 * start returns at once when the server already runs, so one server serves all tests unless a test
 * stops it. Asynchronous results are polled with await.
 */
package com.ZalbeLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import telcoapi.TelcoApi;

@RunWith(RobolectricTestRunner.class)
public class BuyLoadTest {

    /**
     * Extras come as name/value pairs, so an odd count throws at extras[i + 1]; setup drives the
     * activity through create, start and resume before it is returned.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) throws IOException {
        TelcoApi.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void await(BooleanSupplier done) throws Exception {
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all, idling the main
        // looper each round so that posted callbacks such as onPostExecute can run; the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String texts(View... views) {
        StringJoiner joined = new StringJoiner(" ");
        for (View view : views) {
            // A gone view reads "-", a text view its text, and any other view "+"; for example "-
            // - + ALPHA Alpha Mobile" means the title and list are gone, the buy-for panel shows,
            // and then come the chosen telco's code and name.
            joined.add(view.getVisibility() == View.GONE ? "-" : view instanceof TextView ? ((TextView) view).getText() : "+");
        }
        return joined.toString();
    }

    static String opened(Activity from, Class<?> screen, String... names) {
        // The next started intent must target the expected class and the source must be finishing;
        // the requested extras are then joined with spaces, and a missing one shows as "null".
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        StringJoiner joined = new StringJoiner(" ");
        for (String name : names) joined.add(next.getStringExtra(name));
        return joined.toString();
    }

    static BuyLoad buyLoad(int pickedRow) throws Exception {
        BuyLoad buyLoad = open(BuyLoad.class, "USERNAME", "juan", "Wallet", "1500.00");
        // Three rows mean the telco list has arrived from the server; the click then goes to the
        // name view of the picked row.
        await(() -> buyLoad.lvtelco.getChildCount() == 3);
        buyLoad.lvtelco.getChildAt(pickedRow).findViewById(R.id.tv_telco_name).performClick();
        return buyLoad;
    }

    @Test
    public void loginOpensHomeWithTypedName() throws Exception {
        Login login = open(Login.class);
        login.username.setText("juan");
        login.btnlogin.performClick();
        assertEquals("juan", opened(login, MainBullet.class, "USERNAME"));
    }

    @Test
    public void homeShowsWalletOfItsUserAndHandsItToBuyLoad() throws Exception {
        MainBullet home = open(MainBullet.class, "USERNAME", "juan");
        await(() -> texts(home.PersonName, home.wallet).equals("juan 1500.00"));
        home.btnbuyload.performClick();
        assertEquals("juan 1500.00", opened(home, BuyLoad.class, "USERNAME", "Wallet"));

        // A user with no entry in the server's wallet file gets a 404, so the fetch fails and the
        // home screen toasts.
        open(MainBullet.class, "USERNAME", "nobody");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void buyLoadShowsUserAndAdsOnlineAndOpensLoginOffline() throws Exception {
        BuyLoad buyLoad = open(BuyLoad.class, "USERNAME", "juan", "Wallet", "1500.00");
        assertEquals("juan 1500.00", texts(buyLoad.PersonName, buyLoad.wallet));
        assertEquals("http://ads-portal.example//apps/ads_header.php", shadowOf(buyLoad.adsontop).getLastLoadedUrl());

        // With no active network, opening BuyLoad without extras must start Login and finish at
        // once.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        opened(open(BuyLoad.class), Login.class);
    }

    @Test
    public void telcoListShowsNamesAndLogosAndAFailedFetchToasts() throws Exception {
        View row = buyLoad(1).lvtelco.getChildAt(1);
        assertEquals("Beta Telecom BETA", texts(row.findViewById(R.id.tv_telco_name), row.findViewById(R.id.tv_telco)));
        await(() -> ((ImageView) row.findViewById(R.id.telco_logo)).getDrawable() instanceof BitmapDrawable);

        // With the server stopped, a fresh BuyLoad's list fetch fails and toasts; the finally
        // block restarts the server so later tests can still reach it.
        TelcoApi.stop();
        try {
            Robolectric.buildActivity(BuyLoad.class).setup();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            TelcoApi.start();
        }
    }

    @Test
    public void pickingTelcoShowsBuyForPanelAndBackShowsList() throws Exception {
        BuyLoad buyLoad = buyLoad(0);
        assertEquals("- - + ALPHA Alpha Mobile",
                texts(buyLoad.select_telco_title, buyLoad.lvtelco, buyLoad.buyfor, buyLoad.telconame, buyLoad.telcocom));
        // While the buy-for panel shows, clicking another row's logo switches the chosen telco,
        // here to GAMMA.
        buyLoad.lvtelco.getChildAt(2).findViewById(R.id.telco_logo).performClick();
        assertEquals("GAMMA", texts(buyLoad.telconame));

        buyLoad.btnback.performClick();
        assertEquals("+ -", texts(buyLoad.lvtelco, buyLoad.buyfor));
        // Back restores the list, and a plain item click there toasts the telco's name.
        buyLoad.lvtelco.performItemClick(buyLoad.lvtelco.getChildAt(1), 1, 1);
        assertEquals("Beta Telecom", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextShowsConfirmationAndNoHidesIt() throws Exception {
        BuyLoad buyLoad = buyLoad(0);
        buyLoad.phonenumber.setText("09171234567");
        buyLoad.btnnext.performClick();
        assertEquals("+ 09171234567 ALPHA Alpha Mobile",
                texts(buyLoad.confirminfo, buyLoad.phone_number, buyLoad.telco_name_chosen, buyLoad.telco_brand_chosen));
        buyLoad.backno.performClick();
        assertEquals("-", texts(buyLoad.confirminfo));
    }

    @Test
    public void proceedOpensOptionsWithChoices() throws Exception {
        BuyLoad buyLoad = buyLoad(1);
        buyLoad.phonenumber.setText("09181234567");
        buyLoad.btnnext.performClick();
        buyLoad.proceed.performClick();
        assertEquals("juan 1500.00 BETA Beta Telecom 09181234567", opened(buyLoad, BuyLoadOptions.class,
                "USERNAME", "WALLET", "TELCO", "TELCO_NAME", "PHONE_NUMBER"));
    }

    @Test
    public void pickingPackageOpensReceiptWithItAndForwardedExtras() throws Exception {
        BuyLoadOptions options = open(BuyLoadOptions.class, "USERNAME", "juan", "TELCO", "BETA",
                "TELCO_NAME", "Beta Telecom", "PHONE_NUMBER", "09181234567");
        // Idling lets the list lay out its rows so that getChildAt finds row 1.
        shadowOf(Looper.getMainLooper()).idle();
        options.lvpackages.performItemClick(options.lvpackages.getChildAt(1), 1, 1);
        // Row 1 carries code REG20 and amount 20, and the extras passed to open follow unchanged
        // after them.
        assertEquals("REG20 20 juan BETA Beta Telecom 09181234567", opened(options, BuyLoadFinalPayment.class,
                "PACKAGE_CODE", "PACKAGE_AMOUNT", "USERNAME", "TELCO", "TELCO_NAME", "PHONE_NUMBER"));
    }

    @Test
    public void receiptShowsAmountAndReferenceAndDoneGoesHome() throws Exception {
        BuyLoadFinalPayment receipt = open(BuyLoadFinalPayment.class, "USERNAME", "juan", "PACKAGE_AMOUNT", "50");
        assertEquals("juan 50 50 PHP", texts(receipt.PersonName, receipt.amountbuy, receipt.amountmdp));
        assertEquals(BuyLoad.apibase + "buyload_reference_client.php?username=juan&client=paemart",
                shadowOf(receipt.webload).getLastLoadedUrl());
        receipt.done.performClick();
        assertEquals("juan", opened(receipt, MainBullet.class, "USERNAME"));
    }

    @Test
    public void homeButtonOpensHomeWithName() throws Exception {
        BuyLoad buyLoad = open(BuyLoad.class, "USERNAME", "juan");
        buyLoad.btnhome1.performClick();
        assertEquals("juan", opened(buyLoad, MainBullet.class, "USERNAME"));
    }
}
