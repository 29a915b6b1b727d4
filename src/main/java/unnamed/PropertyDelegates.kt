package unnamed

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <T> LockScreenActivity.bindActivityExtra(key: String) = object : ReadOnlyProperty<LockScreenActivity, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: LockScreenActivity, property: KProperty<*>): T = this@bindActivityExtra.getArgument(key)
}

fun <T> LockScreenActivity.bindActivityExtraWithDefault(key: String, default: T) = object : ReadOnlyProperty<LockScreenActivity, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: LockScreenActivity, property: KProperty<*>): T = this@bindActivityExtraWithDefault.getArgument(key, default)
}


/**
 * The delegate is typed for PrivateBaseDialogFragment, yet reads arguments from the
 * ArgumentsBaseFragment receiver.
 */
fun <T> ArgumentsBaseFragment.bindBundleExtra(key: String) = object : ReadOnlyProperty<PrivateBaseDialogFragment, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: PrivateBaseDialogFragment, property: KProperty<*>): T = this@bindBundleExtra.getArgument(key)
}

fun <T> rg.bindArgument(key: String) = object : ReadOnlyProperty<rg, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: rg, property: KProperty<*>) = this@bindArgument.b().get(key) as T
}
