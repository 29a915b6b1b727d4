// Stand-in for com.crashlytics.android.answers.CustomEvent (Fabric Answers kit, not available).
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return eventName + attributes;
    }
}
