package unnamed;

import rx.functions.Action0;

/**
 * A unit of work run later with no arguments (a completion step, a view reset); the rx Action0
 * shape, so a Task can be handed to rx operators and to image-load callbacks.
 */
public interface Task extends Action0 {
}
