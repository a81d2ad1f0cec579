/*
 * Sends media to a Cast receiver: single audio or video items, optionally preceded by ad clips,
 * and whole lists either loaded at once or fed in timed batches of ads plus content. Ad clip URLs
 * come from ParseVWAdUrl and are filtered before each queue is built, and every queue item is
 * built through one of the two buildMediaInfo overloads. For batched lists, a runnable on mHandler
 * builds one batch into the shared newItemArray field and sends a message to queueHandler.
 * MessageCallback then either loads that array as a new receiver queue or appends its items, and
 * the runnable reposts itself every 9000 ms until the list is used up. The fields isFirstBatch,
 * nextItemIndex and adIntervalMain carry this progress between runs, and each list play call
 * resets them. A session listener keeps the static MainActivity cast session and remote-playing
 * flag in step with the Cast framework, and every play call ends by registering a one-shot status
 * callback that opens ExpandedActivity.
 */
package com.raldenix.mobile.chromecast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.raldenix.mobile.R;
import com.raldenix.mobile.chromecast.activity.ExpandedActivity;
import com.raldenix.mobile.chromecast.lib.ParseVWAdUrl;
import com.raldenix.mobile.chromecast.models.AdInformation;
import com.raldenix.mobile.data.models.AppMessages;
import com.raldenix.mobile.data.models.MyMedia;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.utility.LogUtil;

import java.util.ArrayList;

public class ClassChromeCast {

    /**
     * Message code for queueHandler that makes MessageCallback replace the receiver queue with
     * newItemArray; it only needs to differ from HANDLER_MESSAGE_WHAT_SECOND.
     */
    private static final int HANDLER_MESSAGE_WHAT_FIRST = 10;
    /**
     * Seconds, passed to setPreloadTime on queue items, so the receiver may start loading an item
     * that long before the item ahead of it ends.
     */
    private static final int PRELOAD_TIME_S = 10;
    /**
     * Message code that makes MessageCallback append each item of newItemArray to the end of the
     * receiver queue.
     */
    private static final int HANDLER_MESSAGE_WHAT_SECOND = 100;
    /**
     * Used as the 0 ms delay for posting the first batch run, and also passed as the preload time
     * of items in the two no-ad list paths.
     */
    private static final int TIME_IN_MILLIS = 0;
    private final String TAG = "ClassCCast";
    /**
     * Runs myRunnableUpdateItems; each run removes its own pending copy before reposting, so at
     * most one run is waiting at a time.
     */
    private final Handler mHandler = new Handler();
    private AppCompatDelegate mDelegate;
    private Activity activity;
    /**
     * Batch shared between the batch runnable, which writes it, and MessageCallback, which reads
     * it when the message is handled, not when it is sent, so a message acts on the array as it
     * stands at handling time.
     */
    private MediaQueueItem[] newItemArray;
    /**
     * Receiver client read by MessageCallback; it is set only when a list's first batch is sent,
     * and later appends of that list reuse it.
     */
    private RemoteMediaClient remoteMediaClientParent;
    private Handler queueHandler;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private static final String VIDEO_TYPE = "video/mp4";
    private static final String AUDIO_TYPE = "audio/mpeg";
    /**
     * Current batch runnable. A list play call with ads replaces it, and every play call removes
     * it from mHandler first, so an earlier list stops feeding the receiver.
     */
    private Runnable myRunnableUpdateItems;
    /**
     * True until the current list's first batch has been handed to queueHandler; that batch
     * replaces the queue and later ones append.
     */
    private boolean isFirstBatch = true;
    /**
     * Index in the current list of the next item to queue; it persists across runs, and each list
     * play call resets it to 0.
     */
    private int nextItemIndex = 0;
    /**
     * Content items per batch, copied from the list play call; 0 is turned into 1.
     */
    private int adIntervalMain = 0;

    /**
     * mHandler and queueHandler both bind to the looper of the thread that constructs this object.
     * Batch building and queue messages therefore run on that thread in posting order, and that
     * thread needs a looper.
     */
    public ClassChromeCast(Activity activity) {
        this.activity = activity;
        queueHandler = new Handler(new MessageCallback());
    }

    /**
     * Builds a listener that maps session start and resume to onApplicationConnected, and session
     * end, start failure and resume failure to onApplicationDisconnected, then adds it to the
     * shared CastContext's session manager. The remaining callbacks only log. The field holds only
     * the newest listener, so removeCastListener takes off the one from the latest call.
     */
    public void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
                LogUtil.getInstance().d(TAG, "onSessionStarting() called with: session = [" + session + "]");
            }

            @Override
            public void onSessionEnding(CastSession session) {
                LogUtil.getInstance().d(TAG, "onSessionEnding() called with: session = [" + session + "]");
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
                LogUtil.getInstance().d(TAG, "onSessionResuming() called with: session = [" + session + "], sessionId = [" + sessionId + "]");
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                LogUtil.getInstance().d(TAG, "onSessionSuspended() called with: session = [" + session + "], reason = [" + reason + "]");
            }

            // Publishes the session in the static MainActivity.mCastSession, which every play
            // method reads to get its RemoteMediaClient, then rebuilds the options menu.
            private void onApplicationConnected(CastSession castSession) {
                MainActivity.mCastSession = castSession;
                invalidateOptionsMenu();
                LogUtil.getInstance().d(TAG, "onApplicationConnected() called with: castSession = [" + castSession + "]");
            }

            // Clears the remote-playing flag and rebuilds the menu; MainActivity.mCastSession
            // keeps whatever value it last had.
            private void onApplicationDisconnected() {
                MainActivity.playingRemotely = false;
                invalidateOptionsMenu();
                LogUtil.getInstance().d(TAG, "onApplicationDisconnected() called");
            }
        };
        CastContext.getSharedInstance(activity).getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    /**
     * Takes the session listener that setupCastListener added off the session manager again.
     */
    public void removeCastListener() {
        CastContext.getSharedInstance(activity).getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    /**
     * Routes through the AppCompatDelegate so the activity's options menu is rebuilt.
     */
    private void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    /**
     * Creates the delegate on first use and reuses it afterwards, so every menu invalidation from
     * this object goes through one delegate attached to the activity.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(activity, new CastCompatCallback());
        }
        return mDelegate;

    }

    /**
     * Builds the MediaInfo for a content item. A content type equal to VIDEO_TYPE, ignoring case,
     * gets movie metadata; anything else, including AUDIO_TYPE, gets music-track metadata. The
     * title comes from the item and the subtitle is always the app name. The stream URL is the
     * item's video URL, for audio items too. An image is attached only when the image URL is
     * non-null and non-empty, and getImage() and getVideo() must both return non-null.
     */
    private MediaInfo buildMediaInfo(MyMedia myMedia, String mediaType) {
        MediaMetadata movieMetadata = null;
        if (mediaType.equalsIgnoreCase(VIDEO_TYPE)) {
            movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        } else {
            movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        }
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, activity.getString(R.string.app_name));
        movieMetadata.putString(MediaMetadata.KEY_TITLE, myMedia.getTitle());
        if (myMedia.getImage().getUrl() != null && myMedia.getImage().getUrl().length() > 0) {
            movieMetadata.addImage(new WebImage(Uri.parse(myMedia.getImage().getUrl())));
            movieMetadata.addImage(new WebImage(Uri.parse(myMedia.getImage().getUrl())));
        }

        return new MediaInfo.Builder(myMedia.getVideo().getUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mediaType)
                .setMetadata(movieMetadata)
                .build();
    }

    /**
     * This always sets VIDEO_TYPE and movie metadata, whatever the URL points to. It serves ad
     * items. An empty or null thumbnail adds no image.
     */
    private MediaInfo buildMediaInfo(String title, String url, String thumbnailImage, String subTitle) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        if (thumbnailImage != null && thumbnailImage.length() > 0) {
            movieMetadata.addImage(new WebImage(Uri.parse(thumbnailImage)));
            movieMetadata.addImage(new WebImage(Uri.parse(thumbnailImage)));
        }

        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(VIDEO_TYPE)
                .setMetadata(movieMetadata)
                .build();
    }

    /**
     * Plays one audio item, preceded by any ad clips found for adUrl, and replaces the receiver
     * queue. The queue holds the ads at indices 0 to n-1 and the episode at n; for example, 2 ads
     * give a queue of 3 with the episode at index 2 and playback starting at index 0. With no
     * usable ads, the queue holds only the episode. MainActivity.mCastSession must be set before
     * the call, and imgAudio is only logged.
     */
    public void playOnRemoteAudioPlayer(MyMedia audioEpisodeModel, String adUrl, String imgAudio, AppMessages appMessages) {

        // Cancels any pending batch run, so a list started earlier stops appending items behind
        // this one.
        mHandler.removeCallbacks(myRunnableUpdateItems);
        LogUtil.getInstance().i(TAG, "playOnRemoteAudioPlayer: " + imgAudio);
        ArrayList<String> adVideoUrls = new ArrayList<>();

        try {
            // The current time in milliseconds is appended to the ad URL string, so the string
            // handed to ParseVWAdUrl differs between calls. A clip URL is kept only if it is
            // non-null, non-empty and not the text "false" in any case. An exception prints its
            // trace and keeps the URLs gathered before it, so playback goes ahead with fewer ads
            // or none.
            ParseVWAdUrl parseVWAdUrl = new ParseVWAdUrl(adUrl + System.currentTimeMillis());
            ArrayList<AdInformation> ads = parseVWAdUrl.getAdInformationList();
            for (AdInformation ad : ads) {
                String adVideoUrl = ad.getAdVideoUrl();
                if (adVideoUrl != null && adVideoUrl.length() > 0 && !adVideoUrl.equalsIgnoreCase("false")) {
                    adVideoUrls.add(adVideoUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RemoteMediaClient remoteMediaClient = MainActivity.mCastSession.getRemoteMediaClient();
        // Empties the local queue model before the receiver queue is replaced.
        QueueDataProvider queueDataProvider = QueueDataProvider.getInstance(activity, null);
        queueDataProvider.clearQueue();

        if (adVideoUrls.size() > 0) {
            // One slot per ad plus a last slot for the episode.
            MediaQueueItem[] newItemArray = new MediaQueueItem[adVideoUrls.size() + 1];
            for (int newPosition = 0; newPosition < adVideoUrls.size(); newPosition++) {

                // Ad items use the pre-ad message as title, the advertisement string as subtitle
                // and an empty thumbnail, so they carry no image.
                MediaQueueItem queueItem =
                        new MediaQueueItem.Builder(buildMediaInfo(appMessages.getPreAdMsg(), adVideoUrls.get(newPosition), "", activity.getString(R.string.text_advertisement)))
                                .setAutoplay(true)
                                .setPreloadTime(PRELOAD_TIME_S)
                                .build();

                newItemArray[newPosition] = queueItem;
            }

            MediaQueueItem queueItem =
                    new MediaQueueItem.Builder(buildMediaInfo(audioEpisodeModel, AUDIO_TYPE))
                            .setAutoplay(true)
                            .setPreloadTime(PRELOAD_TIME_S)
                            .build();

            newItemArray[adVideoUrls.size()] = queueItem;
            if (queueDataProvider.getCount() == 0) {
                // Start index 0 and repeat off. queueLoad replaces whatever the
                // receiver was playing.
                remoteMediaClient.queueLoad(newItemArray, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            } else {
                remoteMediaClient.queueLoad(newItemArray, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            }
        } else {
            // With no ads, the queue holds the episode alone.
            remoteMediaClient.queueLoad(new MediaQueueItem[]{
                             new MediaQueueItem.Builder(buildMediaInfo(audioEpisodeModel, AUDIO_TYPE))
                                     .setAutoplay(true)
                                     .setPreloadTime(PRELOAD_TIME_S)
                                     .build()}, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF,
                    null);
        }

        // Registers the one-shot callback that opens the expanded controller on the first status
        // update after this load.
        setListener(remoteMediaClient);
    }

    /**
     * Plays a list of audio items. With a non-empty ad URL, the items go out in timed batches,
     * each led by the ad clips found at that moment. Otherwise, the whole list is loaded as one
     * receiver queue with no ads. Every exception is caught and printed, so a missing cast session
     * ends the call after the pending run has been cancelled and the batch state reset.
     * imgaudioPlayer is only logged.
     */
    public void playOnRemoteAudioPlayer(final ArrayList<MyMedia> audioList, final String adsUrl, String imgaudioPlayer, int adIntervalLocal, final AppMessages appMessages) {
        try {
            adIntervalMain = adIntervalLocal;
            // The old runnable is removed before the state is reset; otherwise a pending run for
            // an earlier list would build a batch from that list using the reset index.
            mHandler.removeCallbacks(myRunnableUpdateItems);
            isFirstBatch = true;
            nextItemIndex = 0;

            // Read before the ad check, so both paths need a live session.
            RemoteMediaClient remoteMediaClient = MainActivity.mCastSession.getRemoteMediaClient();
            QueueDataProvider.getInstance(activity, null).clearQueue();


            // A zero interval is treated as 1, so every batch queues at least one content item and
            // nextItemIndex advances.
            if (adIntervalMain == 0) {
                adIntervalMain = 1;
            }

            LogUtil.getInstance().e(imgaudioPlayer+"===dfpTagUrl ",""+adsUrl);

            // Null and empty ad URLs both take the no-ad path below.
            if (adsUrl != null && adsUrl.length() > 0) {
                // Builds the next batch (ads followed by up to adIntervalMain items) and reschedules itself until the list is done
                myRunnableUpdateItems = () -> {

                    try {

                        // Each run builds exactly one batch, because both branches at the end of
                        // the loop body break. The while only stops a run once the list is used
                        // up. nextItemIndex is the index of the next list item to queue and
                        // carries over between runs. For example, with 7 items, adIntervalMain 3
                        // and ads found every time: the run at 0 ms loads ads plus items 0–2, the
                        // run at 9 s appends ads plus items 3–5, and the run at 18 s appends ads
                        // plus item 6; then there is no repost.
                        while (nextItemIndex < audioList.size()) {
                            // Ads are fetched anew for each batch, so each batch can carry a
                            // different number of ad clips, or none.
                            ArrayList<String> adVideoUrls = new ArrayList<>();

                            try {
                                ParseVWAdUrl parseVWAdUrl = new ParseVWAdUrl(adsUrl+System.currentTimeMillis());
                                ArrayList<AdInformation> ads = parseVWAdUrl.getAdInformationList();
                                for (AdInformation ad : ads) {
                                    String adVideoUrl = ad.getAdVideoUrl();
                                    if (adVideoUrl != null && adVideoUrl.length() > 0 && !adVideoUrl.equalsIgnoreCase("false")) {
                                        adVideoUrls.add(adVideoUrl);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (adVideoUrls.size() > 0) {
                                // Ads fill the front of the batch and content follows. For
                                // example, 2 ads with adIntervalMain 3 give length 5: ads at 0–1
                                // and content at 2–4. With fewer items left than adIntervalMain,
                                // the batch holds only those, so it has no empty slot.
                                newItemArray = new MediaQueueItem[adVideoUrls.size() + Math.min(adIntervalMain, audioList.size() - nextItemIndex)];
                                int newPosition = 0;
                                for (; newPosition < adVideoUrls.size(); newPosition++) {

                                    // The ad thumbnail is the image of the item at nextItemIndex,
                                    // which is the first content item of this batch, because the
                                    // content loop below has not advanced the index yet.
                                    MediaQueueItem queueItem =
                                            new MediaQueueItem.Builder(buildMediaInfo(appMessages.getPreAdMsg(), adVideoUrls.get(newPosition), audioList.get(nextItemIndex).getImage().getUrl(), activity.getString(R.string.text_advertisement)))
                                                    .setAutoplay(true)
                                                    .setPreloadTime(PRELOAD_TIME_S)
                                                    .build();

                                    newItemArray[newPosition] = queueItem;
                                }

                                // Takes up to adIntervalMain items from nextItemIndex onward and
                                // moves the index past each one, so the next run starts after the
                                // last item queued here.
                                for (int i = 0; i < adIntervalMain; i++) {

                                    if (nextItemIndex < audioList.size()) {
                                        MediaQueueItem queueItem =
                                                new MediaQueueItem.Builder(buildMediaInfo(audioList.get(nextItemIndex), AUDIO_TYPE))
                                                        .setAutoplay(true)
                                                        .setPreloadTime(PRELOAD_TIME_S)
                                                        .build();

                                        newItemArray[newPosition++] = queueItem;
                                        nextItemIndex++;
                                    } else
                                        break;
                                }
                            } else {
                                // Without ads, the batch length is the smaller of adIntervalMain
                                // and the number of items left.
                                if (adIntervalMain > audioList.size() - nextItemIndex)
                                    newItemArray = new MediaQueueItem[audioList.size() - nextItemIndex];
                                else
                                    newItemArray = new MediaQueueItem[adIntervalMain];

                                for (int i = 0; i < newItemArray.length; i++) {

                                    if (nextItemIndex < audioList.size()) {
                                        MediaQueueItem queueItem =
                                                new MediaQueueItem.Builder(buildMediaInfo(audioList.get(nextItemIndex), AUDIO_TYPE))
                                                        .setAutoplay(true)
                                                        .setPreloadTime(PRELOAD_TIME_S)
                                                        .build();

                                        newItemArray[i] = queueItem;
                                        nextItemIndex++;
                                    } else
                                        break;
                                }
                            }


                            // The first batch of a list goes out as HANDLER_MESSAGE_WHAT_FIRST,
                            // which replaces the receiver's queue. Every later batch is
                            // HANDLER_MESSAGE_WHAT_SECOND, which appends. Each play call resets
                            // isFirstBatch to true, so a new list always starts with a replace.
                            if (isFirstBatch) {
                                try {

                                    // Stored before the message is sent; MessageCallback uses it
                                    // for this load and for every later append of the same list.
                                    remoteMediaClientParent = remoteMediaClient;
                                    // An uptime of 0 is already past, so the message is due at
                                    // once. Because queueHandler and mHandler share this thread's
                                    // looper, the message is handled only after this run returns,
                                    // and it reads the newItemArray built here.
                                    queueHandler.sendEmptyMessageAtTime(HANDLER_MESSAGE_WHAT_FIRST, 0);
                                } catch (Exception t) {
                                    t.printStackTrace();
                                }
                                isFirstBatch = false;
                                break;

                            } else {

                                // Appends use the client stored when the first batch of this list
                                // was sent.
                                queueHandler.sendEmptyMessageAtTime(HANDLER_MESSAGE_WHAT_SECOND, 0);
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Removing before reposting keeps at most one pending run. The next batch
                        // is built 9000 ms later, and the chain ends once nextItemIndex reaches
                        // the list size.
                        mHandler.removeCallbacks(myRunnableUpdateItems);
                        if (audioList != null && nextItemIndex < audioList.size())
                            mHandler.postDelayed(myRunnableUpdateItems, 9000);
                        else {
                            LogUtil.getInstance().i(TAG, "playOnRemoteAudioPlayer1: ");
                        }
                    }
                };
                // A 0 ms delay still defers the first batch to a later turn of the looper, so
                // setListener below registers its callback before any batch is loaded. With an
                // empty list, the loop body never runs, nothing is sent and no run is reposted.
                mHandler.postDelayed(myRunnableUpdateItems, TIME_IN_MILLIS);
            } else {
                // No-ad path: the whole list becomes one queue, starting at index 0 with repeat
                // off.
                MediaQueueItem[] newItemArray = new MediaQueueItem[audioList.size()];
                for (int newPosition = 0; newPosition < audioList.size(); newPosition++) {

                    MediaQueueItem queueItem =
                            new MediaQueueItem.Builder(buildMediaInfo(audioList.get(newPosition), AUDIO_TYPE))
                                    .setAutoplay(true)
                                    .setPreloadTime(TIME_IN_MILLIS)
                                    .build();
                    newItemArray[newPosition] = queueItem;
                }
                remoteMediaClient.queueLoad(newItemArray, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            }
            setListener(remoteMediaClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the single-item audio call, but the content item uses VIDEO_TYPE and so gets
     * movie metadata. The content URL is logged inside the ad try block, so an exception while
     * reading it also skips the ads.
     */
    public void playOnRemoteVideoPlayer(MyMedia videosModel, String adsUrl, AppMessages appMessages) {

        mHandler.removeCallbacks(myRunnableUpdateItems);
        ArrayList<String> adVideoUrls = new ArrayList<>();

        try {
            LogUtil.getInstance().i("videoUrl ", videosModel.getVideo().getUrl());
            ParseVWAdUrl parseVWAdUrl = new ParseVWAdUrl(adsUrl+System.currentTimeMillis());
            ArrayList<AdInformation> ads = parseVWAdUrl.getAdInformationList();
            for (AdInformation ad : ads) {
                String adVideoUrl = ad.getAdVideoUrl();
                if (adVideoUrl != null && adVideoUrl.length() > 0 && !adVideoUrl.equalsIgnoreCase("false")) {
                    adVideoUrls.add(adVideoUrl);
                    LogUtil.getInstance().i("Ad videoUrl ", adVideoUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RemoteMediaClient remoteMediaClient = MainActivity.mCastSession.getRemoteMediaClient();
        QueueDataProvider.getInstance(activity, null).clearQueue();

        if (adVideoUrls.size() > 0) {
            MediaQueueItem[] newItemArray = new MediaQueueItem[adVideoUrls.size() + 1];
            for (int newPosition = 0; newPosition < adVideoUrls.size(); newPosition++) {

                MediaQueueItem queueItem =
                        new MediaQueueItem.Builder(buildMediaInfo(appMessages.getPreAdMsg(), adVideoUrls.get(newPosition), "", activity.getString(R.string.text_advertisement)))
                                .setAutoplay(true)
                                .setPreloadTime(PRELOAD_TIME_S)
                                .build();

                newItemArray[newPosition] = queueItem;
            }

            MediaQueueItem queueItem =
                    new MediaQueueItem.Builder(buildMediaInfo(videosModel, VIDEO_TYPE))
                            .setAutoplay(true)
                            .setPreloadTime(PRELOAD_TIME_S)
                            .build();

            newItemArray[adVideoUrls.size()] = queueItem;

            remoteMediaClient.queueLoad(newItemArray, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            LogUtil.getInstance().i(TAG, adsUrl + "\n==playOnRemoteVideoPlayer: " + videosModel.getVideo().getUrl());
        } else {
            remoteMediaClient.queueLoad(new MediaQueueItem[]{
                             new MediaQueueItem.Builder(buildMediaInfo(videosModel, VIDEO_TYPE))
                                     .setAutoplay(true)
                                     .setPreloadTime(PRELOAD_TIME_S)
                                     .build()}, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF,
                    null);
        }

        setListener(remoteMediaClient);
    }

    /**
     * Video counterpart of the audio list call. It shares myRunnableUpdateItems, isFirstBatch,
     * nextItemIndex, adIntervalMain and newItemArray with it, so starting either list call stops
     * the other's batching and restarts from index 0.
     */
    public void playOnRemoteVideoPlayer(final ArrayList<MyMedia> videosList, final String adsUrl, int adIntervalLocal, final AppMessages appMessages) {
        try {
            adIntervalMain = adIntervalLocal;
            mHandler.removeCallbacks(myRunnableUpdateItems);
            isFirstBatch = true;
            nextItemIndex = 0;

            // Read before the ad check, so both paths need a live session.
            RemoteMediaClient remoteMediaClient = MainActivity.mCastSession.getRemoteMediaClient();
            QueueDataProvider.getInstance(activity, null).clearQueue();


            // A zero interval is treated as 1, so every batch queues at least one video and
            // nextItemIndex advances.
            if (adIntervalMain == 0) {
                adIntervalMain = 1;
            }

            LogUtil.getInstance().i("dfpTagUrl ",""+adsUrl);

            // Null and empty ad URLs both take the single-queue path without ads.
            if (adsUrl != null && adsUrl.length() > 0) {
                // Builds the next batch (ads followed by up to adIntervalMain items) and reschedules itself until the list is done
                myRunnableUpdateItems = () -> {

                    try {

                        // Each run builds exactly one batch, because both branches at the end of
                        // the loop body break. nextItemIndex is the index of the next video to
                        // queue and carries over between runs, so each 9000 ms run continues where
                        // the previous one stopped.
                        while (nextItemIndex < videosList.size()) {
                            ArrayList<String> adVideoUrls = new ArrayList<>();

                            try {
                                // The current time is appended to the ad URL string for each
                                // batch, and each batch is filtered as in the single-item calls.
                                ParseVWAdUrl parseVWAdUrl = new ParseVWAdUrl(adsUrl+System.currentTimeMillis());
                                ArrayList<AdInformation> ads = parseVWAdUrl.getAdInformationList();
                                for (AdInformation ad : ads) {
                                    String adVideoUrl = ad.getAdVideoUrl();
                                    if (adVideoUrl != null && adVideoUrl.length() > 0 && !adVideoUrl.equalsIgnoreCase("false")) {
                                        adVideoUrls.add(adVideoUrl);
                                        LogUtil.getInstance().i("videoUrl ", adVideoUrl);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (adVideoUrls.size() > 0) {
                                // The length is the ad count plus the smaller of adIntervalMain
                                // and the videos left; for example, 1 ad, interval 2 and 1 video
                                // left give length 2, with the ad at index 0 and the video at
                                // index 1.
                                newItemArray = new MediaQueueItem[adVideoUrls.size() + Math.min(adIntervalMain, videosList.size() - nextItemIndex)];
                                int newPosition = 0;
                                for (; newPosition < adVideoUrls.size(); newPosition++) {

                                    // The ad thumbnail is the image of the first video of this
                                    // batch, because nextItemIndex has not moved yet.
                                    MediaQueueItem queueItem =
                                            new MediaQueueItem.Builder(buildMediaInfo(appMessages.getPreAdMsg(), adVideoUrls.get(newPosition), videosList.get(nextItemIndex).getImage().getUrl(), activity.getString(R.string.text_advertisement)))
                                                    .setAutoplay(true)
                                                    .setPreloadTime(PRELOAD_TIME_S)
                                                    .build();

                                    newItemArray[newPosition] = queueItem;
                                }

                                // Fills the slots after the ads and advances nextItemIndex once
                                // per video queued.
                                for (int i = 0; i < adIntervalMain; i++) {

                                    if (nextItemIndex < videosList.size()) {
                                        MediaQueueItem queueItem =
                                                new MediaQueueItem.Builder(buildMediaInfo(videosList.get(nextItemIndex), VIDEO_TYPE))
                                                        .setAutoplay(true)
                                                        .setPreloadTime(PRELOAD_TIME_S)
                                                        .build();

                                        newItemArray[newPosition++] = queueItem;
                                        nextItemIndex++;
                                    } else
                                        break;
                                }
                            } else {
                                // Without ads, the batch length is the smaller of adIntervalMain
                                // and the number of items left. The loop stops at the end of the
                                // list.
                                if (adIntervalMain > videosList.size() - nextItemIndex)
                                    newItemArray = new MediaQueueItem[videosList.size() - nextItemIndex];
                                else
                                    newItemArray = new MediaQueueItem[adIntervalMain];

                                for (int i = 0; i < newItemArray.length; i++) {

                                    if (nextItemIndex < videosList.size()) {
                                        MediaQueueItem queueItem =
                                                new MediaQueueItem.Builder(buildMediaInfo(videosList.get(nextItemIndex), VIDEO_TYPE))
                                                        .setAutoplay(true)
                                                        .setPreloadTime(PRELOAD_TIME_S)
                                                        .build();

                                        newItemArray[i] = queueItem;
                                        nextItemIndex++;
                                    } else
                                        break;
                                }
                            }


                            // The first batch replaces the receiver queue and later ones append;
                            // each list play call sets isFirstBatch back to true.
                            if (isFirstBatch) {
                                try {

                                    remoteMediaClientParent = remoteMediaClient;
                                    queueHandler.sendEmptyMessageAtTime(HANDLER_MESSAGE_WHAT_FIRST, 0);
                                } catch (Exception t) {
                                    t.printStackTrace();
                                }
                                isFirstBatch = false;
                                break;

                            } else {

                                queueHandler.sendEmptyMessageAtTime(HANDLER_MESSAGE_WHAT_SECOND, 0);
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after a normal batch and after an exception alike. The chain
                        // continues every 9000 ms while videos remain. If an exception stopped a
                        // batch part way, the next run resumes from wherever nextItemIndex
                        // stopped.
                        mHandler.removeCallbacks(myRunnableUpdateItems);
                        if (videosList != null && nextItemIndex < videosList.size())
                            mHandler.postDelayed(myRunnableUpdateItems, 9000);
                        else {
                            LogUtil.getInstance().i(TAG, "playOnRemoteVideoPlayer1=>>: " + videosList);
                        }
                    }
                };
                LogUtil.getInstance().i(TAG, "playOnRemoteVideoPlayer: " + adIntervalMain);
                // A 0 ms delay defers the first batch to a later turn of the looper, after
                // setListener below has registered its callback.
                mHandler.postDelayed(myRunnableUpdateItems, TIME_IN_MILLIS);
            } else {
                // No-ad path: the whole list becomes one queue, starting at index 0 with repeat
                // off.
                MediaQueueItem[] newItemArray = new MediaQueueItem[videosList.size()];
                for (int newPosition = 0; newPosition < videosList.size(); newPosition++) {

                    MediaQueueItem queueItem =
                            new MediaQueueItem.Builder(buildMediaInfo(videosList.get(newPosition), VIDEO_TYPE))
                                    .setAutoplay(true)
                                    .setPreloadTime(TIME_IN_MILLIS)
                                    .build();
                    newItemArray[newPosition] = queueItem;
                }
                remoteMediaClient.queueLoad(newItemArray, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            }
            setListener(remoteMediaClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call registers a new callback on the client. The first onStatusUpdated it receives
     * starts ExpandedActivity from the stored activity and then unregisters that callback, so each
     * play call opens the expanded screen at most once. The other callbacks only log while the
     * callback stays registered.
     */
    private void setListener(final RemoteMediaClient remoteMediaClient) {
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {

            @Override
            public void onStatusUpdated() {
                LogUtil.getInstance().i(TAG, "onStatusUpdated");
                Intent intent = new Intent(activity, ExpandedActivity.class);
                activity.startActivity(intent);
                // Unregistering here, inside the callback, keeps later status updates from
                // starting the activity again.
                remoteMediaClient.unregisterCallback(this);
            }

            @Override
            public void onMetadataUpdated() {
                LogUtil.getInstance().i(TAG, "onMetadataUpdated");
            }

            @Override
            public void onQueueStatusUpdated() {
                LogUtil.getInstance().e(TAG, "onQueueStatusUpdated");

            }

            @Override
            public void onPreloadStatusUpdated() {
                LogUtil.getInstance().e(TAG, "onPreloadStatusUpdated");
            }

            @Override
            public void onSendingRemoteMediaRequest() {
                LogUtil.getInstance().e(TAG, "onSendingRemoteMediaRequest");
            }

            @Override
            public void onAdBreakStatusUpdated() {
                LogUtil.getInstance().i(TAG, "onAdBreakStatusUpdated: ");
            }
        });
    }

    /**
     * Handles the two queue messages on queueHandler's looper thread and reads newItemArray and
     * remoteMediaClientParent as they stand when the message is handled. It returns true for every
     * message, including unknown codes, which it ignores.
     */
    private class MessageCallback implements Handler.Callback {


        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_MESSAGE_WHAT_FIRST) {
                LogUtil.getInstance().i(TAG, "handleMessage: HANDLER_MESSAGE_WHAT_FIRST " + remoteMediaClientParent.getMediaInfo());

                try {
                    // Replaces the receiver queue with the first batch, starting at its index 0
                    // with repeat off.
                    remoteMediaClientParent.queueLoad(newItemArray, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == HANDLER_MESSAGE_WHAT_SECOND) {

                try {
                    LogUtil.getInstance().i(TAG, "handleMessage: HANDLER_MESSAGE_WHAT_SECOND " + remoteMediaClientParent.getNamespace());
                    // Appends the items one call each, in array order, to the end of the receiver
                    // queue. An exception stops the remaining appends of this batch and is
                    // printed.
                    for (MediaQueueItem mediaQueueItem : newItemArray) {
                        LogUtil.getInstance().i(TAG, "handleMessage2==>: " + mediaQueueItem.getMedia().getEntity());
                        remoteMediaClientParent.queueAppendItem(mediaQueueItem, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return true;
        }
    }

    /**
     * Callback required by AppCompatDelegate.create. The action-mode hooks only log, and no action
     * mode is supplied, because onWindowStartingSupportActionMode returns null.
     */
    private class CastCompatCallback implements AppCompatCallback {


        @Override
        public void onSupportActionModeStarted(ActionMode mode) {

            LogUtil.getInstance().i(TAG, "onSupportActionModeStarted: " + mode);
        }

        @Override
        public void onSupportActionModeFinished(ActionMode mode) {
            LogUtil.getInstance().d(TAG, "onSupportActionModeFinished() called with: mode = [" + mode + "]");
        }

        @Override
        public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
            LogUtil.getInstance().d(TAG, "onWindowStartingSupportActionMode() called with: callback = [" + callback + "]");
            return null;
        }
    }

}
