package app.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.squareup.picasso.Transformation

/**
 * Picasso transformation for the last home preview when more files follow: darkens the image so
 * that the "+N" label over it stays readable. [count] is the number of previews shown before it.
 */
class ExtraCountTransform(private val context: Context?, private val count: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val output = source.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(output).drawColor(Color.argb(150, 0, 0, 0))
        if (output != source) source.recycle()
        return output
    }

    override fun key(): String = "extra-count($count)"
}
