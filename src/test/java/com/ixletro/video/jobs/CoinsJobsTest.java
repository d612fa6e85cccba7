/*
 * Drives the app under Robolectric against a StubServer as a newly registered user, checking coin
 * balances, coin and VIP purchases, payment history and billing screens that nothing in the app
 * opens. A MsgService listener registered in setUp records each order-status reply and each
 * product-list size in arrival order, so tests compare by index after snapshotting the list sizes.
 * Purchases are followed through PayActivity: the order id is read from the URL its WebView
 * loaded, the same pay page is fetched over HTTP, and only server.markOrderPaid turns an order
 * paid. Navigation uses click, the back helper and waitFor on the top activity.
 */
package com.ixletro.video.jobs;

import com.ixletro.video.NewProcessRunner;
import static com.ixletro.video.AppTestSupport.click;
import static com.ixletro.video.AppTestSupport.current;
import static com.ixletro.video.AppTestSupport.idleUntil;
import static com.ixletro.video.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import batprotobuf.Charge;
import batprotobuf.Task;

import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.R;
import com.ixletro.video.activity.BatPlusActivity;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.activity.PonyMeActivity;
import com.ixletro.video.activity.contact.TaskCenterHolder;
import com.ixletro.video.billing.ui.GoogleBillingActivity;
import com.ixletro.video.billing.ui.GoogleBillingCenterActivity;
import com.ixletro.video.billing.ui.GoogleBillingDialogActivity;
import com.ixletro.video.billing.ui.GoogleSubscriptionActivity;
import com.ixletro.video.billing.ui.PayActivity;
import com.ixletro.video.billing.ui.PlusOrRechargeActivity;
import com.ixletro.video.billing.ui.ReceiptsPaymentsDetailsActivity;
import com.ixletro.video.billing.ui.ReviewAdsActivity;
import com.ixletro.video.billing.utils.ExBeansHolder;
import com.ixletro.video.billing.utils.ExChangeBean;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.UiChangeControlUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Coin balance, buying coins and VIP through the stand-in pay page, payment history, and the billing
 * leftovers. Each job starts at the launcher as a newly registered user; the stand-in server's catalogue gives 100
 * sign-up coins, coin product 3 (com.bat.diamond3) is 650 + 100 coins, VIP product 101 is 30 days.
 */
@RunWith(NewProcessRunner.class)
public class CoinsJobsTest {
    /**
     * Key under which the listener is registered in setUp and removed in tearDown; both calls must
     * use the same value.
     */
    private static final String TAG = "CoinsJobsTest";
    /**
     * Started first in setUp and stopped last in tearDown, so the app never runs without a server.
     */
    private StubServer server;
    /** Replies the app received to its order checks (a7778d36), in order. */
    private final List<Integer> orderChecks = Collections.synchronizedList(new ArrayList<>());
    /** Sizes of the product lists (a7778c40) the app received, in order. */
    private final List<Integer> productLists = Collections.synchronizedList(new ArrayList<>());

    /**
     * The listener is registered before launch and registration, so replies that arrive while the
     * first screens load are also recorded.
     */
    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Replies come through this callback, possibly off the test thread, which is why both
        // recording lists are synchronized.
        MsgService.setDataListener(new MsgService.ResDataListener() {
            @Override
            public void ResWithData(String state, Object data, Object targetImpl) {
                // For this state the payload is a query_order_status_ack; the tests expect status
                // 0 for an unpaid order and 1 once the server marked it paid.
                if ("a7778d36".equals(state)) {
                    orderChecks.add(((Charge.query_order_status_ack) data).getStatus());
                } else if ("a7778c40".equals(state)) {
                    // Records how many products each get_products_ack carried; buyVipUnpaid
                    // expects 2 for the VIP list.
                    productLists.add(((Charge.get_products_ack) data).getListCount());
                }
            }

            // Replies without data are not needed by any job.
            @Override
            public void ResNoData(String state, boolean flag, Object targetImpl) {
            }

            // Errors are not recorded; a job that depends on a reply fails by timing out instead.
            @Override
            public void Error(int state, String error, Object targetImpl) {
            }
        }, TAG);
        AppTestSupport.launch();
        // The registered user starts with 100 coins, the balance every job checks first.
        AppTestSupport.register("Buyer");
    }

    /**
     * Removes the listener and the centre-billing listener that one job sets, so neither outlives
     * its test.
     */
    @After
    public void tearDown() throws Exception {
        MsgService.closeListener(TAG);
        UiChangeControlUtils.Companion.closeCenterBillingListener();
        AppTestSupport.closeApp();
        server.stop();
    }

    // ---- jobs ----

    @Test
    public void balanceFromTheServerOnMainMeAndBillingScreens() throws Exception {
        // coins() returns -1 while the text is empty, so this polls until the server's balance is
        // shown.
        assertTrue(idleUntil(() -> coins(R.id.pony_coin_text) == 100, AppTestSupport.TIMEOUT_MS));
        openMe();
        // Delta 0 demands the exact balance even though coins() returns a double.
        assertEquals(100, coins(R.id.my_coin_text), 0);
        click(R.id.my_billing);
        waitFor(GoogleBillingActivity.class);
        assertTrue(idleUntil(() -> coins(R.id.money_tv) == 100, AppTestSupport.TIMEOUT_MS));
    }

    /**
     * The first order is left unpaid and must change nothing; the second is marked paid on the
     * server before going back, so its check returns 1 and the balance becomes 100 + 750 = 850.
     */
    @Test
    public void buyCoinsOrderStaysUnpaidUntilTheTestPaysIt() throws Exception {
        openMe();
        click(R.id.my_billing);
        GoogleBillingActivity billing = waitFor(GoogleBillingActivity.class);
        RecyclerView list = billing.findViewById(R.id.recycler_view);
        // The coin list has 4 products; row 2 is the 650-coin product.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 4, AppTestSupport.TIMEOUT_MS));
        assertEquals("650", ((TextView) row(list, 2).findViewById(R.id.goods_name)).getText().toString());

        long order = buyRow(list, 2, "750 coins");
        back();
        waitFor(GoogleBillingActivity.class);
        // Going back from the pay page makes the app check the order once, giving the first entry
        // of orderChecks.
        assertTrue(idleUntil(() -> orderChecks.size() == 1, AppTestSupport.TIMEOUT_MS));
        assertEquals(0, (int) orderChecks.get(0));
        assertEquals(100, coins(R.id.money_tv), 0);
        // The server still reports the first order as unpaid after the check.
        assertTrue(payPage(order).contains("UNPAID"));

        long paidOrder = buyRow(list, 2, "750 coins");
        // Each tap creates a new order with its own id.
        assertTrue(paidOrder != order);
        assertTrue(server.markOrderPaid(paidOrder));
        back();
        waitFor(GoogleBillingActivity.class);
        // Waits for both the second check and the new balance, as the balance may be shown after
        // the check reply arrives.
        assertTrue(idleUntil(() -> orderChecks.size() == 2 && coins(R.id.money_tv) == 850, AppTestSupport.TIMEOUT_MS));
        assertEquals(1, (int) orderChecks.get(1));
        back();
        waitFor(PonyMeActivity.class);
        // The Me screen shows the same updated balance.
        assertEquals(850, coins(R.id.my_coin_text), 0);
    }

    @Test
    public void buyVipOrderStaysUnpaidSoVipStaysOffUntilTheTestPaysIt() throws Exception {
        PonyMeActivity me = openMe();
        assertEquals(me.getString(R.string.joy_buy_plus_msg), text(R.id.plus_title));
        click(R.id.plus_ll);
        waitFor(BatPlusActivity.class);
        // The VIP price string must match exactly, including its currency prefix and space.
        assertTrue(idleUntil(() -> "R$ 9".equals(text(R.id.price_tv)), AppTestSupport.TIMEOUT_MS));
        assertEquals(View.VISIBLE, current().findViewById(R.id.buy_vip_ll).getVisibility());

        click(R.id.buy_vip_ll);
        long order = orderOnPayPage("VIP 30 days");
        back();
        waitFor(BatPlusActivity.class);
        assertTrue(idleUntil(() -> orderChecks.size() == 1, AppTestSupport.TIMEOUT_MS));
        assertEquals(0, (int) orderChecks.get(0));
        // Plus step 0 is the non-VIP state; it becomes 1 only after the paid order.
        assertEquals(0, SPUserUtils.getInstance().getPlusStep());
        back();
        waitFor(PonyMeActivity.class);
        assertEquals(me.getString(R.string.joy_buy_plus_msg), text(R.id.plus_title));
        back();
        PonyMainActivity main = waitFor(PonyMainActivity.class);
        ImageView badge = main.findViewById(R.id.plus_icon_iv);
        // The main screen's badge is compared by the resource id its drawable was created from.
        assertEquals(R.mipmap.no_vip_icon, shadowOf(badge.getDrawable()).getCreatedFromResId());

        // What follows a payment: only the test can mark the order paid.
        click(R.id.pony_me_rl);
        waitFor(PonyMeActivity.class);
        click(R.id.plus_ll);
        waitFor(BatPlusActivity.class);
        click(R.id.buy_vip_ll);
        long paid = orderOnPayPage("VIP 30 days");
        // The && short-circuits, so the order is marked paid only when it is a new id.
        assertTrue(paid != order && server.markOrderPaid(paid));
        back();
        waitFor(BatPlusActivity.class);
        // The buy button hides once the second check reports the order paid.
        assertTrue(idleUntil(() -> orderChecks.size() == 2
                && current().findViewById(R.id.buy_vip_ll).getVisibility() == View.GONE, AppTestSupport.TIMEOUT_MS));
        assertEquals(1, (int) orderChecks.get(1));
        assertEquals(1, SPUserUtils.getInstance().getPlusStep());
        back();
        waitFor(PonyMeActivity.class);
        assertEquals(current().getString(R.string.is_joy_plus_title), text(R.id.plus_title));
    }

    @Test
    public void paymentHistoryPagesTheServersLedger() throws Exception {
        openMe();
        click(R.id.my_billing);
        GoogleBillingActivity billing = waitFor(GoogleBillingActivity.class);
        RecyclerView products = billing.findViewById(R.id.recycler_view);
        assertTrue(idleUntil(() -> products.getAdapter().getItemCount() == 4, AppTestSupport.TIMEOUT_MS));
        View cheapest = row(products, 0);
        for (int i = 0; i < 20; i++) {   // 20 unpaid orders + the sign-up bonus: two pages
            cheapest.performClick();
            waitFor(PayActivity.class);
            back();
            waitFor(GoogleBillingActivity.class);
        }
        back();
        waitFor(PonyMeActivity.class);
        click(R.id.upload_app);
        ReceiptsPaymentsDetailsActivity history = waitFor(ReceiptsPaymentsDetailsActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler);
        // The first history page holds 20 entries, newest first.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 20, AppTestSupport.TIMEOUT_MS));
        View newest = row(list, 0);
        // Row 0 of the product list is the cheapest coin product, so each of the 20 orders reads
        // the same way.
        assertEquals("Recharge 60 coins ($0.99)", ((TextView) newest.findViewById(R.id.receipts_description_tv)).getText().toString());
        assertEquals(history.getString(R.string.order_unpaid), ((TextView) newest.findViewById(R.id.receipts_amount_tv)).getText().toString());

        // Dragging up from the bottom loads the next page, which holds only the sign-up bonus,
        // making 21 rows.
        pullUp(history, list);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 21, AppTestSupport.TIMEOUT_MS));
        View oldest = row(list, 20);
        assertEquals("Sign-up bonus", ((TextView) oldest.findViewById(R.id.receipts_description_tv)).getText().toString());
        assertEquals("+100", ((TextView) oldest.findViewById(R.id.receipts_amount_tv)).getText().toString());
    }

    // Nothing in the tree starts the next three billing screens (their callers are not in it): each is started as its
    // caller would, by the logged-in app, and buys as the others do.

    @Test
    public void centreBillingBuysCoinsUnpaidAndReportsNoPurchaseOnClose() throws Exception {
        // Collects each boolean the billing centre reports; closing without a paid purchase must
        // report false exactly once.
        List<Boolean> reported = new ArrayList<>();
        UiChangeControlUtils.Companion.setCenterBillingListener(reported::add);   // the caller listens for the outcome
        GoogleBillingCenterActivity centre = start(GoogleBillingCenterActivity.class);
        RecyclerView list = centre.findViewById(R.id.recycler_view);
        // Waits for both the product rows and the balance, which arrive separately.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 4 && coins(R.id.show_diamond_tv) == 100,
                AppTestSupport.TIMEOUT_MS));
        assertEquals("650", ((TextView) row(list, 2).findViewById(R.id.diamond_show)).getText().toString());

        buyRow(list, 2, "750 coins");
        back();
        waitFor(GoogleBillingCenterActivity.class);
        assertTrue(idleUntil(() -> orderChecks.size() == 1, AppTestSupport.TIMEOUT_MS));
        assertEquals(0, (int) orderChecks.get(0));
        assertEquals(100, coins(R.id.show_diamond_tv), 0);
        // Closing the centre fires the listener and returns to the main screen.
        click(R.id.close_ll);
        assertEquals(Collections.singletonList(false), reported);
        waitFor(PonyMainActivity.class);
    }

    @Test
    public void subscriptionPagesBuyVipUnpaidSoVipStaysOff() throws Exception {
        // Snapshots the count so buyVipUnpaid waits for the product list this screen requests, not
        // one received earlier.
        int lists = productLists.size();
        start(GoogleSubscriptionActivity.class);
        // The subscription screen pages through 6 views.
        assertEquals(6, ((ViewPager) current().findViewById(R.id.plus_viewpager)).getAdapter().getCount());
        buyVipUnpaid(lists);
    }

    @Test
    public void plusOrRechargeBuysVipUnpaidOrOpensTheCoinDialog() throws Exception {
        int lists = productLists.size();
        start(PlusOrRechargeActivity.class);
        buyVipUnpaid(lists);
        // buyVipUnpaid leaves the screen closed on the main screen, so it is started again to
        // reach the recharge button.
        start(PlusOrRechargeActivity.class);
        click(R.id.recharge_tv);
        // The coin dialog loads the same 4 coin products as the billing screen.
        RecyclerView list = waitFor(GoogleBillingDialogActivity.class).findViewById(R.id.recycler_view);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 4, AppTestSupport.TIMEOUT_MS));
    }

    /** Nothing in the tree starts these (their hosts are not in it); they do what their code does. */
    @Test
    public void leftoversWithoutCallersDoWhatTheirCodeDoes() {
        // Built through its lifecycle to resumed, outside the running app's navigation.
        Activity review = Robolectric.buildActivity(ReviewAdsActivity.class).setup().get();
        review.findViewById(R.id.watch_ads).performClick();
        // Watching an ad keeps the screen open; passing the review finishes it.
        assertTrue(!review.isFinishing());
        review.findViewById(R.id.pass_review).performClick();
        assertTrue(review.isFinishing());

        // Only a parent for the holders to inflate their rows into; it is never shown.
        FrameLayout parent = new FrameLayout(review);
        TaskCenterHolder task = new TaskCenterHolder(parent);
        AtomicReference<String> todo = new AtomicReference<>();
        task.setToDoListener((cate, show) -> todo.set(cate + ":" + show));
        // Finished 2 of total 5 is rendered as "2/5 done".
        task.setData(Task.task.newBuilder().setCate(1).setDiamonds(5).setFinished(2).setTotal(5).build());
        assertEquals(review.getString(R.string.task_item_title), ((TextView) task.itemView.findViewById(R.id.task_title)).getText().toString());
        assertEquals("2/5 done", ((TextView) task.itemView.findViewById(R.id.task_msg)).getText().toString());
        task.itemView.findViewById(R.id.to_do).performClick();
        // Tapping the button passes the task's cate (1) and true to the listener.
        assertEquals("1:true", todo.get());

        ExBeansHolder exchange = new ExBeansHolder(parent, review);
        AtomicReference<ExChangeBean> chosen = new AtomicReference<>();
        exchange.setListener(chosen::set);
        ExChangeBean bean = new ExChangeBean();
        bean.setDiamond(12.5);
        bean.setBeans(100.0);
        exchange.setData(bean);
        // The diamond amount 12.5 is shown with two decimals.
        assertEquals("12.50", ((TextView) exchange.itemView.findViewById(R.id.diamond_tv)).getText().toString());
        exchange.itemView.findViewById(R.id.change_ll).performClick();
        // The listener receives the bean that was bound with setData.
        assertEquals(bean, chosen.get());
    }

    // ---- the user's and the phone's part ----

    private PonyMeActivity openMe() throws InterruptedException {
        // Waits for the main screen first, since callers may arrive here right after a back.
        waitFor(PonyMainActivity.class);
        click(R.id.pony_me_rl);
        return waitFor(PonyMeActivity.class);
    }

    /**
     * Starts the screen from the top activity, as its caller would, and waits until it is on top.
     */
    private static <T extends Activity> T start(Class<T> cls) throws InterruptedException {
        current().startActivity(new Intent(current(), cls));
        return waitFor(cls);
    }

    /** On a VIP screen, once the server's VIP products came (the lists-th list): buy the first; the pay page shows it unpaid; back, the
     * check says unpaid, the screen closes and VIP stays off. */
    private void buyVipUnpaid(int lists) throws Exception {
        // The reply to this purchase's check will land at this index.
        int checks = orderChecks.size();
        // The screen asks for its VIP products after starting; the entry at index lists is that
        // reply.
        assertTrue(idleUntil(() -> productLists.size() > lists, AppTestSupport.TIMEOUT_MS));
        assertEquals(2, (int) productLists.get(lists));
        click(R.id.buy_vip_ll);
        orderOnPayPage("VIP 30 days");
        back();
        assertTrue(idleUntil(() -> orderChecks.size() > checks, AppTestSupport.TIMEOUT_MS));
        assertEquals(0, (int) orderChecks.get(checks));
        // After the unpaid check the VIP screen closes and the main screen is on top.
        waitFor(PonyMainActivity.class);
        assertEquals(0, SPUserUtils.getInstance().getPlusStep());
    }

    /** Taps a product row; returns the order id of the pay page that PayActivity was asked to load. */
    private long buyRow(RecyclerView list, int position, String what) throws Exception {
        // Lays out the row first so the click reaches a bound view.
        row(list, position).performClick();
        return orderOnPayPage(what);
    }

    /** Waits for PayActivity, checks it loads the server's pay page and that page shows the order unpaid. */
    private long orderOnPayPage(String what) throws Exception {
        PayActivity pay = waitFor(PayActivity.class);
        // The order id is taken from the URL the WebView last loaded, not from the app's state.
        String url = shadowOf((WebView) pay.findViewById(R.id.web_view_id)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.httpBase() + "pay?order="));
        // Parses the text after the first '=', e.g. "pay?order=42" gives 42.
        long order = Long.parseLong(url.substring(url.indexOf('=') + 1));
        String page = payPage(order);
        // The page must show the order both unpaid and for the expected product, e.g. "750 coins".
        assertTrue(page, page.contains("Status: UNPAID") && page.contains(what));
        return order;
    }

    private String payPage(long order) throws Exception {
        // A plain GET; HttpURLConnection throws on an error status, failing the test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.httpBase() + "pay?order=" + order).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** The back key on the top screen. */
    private static void back() throws InterruptedException {
        Activity a = current();
        // Both the down and the up event are sent, as an activity handles back on the key's
        // release.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The result is not asserted: if the screen stays, this returns after the timeout and the
        // caller's waitFor decides.
        idleUntil(() -> current() != a, AppTestSupport.TIMEOUT_MS);
    }

    /** A finger drags the list up from its bottom (load more). */
    private static void pullUp(Activity a, RecyclerView list) throws InterruptedException {
        // Scrolls to the last row first so the refresh layout sees the list at its end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.idleFor(100);
        View refresh = a.findViewById(R.id.refresh);
        // Ten moves of 60 px each drag the finger 600 px up from 10 px above the bottom, over 120
        // ms.
        long t = android.os.SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        float y = refresh.getHeight() - 10f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    /** The row view at position, laid out. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Forces a layout so the holder exists; a list with no size yet is laid out at 480x800.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() > 0 ? list.getWidth() : 480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight() > 0 ? list.getHeight() : 800, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight() > 0 ? list.getRight() : 480,
                list.getBottom() > 0 ? list.getBottom() : 800);
        // Null means the position is not bound, e.g. beyond the adapter's item count.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    private static String text(int id) {
        return ((TextView) current().findViewById(id)).getText().toString();
    }

    /**
     * An empty text gives -1, which matches no real balance, so waits keep polling; "850" gives
     * 850.0.
     */
    private static double coins(int id) {
        String s = text(id);
        return s.isEmpty() ? -1 : Double.parseDouble(s);
    }
}
