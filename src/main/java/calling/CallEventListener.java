package calling;

import rtc.CallEngine;

/** Events of the call engine that the app listens to. */
public interface CallEventListener extends CallEngine.EventHandler {
}
