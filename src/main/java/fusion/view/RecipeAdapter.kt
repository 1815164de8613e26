/*
 * Shows a list that mixes FusionRecipe items with a FusionItem, each type registered with
 * MultiTypeAdapter against its own layout and holder. The recipe holder joins the fused kinds'
 * names with plus signs, passes them to the fusion_recipe string along with the result's name, and
 * loads the result kind's picture through the ImageService that Koin injects. The info holder's
 * bind does nothing, so its row shows its layout as inflated.
 */
package fusion.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.BindableHolder
import app.core.ImageService
import app.core.MultiTypeAdapter
import com.bridara.bridara.R
import com.bridara.bridara.util.UrlImage
import com.bridara.mobblescommon.model.fusion.FusionRecipe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** The fusion recipes (the kinds fused, the kind made) and, under them, how the machine works. */
class RecipeAdapter : MultiTypeAdapter() {
    init {
        registerFactory(FusionRecipe::class, R.layout.item_fusion_recipe) { RecipeHolder(it as View) }
        registerFactory(FusionItem::class, R.layout.item_fusion_info) { InfoHolder(it as View) }
    }

    class RecipeHolder(view: View) : RecyclerView.ViewHolder(view), BindableHolder, KoinComponent {
        private val imageService: ImageService by inject()

        override fun bind(item: Any, position: Int) {
            val recipe = item as FusionRecipe
            itemView.findViewById<TextView>(R.id.recipe_text).text =
                itemView.context.getString(R.string.fusion_recipe, recipe.names.joinToString(" + "), recipe.resultName)
            imageService.set(UrlImage.getFacebookPosing(recipe.resultKindId), itemView.findViewById<ImageView>(R.id.recipe_img))
        }
    }

    class InfoHolder(view: View) : RecyclerView.ViewHolder(view), BindableHolder {
        override fun bind(item: Any, position: Int) {}
    }
}
