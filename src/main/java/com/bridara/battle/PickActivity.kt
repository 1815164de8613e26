/*
 * Hosts a searchable vertical list screen that subclasses fill. onCreate sets up the toolbar with
 * an up arrow, titles it from the overridable title property and attaches the shared adapter to
 * the RecyclerView. The options menu forwards every search text change to onSearchEntered.
 * Property initializers run in the constructor, so a subclass's overridden title is already set
 * when onCreate reads it.
 */
package com.bridara.battle

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import app.core.MultiTypeAdapter as BasicAdapter
import game.resources.Layout
import game.resources.MenuIds
import game.resources.ViewIds

open class PickActivity : AppCompatActivity() {
    /**
     * Subclasses register view factories on this adapter and push items into it, so it is created
     * with the activity, before onCreate attaches it.
     */
    val adapter = BasicAdapter()
    open var title = ""

    override fun onBackPressed() {
        super.onBackPressed()
        ViewUtils.onBackNavigated(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_pick)

        val toolbar = findViewById<View>(ViewIds.my_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val actionbar = supportActionBar
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true)
        }
        //Set the action bar title as well.
        if (supportActionBar != null) {
            supportActionBar!!.setTitle(title)
        }

        val recyclerView = findViewById<RecyclerView>(ViewIds.list)
        recyclerView.setAdapter(adapter)
        findViewById<RecyclerView>(ViewIds.list).setLayoutManager(
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        )
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.pick_menu, menu)
        val menuItem = menu.findItem(ViewIds.action_search)
        val searchView = menuItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting only collapses the search field, and returning false leaves the
                // default submit handling to SearchView.
                if (!searchView.isIconified) {
                    searchView.isIconified = true
                }
                menuItem.collapseActionView()
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // This runs on every keystroke, including when the text is cleared, so subclasses
                // can filter live.
                onSearchEntered(query)
                return false
            }
        })

        return true
    }

    /**
     * This hook does nothing here; subclasses override it to filter the adapter.
     */
    open fun onSearchEntered(query: String) {}

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow closes the activity, and returning true marks the navigation as
        // handled.
        finish()
        return true
    }
}
