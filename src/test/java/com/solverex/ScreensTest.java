/*
 * Checks what each read-only screen shows for the initial data: the info rows and ad banner, the
 * statement and its month filter, the secondary password refusal, both reports, the orders list
 * and AdCentral's week groups. The last three tests cover the helper view for an unreadable
 * answer, an error page and a refused connection. The private helpers resolve a resource color,
 * read a view's ColorDrawable color and read the resource id an ImageView's drawable was created
 * from, so assertions compare against R ids rather than pixels.
 */
package com.solverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;
import com.solverex.fragments.ExtractsFragment;
import com.solverex.fragments.SecuritySecondaryFragment;
import com.solverex.model.Header;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends WithStub {

    private static int color(View view, int id) {
        return ContextCompat.getColor(view.getContext(), id);
    }

    private static int background(View view) {
        // Valid only when the background was set as a plain color; anything else fails the cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int icon(View row, int id) {
        // Robolectric's shadow records the resource id the drawable came from, which is what the
        // tests compare.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void infoShowsTheAccountAndAGreenBanner() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        // Five rows: status, partner date, balance, qualification and the dollar quote.
        waitFor(() -> list(main, R.id.lv_info).getCount() == 5);
        ListView info = list(main, R.id.lv_info);

        // Expected title and description per row; a balance of 5000 shows with a dollar sign, a
        // thousands comma and two decimals.
        String[][] rows = {{"Status", "Ativo"}, {"Partner", "10/03/2025 14:30"}, {"Saldo", "$5,000.00"},
                {"Qualificação", "Ativa - 01/04/2025"}, {"Cotações U$ 1.00", "R$ 5,40"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], text(row(info, i), R.id.txt_title));
            assertEquals(rows[i][1], text(row(info, i), R.id.txt_description));
        }
        TextView banner = shown(main).getView().findViewById(R.id.txt_notification);
        assertEquals("Seus anúncios de hoje estão liberados.", banner.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Green for the first user, whose ads are released today; the second user gets red.
        assertEquals(color(banner, R.color.colorAdsGreen), background(banner));
    }

    @Test
    public void anotherUserSeesARedBannerAndInactiveRows() throws Exception {
        final MainActivity main = signIn("joao", "joao123");
        waitFor(() -> list(main, R.id.lv_info).getCount() == 5);
        // Row 3 is the qualification row, inactive for this user.
        assertEquals("Inativa", text(row(list(main, R.id.lv_info), 3), R.id.txt_description));
        View banner = shown(main).getView().findViewById(R.id.txt_notification);
        assertEquals(color(banner, R.color.colorAdsRed), background(banner));

        open(main, 2);
        waitFor(() -> list(main, R.id.lv_rep_personal).getCount() == 12);
        // Row 5 of the personal report reads Inativo for this user, where the first user's reads
        // Pago.
        assertEquals("Inativo", text(row(list(main, R.id.lv_rep_personal), 5), R.id.txt_list_subtitle));
    }

    @Test
    public void statementAsksForTheSecondaryPasswordAndFiltersByMonth() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        open(main, 1);
        // The statement sits behind the secondary password; eight rows appear once it is accepted.
        secondaryPassword(main, "segura1");
        waitFor(() -> shown(main) instanceof ExtractsFragment && list(main, R.id.lv_extracts).getCount() == 8);

        ListView statement = list(main, R.id.lv_extracts);
        // Layout: row 0 the Filtros header, row 1 the month filter, row 2 the month header, then
        // entries; credits use colorCredit and ic_credit, debits plain red and ic_debit.
        assertEquals("Filtros", text(row(statement, 0), R.id.txt_list_header));
        assertEquals("Mês anterior", text(row(statement, 1), R.id.txt_value));
        assertEquals("2026/10", text(row(statement, 2), R.id.txt_list_header));
        View credit = row(statement, 3), debit = row(statement, 4);
        assertEquals("$320.75", text(credit, R.id.txt_extract_value));
        assertEquals(color(credit, R.color.colorCredit), ((TextView) credit.findViewById(R.id.txt_extract_value)).getCurrentTextColor());
        assertEquals(R.drawable.ic_credit, icon(credit, R.id.img_extract_type));
        assertEquals("$25.00", text(debit, R.id.txt_extract_value));
        assertEquals(Color.RED, ((TextView) debit.findViewById(R.id.txt_extract_value)).getCurrentTextColor());
        assertEquals(R.drawable.ic_debit, icon(debit, R.id.img_extract_type));

        // Clicking the filter row opens a dialog listing two months; choosing the first reloads
        // the statement with five rows, still headed by that month.
        statement.performItemClick(row(statement, 1), 1, 1);
        final ListView months = ShadowDialog.getLatestDialog().findViewById(R.id.lv_extracts_time);
        waitFor(() -> months.getCount() == 2);
        assertEquals("2026/10", months.getItemAtPosition(0));
        months.performItemClick(null, 0, 0);
        waitFor(() -> list(main, R.id.lv_extracts).getCount() == 5);
        assertEquals("2026/10", ((Header) statement.getItemAtPosition(2)).getTitle());
    }

    @Test
    public void aStatementEntryWithNoValueShowsNoneOnARecycledRow() throws Exception {
        // An entry with neither credito nor debito, added before sign-in so the statement grows to
        // nine rows.
        JsonObject adjustment = new JsonObject();
        adjustment.addProperty("date", "2026-11-20");
        adjustment.addProperty("tmv_descricao", "Ajuste");
        stub.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("extracts").add(adjustment);
        final MainActivity main = signIn("maria", "maria123");
        open(main, 1);
        secondaryPassword(main, "segura1");
        waitFor(() -> shown(main) instanceof ExtractsFragment && list(main, R.id.lv_extracts).getCount() == 9);

        ListView statement = list(main, R.id.lv_extracts);
        // Rebinding row 3, a credit with a value and an icon, to position 8 checks that the
        // adapter clears both rather than keeping the old ones.
        View recycled = statement.getAdapter().getView(8, row(statement, 3), statement);
        assertEquals("Ajuste", text(recycled, R.id.txt_extract_desc));
        assertEquals("", text(recycled, R.id.txt_extract_value));
        assertNull(((ImageView) recycled.findViewById(R.id.img_extract_type)).getDrawable());
    }

    @Test
    public void secondaryPasswordSendsNothingWhenEmptyAndShowsTheRefusal() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        open(main, 1);
        waitFor(() -> shown(main) instanceof SecuritySecondaryFragment);
        View security = shown(main).getView();
        ShadowDialog.reset();

        // An empty password must open no dialog; a wrong one then shows the refusal and keeps the
        // password screen.
        security.findViewById(R.id.btn_auth).performClick();
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        type(security, R.id.edt_password, "errada");
        security.findViewById(R.id.btn_auth).performClick();
        waitForToast("Senha secundária inválida.");
        assertTrue(shown(main) instanceof SecuritySecondaryFragment);
    }

    @Test
    public void reportsShowTheirRows() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        open(main, 2);
        // Twelve rows: the Divulgador header and its data rows, then the income header at 6 with
        // amounts such as $1,250.50.
        waitFor(() -> list(main, R.id.lv_rep_personal).getCount() == 12);
        ListView personal = list(main, R.id.lv_rep_personal);
        assertEquals("Dados do Divulgador", text(row(personal, 0), R.id.txt_list_header));
        assertEquals("01/03/2025", text(row(personal, 2), R.id.txt_list_subtitle));
        assertEquals("Pago", text(row(personal, 5), R.id.txt_list_subtitle));
        assertEquals("Dados de Renda", text(row(personal, 6), R.id.txt_list_header));
        assertEquals("Binário/Trinário", text(row(personal, 7), R.id.txt_list_title));
        assertEquals("$1,250.50", text(row(personal, 7), R.id.txt_list_subtitle));

        open(main, 3);
        // Eight rows in two groups of a header plus three plans, with left and right counts shown
        // as text.
        waitFor(() -> list(main, R.id.lv_rep_network).getCount() == 8);
        ListView network = list(main, R.id.lv_rep_network);
        assertEquals("Sua Rede Hoje", text(row(network, 0), R.id.txt_list_header));
        assertEquals("3", text(row(network, 1), R.id.txt_left));
        assertEquals("Total da Rede", text(row(network, 4), R.id.txt_list_header));
        assertEquals("AdCentral Ad", text(row(network, 7), R.id.txt_plan));
        assertEquals("9", text(row(network, 7), R.id.txt_right));
    }

    @Test
    public void ordersShowCodeDatesProductTotalAndStatus() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        open(main, 4);
        waitFor(() -> list(main, R.id.lv_orders).getCount() == 2);

        View order = row(list(main, R.id.lv_orders), 0);
        // Each field of the first order has its own TextView; the code shows as five dashed groups
        // of four digits.
        assertEquals("1111-2222-3333-4444-5555", text(order, R.id.txt_order_title));
        assertEquals("02/10/2026 09:15", text(order, R.id.txt_order_data));
        assertEquals("Plano Partner", text(order, R.id.txt_order_desc));
        assertEquals("$1,000.00", text(order, R.id.txt_order_value));
        assertEquals("03/10/2026 10:00", text(order, R.id.txt_order_actv));
        assertEquals("Pago", text(order, R.id.txt_order_status));
    }

    @Test
    public void adCentralGroupsAdsAndMarksTheValidatedOnes() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        open(main, 9);
        // Two week headers with their ads make five rows.
        waitFor(() -> list(main, R.id.lv_adcentral).getCount() == 5);

        ListView ads = list(main, R.id.lv_adcentral);
        assertEquals("Semana 48", text(row(ads, 0), R.id.txt_list_header));
        View validated = row(ads, 1), waiting = row(ads, 2);
        // A validated ad shows colorCredit text and the status icon; a waiting one dark gray text
        // and no icon.
        assertEquals("Verificado e validado.", text(validated, R.id.txt_status));
        assertEquals(color(validated, R.color.colorCredit), ((TextView) validated.findViewById(R.id.txt_status)).getCurrentTextColor());
        assertEquals(View.VISIBLE, validated.findViewById(R.id.img_status).getVisibility());
        assertEquals(Color.DKGRAY, ((TextView) waiting.findViewById(R.id.txt_status)).getCurrentTextColor());
        assertEquals(View.GONE, waiting.findViewById(R.id.img_status).getVisibility());
        assertEquals("Semana 49", text(row(ads, 3), R.id.txt_list_header));
        assertEquals("Seus anúncios de hoje estão liberados.", text(shown(main).getView(), R.id.txt_notification));

        Fragment shownAds = shown(main);
        // Detaching and reattaching rebuilds the view; the count must return to five and stay
        // there after settling, so a second load must not add to the first.
        main.getSupportFragmentManager().beginTransaction().detach(shownAds).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(shownAds).commitNow();
        waitFor(() -> list(main, R.id.lv_adcentral).getCount() == 5);
        settle();
        assertEquals(5, list(main, R.id.lv_adcentral).getCount());
    }

    @Test
    public void anUnreadableAnswerShowsTheErrorHelper() throws Exception {
        // Removing cotacao from the user's record makes the info answer unreadable, which must
        // show the error helper with ic_sad.
        stub.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("User").remove("cotacao");
        final MainActivity main = signIn("maria", "maria123");
        waitFor(() -> shown(main).getView().findViewById(R.id.helper).getVisibility() == View.VISIBLE);

        assertEquals("Ocorreu um erro ao carregar as informações. Favor entrar em contato com o suporte.",
                text(shown(main).getView(), R.id.txt_helper));
        assertEquals(R.drawable.ic_sad, icon(shown(main).getView(), R.id.ic_helper));
    }

    @Test
    public void anErrorPageShowsTheErrorHelperOnTheNetworkReportAndAdCentral() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        // The error page runs only inside the try, and stopping it in finally keeps later tests
        // from reaching it.
        HttpServer page = errorPage();
        try {
            open(main, 3);
            waitFor(() -> shown(main).getView().findViewById(R.id.helper).getVisibility() == View.VISIBLE);
            assertEquals("Ocorreu um erro ao carregar o relatório. Favor entrar em contato com o suporte.",
                    text(shown(main).getView(), R.id.txt_helper));
            open(main, 9);
            waitFor(() -> shown(main).getView().findViewById(R.id.helper).getVisibility() == View.VISIBLE);
            assertEquals("Ocorreu um erro ao carregar o AdCentral. Favor entrar em contato com o suporte.",
                    text(shown(main).getView(), R.id.txt_helper));
        } finally {
            page.stop(0);
        }
    }

    @Test
    public void aRefusedConnectionShowsTheNetworkHelper() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        // Port 0 gets a free port, and closing the socket at once leaves nothing listening there,
        // so the next request is refused and the network helper shows ic_wifi.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        open(main, 3);
        waitFor(() -> shown(main).getView().findViewById(R.id.helper).getVisibility() == View.VISIBLE);

        assertEquals("Verifique sua conexão de internet.", text(shown(main).getView(), R.id.txt_helper));
        assertEquals(R.drawable.ic_wifi, icon(shown(main).getView(), R.id.ic_helper));
    }
}
