/*
 * A Task that, when run, reports to the folder-actions presenter that progress has finished,
 * passing the wrapped task along.
 */
package unnamed;

final class TaskWrapper implements Task {
  private final FolderActionsPresenter presenter;
  private final Task task;

  private TaskWrapper(FolderActionsPresenter presenter, Task task) {
    this.presenter = presenter;
    this.task = task;
  }

  public static Task create(FolderActionsPresenter presenter, Task task) {
    return new TaskWrapper(presenter, task);
  }

  @Override
  public void call() {
    // The wrapped task is not run here. It is handed to onProgressFinished.
    presenter.onProgressFinished(task);
  }
}
