package unnamed

/**
 * Base of the create and join steps: binds the texts of the step when a view attaches, and
 * submits the entered text.
 */
abstract class VaultInputPresenter : CreateVaultPresenterBase() {
    /**
     * The attached view, or null once it detached (for example while a request was running).
     */
    protected val attachedView: VaultInputView?
        get() = view as? VaultInputView

    override fun attachView(view: CreateVaultView) {
        super.attachView(view)
        bindView(view as VaultInputView)
    }

    open fun bindView(view: VaultInputView) {
    }
}
