package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Knows every session not finished yet, and which of them are started; AdSession keeps both lists.
 */
public class SessionManager {
    /**
     * Made when the class loads, so every caller sees the same two lists.
     */
    private static final SessionManager instance = new SessionManager();
    /**
     * Package-private, so only classes of this package, AdSession among them, change the lists.
     */
    final ArrayList<AdSession> allSessions = new ArrayList<AdSession>();
    final ArrayList<AdSession> activeSessions = new ArrayList<AdSession>();

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * The live list: callers see later changes, and changes made through it bypass AdSession.
     */
    public Collection<AdSession> getAllSessions() {
        return allSessions;
    }

    public Collection<AdSession> getActiveSessions() {
        return activeSessions;
    }
}
