/*
 * Callbacks a support screen implements to show visibility, enabled, busy, value and error state.
 */
package unnamed;

public interface ContactSupportView {
    void setVisible(boolean visible);
    void setEnabled2(boolean enabled);
    void setBusy(boolean busy);
    void setValue(String text, boolean error);
    void showError();
    void clearError();
}
