/*
 * Builds a libGDX scene inside a fragment. onCreateView creates the FusionGdxView, wraps it in a
 * translucent surface placed above the window, and then passes the view to the FusionRoomActivity
 * that hosts this fragment.
 */
package com.bridara.bridara.revival.fusion

import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.badlogic.gdx.backends.android.AndroidFragmentApplication
import fusion.view.FusionGdxView

class FusionGdxFragment: AndroidFragmentApplication(){
    companion object{
        fun newInstance():FusionGdxFragment{
            return FusionGdxFragment()
        }
    }

    lateinit var surfaceView: SurfaceView

    lateinit var newCatchingGdxView: FusionGdxView

    lateinit var fusionActivity: FusionRoomActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        newCatchingGdxView = FusionGdxView(this)

        // This cast assumes the backend returns a SurfaceView. Any other view type throws
        // ClassCastException.
        surfaceView = initializeForView(newCatchingGdxView) as SurfaceView

        // Transparent GL surface drawn above the activity's views
        if (graphics.view is SurfaceView){
            val glView = graphics.view as SurfaceView
            glView.holder.setFormat(PixelFormat.TRANSLUCENT)
            glView.setZOrderOnTop(true)
            glView.setZOrderMediaOverlay(true)
        }

        // This line throws if the fragment is detached or hosted by another activity type. The
        // lateinit fields are set only here, so reading them before onCreateView fails.
        fusionActivity = activity!! as FusionRoomActivity
        fusionActivity.onSurfaceCreated(newCatchingGdxView)
        return surfaceView
    }

    // Launching activities from this fragment is disabled
    override fun startActivity(intent: Intent?) {

    }

}
