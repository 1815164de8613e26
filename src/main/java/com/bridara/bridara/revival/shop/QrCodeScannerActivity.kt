/*
 * Asks the system picker for an image once, decodes a QR code from that image and finishes with
 * the result, so callers use it like a scanner through startActivityForResult.
 */
package com.bridara.bridara.revival.shop

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * The coupon's scan. With no camera on this device, the code is read by zxing from a picture that
 * the player picks in its place (a photo or a screenshot of the code). Its text is the result
 * (EXTRA_QR); no picture, or none that holds a code, answers cancelled.
 */
class QrCodeScannerActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_QR = "qr"
        private const val REQUEST_PICTURE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after a recreation the picker is already open and its result
        // still arrives, so asking again would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picture's Uri is used only when the picker returned RESULT_OK. A cancelled pick, a
        // missing Uri and a failed decode all end as null, and so as a cancelled result.
        val code = data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { decode(it) }
        if (code != null) {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_QR, code))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    /**
     * Any failure turns into null: an unopenable stream, an undecodable picture whose bitmap is
     * null, zxing finding no code, or running out of memory on a very large picture.
     */
    private fun decode(picture: android.net.Uri): String? = try {
        val bitmap = contentResolver.openInputStream(picture)!!.use { BitmapFactory.decodeStream(it) }
        // One int per pixel: a 1000 by 800 picture needs 800000 ints, about 3.2 MB, on top of the
        // bitmap itself.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    } catch (e: Exception) {
        null
    } catch (e: OutOfMemoryError) {
        null
    }
}
