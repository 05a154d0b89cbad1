/*
 * Plain stand-in for the real-time call SDK's engine: it keeps its event handlers and tells them
 * when it joins a channel; no audio or video is carried.
 */
package rtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallEngine {
    public interface EventHandler {
        void onUserOffline(UserOfflineEvent event);

        void onJoinChannelSuccess(String channel, int uid);
    }

    private final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public void addHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public void removeHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public void joinChannel(String channel, int uid) {
        for (EventHandler handler : handlers) {
            handler.onJoinChannelSuccess(channel, uid);
        }
    }
}
