package unnamed;

public enum TaskState {
    PENDING(0),
    RUNNING(1),
    COMPLETE(2),
    FAILED(3);

    private final int code;

    TaskState(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /**
     * Returns null when no state has the code, for example 4.
     */
    public static TaskState of(int code) {
        for (TaskState state : TaskState.values()) {
            if (state.code() == code) {
                return state;
            }
        }

        return null;
    }
}
