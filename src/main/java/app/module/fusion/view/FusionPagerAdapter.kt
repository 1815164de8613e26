/*
 * Builds the fusion picker's pages on demand. Position 0 makes a FusionPickFragment from the
 * selected pets and any other position makes a FusionRecipesFragment from the recipes; the titles
 * follow the same split.
 */
package app.module.fusion.view

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bridara.bridara.R
import com.bridara.bridara.revival.fusion.FusionPickFragment
import com.bridara.bridara.revival.fusion.FusionRecipesFragment
import com.bridara.mobblescommon.core.RalrerixV2
import com.bridara.mobblescommon.model.fusion.FusionRecipe

/** The fusion picker's two pages: the pets to pick, and the recipes. */
class FusionPagerAdapter(
    private val selectedBridara: List<RalrerixV2>,
    private val recipes: List<FusionRecipe>,
    private val context: Context,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount() = 2

    /**
     * Each call builds a new fragment. FragmentPagerAdapter calls getItem only when its
     * FragmentManager holds no page for that position, so an existing page keeps the lists it was
     * made with.
     */
    override fun getItem(position: Int): Fragment =
        if (position == 0) FusionPickFragment.newInstance(selectedBridara) else FusionRecipesFragment.newInstance(recipes)

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == 0) R.string.fusion_tab_pick else R.string.fusion_tab_recipes)
}
