// Stand-in for DataEye's events: keeps each event for a run to read.
package com.dataeye;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DCEvent {

    // One event: its id and a copy of its attributes.
    public record Event(String id, Map<String, String> attributes) {
    }

    // Events in the order given.
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public static void onEvent(String eventId, Map<String, String> attributes) {
        events.add(new Event(eventId, attributes == null ? null : new HashMap<>(attributes)));
    }
}
