/*
 * A single test that runs the chat media list and the contact search code directly once real
 * messages have arrived. The server, me, peer and main fields it uses come from ChatMediaJobs, and
 * the test adds a second peer with a non-Latin nickname. It checks the stored picture through
 * FileDataUtils and ImageVodieFragment, then sorts the two stored contacts with PinyinComparator
 * after setting their sort letter by reflection. Finally it renders a hand-built search result
 * through SearchAdapter to check the highlighted character.
 */
package com.ixletro.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.joylibrary.bean.chatbean.FileInfoBean;
import com.ixletro.joylibrary.bean.chatbean.search.SearchBean;
import com.ixletro.joylibrary.bean.chatbean.search.SearchFriendBean;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.PeerClient;
import com.ixletro.video.R;
import com.ixletro.video.activity.ChatActivity;
import com.ixletro.video.adapter.SearchAdapter;
import com.ixletro.video.fragment.ImageVodieFragment;
import com.ixletro.video.utils.FileDataUtils;
import com.ixletro.video.utils.PinyinComparator;
import com.ixletro.video.utils.search.ChangeToPinYin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** One chat media job, in a JVM of its own (see ChatMediaJobs). */
public class MediaListSearchJobsTest extends ChatMediaJobs {
    /**
     * Media lists and contact search (nothing in the tree starts these): FileDataUtils and ImageVodieFragment list
     * the chat's stored picture; ChangeToPinYin finds a contact by pinyin, PinyinComparator orders contacts by it,
     * SearchAdapter shows the match.
     */
    @Test
    public void chatMediaListAndContactSearchByPinyin() throws Exception {
        // peerSendsPicture returns the hash that the stored media item is matched on below.
        String hash = peerSendsPicture();
        // try-with-resources closes the second client when the test ends, even after a failed
        // assertion.
        try (PeerClient lei = PeerClient.register(server.msgPort(), "\u674e\u96f7")) {
            ChatJobsTest.peerSends(lei, me, "hi");
            ChatActivity chat = ChatJobsTest.openChatFromTab(main);
            // The test polls until both peers have a stored contact row, because every later step
            // reads both.
            assertTrue(AppTestSupport.idleUntil(() -> UserFriendsHelper.getSingleton().getUserFriendsInfoBean(lei.uid) != null
                    && UserFriendsHelper.getSingleton().getUserFriendsInfoBean(peer.uid) != null, AppTestSupport.TIMEOUT_MS));

            // Only the single picture sent by peer is expected, identified by its hash.
            List<FileInfoBean> media = FileDataUtils.getInstance().getImageVedioList(false);
            assertEquals(1, media.size());
            assertEquals(hash, media.get(0).getLoadHash());
            ImageVodieFragment mediaList = ImageVodieFragment.getInstance(false, false);
            // commitNow attaches the fragment at once, so its view exists on the next line.
            chat.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mediaList).commitNow();
            RecyclerView days = mediaList.getView().findViewById(R.id.rv_list);
            // The outer list has one row per day; with one picture there is a single row.
            assertTrue(AppTestSupport.idleUntil(() -> days.getChildCount() == 1, AppTestSupport.TIMEOUT_MS));
            // The day row must show today's date in yyyy-MM-dd form, formatted with the default
            // locale.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                    ((TextView) days.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
            // The nested list under the date holds that day's items, here only the one picture.
            assertEquals(1, ((RecyclerView) days.getChildAt(0).findViewById(R.id.rv_next)).getAdapter().getItemCount());

            // The contacts the app stored, with the sort letter a contact list takes from ChangeToPinYin.
            List<UserFriendsInfoBean> contacts = new ArrayList<>();
            // Before sorting, index 0 is peer and index 1 is lei; the head-character check below
            // relies on that order.
            for (int uid : new int[]{peer.uid, lei.uid}) {
                UserFriendsInfoBean c = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid);
                // Only the first head character is kept as the sort letter, so "LL" becomes "L".
                ReflectionHelpers.setField(c, "sortLetter", ChangeToPinYin.getPinYinHeadChar(c.getNickname()).substring(0, 1));
                contacts.add(c);
            }
            assertEquals("LL", ChangeToPinYin.getPinYinHeadChar(contacts.get(1).getNickname()));
            contacts.sort(new PinyinComparator());
            // After sorting, lei is expected first, and it becomes the found contact.
            assertEquals(lei.uid, contacts.get(0).getFid());
            UserFriendsInfoBean found = contacts.get(0);
            assertTrue(new ChangeToPinYin().getStringPinYin(found.getNickname()).contains("lei"));
            assertEquals("Peer", new ChangeToPinYin().getStringPinYin(contacts.get(1).getNickname()));   // kept as written

            // The match shown as a contact row: the nickname with its matched character (the second) marked.
            SearchFriendBean friend = new Gson().fromJson("{\"index\":2,\"id\":" + found.getFid() + ",\"nickname\":\""
                    + found.getNickname() + "\",\"stringAddr\":{\"start\":1,\"count\":1}}", SearchFriendBean.class);
            // The row is assembled by reflection: itemType is set to SearchAdapter.CONTACTS, and
            // data carries the match parsed from JSON above, where start 1 and count 1 mark the
            // second character.
            SearchBean row = new SearchBean();
            ReflectionHelpers.setField(row, "itemType", SearchAdapter.CONTACTS);
            ReflectionHelpers.setField(row, "data", friend);
            SearchAdapter search = new SearchAdapter(chat);
            search.getData().add(row);
            RecyclerView results = new RecyclerView(chat);
            results.setLayoutManager(new LinearLayoutManager(chat));
            results.setAdapter(search);
            // Adding the list over the chat screen with addContentView gets it laid out, so its
            // one row is bound.
            chat.addContentView(results, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            assertTrue(AppTestSupport.idleUntil(() -> results.getChildCount() == 1, AppTestSupport.TIMEOUT_MS));
            TextView name = results.getChildAt(0).findViewById(R.id.userNikeName);
            assertEquals(found.getNickname(), name.getText().toString());
            // The cast to Spanned requires the adapter to have set a spanned nickname rather than
            // a plain string.
            Spanned marked = (Spanned) name.getText();
            ForegroundColorSpan[] spans = marked.getSpans(0, marked.length(), ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            // A span starting at 1 agrees with stringAddr.start in the JSON, so the second
            // character is the marked one.
            assertEquals(1, marked.getSpanStart(spans[0]));
        }
    }
}
