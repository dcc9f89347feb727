package com.nb;

import com.bumptech.glide.request.target.ViewTarget;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app's Application for tests. Robolectric creates the application again for every test in
 * one process, where a device starts a new process: Glide lets its view tag id be set once per
 * process, so the id is cleared before nbApplication sets it; and the default EventBus, which the
 * screens of earlier tests are still subscribed to, is dropped, as a new process has none.
 */
public class TestApplication extends nbApplication {

    @Override
    public void onCreate() {
        try {
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("tagId") ? null : Boolean.FALSE);
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
