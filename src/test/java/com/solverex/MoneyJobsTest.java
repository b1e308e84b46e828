/*
 * Covers the screens that move money: repurchase from the stock list, transfer, order payment and
 * withdrawal to a wallet chosen in WalletActivity, plus the picker's single choice and the value
 * checks. Each test signs in, edits stub.data first when it needs another starting state, and
 * afterwards reads balances back from stub.data's users to confirm the change reached the data.
 * The private helpers build on WithStub's: openForm passes the secondary password and waits for
 * the form's data, press clicks a button and waits for a toast, and back finds the Voltar button
 * by position.
 */
package com.solverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.solverex.fragments.ExtractsFragment;
import com.solverex.fragments.InfoFragment;
import com.solverex.fragments.SecuritySecondaryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MoneyJobsTest extends WithStub {

    private JsonObject user(int index) {
        // Index 0 is the account these tests sign in as and index 1 the transfer target; each
        // entry keeps its fields under "User".
        return stub.data.getAsJsonArray("users").get(index).getAsJsonObject().getAsJsonObject("User");
    }

    private static int buttonColor(View row) {
        // The cast holds only while the button's background is a plain color; the tests compare it
        // with colorButtonPayment and colorButtonDisabled.
        return ((ColorDrawable) row.findViewById(R.id.btn_repayment).getBackground()).getColor();
    }

    /** Opens a screen behind the secondary password and waits until its form has the user's data. */
    private static View openForm(final MainActivity main, int item) throws Exception {
        open(main, item);
        secondaryPassword(main, "segura1");
        // The form counts as ready once txt_name shows the account holder's name, which means its
        // data request has returned.
        waitFor(() -> text(shown(main).getView(), R.id.txt_name).equals("Maria Souza"));
        return shown(main).getView();
    }

    private static void press(View form, int button, String message) throws Exception {
        form.findViewById(button).performClick();
        waitForToast(message);
    }

    /** Presses the wallet screen's Voltar button. */
    private static void back(WalletActivity wallets) {
        // Works by position: the first child of the content view is taken as the layout root and
        // its second child as Voltar, so reordering that layout breaks this helper.
        ViewGroup root = (ViewGroup) ((ViewGroup) wallets.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
    }

    @Test
    public void aStatusTwoStockIsRepurchasedAfterConfirmation() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        open(main, 5);
        waitFor(() -> list(main, R.id.lv_stocks).getCount() == 2);
        ListView stocks = list(main, R.id.lv_stocks);
        // Clears any earlier dialog so the null check below proves the disabled row opened none.
        ShadowDialog.reset();
        int payment = ContextCompat.getColor(main, R.color.colorButtonPayment);
        int disabled = ContextCompat.getColor(main, R.color.colorButtonDisabled);
        // Row 1 starts disabled and must open no confirmation when clicked; row 0 is payable.
        assertEquals(disabled, buttonColor(row(stocks, 1)));
        row(stocks, 1).findViewById(R.id.btn_repayment).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        View first = row(stocks, 0);
        assertEquals(payment, buttonColor(first));
        first.findViewById(R.id.btn_repayment).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja efetuar a recompra?", text(confirm.getWindow().getDecorView(), android.R.id.message));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Recompra efetuada com sucesso.");
        // After confirming, the list reloads with row 0 now disabled; 5000 minus the 300
        // repurchase leaves 4700.00.
        waitFor(() -> list(main, R.id.lv_stocks).getCount() == 2 && buttonColor(row(list(main, R.id.lv_stocks), 0)) == disabled);
        assertEquals("4700.00", user(0).get("d_credito").getAsString());
    }

    @Test
    public void transferMovesMoneyToAnotherUser() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        View form = openForm(main, 6);
        // The balance starts at 5000; moving 300 leaves 4700.00 and brings the recipient to
        // 500.00, so that account started at 200.
        assertEquals("$5,000.00", text(form, R.id.txt_disp_balance));

        type(form, R.id.ed_value_transfer, "300");
        type(form, R.id.ed_user_login, "ninguem");
        // An unknown login is refused first, so the later success also shows the form still works
        // after an error.
        press(form, R.id.btn_transfer, "Usuário não encontrado.");
        type(form, R.id.ed_user_login, "joao");
        press(form, R.id.btn_transfer, "Transferência efetuada com sucesso.");

        // A successful transfer hands over to the statement screen.
        waitFor(() -> shown(main) instanceof ExtractsFragment);
        assertEquals("4700.00", user(0).get("d_credito").getAsString());
        assertEquals("500.00", user(1).get("d_credito").getAsString());
    }

    @Test
    public void paymentPaysTheOrderWhoseCodeIsTyped() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        View form = openForm(main, 7);
        press(form, R.id.btn_payment, "Preencha os dados corretamente.");

        EditText code = form.findViewById(R.id.ed_order_code);
        // A well-formed code with no matching unpaid order is refused by the server, not by the
        // form's own check.
        type(form, R.id.ed_order_code, "0000-0000-0000-0000-0000");
        press(form, R.id.btn_payment, "Pedido não encontrado ou já pago.");
        code.setText("");
        // Appending one digit at a time runs Mask's watcher on each edit, so the field ends with a
        // dash after every four digits.
        for (char c : "12345678901234567890".toCharArray()) code.append(String.valueOf(c));
        assertEquals("1234-5678-9012-3456-7890", code.getText().toString());
        press(form, R.id.btn_payment, "Pagamento efetuado com sucesso.");
        waitFor(() -> shown(main) instanceof ExtractsFragment);

        open(main, 4);
        waitFor(() -> list(main, R.id.lv_orders).getCount() == 2);
        // Row 1 is the order just paid, and 5000 minus its 500 leaves 4500.00.
        assertEquals("Pago", text(row(list(main, R.id.lv_orders), 1), R.id.txt_order_status));
        assertEquals("4500.00", user(0).get("d_credito").getAsString());
    }

    @Test
    public void withdrawSendsTheValueToTheWalletPicked() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        View form = openForm(main, 8);

        form.findViewById(R.id.btn_wallet).performClick();
        // The request is peeked, not consumed, and reused both to build WalletActivity and to
        // route its result back to the form.
        Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
        WalletActivity wallets = Robolectric.buildActivity(WalletActivity.class, pick).setup().get();
        final ListView list = wallets.findViewById(R.id.lv_wallets);
        waitFor(() -> list.getCount() == 2);
        // Picking the second wallet and pressing Voltar sets the picker's result; receiveResult
        // hands it to the activity the way the system would.
        row(list, 1).findViewById(R.id.rd_wallet).performClick();
        back(wallets);
        shadowOf(main).receiveResult(pick, shadowOf(wallets).getResultCode(), shadowOf(wallets).getResultIntent());
        assertEquals("ETH 0x9f8e7d6c5b4a", text(form, R.id.ed_value_wallet));

        type(form, R.id.ed_value_withdraw, "400");
        press(form, R.id.btn_withdraw, "Saque solicitado com sucesso.");
        // The statement grows to 10 rows with the new debit last, at index 9, naming the chosen
        // wallet and showing the 400 asked.
        waitFor(() -> shown(main) instanceof ExtractsFragment && list(main, R.id.lv_extracts).getCount() == 10);
        View debit = row(list(main, R.id.lv_extracts), 9);
        assertEquals("Saque para a carteira ETH 0x9f8e7d6c5b4a", text(debit, R.id.txt_extract_desc));
        assertEquals("$400.00", text(debit, R.id.txt_extract_value));
    }

    @Test
    public void walletPickerKeepsOneChoiceAndBackWithNoneReturnsOne() throws Exception {
        signIn("maria", "maria123");
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallets = controller.get();
        final ListView list = wallets.findViewById(R.id.lv_wallets);
        waitFor(() -> list.getCount() == 2);

        // Clicking the second radio must uncheck the first, so only one wallet stays chosen.
        RadioButton first = row(list, 0).findViewById(R.id.rd_wallet), second = row(list, 1).findViewById(R.id.rd_wallet);
        first.performClick();
        second.performClick();
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        // Each row view is rebound to the other position; the checked state must follow the
        // position, not the recycled view.
        View recycled = list.getAdapter().getView(0, (View) second.getParent(), list);
        assertFalse(((RadioButton) recycled.findViewById(R.id.rd_wallet)).isChecked());
        recycled = list.getAdapter().getView(1, (View) first.getParent(), list);
        assertTrue(((RadioButton) recycled.findViewById(R.id.rd_wallet)).isChecked());

        // A fresh picker with no choice returns result code 1 on Voltar.
        WalletActivity none = Robolectric.buildActivity(WalletActivity.class).setup().get();
        back(none);
        assertEquals(1, shadowOf(none).getResultCode());
    }

    @Test
    public void aWalletListWithABadEntryKeepsTheGoodOnesAndSaysSo() throws Exception {
        // A plain string added to the wallets array is one entry that is not an object; the picker
        // still lists the two valid wallets and shows erro_carteiras.
        stub.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("wallets").add("sem carteira");
        signIn("maria", "maria123");
        WalletActivity wallets = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitForToast(wallets.getString(R.string.erro_carteiras));
        assertEquals(2, ((ListView) wallets.findViewById(R.id.lv_wallets)).getCount());
    }

    @Test
    public void valuesBelowThreeHundredOrMissingDataAreRefused() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        View transfer = openForm(main, 6);
        // An empty value is refused as invalid first; 299.99 with a login gets the generic
        // message, and so does 300 with an empty login.
        press(transfer, R.id.btn_transfer, "Valor inválido.");
        type(transfer, R.id.ed_value_transfer, "299.99");
        type(transfer, R.id.ed_user_login, "joao");
        press(transfer, R.id.btn_transfer, "Preencha os dados corretamente.");
        type(transfer, R.id.ed_value_transfer, "300");
        type(transfer, R.id.ed_user_login, "");
        press(transfer, R.id.btn_transfer, "Preencha os dados corretamente.");

        open(main, 8);
        waitFor(() -> text(shown(main).getView(), R.id.txt_name).equals("Maria Souza"));
        View withdraw = shown(main).getView();
        press(withdraw, R.id.btn_withdraw, "Valor inválido.");
        type(withdraw, R.id.ed_value_withdraw, "299");
        // Withdrawal names the 300 minimum for 299, unlike transfer, and asks for a wallet only
        // once the value passes.
        press(withdraw, R.id.btn_withdraw, "O valor deve ser de no mínimo 300.");
        type(withdraw, R.id.ed_value_withdraw, "300");
        press(withdraw, R.id.btn_withdraw, "Selecione uma carteira.");
    }

    @Test
    public void withdrawalsOutsideTheirDaysStopBeforeTheSecondaryPassword() throws Exception {
        // An empty withdrawDays list leaves no valid day, so the withdraw screen refuses before
        // the password step.
        stub.data.getAsJsonObject("settings").add("withdrawDays", new com.google.gson.JsonArray());
        final MainActivity main = signIn("maria", "maria123");
        open(main, 8);
        waitForToast("Não estamos em um dia de solicitação de saque.");
        waitFor(() -> shown(main) instanceof InfoFragment);
        // Settling after the return makes sure no late hand-over to the password screen follows.
        settle();
        assertFalse(shown(main) instanceof SecuritySecondaryFragment);
    }
}
