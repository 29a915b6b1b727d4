package com.galtetor.core.io;

import java.io.File;
import java.io.IOException;

/**
 * A file exists but is in a state it cannot be used in (for example empty or not a regular
 * file).
 */
public class InvalidFileStateException extends IOException {
    public InvalidFileStateException(String message) {
        super(message);
    }

    public InvalidFileStateException(File file, String reason) {
        super(file.getAbsolutePath() + ": " + reason);
    }
}
