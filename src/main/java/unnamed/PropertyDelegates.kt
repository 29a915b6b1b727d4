/*
 * Property delegates that read an argument by key from the receiver on every access and cache
 * nothing. The first three defer to getArgument on the activity or fragment; the last reads the
 * Conductor Controller's args bundle.
 */
package unnamed

import com.bluelinelabs.conductor.Controller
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


fun <T> ArgumentsBaseFragment.bindBundleExtra(key: String) = object : ReadOnlyProperty<PrivateBaseDialogFragment, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: PrivateBaseDialogFragment, property: KProperty<*>): T = this@bindBundleExtra.getArgument(key)
}

fun <T> Controller.bindArgument(key: String) = object : ReadOnlyProperty<Controller, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Controller, property: KProperty<*>) = this@bindArgument.args.get(key) as T
}
