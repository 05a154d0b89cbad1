/*
 * Call status strings; COMPLETED is the exact text "Completed".
 */
package constants;

public class CallStatus {
    public static final String COMPLETED = "Completed";
}
