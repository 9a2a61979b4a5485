/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics, which no registry here serves.
 * Nothing is uploaded: every event logged is kept in memory, in order, as its name and a copy of its
 * parameters, and can be read back with getLoggedEvents(). Any event name is accepted.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    /**
     * One logged event; its parameters are null when none were given.
     */
    public static final class Event {
        private final String name;
        private final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        public String getName() {
            return name;
        }

        public Bundle getParams() {
            return params;
        }

        @Override
        public String toString() {
            return name + (params != null ? " " + params : "");
        }
    }

    private static FirebaseAnalytics instance;
    private final List<Event> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /**
     * One instance per process, whatever context is passed.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Names are not checked here. The real SDK drops names that are reserved or longer than 40
     * characters.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Event(name, params != null ? new Bundle(params) : null));
        }
    }

    /**
     * A snapshot of every event logged so far, oldest first.
     */
    public List<Event> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }
}
