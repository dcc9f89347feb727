package io.rong.app;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The IM part's local data: the infos of the IM users this device keeps for the chat screens
 * (the add-friends screen stores accepted friends here), by user id. Created on first use.
 */
public class DemoContext {
    private static DemoContext instance;

    private final Map<String, Object> userInfos = new LinkedHashMap<String, Object>();

    public static synchronized DemoContext getInstance() {
        if (instance == null) {
            instance = new DemoContext();
        }
        return instance;
    }

    /**
     * Stores the user's info under its user id, replacing any stored for that id.
     */
    public synchronized void insertOrReplaceUserInfos(io.rong.app.database.UserInfos infos) {
        userInfos.put(infos.getUserid(), infos);
    }

    /**
     * Forgets every stored user info (on logout).
     */
    public synchronized void deleteUserInfos() {
        userInfos.clear();
    }
}
