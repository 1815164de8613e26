/*
 * Applies a ScanResult to the view and to the outer scan state. A result with a positive count,
 * while the maxItems setting is positive, starts a one-second refresh timer. Any other result
 * shows nearby items, merges all items into scannedItems and widens the coverage geometry by the
 * scanned rectangle. Both paths end by clearing isScanning.
 */
package app.map.scan

import app.core.AppContext
import app.map.box.ScanResult
import com.mapbox.mapboxsdk.geometry.LatLng
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory
import java.util.concurrent.TimeUnit

class ScanResultHandler(
    private val outer: LoadItemsAction,
) : Consumer<Any> {

    override fun accept(value: Any) {
        // The cast throws ClassCastException for any value that is not a ScanResult.
        val result = value as ScanResult
        outer.view.setLoading(false)

        val shouldShowCount = result.count() > 0 && AppContext.settings().maxItems() > 0
        if (shouldShowCount) {
            outer.view.showCount(result.count())
            val expected = result.count()

            // Disposing the previous timer before replacing it keeps only one refresh ticker alive
            // at a time.
            outer.refreshDisposable?.dispose()
            outer.refreshCount = expected
            // Ticks are produced on the io scheduler and delivered to RefreshTick on the Android
            // main thread; errors go to RefreshErrorHandler.
            outer.refreshDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RefreshTick(outer), RefreshErrorHandler)
            outer.disposables.add(outer.refreshDisposable!!)
        } else {
            // Only items within 800 m of the current location are shown, unless location is ignored
            val filtered = result.items().filter { item ->
                if (outer.isLocationIgnored()) {
                    true
                } else {
                    val itemLocation = LatLng(item.latitude(), item.longitude())
                    // If location is not ignored, a null location throws NullPointerException
                    // here.
                    itemLocation.distanceTo(outer.location!!.current()) < 800.0
                }
            }
            outer.view.showItems(filtered)
            // All items are kept, including those filtered out of the view.
            outer.scannedItems.addAll(result.items())

            // distinctBy keeps the first item for each id, so an earlier entry wins over a newer
            // duplicate.
            outer.scannedItems = outer.scannedItems.distinctBy { it.id }.toMutableList()

            val scannedRegion = result.region()

            val geometryFactory = GeometryFactory()
            // The ring is closed by repeating the first corner, as JTS polygons require; for min
            // (0,0) and max (2,1) it runs (0,0),(0,1),(2,1),(2,0),(0,0).
            val scannedRegionPolygon = geometryFactory.createPolygon(
                arrayOf(
                    Coordinate(scannedRegion.minX(), scannedRegion.minY()),
                    Coordinate(scannedRegion.minX(), scannedRegion.maxY()),
                    Coordinate(scannedRegion.maxX(), scannedRegion.maxY()),
                    Coordinate(scannedRegion.maxX(), scannedRegion.minY()),
                    Coordinate(scannedRegion.minX(), scannedRegion.minY()),
                )
            )
            if (outer.coverage == null) {
                outer.coverage = scannedRegionPolygon
            } else {
                // Each union grows the coverage to include every region scanned so far.
                outer.coverage = outer.coverage!!.union(scannedRegionPolygon)
            }
        }

        outer.isScanning = false
    }
}
