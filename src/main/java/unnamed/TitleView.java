/*
 * Receiver for the title that TitlePresenter's constructor passes in.
 */
package unnamed;

public interface TitleView {

    void setTitle2(String title);

}
