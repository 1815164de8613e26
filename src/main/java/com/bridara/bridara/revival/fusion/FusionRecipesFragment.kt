/*
 * Shows a vertical list of the fusion recipes passed to newInstance, followed by one FusionItem.
 * newInstance stores the recipes in the fragment arguments under "recipes". onViewCreated reads
 * them back, appends the item and gives the combined list to a RecipeAdapter. The fragment must be
 * built through newInstance, since onViewCreated requires those arguments.
 */
package com.bridara.bridara.revival.fusion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fusion.view.FusionItem
import fusion.view.RecipeAdapter
import com.bridara.bridara.R
import app.core.MultiTypeAdapter
import com.bridara.mobblescommon.model.fusion.FusionRecipe
import util.collections.CollectionUtils

class FusionRecipesFragment : Fragment() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val v = inflater.inflate(R.layout.fragment_fusion_recipes, container, false)
		return v
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val list = requireView().findViewById<RecyclerView>(R.id.list)
		list.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
		val adapter: MultiTypeAdapter = RecipeAdapter()
		val items = ArrayList<Any>()
		// Throws if the arguments are missing, and the key must match the one written by
		// newInstance.
		val recipes = arguments!!["recipes"] as ArrayList<Any>
		items.addAll(recipes)
		// The fusion item always comes after the recipes
		items.add(FusionItem())
		adapter.displayedItems = items
		list.adapter = adapter
	}

	companion object {

		fun newInstance(recipes: List<FusionRecipe>): FusionRecipesFragment {
			val fragment = FusionRecipesFragment()
			val arguments = Bundle()
			// putParcelableArrayList accepts only an ArrayList, so the incoming List is converted
			// first.
			arguments.putParcelableArrayList("recipes", CollectionUtils.toArrayList(recipes))
			fragment.arguments = arguments
			return fragment
		}
	}
}
