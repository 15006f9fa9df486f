/*
 * Tests the active tab against the TestSupport store: the feed, publishing a photo post, likes and
 * comments, deleting, the notice list and one user's posts. Each test seeds rows with blog or
 * store().add, drives the screens by clicks, then checks both the views and the stored rows. The
 * feed sits in a pull-to-refresh frame, so waits go through settle, which moves the shadow clock
 * forward, and not through TestSupport.waitUntil. openFeed is the shared start: it launches the
 * app, opens the tab and waits for the first load to finish.
 */
package com.syritix.coachapp.main.student.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.main.MainTabTest;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The active tab: feed, publishing, likes, comments, deleting, notices, one user's posts. */
public class CircleTest extends MainTabTest {
    /** Seed members 小林 (1) and 小周 (2), friends of the coach here. */
    private static final long XIAOLIN = 1, XIAOZHOU = 2;

    /**
     * Before adding the post, makes sure the coach has a friends row for 小林 and for 小周. The lookup
     * matches on friendId alone, so repeated calls add no duplicate rows. Returns the stored blog
     * row; callers read its id.
     */
    private JsonObject blog(long userId, String content, int day) {
        for (long friend : new long[]{XIAOLIN, XIAOZHOU}) {
            if (TestSupport.store().where("friends", "friendId", friend).isEmpty()) {
                TestSupport.store().add("friends", "userId", coach.getUserId(), "friendId", friend);
            }
        }
        // The %02d pads the day, so day 7 is written as 07 and every ctime has the same width.
        return TestSupport.store().add("blogs", "userId", userId, "title", "", "content", content, "type", 0,
                "source", 0, "coverPath", "", "resourcePath", "", "ctime", String.format("2024-01-%02d 10:00:00", day));
    }

    /**
     * Runs the main looper until the condition holds, the clock 10 ms on each round: the pull-to-refresh
     * header scrolls by re-posting itself, which TestSupport.waitUntil (clock stopped) never gets past.
     */
    private static void settle(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is read once, before the loop, so the 15 s bound covers all rounds
        // together.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in 15 s", System.currentTimeMillis() < end);
            // Each round first moves the clock 10 ms so that runnables posted with a delay come
            // due; the header's scroll steps are such runnables.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            // A cap of 100 tasks per round means a task that keeps re-posting itself cannot trap
            // the loop, so the condition is still checked and the clock still moves.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            try {
                // A 1 ms real sleep gives other threads a chance to run and post their results to
                // the main looper between rounds.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // settle declares no checked exception, so an interrupt is rethrown unchecked and
                // fails the test.
                throw new RuntimeException(e);
            }
        }
    }

    /** Until the list holds count posts and its pull-to-refresh frame has stopped scrolling. */
    private static void settleList(ListView list, int count) {
        // The list's direct parent must be the PtrFrameLayout; with any other parent this cast
        // throws.
        PtrFrameLayout frame = (PtrFrameLayout) list.getParent();
        // The null check is needed because the adapter may not be set yet when waiting starts. An
        // idle looper also ensures no scroll step is still queued.
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && !frame.isRefreshing() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The app's start, then the active tab, whose first pull loads the given number of posts. */
    private ListView openFeed(int count) {
        startApp();
        // The tab must be shown before circleLv is looked up and its first pull is awaited.
        main.findViewById(R.id.tab_active).performClick();
        ListView feed = (ListView) main.findViewById(R.id.circleLv);
        settleList(feed, count);
        return feed;
    }

    /**
     * Every adapter item is cast to BlogForm; an item of another type throws ClassCastException.
     */
    private static BlogForm post(ListView list, int i) {
        return (BlogForm) list.getAdapter().getItem(i);
    }

    /**
     * Builds a new row with a null convertView, so it reflects the current data even if the list
     * has not laid out again.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void feedListsNewestFirstAndPagesOn() {
        for (int day = 1; day <= 7; day++) {
            // Even days go to 小林 and odd days to 小周, so day 7, the newest post, belongs to 小周
            // (checked below).
            blog(day % 2 == 0 ? XIAOLIN : XIAOZHOU, "第" + day + "条", day);
        }
        // Only five of the seven posts come in the first load, newest first: days 7, 6, 5, 4, 3.
        // That puts 第3条 at index 4.
        ListView feed = openFeed(5);
        assertEquals("第7条", post(feed, 0).getContent());
        assertEquals("第3条", post(feed, 4).getContent());
        assertEquals("小周", text(row(feed, 0), R.id.nameTv));
        assertEquals(5, BlogForm.getBlogList(main).size());

        // The scroll that loads the next page is triggered by hand: the list is moved to its last
        // row, and the list's private scroll listener is then sent SCROLL_STATE_IDLE.
        feed.setSelection(4);
        settle(() -> feed.getLastVisiblePosition() == 4);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(feed, "mOnScrollListener"))
                .onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds the other two posts, for seven in all, so index 6 holds the oldest
        // one, 第1条.
        settle(() -> feed.getAdapter().getCount() == 7);
        assertEquals("第1条", post(feed, 6).getContent());
    }

    @Test
    public void postPublishedWithTwoTagsAppearsAtTop() throws Exception {
        blog(XIAOLIN, "旧动态", 1);
        ListView feed = openFeed(1);
        // The right icon opens a popup, and popPhotoBtn starts an activity for a result. The test
        // answers that request with a temp file's Uri as the picked image.
        main.findViewById(R.id.iv_right_icon).performClick();
        popup().findViewById(R.id.popPhotoBtn).performClick();
        File picked = File.createTempFile("picked", ".jpg");
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ActivityPublishPhoto publish = next(main, ActivityPublishPhoto.class);

        ViewGroup bubbles = (ViewGroup) publish.findViewById(R.id.tagChooseLayout);
        // Tag bubbles load asynchronously; the wait ends once one group is shown.
        settle(() -> bubbles.getChildCount() == 1);
        ViewGroup group = (ViewGroup) bubbles.getChildAt(0);
        // Bubbles 0 and 2 are picked, and the asserts below expect the post to carry them in that
        // order: 增肌, then 打卡.
        group.getChildAt(0).performClick();
        group.getChildAt(2).performClick();
        ((EditText) publish.findViewById(R.id.contentEt)).setText("今天练腿");
        publish.findViewById(R.id.iv_right_icon).performClick();
        // The publish screen finishing is the signal that publishing is done; the feed then holds
        // two posts, with the new one at the top.
        settle(publish::isFinishing);

        assertEquals(2, feed.getAdapter().getCount());
        assertEquals("今天练腿", post(feed, 0).getContent());
        assertEquals(2, post(feed, 0).getTagFroms().size());
        assertEquals("增肌", post(feed, 0).getTagFroms().get(0).getName());
        assertEquals("打卡", post(feed, 0).getTagFroms().get(1).getName());
    }

    @Test
    public void tagDeselectedOnAnotherPageIsNotPublished() throws Exception {
        // Four extra tags are added to category 3, so the first bubble page fills up (6 bubbles)
        // and changeTv has another page to show.
        for (String name : new String[]{"拉伸", "跑步", "瑜伽", "游泳"}) {
            TestSupport.store().add("tags", "name", name, "categoryId", 3);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPublishPhoto.class)
                .putExtra("imageUri", Uri.fromFile(File.createTempFile("picked", ".jpg")).toString());
        ActivityPublishPhoto publish = start(ActivityPublishPhoto.class, intent);
        ViewGroup bubbles = (ViewGroup) publish.findViewById(R.id.tagChooseLayout);
        // Waits until the first bubble group shows 6 tags before picking from it.
        settle(() -> bubbles.getChildCount() == 1 && ((ViewGroup) bubbles.getChildAt(0)).getChildCount() == 6);
        ((ViewGroup) bubbles.getChildAt(0)).getChildAt(0).performClick();
        ViewGroup picked = (ViewGroup) publish.findViewById(R.id.tagLayout);
        // Picking the first bubble adds one tag to the picked layout.
        settle(() -> ((ViewGroup) picked.getChildAt(0)).getChildCount() == 1);
        // changeTv switches to the next bubble page, which holds a single tag. The picked tag
        // therefore belongs to a page that is no longer shown.
        publish.findViewById(R.id.changeTv).performClick();
        settle(() -> ((ViewGroup) bubbles.getChildAt(0)).getChildCount() == 1);

        ((ViewGroup) picked.getChildAt(0)).getChildAt(0).performClick();
        ((EditText) publish.findViewById(R.id.contentEt)).setText("拉伸");
        // Clicking the picked tag removes it again. The post is published without tags, so the
        // only stored blog has an empty tags array.
        publish.findViewById(R.id.iv_right_icon).performClick();
        settle(publish::isFinishing);
        assertEquals(0, TestSupport.store().rows("blogs").get(0).getAsJsonArray("tags").size());
    }

    @Test
    public void likeAndCommentReachServerAndShow() {
        blog(XIAOLIN, "练背", 1);
        ListView feed = openFeed(1);
        // The like counts as done once the post's praise count reaches 1. The row is rebuilt
        // afterwards, so likeTv shows the updated count.
        row(feed, 0).findViewById(R.id.likeLayout).performClick();
        settle(() -> post(feed, 0).getPointPraise() == 1);
        assertEquals("1", text(row(feed, 0), R.id.likeTv));
        assertEquals(1, TestSupport.store().where("likes", "userId", coach.getUserId()).size());

        row(feed, 0).findViewById(R.id.commentTv).performClick();
        ActivityCircleDetail detail = next(main, ActivityCircleDetail.class);
        // The detail screen loads the post asynchronously. Its content has arrived once infoTv
        // shows the post's text.
        settle(() -> "练背".equals(text(detail.findViewById(android.R.id.content), R.id.infoTv)));
        assertEquals("1", text(detail.findViewById(android.R.id.content), R.id.likeTv));
        ((EditText) detail.findViewById(R.id.commentEt)).setText("加油");
        detail.findViewById(R.id.commentBtn).performClick();
        ListView comments = (ListView) detail.findViewById(R.id.commentLv);
        settle(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertEquals("加油", text(row(comments, 0), R.id.comment_item_content));
        assertEquals("加油", TestSupport.store().where("blogComments", "userId", coach.getUserId()).get(0).get("content").getAsString());
        // The feed's row is built again after commenting. It must show the coach's name and a
        // count of 1, which means the new comment also reached the feed's data.
        assertEquals("李教练:", text(row(feed, 0), R.id.comment_item_name0));
        assertEquals("1", text(row(feed, 0), R.id.commentTv));
    }

    @Test
    public void ownPostDeletedLeavesFeed() {
        blog(XIAOLIN, "别人的", 1);
        // The coach's post is on day 2, so it is newest and comes first in the feed.
        blog(coach.getUserId(), "我的", 2);
        ListView feed = openFeed(2);
        row(feed, 0).findViewById(R.id.photoIv).performClick();
        ActivityCircleDetail detail = next(main, ActivityCircleDetail.class);
        // The test only clicks delete after the right icon is visible, since that icon stays
        // hidden until the loaded post turns out to be the coach's own.
        settle(() -> detail.findViewById(R.id.iv_right_icon).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.iv_right_icon).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(detail::isFinishing);

        assertEquals(1, feed.getAdapter().getCount());
        assertEquals("别人的", post(feed, 0).getContent());
        // Deleting removes the post both from the feed and from the store.
        assertEquals(1, TestSupport.store().rows("blogs").size());
    }

    @Test
    public void noticeListShowsCommentOnMyPost() {
        JsonObject mine = blog(coach.getUserId(), "我的", 1);
        // Seeds an unread notice (kind 1) about a comment by 小林 on the coach's post. It shows up
        // as a badge of 1 on the feed's left icon.
        TestSupport.store().add("notices", "userId", coach.getUserId(), "fromUserId", XIAOLIN, "blogId",
                mine.get("id").getAsLong(), "kind", 1, "content", "好棒", "ctime", "2024-01-02 10:00:00", "read", false);
        openFeed(1);
        TextView badge = (TextView) main.findViewById(R.id.leftNumTv);
        settle(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // The left icon opens the notice list, whose comment fragment lists this single notice.
        main.findViewById(R.id.tv_back_icon).performClick();
        ActivityNoticeList notices = next(main, ActivityNoticeList.class);
        ListView list = (ListView) notices.getFragmentManager().findFragmentById(R.id.fragment_comment).getView()
                .findViewById(R.id.listView);
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("小林", text(row(list, 0), R.id.nameTv));
        assertEquals("好棒", text(row(list, 0), R.id.contentTv));
        // Clicking notice_layout hides the comment fragment.
        notices.findViewById(R.id.notice_layout).performClick();
        settle(() -> notices.getFragmentManager().findFragmentById(R.id.fragment_comment).isHidden());
    }

    @Test
    public void userPostsPageListsOnlyThatUsersPosts() {
        blog(XIAOLIN, "小林一", 1);
        blog(XIAOZHOU, "小周一", 2);
        blog(XIAOLIN, "小林二", 3);
        blog(coach.getUserId(), "我的", 4);
        // Newest first, the feed reads: 我的, 小林二, 小周一, 小林一. So row 1 belongs to 小林.
        ListView feed = openFeed(4);
        row(feed, 1).findViewById(R.id.headImg).performClick();
        ActivityQuanZi page = next(main, ActivityQuanZi.class);
        ListView list = (ListView) page.findViewById(R.id.circleLv);
        // Only 小林's two posts are listed on the user page, newest first, under the title 小林动态.
        settleList(list, 2);
        assertEquals("小林二", post(list, 0).getContent());
        assertEquals("小林一", post(list, 1).getContent());
        assertEquals("小林动态", text(page.findViewById(android.R.id.content), R.id.tv_title));
    }

    @Test
    public void commentOnPostThatFailedToLoadIsIgnored() {
        // No blog is seeded in this test, so id 99 finds no post on the server and the detail
        // screen fails to load it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCircleDetail.class).putExtra("blogId", 99L);
        ActivityCircleDetail detail = start(ActivityCircleDetail.class, intent);
        TestSupport.settle();
        ((EditText) detail.findViewById(R.id.commentEt)).setText("加油");
        detail.findViewById(R.id.commentBtn).performClick();
        TestSupport.settle();
        // A comment sent on a post that never loaded must add no blogComments row.
        assertTrue(TestSupport.store().rows("blogComments").isEmpty());
    }
}
