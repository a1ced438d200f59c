package app.home.scan

/**
 * Seventeen fixed stage markers. Because the class is sealed, a when over them can be exhaustive
 * without an else branch.
 */
sealed class CleanStage {
    object CleanStage01 : CleanStage()
    object CleanStage02 : CleanStage()
    object CleanStage03 : CleanStage()
    object CleanStage04 : CleanStage()
    object CleanStage05 : CleanStage()
    object CleanStage06 : CleanStage()
    object CleanStage07 : CleanStage()
    object CleanStage08 : CleanStage()
    object CleanStage09 : CleanStage()
    object CleanStage10 : CleanStage()
    object CleanStage11 : CleanStage()
    object CleanStage12 : CleanStage()
    object CleanStage13 : CleanStage()
    object CleanStage14 : CleanStage()
    object CleanStage15 : CleanStage()
    object CleanStage16 : CleanStage()
    object CleanStage17 : CleanStage()
}
