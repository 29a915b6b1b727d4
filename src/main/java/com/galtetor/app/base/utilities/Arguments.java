/*
 * Wraps the bundle an Activity or Fragment receives and reads required or optional values from it.
 * Failures are reported as MissingArgumentException, whose message includes the host Intent's
 * toString for context. Each constructor picks its bundle once through pickBundle.
 */
package com.galtetor.app.base.utilities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

public class Arguments {
    private final Bundle arguments;
    private final String intentDescription;

    public Arguments(Activity activity, Bundle fromIntent) {
        this.arguments = pickBundle(activity.getIntent().getExtras(), fromIntent);
        intentDescription = activity.getIntent().toString();
    }

    public Arguments(Fragment fragment, Bundle fromIntent) {
        this.arguments = pickBundle(fragment.getArguments(), fromIntent);
        Activity activity = fragment.getActivity();
        if (activity != null && activity.getIntent() != null) {
            intentDescription = activity.getIntent().toString();
        } else {
            // A fixed text is used instead so error messages still build when the fragment has no
            // activity or the activity has no Intent.
            intentDescription = "Null activity or no Intent";
        }
    }

    private Bundle pickBundle(Bundle arguments, Bundle fromIntent) {
        // The second bundle wins whenever it is non-null. Otherwise the Intent extras or fragment
        // arguments are used, and either of those may be null.
        return fromIntent == null ? arguments : fromIntent;
    }

    public void putAllInto(Bundle outState) {
        if (arguments != null) {
            outState.putAll(arguments);
        }
    }

    public static class MissingArgumentException extends RuntimeException {
        public MissingArgumentException(String name, boolean keyExists, String intentDescription) {
            super("Missing required argument " + name + ". " + (keyExists ? "Key exists." : "Key missing.")
                    + " With intent: " + intentDescription);
        }
    }

    public <T> T getRequiredArgument(String name) {
        if (arguments == null) {
            throw new MissingArgumentException(name, false, intentDescription);
        }

        T result = (T) arguments.get(name);
        // A key mapped to null and an absent key both fail here; keyExists tells them apart in the
        // message. The cast is unchecked, so a value of the wrong type fails only where the caller
        // assigns it.
        if (result == null) {
            throw new MissingArgumentException(name, arguments.containsKey(name), intentDescription);
        }

        return result;
    }

    public <T> T getArgumentOrDefault(String name, T argumentOrDefault) {
        try {
            return getRequiredArgument(name);
        } catch (MissingArgumentException ex) {
            return argumentOrDefault;
        }
    }
}
