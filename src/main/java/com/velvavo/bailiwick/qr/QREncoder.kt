/*
 * Reads a QR code from a file, stream or bitmap and returns its text Base64-decoded to bytes; the
 * File overload opens a stream, the stream overload builds a bitmap, and the bitmap overload does
 * the ZXing decoding. Encoding is handed to QRCode.create.
 */
package com.velvavo.bailiwick.qr

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.velvavo.bailiwick.QRCode
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.Base64

class QREncoder {
    fun decode(f: File): ByteArray {
        return FileInputStream(f).use { decode(it) }
    }

    fun decode(s: InputStream): ByteArray {
        // Throws if the stream is not a decodable image, because decodeStream returns null.
        val bMap = BitmapFactory.decodeStream(s)!!
        return decode(bMap)
    }

    fun decode(bmp: Bitmap)
        : ByteArray {
        val intArray = IntArray(bmp.height * bmp.width)
        bmp.getPixels(intArray, 0, bmp.width, 0, 0, bmp.width, bmp.height)
        val bMap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, intArray)))
        // PURE_BARCODE suits images holding only an unrotated code.
        val result = QRCodeReader().decode(bMap, mutableMapOf(Pair(DecodeHintType.PURE_BARCODE, 1)))
        // The QR text must be Base64, or this throws.
        return Base64.getDecoder().decode(result.text)
    }

    fun encode(data: ByteArray): Bitmap {
        return QRCode.create(data)
    }
}
