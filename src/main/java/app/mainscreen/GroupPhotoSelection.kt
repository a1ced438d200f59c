/*
 * Holds groups of file items together with a selected index and a timestamp.
 */
package app.mainscreen

import app.fileitem.FileItem

data class GroupPhotoSelection constructor(
    var selectedIndex: Int = 0,
    var timestamp: Long = 0,
    val groupPhotoList: List<List<FileItem>> = mutableListOf()
) {
}
