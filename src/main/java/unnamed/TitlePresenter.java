/*
 * Hands the title to the view once, from its constructor.
 */
package unnamed;

public class TitlePresenter {
	
    public TitlePresenter(TitleView view, String title) {
        view.setTitle2(title);
    }

}
