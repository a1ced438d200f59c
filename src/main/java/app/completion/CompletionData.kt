package app.completion

/**
 * Extras of the completion screen (icon, title, message); the same class as CompletionFragmentData.
 */
typealias CompletionData = CompletionFragmentData
