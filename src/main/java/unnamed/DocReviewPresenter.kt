/*
 * Contract for review presenters: page deletion, renaming with a success flag, and saving.
 */
package unnamed

abstract class DocReviewPresenter : Presenter<DocReviewView>() {

    abstract fun onPageDeleted(page: DocReviewView.Page)
    abstract fun rename(name: String): Boolean
    abstract fun save()
}
