/*
 * Shows the detail screen for one ralrerix read from the intent's "ralrerix" extra, filling its
 * text, images and icons in onCreate. A WebView loads the ralrerix's map page and exposes
 * JsInterface to the page script as "MobbCall". When the page calls update, the loading indicators
 * are removed and a weather icon is chosen from mWeather, which onCreate stores. The egg icon
 * arrives asynchronously from the image service, and the sprite is filtered through ImageFilter
 * when the session's owned list lacks this kind.
 */
package com.bridara.bridara.revival.pedia

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bridara.app.ui.pedia.EggClickListener
import com.bridara.app.ui.pedia.ImageFilter
import com.bridara.app.ui.pedia.PediaWebViewClient
import com.bridara.app.ui.session.SessionStore
import com.bridara.bridara.R
import app.core.AppContext
import app.core.ImageService
import com.bridara.mobblescommon.ImageServiceImpl
import com.bridara.mobblescommon.RalrerixPediaInfoDTO
import com.bridara.mobblescommon.UserService
import com.bridara.mobblescommon.model.Generation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class InfoActivity : AppCompatActivity(), KoinComponent {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Window features must be requested before setContentView, so both calls come first; the
		// transitions feature backs the transition name set at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		this.window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
		setContentView(2131493037)

		setSupportActionBar(findViewById<Toolbar>(R.id.my_toolbar))

		supportActionBar?.c(true)

		findViewById<Toolbar>(R.id.my_toolbar).setNavigationOnClickListener { finish() }

		// The !! throws if the activity was started without this extra.
		val ralrerix = intent.getParcelableExtra<RalrerixPediaInfoDTO>("ralrerix")!!

		supportActionBar?.b(ralrerix.name)

		val linearLayout = findViewById<TextView>(R.id.descr)
		linearLayout.text = ralrerix.description

		val layoutError = findViewById<View>(R.id.layoutError) as TextView

		val webView = findViewById<View>(R.id.webview) as WebView
		webView.loadUrl("https://www.game-host.example/website/ralrerixMap/${ralrerix.kind}")
		webView.settings.cacheMode = 1
		webView.settings.useWideViewPort = true
		webView.settings.loadWithOverviewMode = true
		webView.isVerticalScrollBarEnabled = false
		webView.setBackgroundColor(0)
		// The name given here is the global the page script uses to reach update.
		webView.addJavascriptInterface(JsInterface(), "MobbCall")
		webView.settings.javaScriptEnabled = true
		webView.webViewClient = PediaWebViewClient()

		if ((Build.VERSION.SDK_INT) >= 16) {
			webView.settings.allowUniversalAccessFromFileURLs = true
			webView.settings.allowFileAccessFromFileURLs = true
		}

		// Zero in either bound counts as not set, so a real 0°C bound cannot be shown. For
		// example, min 5.0 with max 20.0 gives "5.0 - 20.0°C", min 5.0 with max 0.0 gives
		// "+5.0°C", min 0.0 with max 10.0 gives " < 10.0°C", and both zero give "-".
		val temperature: String
		if (!ralrerix.temperatureUnknown) {
			temperature = when {
				ralrerix.minTemperature != 0.0 -> {
					when {
						ralrerix.maxTemperature != 0.0 -> ralrerix.minTemperature.toString() + " - " + ralrerix.maxTemperature.toString() + "°C"
						else -> "+" + ralrerix.minTemperature.toString() + "°C"
					}
				}
				ralrerix.maxTemperature != 0.0 -> " < " + ralrerix.maxTemperature.toString() + "°C"
				else -> "-"
			}
		} else {
			temperature = "-"
		}

		val txtTemperature = findViewById<TextView>(R.id.txtTemperature)
		txtTemperature.text = temperature

		val basedUrl = "https://www.game-host.example/factory/posing/sprite/${ralrerix.kind}/${16}/"
		val monsterImage = "$basedUrl${0}"
		// The cast requires the injected ImageService to be an ImageServiceImpl. loadBitmap
		// returns the bitmap directly, unlike fetchBitmap below, which delivers it later.
		val bitmap = (imageService as ImageServiceImpl).loadBitmap(monsterImage)
		findViewById<ImageView>(R.id.img).setImageBitmap(bitmap)

		// Without a map, the WebView wrapper is hidden and the error text is shown. Otherwise the
		// retrieving text pulses between full and 0.2 alpha every 300 ms until update clears it.
		if (!ralrerix.hasMap) {
			findViewById<FrameLayout>(R.id.wrapperwebview).visibility = View.GONE
			layoutError.visibility = View.VISIBLE
		} else {
			layoutError.visibility = View.GONE

			val anim = AlphaAnimation(1f, 0.2f)
			anim.duration = 300
			anim.interpolator = LinearInterpolator()
			anim.repeatCount = Animation.INFINITE
			anim.repeatMode = Animation.REVERSE
			findViewById<TextView>(R.id.txtRetrievingData).startAnimation(anim)
		}

		val egg = ralrerix.egg
		if (egg != null) {
			// On success the egg button becomes visible with its label. On failure ErrorLogger
			// prints the error and the button is left untouched.
			val eggUrl = "https://www.game-host.example/factory/posing/egg/${egg.id}/icon"
			(imageService as ImageServiceImpl).fetchBitmap(eggUrl)
					.a(AndroidSchedulers.mainThread())
					.b(Schedulers.b())
					.a(object : Consumer<Bitmap> {
						override fun accept(eggBitmap: Bitmap) {
							findViewById<ImageView>(R.id.egg_img).setImageBitmap(eggBitmap)
							findViewById<LinearLayout>(R.id.buttonegg).visibility = View.VISIBLE
							findViewById<LinearLayout>(R.id.buttonegg).setOnClickListener(EggClickListener(this))
							// Both the egg name and the whole formatted label are upper-cased.
							findViewById<TextView>(R.id.button_text).text = getString(2131755344, egg.name.toUpperCase()).toUpperCase()
						}
					}, ErrorLogger.instance)

		} else {
			findViewById<LinearLayout>(R.id.buttonegg).visibility = View.GONE
		}

		// Stored for JsInterface.update, which picks the weather icon once the map page reports
		// back; until then the icon stays hidden.
		mWeather = ralrerix.weather
		findViewById<ImageView>(R.id.imgWeather).visibility = View.GONE
		findViewById<TextView>(R.id.txtHeight).text = ralrerix.height
		findViewById<TextView>(R.id.weight).text = ralrerix.weight
		findViewById<ImageView>(R.id.generation_number).setImageResource(if (ralrerix.generationNumber == 2) 2131165279 else 2131165278)

		// first throws NoSuchElementException when no Generation has a matching id.
		val generation = Generation.values().first { it.id() == ralrerix.generationId }
		findViewById<ImageView>(R.id.generation_img).setImageResource(generation.icon())

		// The filter is applied when the player owns no ralrerix of this kind
		val ownedKinds = (userService as SessionStore).bridara().map { it.kind }
		val owned = ownedKinds.contains(ralrerix.kind)
		ImageFilter.applyFilter(findViewById<ImageView>(R.id.img), !owned)

		// The tradable row is shown only when the trade settings level is above zero.
		findViewById<LinearLayout>(R.id.layout_tradable).visibility =
				if (AppContext.instance.tradeSettings().level() <= 0) View.GONE else View.VISIBLE
		findViewById<ImageView>(R.id.img_tradable).setImageResource(if (ralrerix.tradable) 2131166016 else 2131165539)

		// Null if the starting intent carried no "transition" extra.
		findViewById<ImageView>(R.id.img).transitionName = intent.getStringExtra("transition")
	}

	inner class JsInterface {

		@JavascriptInterface
		fun update() {
			this@InfoActivity.runOnUiThread {
				findViewById<ProgressBar>(R.id.progressBarMap).visibility = View.GONE
				this@InfoActivity.findViewById<TextView>(R.id.txtRetrievingData).clearAnimation()
				this@InfoActivity.findViewById<TextView>(R.id.txtRetrievingData).visibility = View.GONE
				// Both "all" and any unlisted value, including null, hide the weather icon; each
				// listed weather sets its own drawable and shows it.
				if ("all" == mWeather) {
					findViewById<ImageView>(R.id.imgWeather).visibility = View.GONE
				} else if ("rainy" == mWeather) {
					findViewById<ImageView>(R.id.imgWeather).setImageResource(2131165927)
					findViewById<ImageView>(R.id.imgWeather).visibility = View.VISIBLE
				} else if ("sunny" == mWeather) {
					findViewById<ImageView>(R.id.imgWeather).setImageResource(2131165929)
					findViewById<ImageView>(R.id.imgWeather).visibility = View.VISIBLE
				} else if ("cloudy" == mWeather) {
					findViewById<ImageView>(R.id.imgWeather).setImageResource(2131165926)
					findViewById<ImageView>(R.id.imgWeather).visibility = View.VISIBLE
				} else if ("snowy" == mWeather) {
					findViewById<ImageView>(R.id.imgWeather).setImageResource(2131165928)
					findViewById<ImageView>(R.id.imgWeather).visibility = View.VISIBLE
				} else {
					findViewById<ImageView>(R.id.imgWeather).visibility = View.GONE
				}

			}
		}
	}

	/**
	 * Null until onCreate copies the ralrerix's weather.
	 */
	private var mWeather: String? = null

	/**
	 * Both services are resolved lazily by Koin on first access.
	 */
	private val userService by inject<UserService>()

	private val imageService by inject<ImageService>()
}
