/*
 * Plain stand-in for the real-time call SDK's event that a remote user went offline.
 */
package rtc;

public class UserOfflineEvent {
}
