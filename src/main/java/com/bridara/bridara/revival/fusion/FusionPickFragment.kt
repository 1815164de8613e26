package com.bridara.bridara.revival.fusion

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.bridara.bridara.R
import com.bridara.bridara.revival.BaseActivity
import com.bridara.bridara.revival.social.core.RalrerixInDealDTO
import app.dealdetails.DealDetailsAdapter
import app.dealdetails.OnRalrerixInDealClickListener
import app.dealdetails.Position
import app.core.ImageService
import com.bridara.mobblescommon.UserService
import com.bridara.bridara.core.RalrerixState
import com.bridara.mobblescommon.core.RalrerixV2
import common.extensions.dp
import common.extensions.loadImage
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FusionPickFragment : Fragment() , KoinComponent, OnRalrerixInDealClickListener {

    private val userService by inject<UserService>()
    private val imageService by inject<ImageService>()

    lateinit var allBridara: List<RalrerixInDealDTO>
    val selectedBridara: ArrayList<RalrerixInDealDTO> = arrayListOf()
    lateinit var adapter: DealDetailsAdapter

    override fun onRalrerixInDealClicked(
        ralrerixInDeal: RalrerixInDealDTO,
        index: Int,
        position: Position,
        selected: Boolean
    ) {
        // A duplicate add is possible if the same item is reported selected twice, and remove()
        // drops only one copy.
        if (selected) {
            selectedBridara.add(ralrerixInDeal)
            (activity!! as BaseActivity).hideKeyboard()
        } else {
            selectedBridara.remove(ralrerixInDeal)
        }
        // The thumbnail strip is rebuilt from scratch on every toggle rather than patched.
        addRalrerixThumbnail(requireView().findViewById(R.id.flexLeft), selectedBridara)
    }

    override fun onRalrerixInDealClickedFull() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fusion_pick, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@FusionPickFragment.context!!)
        }

        // Incubating bridara are left out of the list, so they cannot be picked.
        allBridara = userService.getBridara()
            .filter { it.state != RalrerixState.INCUBATING }
            .map {
                RalrerixInDealDTO(
                    it.id,
                    it.name,
                    it.getImagePath(),
                    it.kindId,
                    false,
                    it.level
                )
            }

        // Pre-selection is matched by id against allBridara, so a passed ralrerix that is incubating
        // or no longer owned is dropped silently. The "bridara" argument must exist, or this
        // throws.
        val selectedAtStart = (arguments!!.getParcelableArray("bridara")!!.map { it as RalrerixV2 }).let { selected ->
            // we convert them to the DTO
            allBridara.filter { ralrerix -> selected.any { it.id == ralrerix.id } }
        }
        selectedBridara.addAll(selectedAtStart)
        val adapterLocal = DealDetailsAdapter(Position.LEFT, true, this, 30).apply {
            this.selectable = true
            this.setItems(allBridara)
            requireView().findViewById<RecyclerView>(R.id.list).adapter = this
        }
        // Filtering with an empty query here makes the adapter show the full list before any
        // search is typed.
        adapterLocal.filter.filter("")
        adapter = adapterLocal
        // The adapter keeps its own selection set apart from selectedBridara, so both start from
        // the same list and the rows show as checked.
        adapter.setSelectedItems(selectedAtStart)
        if (selectedBridara.isNotEmpty()) {
            addRalrerixThumbnail(requireView().findViewById(R.id.flexLeft), selectedBridara)
        }
        requireView().findViewById<Button>(R.id.button_post).setOnClickListener {
            // Each selected DTO is mapped back to the full ralrerix by id from a fresh getBridara()
            // call. first() throws if a ralrerix is gone by the time the button is pressed.
            val selectedBridaraFull = selectedBridara.map { s->
                userService.getBridara().first { it.id == s.id }
            }

            (activity!! as NewFusionPickActivity).setResultsAndFinish(selectedBridaraFull)
        }
        requireView().findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(newText: Editable) {
                onSearchEntered(newText.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        requireView().findViewById<EditText>(R.id.search).apply {
            // The search box shows only when there are more than 15 bridara. With 15 or fewer it
            // stays hidden.
            visibility = if (allBridara.size > 15) View.VISIBLE else View.GONE
        }
    }

    private fun addRalrerixThumbnail(flexbox: FlexboxLayout, bridara: List<RalrerixInDealDTO>) {
        // All old thumbnails are cleared first, so the strip always mirrors the list passed in.
        flexbox.removeAllViews()

        val size = 100
        val padding = 2

        val deaL_summary_title = requireView().findViewById<TextView>(R.id.deaL_summary_title)
        deaL_summary_title.apply {
            visibility = if (bridara.isEmpty()) View.GONE else View.VISIBLE
        }

        val deaL_summary_empty = requireView().findViewById<TextView>(R.id.deaL_summary_empty)
        deaL_summary_empty.apply {
            visibility = if (bridara.isEmpty()) View.VISIBLE else View.GONE
        }
        for (ralrerix in bridara) {

            val ralrerixThumbnail = ImageView(context!!)
            val params = FlexboxLayout.LayoutParams(
                size, size
            )
            // Only the right and bottom margins are set, which spaces the items in the wrapping
            // grid. The size of 100 is given in raw pixels, while the margin is converted with dp.
            params.setMargins(0, 0, padding.dp, padding.dp)
            imageService.loadImage(
                ralrerix.image,
                ralrerixThumbnail
            )
            flexbox.addView(ralrerixThumbnail, params)
        } // then add the new ones
        // The leave warning is on only while something is selected, so a screen with an empty
        // selection can be left with no prompt.
        if (bridara.isEmpty()) {
            (activity!! as BaseActivity).disableWarningBeforeLeaving()
        } else {
            (activity!! as BaseActivity).enableWarningBeforeLeaveWithMessage("Are you sure you want to leave? Your modifications won't be taken into account")
        }
    }

    companion object {
        /**
         * The bridara are passed as a parcelable array under "bridara", which onViewCreated reads
         * back to set the initial selection.
         */
        fun newInstance(bridara: List<RalrerixV2>): FusionPickFragment {
            return FusionPickFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArray("bridara", bridara.toTypedArray())
                }
            }
        }
    }
    /**
     * A blank query such as spaces is treated like an empty one, so the full list comes back.
     */
    fun onSearchEntered(query: String) {
        if (query.isNotBlank()) {
            this.adapter.filter.filter(query)
        } else {
            this.adapter.filter.filter("")
        }
        this.adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
