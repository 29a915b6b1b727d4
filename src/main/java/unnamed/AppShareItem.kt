/*
 * Binds one app row in the share sheet. Tapping the row passes the package model to the callback,
 * and the icon loads through Glide using a model loader keyed on the package name and an app-icon
 * decoder.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class AppShareItem(val appInfo: PackageModel, val callback: ((PackageModel) -> Unit)?) : LayoutItem(R.layout.row_bottom_share_sheet_app_item) {
    override fun bindItemView(itemView: View, position: Int) {
        itemView.setOnClickListener { callback?.invoke(appInfo) }

        try {
            Glide.with(itemView.context).using(GenericModelLoader(appInfo.packageName), PackageModel::class.java)
                    .from(PackageModel::class.java)
                    .`as`(Drawable::class.java)
                    .decoder(AppIconDecoder(itemView.context))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(appInfo)
                    .into(itemView.findViewById<ImageView>(R.id.app_icon))
        } catch (e: IllegalArgumentException) {
            Logger.e(e, "%s", LazyString(ErrorMessageSupplier))
        }
        itemView.findViewById<TextView>(R.id.app_name).text = appInfo.label
    }
}
