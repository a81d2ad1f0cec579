/*
 * Keeps a local copy of the Cast receiver's media queue and tells a single listener whenever that
 * copy or the preloaded item changes. One shared instance registers a session listener on the Cast
 * SessionManager; each session start or resume pulls the remote queue and attaches a
 * RemoteMediaClient callback. That callback replaces the local list on status and queue updates
 * and records the preloaded item on preload updates. A session end empties the list. Every path
 * that touches the remote side goes through getRemoteMediaClient, which yields null when no
 * session is connected.
 */
package com.raldenix.mobile.chromecast;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.raldenix.mobile.utility.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Main class for managing media queue data.
 */
public class QueueDataProvider {
    private static final String TAG = "ClassCCast =QDProvider";
    /**
     * Created once by getInstance and then shared; the context and listener passed to later calls
     * are ignored.
     */
    private static QueueDataProvider mInstance;
    private final Context mAppContext;
    /**
     * CopyOnWriteArrayList gives each iterator a snapshot, so code iterating the queue does not
     * fail while a callback clears and refills it.
     */
    private final List<MediaQueueItem> mQueue = new CopyOnWriteArrayList<>();
    private MediaQueueItem mUpcomingItem;
    /**
     * One callback object is kept so every registration on a remote client uses the same instance.
     */
    private final RemoteMediaClient.Callback mRemoteMediaClientListener = new MyRemoteMediaClientListener();
    /**
     * get a singleton of the data provider. Context can be an Activity or other components (such
     * as a Service or a Broadcast receiver.
     */
    public static synchronized QueueDataProvider getInstance(Context ctx, OnQueueDataChangedListener onQueueDataChangedListener) {
        // Only the first caller's listener is stored; later callers get the existing instance with
        // the first listener still attached.
        if (mInstance == null) {
            mInstance = new QueueDataProvider(ctx,onQueueDataChangedListener);
        }
        return mInstance;
    }

    private OnQueueDataChangedListener mListener;
    public interface OnQueueDataChangedListener {
        void onQueueDataChanged();
    }

    int getCount() {
        return mQueue.size();
    }
    void clearQueue(){
        mQueue.clear();
    }


    private QueueDataProvider(Context context, OnQueueDataChangedListener onQueueDataChangedListener) {
        // The application context is kept so the singleton does not hold on to an Activity passed
        // in.
        mAppContext = context.getApplicationContext();
        mListener=onQueueDataChangedListener;
        CastContext castContext = CastContext.getSharedInstance(mAppContext);
        SessionManager sessionManager = castContext.getSessionManager();
        // Session events from now on drive syncWithRemoteQueue and clearQueue through
        // MySessionManagerListener.
        sessionManager.addSessionManagerListener(
                new MySessionManagerListener(), CastSession.class);
        // Picks up a session that was already connected before this instance existed, since no
        // start event will arrive for it.
        syncWithRemoteQueue();
    }

    /**
     * syncs up this instance with the remote queue, if one is available.
     */
    private void syncWithRemoteQueue() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // With no connected session nothing is registered and the local queue is left unchanged.
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.registerCallback(mRemoteMediaClientListener);
        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
        if (mediaStatus != null) {
            List<MediaQueueItem> queueItems = mediaStatus.getQueueItems();
            // An empty or missing remote queue leaves the current local list in place, unlike
            // updateMediaQueue, which clears it.
            if (queueItems != null && !queueItems.isEmpty()) {
                mQueue.clear();
                mQueue.addAll(queueItems);
                mUpcomingItem = mediaStatus.getQueueItemById(mediaStatus.getPreloadedItemId());
            }
        }
    }

    /**
     * returns remoteMediaClient if we have a valid session. Returns null otherwise.
     */
    private RemoteMediaClient getRemoteMediaClient() {
        RemoteMediaClient remoteMediaClient = null;
        CastSession castSession = CastContext.getSharedInstance(mAppContext).getSessionManager()
                .getCurrentCastSession();
        // Both a current session and a connected state are required; otherwise the method returns
        // null after logging a warning.
        if (castSession != null && castSession.isConnected()) {
            remoteMediaClient = castSession.getRemoteMediaClient();
            // This block only logs; any exception while building the message, for example if
            // getCustomData() returns null, is swallowed so the client is still returned.
            try {
                    if (remoteMediaClient.getCurrentItem() != null) {
                        LogUtil.getInstance().i(TAG, "getRemoteMediaClient: " + remoteMediaClient.getCurrentItem().getCustomData().toString());
                    }
            } catch (Exception e) {

            }
        } else {
            LogUtil.getInstance().w(TAG, "Trying to get a RemoteMediaClient when no CastSession is started.");
        }
        return remoteMediaClient;
    }

    /**
     * RemoteMediaClient Listener
     */
    private class MyRemoteMediaClientListener extends RemoteMediaClient.Callback {

        @Override
        public void onStatusUpdated() {
            // The queue is replaced before the listener runs, so the listener reads the new
            // contents.
            updateMediaQueue();
            if(mListener!=null){
                mListener.onQueueDataChanged();
            }
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onQueueStatusUpdated() {
            updateMediaQueue();
            if(mListener!=null){
                mListener.onQueueDataChanged();
            }
            LogUtil.getInstance().d(TAG, "Queue was updated");
        }

        @Override
        public void onPreloadStatusUpdated() {
            RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
                if (remoteMediaClient == null) {
                    return;
                }
                MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                if (mediaStatus == null) {
                    return;
                }
                // The preloaded item is looked up by id in the remote status; the local list is
                // not changed here.
                mUpcomingItem = mediaStatus.getQueueItemById(mediaStatus.getPreloadedItemId());
                LogUtil.getInstance().d(TAG, mediaStatus.getVideoInfo() + "onRemoteMediaPreloadStatusUpdated() with item=" + mUpcomingItem);
            if(mListener!=null){
                mListener.onQueueDataChanged();
            }
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }

        /**
         * gets the list of queue items, if any, and replaces the local queue with them.
         */
        private void updateMediaQueue() {

            RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            List<MediaQueueItem> queueItems = null;
            if (remoteMediaClient != null && remoteMediaClient.getMediaStatus() != null) {
                queueItems = remoteMediaClient.getMediaStatus().getQueueItems();
            }
            // The list is always cleared first, so when there is no session, no status or no
            // items, the result is an empty local queue.
            mQueue.clear();
            if (queueItems == null) {
                LogUtil.getInstance().d(TAG, "Queue is cleared");
            } else {
                LogUtil.getInstance().d(TAG, "Queue is updated with a list of size: " + queueItems.size());
                if (queueItems.size() > 0) {
                    mQueue.addAll(queueItems);
                }else{
                    LogUtil.getInstance().i(TAG, "updateMediaQueue: " );
                }
            }

        }
    }

    /**
     * Callback for Cast session state changes
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession> {


        @Override
        public void onSessionResumed(@NonNull CastSession session, boolean wasSuspended) {
            LogUtil.getInstance().d(TAG, "onSessionResumed() called with: session = [" + session + "], wasSuspended = [" + wasSuspended + "]");
            // A resumed session may have a different remote client, so the callback is registered
            // again and the queue re-read.
            syncWithRemoteQueue();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            LogUtil.getInstance().d(TAG, "onSessionStarted() called with: session = [" + session + "], sessionId = [" + sessionId + "]");
            syncWithRemoteQueue();
        }

        /**
         * Suspension does nothing, so the local queue keeps its contents until the session ends or
         * resumes.
         */
        @Override
        public void onSessionSuspended(@NonNull CastSession castSession, int i) {
        }

        @Override
        public void onSessionEnded(@NonNull CastSession castSession, int i) {
            // Ending a session empties the local queue and notifies the listener so it can show no
            // items.
            clearQueue();
            if(mListener!=null){
                mListener.onQueueDataChanged();
            }
        }

        @Override
        public void onSessionResumeFailed(@NonNull CastSession session, int error) {

        }

        @Override
        public void onSessionStarting(@NonNull CastSession session) {
            LogUtil.getInstance().d(TAG, "onSessionStarting() called with: session = [" + session + "]");
        }

        @Override
        public void onSessionStartFailed(@NonNull CastSession castSession, int i) {

        }

        @Override
        public void onSessionEnding(@NonNull CastSession castSession) {
        }

        @Override
        public void onSessionResuming(@NonNull CastSession castSession, @NonNull String s) {
        }
    }

}
