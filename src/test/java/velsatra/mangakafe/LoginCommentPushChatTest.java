/*
 * Robolectric tests that drive the app's login, comment, push and chat screens against StubServer,
 * then check both what the server recorded and what the app shows. Each test first passes through
 * setUp, which starts StubServer and clears the user and Facebook info held by the GeneralClass
 * singleton, so login state never carries over from one test to the next. Push tests go through
 * push, which broadcasts a GCM receive intent, runs the GcmIntentService it starts and waits for
 * the result. The notificationOpening and badge helpers then read back what the user would see.
 * Chat tests open a socket to chat.example:5000 and act as a second chat client.
 */
package velsatra.mangakafe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.facebook.login.FacebookSignIn;
import com.readystatesoftware.viewbadger.BadgeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;
import velsatra.mangakafe.Model.Chat;
import velsatra.mangakafe.Model.Comment;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.Model.Notification;
import velsatra.mangakafe.Model.User;
import velsatra.mangakafe.Service.GCM.GcmIntentService;
import velsatra.mangakafe.Service.GCM.GcmPresenter;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.View.Chat.ChatActivity;
import velsatra.mangakafe.View.Comment.CommentActivity;
import velsatra.mangakafe.View.Detail.CommentAdapter;
import velsatra.mangakafe.View.Detail.DetailActivity;
import velsatra.mangakafe.View.LastAdded.LastAddedActivity;
import velsatra.mangakafe.View.Login.LoginActivity;
import velsatra.mangakafe.View.Notification.NotificationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-18: login, comments, push notifications and chat, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginCommentPushChatTest {

    /**
     * The application context is used to send broadcasts, grant permissions and reach the shadowed
     * NotificationManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
        // GeneralClass.getInstance is one object for the whole process, so without this reset a
        // user set by an earlier test would still count as logged in.
        GeneralClass.getInstance().setUserItem(null);
        GeneralClass.getInstance().setFaceBookInfo(null);
    }

    /**
     * Builds a User with Gson from JSON shaped like a login reply: a current_user array with one
     * entry, plus Status true. rulesOfLoginCommentsAndPush shows that Id 2 counts as the guest, so
     * callers pass another id to appear logged in.
     */
    private static void setUser(int id, String name) {
        GeneralClass.getInstance().setUserItem(new Gson().fromJson(
                "{\"current_user\":[{\"Id\":" + id + ",\"UserName\":\"" + name + "\"}],\"Status\":true}", User.class));
    }

    /**
     * Acts on whichever dialog was shown last, so call it only after the confirming dialog is up.
     * Otherwise an older dialog, or none, is clicked.
     */
    private static void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void loginRegistersTheUserAndShowsThemInTheDrawer() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_facebook).performClick();
        // The login button starts the sign-in screen for a result. The intent is captured here so
        // it can both launch that screen and be matched again in receiveResult.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity fb = Robolectric.buildActivity(FacebookSignIn.class, signIn).setup().get();
        // The sign-in form is the first child of the content view. Its children are used in order:
        // name field at 0, mail field at 1, submit control at 2.
        ViewGroup form = (ViewGroup) ((ViewGroup) fb.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("Deniz Ak");
        ((TextView) form.getChildAt(1)).setText("deniz@example.com");
        form.getChildAt(2).performClick();
        // Robolectric does not pass results between separately built activities, so the sign-in
        // result is handed back to the login screen by hand.
        shadowOf(login).receiveResult(signIn, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        // Registration with the server finishes asynchronously, so the assertions only run once
        // UtilsGeneral.userIsLogged turns true.
        Screens.until(UtilsGeneral::userIsLogged);

        // The newest user stored by StubServer is the last in its list.
        JsonObject stored = StubServer.users().get(StubServer.users().size() - 1);
        assertEquals("deniz@example.com", stored.get("UserMail").getAsString());
        assertTrue(stored.get("profile_picture").getAsString().endsWith(".png"));
        // The id the server assigned must be the one now held in GeneralClass.
        assertEquals(stored.get("Id").getAsInt(), GeneralClass.getInstance().getUserItem().current_user.get(0).Id);
        assertEquals("Deniz Ak", GeneralClass.getInstance().getFaceBookInfo().name);
        assertEquals("Deniz Ak", ((TextView) login.findViewById(R.id.nav_username)).getText().toString());
        assertEquals("Deniz Ak olarak giriş yaptınız.", ((TextView) login.findViewById(R.id.login_info)).getText().toString());
    }

    @Test
    public void commentIsWrittenAfterLoginListedAndReported() throws Exception {
        // The manga is saved locally with Id 1 so that DetailActivity, opened with mangaId 1,
        // finds it.
        Manga manga = new Manga();
        manga.Id = 1;
        manga.Adi = "Kılıç Yolu";
        manga.Kapak = "http://comic.example/Mangalar/kilic-yolu.png";
        manga.save();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("mangaId", 1)).setup().get();
        ((ViewPager) detail.findViewById(R.id.detail_pager)).setCurrentItem(2);
        // Pager item 2 is the comments tab. Its list and adapter appear only after that page is
        // built, so both are checked before use.
        Screens.until(() -> detail.findViewById(R.id.detail_comment_list) != null
                && ((ListView) detail.findViewById(R.id.detail_comment_list)).getAdapter() != null);
        final ListView list = (ListView) detail.findViewById(R.id.detail_comment_list);
        // StubServer holds two comments for manga 1 before this test writes one.
        assertEquals(2, list.getAdapter().getCount());

        detail.findViewById(R.id.detail_comment_button).performClick();
        // With no user set, the comment button starts LoginActivity for a result instead of the
        // comment editor.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
        setUser(3, "Ayşe Yılmaz");
        Screens.settle(100);
        // Now that a user is set, the same button starts CommentActivity for a result.
        detail.findViewById(R.id.detail_comment_button).performClick();
        Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        ((TextView) comment.findViewById(R.id.comment_text)).setText("Son bölüm çok iyiydi.");
        ((TextView) comment.findViewById(R.id.comment_text_spoiler)).setText("Usta geri döndü.");
        comment.findViewById(R.id.toolbar_icon_send).performClick();
        // Sending asks for confirmation first, and the post goes out only after the positive
        // button.
        clickYes();
        // The comment screen finishes only after its post has been handled.
        Screens.until(comment::isFinishing);
        JsonObject stored = StubServer.comments().get(StubServer.comments().size() - 1);
        assertEquals("Usta geri döndü.", stored.get("MesajSpoiler").getAsString());
        // MasterId is the id of the manga the comment belongs to, here 1.
        assertEquals(1, stored.get("MasterId").getAsInt());
        assertEquals("Ayşe Yılmaz", stored.get("UserName").getAsString());

        // Passing the result back makes the detail screen reload its comments, so the count goes
        // from 2 to 3.
        shadowOf(detail).receiveResult(write, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        Screens.until(() -> list.getAdapter().getCount() == 3);
        // The new comment is at position 0, so the newest comment is listed first.
        assertEquals("Son bölüm çok iyiydi.", ((Comment) list.getAdapter().getItem(0)).Mesaj);

        int reported = ((Comment) list.getAdapter().getItem(1)).Id;
        // A long click on row 1 (position 1, id 1) opens the report confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        clickYes();
        Screens.until(() -> StubServer.posted("/Yorum/Sikayet").size() > 0);
        // After the report request is seen, the extra pause lets the server update its counters
        // before they are read.
        Screens.settle(200);
        // Only the reported comment has a CriminalCount of 1; every other stored comment is still
        // at 0.
        for (JsonObject c : StubServer.comments())
            assertEquals(c.get("Id").getAsInt() == reported ? 1 : 0, c.get("CriminalCount").getAsInt());
    }

    /**
     * Builds the extras in the form GCM delivers them, with every value a string and
     * notification_important always "0". The short and long messages come from the subject:
     * "Duyuru" gives "Duyuru kısa" and "Duyuru uzun".
     */
    private Bundle gcm(String type, String noShow, String subject) {
        Bundle b = new Bundle();
        b.putString("gcm_type", type);
        b.putString("notification_noshow", noShow);
        b.putString("notification_important", "0");
        b.putString("notification_subject", subject);
        b.putString("notification_short_message", subject + " kısa");
        b.putString("notification_long_message", subject + " uzun");
        return b;
    }

    /** GCM delivers a message: the receiver hands it to the service, which runs it. */
    private void push(Bundle extras) throws Exception {
        // The row count before the push lets a silent push (noshow "1") be detected by growth of
        // the table.
        int before = new Select().from(Notification.class).execute().size();
        // The action com.google.android.c2dm.intent.RECEIVE, with the package name as category, is
        // what reaches the app's GCM receiver.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("velsatra.mangakafe").putExtras(extras));
        Screens.settle(100);
        // The receiver only starts a service and does not handle the message itself. The started
        // intent is taken from the shadow application.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services, so GcmIntentService is built from that intent
        // and onStartCommand is called directly.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        // A silent push ends when a new Notification row exists. Any other push ends when a system
        // notification with its subject as title is posted.
        Screens.until(() -> "1".equals(extras.getString("notification_noshow"))
                ? new Select().from(Notification.class).execute().size() > before
                : notificationOpening(extras.getString("notification_subject")) != null);
    }

    private static TextView badge(Activity screen) {
        // The badge is added as the last child of the parent of the nav_notification view.
        ViewGroup holder = (ViewGroup) screen.findViewById(R.id.nav_notification).getParent();
        View last = holder.getChildAt(holder.getChildCount() - 1);
        // Returns null when that last child is not a BadgeView, that is, while no badge has been
        // added yet.
        return last instanceof BadgeView ? (TextView) last : null;
    }

    /** What the posted notification with this title opens, or null. */
    private Intent notificationOpening(String subject) {
        // Scans every posted notification for a matching content title. String.valueOf turns a
        // missing title into "null" rather than throwing.
        for (android.app.Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (subject.equals(String.valueOf(shadowOf(n).getContentTitle())))
                return shadowOf(n.contentIntent).getSavedIntent();
        return null;
    }

    @Test
    public void pushMessagesAreStoredShownOrCountedAndListed() throws Exception {
        // Clearing the local table makes the row counts and the Read flags below start from
        // nothing.
        new Delete().from(Notification.class).execute();
        // Opened without extras, the screen lists notifications fetched from StubServer.
        NotificationActivity fromServer = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView serverList = (ListView) fromServer.findViewById(R.id.notification_list);
        Screens.until(() -> serverList.getAdapter() != null);
        assertEquals("Hoş geldiniz", ((Notification) serverList.getAdapter().getItem(0)).Subject);

        // A LoginActivity is kept open so its drawer can show the unread badge.
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        push(gcm("MESSAGE", "0", "Duyuru"));
        Intent open = notificationOpening("Duyuru");
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        // The intent the notification opens carries the long message through to
        // NotificationActivity.
        assertEquals("Duyuru uzun", open.getStringExtra("notification_long_message"));

        push(gcm("MESSAGE", "1", "Sessiz"));
        List<Notification> rows = new Select().from(Notification.class).orderBy("_id").execute();
        // Ordered by _id, the shown push is stored with Read 1 and the silent one with Read 0.
        assertEquals(Arrays.asList(1, 0), Arrays.asList(rows.get(0).Read, rows.get(1).Read));
        Screens.until(() -> badge(screen) != null);
        // The badge counts unread rows, and only the silent push is unread, so it shows "1".
        assertEquals("1", badge(screen).getText().toString());

        push(gcm("MESSAGE_NEWCHAP", "0", "Yeni bölüm"));
        Intent newChapter = notificationOpening("Yeni bölüm");
        assertEquals(LastAddedActivity.class.getName(), newChapter.getComponent().getClassName());
        assertEquals("Yeni bölüm uzun", newChapter.getStringExtra("notification_long_message"));
        // A new-chapter push opens LastAddedActivity, and the table still holds two rows.
        assertEquals(2, new Select().from(Notification.class).execute().size());

        // Reopening with the first notification's intent shows its long message in a dialog.
        NotificationActivity stored = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        assertEquals("Duyuru uzun", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ListView list = (ListView) stored.findViewById(R.id.notification_list);
        // The silent push, stored later, is listed first.
        assertEquals("Sessiz", ((Notification) list.getAdapter().getItem(0)).Subject);
        assertEquals(2, list.getAdapter().getCount());
        // Opening the list leaves no unread row.
        assertFalse(new Select().from(Notification.class).where("Read = 0").exists());
    }

    @Test
    public void chatRelaysMessagesBetweenClientsAndSendsOnlyWhenLoggedIn() throws Exception {
        // READ_PHONE_STATE is granted before the chat screen is built, so setup runs with the
        // permission held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity chat = controller.get();
        TextView message = (TextView) chat.findViewById(R.id.main_message);
        message.setText("Merhaba");
        chat.findViewById(R.id.main_sendmessage).performClick();
        // Without a user, sending starts LoginActivity and nothing is sent.
        assertEquals(LoginActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // The screen is stopped and restarted around setUser, so it sees the logged-in user when
        // it comes back. The following pause gives it time to connect.
        controller.pause().stop();
        setUser(3, "Ayşe Yılmaz");
        controller.restart().resume();
        Screens.settle(1000);

        ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
        // The socket acts as another chat client. The read timeout makes a missing reply fail
        // after ten seconds instead of hanging.
        try (Socket other = new Socket("chat.example", 5000)) {
            other.setSoTimeout(10000);
            Writer out = new OutputStreamWriter(other.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8));
            // The message is written as a bare JSON object with no line ending.
            out.write("{\"userId\":4,\"userName\":\"Mehmet Kaya\",\"message\":\"Selam\"}");
            out.flush();
            Screens.until(() -> list.getAdapter().getCount() == 1);
            // One incoming line is read and dropped here, so the next readLine is the one that
            // follows the app's send.
            in.readLine();
            // The message field still holds "Merhaba" from before login, so this click sends it.
            chat.findViewById(R.id.main_sendmessage).performClick();
            Screens.until(() -> list.getAdapter().getCount() == 2);
            assertTrue(in.readLine().contains("\"message\":\"Merhaba\""));
        } finally {
            // The activity is destroyed in finally so it is torn down even when an assertion or
            // socket read fails.
            controller.pause().stop().destroy();
        }
        int[] sides = new int[2];
        for (int i = 0; i < 2; i++)
            sides[i] = ((LinearLayout) list.getAdapter().getView(i, null, list)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        // The other client's message sits on the left and the user's own message on the right.
        assertEquals(Arrays.asList(Gravity.LEFT, Gravity.RIGHT), Arrays.asList(sides[0], sides[1]));
        assertEquals("Selam", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_messagecontent)).getText().toString());
    }

    @Test
    public void chatSendsBeforeItConnectsDropsWhatItCannotReadAndStaysConnectedWhilePaused() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setUser(3, "Ayşe Yılmaz");
        CountDownLatch slowNetwork = new CountDownLatch(1);
        // A task waiting on the latch occupies AsyncTask.SERIAL_EXECUTOR. Any AsyncTask the chat
        // queues there during setup and the first send has to wait until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slowNetwork.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        });
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity chat = controller.get();
        ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
        ((TextView) chat.findViewById(R.id.main_message)).setText("Erken");
        // The send happens while the executor is still blocked, before the chat can have
        // connected.
        chat.findViewById(R.id.main_sendmessage).performClick();
        slowNetwork.countDown();
        Screens.settle(1000);
        // a dialog covers the screen: paused, not stopped
        controller.pause().resume();
        Screens.settle(500);
        // A 3000-character message goes first, and the ordinary "Selam" follows it 500 ms later.
        char[] longText = new char[3000];
        Arrays.fill(longText, 'a');
        try (Socket other = new Socket("chat.example", 5000)) {
            Writer out = new OutputStreamWriter(other.getOutputStream(), StandardCharsets.UTF_8);
            out.write("{\"userId\":4,\"userName\":\"Mehmet Kaya\",\"message\":\"" + new String(longText) + "\"}");
            out.flush();
            Screens.settle(500);
            out.write("{\"userId\":4,\"userName\":\"Mehmet Kaya\",\"message\":\"Selam\"}");
            out.flush();
            // Only one row is expected, and the check after the finally block shows it is "Selam",
            // not the long message.
            Screens.until(() -> list.getAdapter().getCount() == 1);
        } finally {
            controller.pause().stop().destroy();
        }
        assertEquals("Selam", ((Chat) list.getAdapter().getItem(0)).message);
    }

    @Test
    public void rulesOfLoginCommentsAndPush() throws Exception {
        // userIsLogged: no user, the server's guest (Id 2), a registered user
        assertFalse(UtilsGeneral.userIsLogged());
        // A user object with Id 2 is set, yet userIsLogged still returns false.
        setUser(2, "Misafir");
        assertFalse(UtilsGeneral.userIsLogged());
        setUser(11, "Deniz Ak");
        assertTrue(UtilsGeneral.userIsLogged());

        // a comment's spoiler button shows and hides its spoiler; no spoiler, no button
        Comment spoiler = new Comment(), plain = new Comment();
        spoiler.Mesaj = plain.Mesaj = "Yorum";
        spoiler.MesajSpoiler = "Sır";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is built on a plain Activity, so rows are created without any detail screen.
        CommentAdapter adapter = new CommentAdapter(host, Arrays.asList(spoiler, plain));
        // Row 0 holds the comment with a spoiler. Its button toggles the spoiler area between
        // VISIBLE and GONE on each click.
        View row = adapter.getView(0, null, null);
        View area = row.findViewById(R.id.item_listview_comment_spoiler_area);
        row.findViewById(R.id.item_listview_comment_spoiler_button).performClick();
        assertEquals(View.VISIBLE, area.getVisibility());
        row.findViewById(R.id.item_listview_comment_spoiler_button).performClick();
        assertEquals(View.GONE, area.getVisibility());
        // The comment without a spoiler has its spoiler button set to GONE.
        assertEquals(View.GONE, adapter.getView(1, null, null).findViewById(R.id.item_listview_comment_spoiler_button).getVisibility());

        // bad push payloads throw before anything is stored
        new Delete().from(Notification.class).execute();
        // The presenter is built on a created GcmIntentService, so parseNotification runs without
        // any broadcast.
        GcmPresenter presenter = new GcmPresenter(Robolectric.buildService(GcmIntentService.class).create().get());
        Bundle noFlag = gcm("MESSAGE", "0", "A");
        // One payload lacks notification_important, and the other has a gcm_type that is neither
        // MESSAGE nor MESSAGE_NEWCHAP.
        noFlag.remove("notification_important");
        Bundle badType = gcm("HABER", "0", "B");
        for (Bundle bad : Arrays.asList(noFlag, badType)) {
            try {
                presenter.parseNotification(bad);
                // fail throws AssertionError, which the catch below does not handle, so a payload
                // that parses makes the test fail.
                fail();
            } catch (IllegalArgumentException expected) {
                // NumberFormatException is one too
            }
        }
        // The empty table shows that neither bad payload stored a row before throwing.
        assertEquals(0, new Select().from(Notification.class).execute().size());
    }
}
