/*
 * Passes only regular files, not directories, whose path string ends in .jpg, .jpeg or .png.
 */
package app.home.scan

import java.io.File

object PictureFileFilter: (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        return file.isFile && (file.toString().endsWith(".jpg") || file.toString().endsWith(".jpeg") || file.toString().endsWith(".png"))
    }
}
