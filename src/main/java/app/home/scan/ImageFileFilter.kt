/*
 * Accepts regular files whose path ends in .jpg, .jpeg or .png, matched case-sensitively.
 */
package app.home.scan

import java.io.File

object ImageFileFilter: (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        return file.isFile && (file.toString().endsWith(".jpg") || file.toString().endsWith(".jpeg") || file.toString().endsWith(".png"))
    }
}
